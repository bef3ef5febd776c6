package com.evnovik.opera;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.SetPwdAct;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.OnClickEvent;
import com.evnovik.opera.utils.UserManager;
import com.jsbridge.BridgeWebView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What a user does with the device: grant permissions, open screens, wait, read and photograph them. */
public final class Device {

    public static final String[] USER_PERMISSIONS = {
            "android.permission.ACCESS_FINE_LOCATION", "android.permission.SEND_SMS",
            "android.permission.READ_CONTACTS", "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE", "android.permission.CAMERA"};

    /** The backend's seed user. */
    private static final String SEED_PHONE = "13800138000";
    private static final String SEED_PASSWORD = "123456";

    private Device() {
    }

    public static void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(USER_PERMISSIONS);
    }

    /**
     * Runs the main looper (and its clock, in 50 ms steps) until the condition holds, giving the app's own threads
     * and the backend real time to answer; fails after 60 s of real time.
     */
    public static void waitFor(String what, Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end) {
            try {
                if (Boolean.TRUE.equals(condition.call())) {
                    return;
                }
            } catch (Exception ignored) {
                // not there yet
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    /**
     * Runs the services the app asked to start (Robolectric starts none by itself), as the system would; returns the
     * last one started, or null.
     */
    @SuppressWarnings("unchecked")
    public static Service runStartedServices() {
        Intent next;
        Service service = null;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            try {
                service = Robolectric.buildService((Class<? extends Service>) Class.forName(next.getComponent().getClassName()),
                        next).create().startCommand(0, 1).get();
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
        return service;
    }

    /** Keeps the app's work thread busy until the returned latch is counted down, so its next answer waits. */
    public static CountDownLatch holdWorkThread() {
        CountDownLatch released = new CountDownLatch(1);
        AsynchronousHandler.handlerUserThread().post(() -> {
            try {
                released.await();
            } catch (InterruptedException ignored) {
                // the answer comes now
            }
        });
        return released;
    }

    public static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent);
        return controller.setup().get();
    }

    /** Opens the screen the activity asked to start next (the app's own navigation). */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " to be started, got " + next);
        }
        return open(expected, next);
    }

    public static List<String> visibleTexts(View root) {
        List<String> texts = new ArrayList<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), texts);
            }
        }
    }

    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    // ---------------------------------------------------------------- the device and the app's threads

    /** Puts the device on a network of this type (ConnectivityManager.TYPE_*), or off line (-1), and tells the app as the system does. */
    public static void network(int type) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                type, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets 600 ms pass on the main thread (past the app's 500 ms guard against double taps). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** Waits until the app's worker thread has done what was handed to it so far, and the main thread what it passed on. */
    public static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        AsynchronousHandler.handlerUserThread().post(() -> done.set(true));
        waitFor("the app's background work", done::get);
        idle();
    }

    // ---------------------------------------------------------------- what the user does on a screen

    /** Taps the view once the previous tap has settled (the app ignores taps within 500 ms of each other). */
    public static void click(View view) {
        waitFor("the last tap to settle", () -> System.currentTimeMillis() - OnClickEvent.lastTime >= 500);
        view.performClick();
    }

    /** Types the text into the screen's input field. */
    public static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Types the SMS code into the code boxes (they take the digits typed into their input field). */
    public static void typeCode(SetPwdAct screen, String code) {
        ViewGroup boxes = (ViewGroup) screen.findViewById(R.id.act_setPwd_vcv);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            if (boxes.getChildAt(i) instanceof EditText) {
                ((EditText) boxes.getChildAt(i)).setText(code);
            }
        }
    }

    /** Reads the text of the view with this id under root. */
    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Reads the text of the screen's view with this id. */
    public static String text(Activity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /** Taps what shows exactly this text under root (or the nearest tappable view holding it). */
    public static void clickText(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" on screen: " + visibleTexts(root));
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString().trim())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Waits for the row of the list whose texts show the words, taps it and returns it. */
    public static View clickRow(AbsListView list, String text) {
        View[] row = new View[1];
        waitFor("a row \"" + text + "\"", () -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                if (String.join("|", visibleTexts(list.getChildAt(i))).contains(text)) {
                    row[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        });
        int position = list.getPositionForView(row[0]);
        list.performItemClick(row[0], position, list.getItemIdAtPosition(position));
        return row[0];
    }

    /** The dialog on top, which must be showing (with these texts). */
    public static Dialog latestDialog(String... texts) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> shown = visibleTexts(dialog.getWindow().getDecorView());
        assertTrue(dialog + " " + shown, dialog.isShowing() && shown.containsAll(Arrays.asList(texts)));
        return dialog;
    }

    /** The text of the last toast, also of the app's own toast view (MyToast); "" if none showed. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        TextView own = ownText(toast);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Whether the app showed this toast (plain, or in its own toast view). */
    public static boolean toasted(String text) {
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView own = ownText(toast);
            if (own != null && text.equals(own.getText().toString())) {
                return true;
            }
        }
        return ShadowToast.showedToast(text);
    }

    private static TextView ownText(Toast toast) {
        return toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_tv);
    }

    // ---------------------------------------------------------------- the user's account

    /** Logs out (as the app's UserManager does) once the app's background work, such as a login refresh, is done. */
    public static void logOut() {
        settle();
        UserManager.getInstance().clearLoginUser();
    }

    /** Logs in afresh as the seed user (13800138000 / 123456) on the login screen. */
    public static void logIn() {
        logIn(SEED_PHONE, SEED_PASSWORD);
    }

    /** Logs out, opens the login screen and logs in with this phone and password. */
    public static void logIn(String phone, String password) {
        logOut();
        logIn(open(LoginRegisterAct.class, new Intent()), phone, password);
    }

    /** Logs in as the seed user on the login screen the app opened. */
    public static void logIn(LoginRegisterAct login) {
        logIn(login, SEED_PHONE, SEED_PASSWORD);
    }

    private static void logIn(LoginRegisterAct login, String phone, String password) {
        type(login, R.id.act_login_edt_loginMobileNum, phone);
        type(login, R.id.act_login_edt_loginPwd, password);
        login.findViewById(R.id.act_login_btn_login).performClick();
        waitFor("the login", () -> UserManager.getInstance().isLogin() && login.isFinishing());
        settle();
    }

    /** Registers (and so logs in) an account on the register screen, with the SMS code the backend sent. */
    public static void registerAccount(String phone, String password) {
        LoginRegisterAct login = open(LoginRegisterAct.class, new Intent());
        login.findViewById(R.id.act_login_tv_change).performClick();
        type(login, R.id.act_login_edt_regMobileNum, phone);
        ShadowToast.reset();
        login.findViewById(R.id.act_login_tv_getCode).performClick();
        type(login, R.id.act_login_edt_regCode, codeSentTo(phone));
        type(login, R.id.act_login_edt_regPwd, password);
        login.findViewById(R.id.act_login_btn_register).performClick();
        waitFor("the registration", login::isFinishing);
    }

    /** The code the backend's SMS gateway sent, once the app has shown the answer to its request. */
    public static String codeSentTo(String phone) {
        waitFor("the code sent message", () -> !lastToast().isEmpty() && OperaTestApp.backend().lastCode(phone) != null);
        return OperaTestApp.backend().lastCode(phone);
    }

    // ---------------------------------------------------------------- the page a web view shows

    /** The page the web view was given. */
    public static String html(WebView web) {
        return shadowOf(web).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** Waits for the page (showing text) and lets the browser finish loading it: its scripts run, then the app hears it loaded. */
    public static void load(WebView web, String text) {
        waitFor("the page with \"" + text + "\"", () -> html(web).contains(text));
        Matcher script = Pattern.compile("<script>((?:back|bridge)\\(.*?\\))</script>").matcher(html(web));
        while (script.find()) {
            run(web, script.group(1));
        }
        String url = shadowOf(web).getLastLoadDataWithBaseURL().baseUrl;
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the page's button: does what its onclick does (calls the app through the bridge or the callBack interface). */
    public static void tapPage(WebView web, String label) {
        Matcher button = Pattern.compile("<button onclick=\"([^\"]*)\">" + Pattern.quote(label) + "</button>").matcher(html(web));
        assertTrue("no \"" + label + "\" on the page: " + html(web), button.find());
        run(web, button.group(1).replace("&quot;", "\"").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&"));
    }

    /** Runs the page's script: an order handed to the bridge, a bridge call or a callBack call. */
    private static void run(WebView web, String js) {
        Matcher order = Pattern.compile("var o=(\\{.*\\});o\\.payType='(\\w+)';bridge\\('(\\w+)',o\\)").matcher(js);
        Matcher call = Pattern.compile("(back|bridge)\\('(\\w+)',(.*)\\)").matcher(js);
        if (order.matches()) {
            JSONObject o = JSON.parseObject(order.group(1));
            o.put("payType", order.group(2));
            ((BridgeWebView) web).dispatchMessage(order.group(3), o.toJSONString(), data -> { });
        } else if (call.matches() && call.group(1).equals("bridge")) {
            ((BridgeWebView) web).dispatchMessage(call.group(2), JSON.parseObject(call.group(3)).toJSONString(), data -> { });
        } else if (call.matches()) {
            Object app = shadowOf(web).getJavascriptInterface("callBack");
            try {
                app.getClass().getMethod("backFunction", String.class, String.class)
                        .invoke(app, call.group(2), JSON.parseObject(call.group(3)).toJSONString());
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        } else {
            throw new AssertionError("the page does something else: " + js);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
