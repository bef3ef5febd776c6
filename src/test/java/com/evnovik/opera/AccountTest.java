package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.opera.act.BindPhoneAct;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.MessageLoginAct;
import com.evnovik.opera.act.ResetPwdAct;
import com.evnovik.opera.act.SetPwdAct;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.OnClickEvent;
import com.evnovik.opera.utils.UserManager;
import com.umeng.socialize.UMShareAPI;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Accounts: password login, register, SMS login, third-party login with phone binding, forgotten password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class)
public class AccountTest {

    private static final String SEED_PHONE = "13800138000";
    private static final String SEED_PASSWORD = "123456";

    @Before
    public void loggedOut() {
        Device.grantPermissions();
        settle(); // the app's start refreshes a user still logged in from the previous test: let it end
        UserManager.getInstance().clearLoginUser();
    }

    @After
    public void signInNotAvailable() {
        UMShareAPI.setTestAnswer(null);
    }

    /** J3: from the mine tab to the login screen; phone + password logs in and the tab shows the user. */
    @Test
    public void logInWithPhoneAndPassword() {
        MainActivity main = Device.open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        main.findViewById(R.id.recom_ll_5).performClick();
        idle();
        final TextView label = (TextView) main.findViewById(R.id.frag_mine_loging);
        assertEquals("登录/注册", label.getText().toString());
        main.findViewById(R.id.frag_mine_img_userHead).performClick();
        LoginRegisterAct login = Device.follow(main, LoginRegisterAct.class);

        type(login, R.id.act_login_edt_loginMobileNum, SEED_PHONE);
        type(login, R.id.act_login_edt_loginPwd, SEED_PASSWORD);
        login.findViewById(R.id.act_login_btn_login).performClick();

        waitUntilFinished(login);
        assertEquals("登录成功", lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(10001, UserManager.getInstance().getUserUid());
        Device.waitFor("the user on the mine tab", () -> "戏迷".equals(label.getText().toString()));
    }

    /** J3 error path: a wrong password shows the app's message, keeps the screen and stays logged out. */
    @Test
    public void wrongPasswordIsRefused() {
        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        type(login, R.id.act_login_edt_loginMobileNum, SEED_PHONE);
        type(login, R.id.act_login_edt_loginPwd, "654321");
        login.findViewById(R.id.act_login_btn_login).performClick();

        Device.waitFor("the refusal", () -> "用户名或密码错误".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    /** J4: register with the SMS code; a registered phone and a wrong code are refused first. */
    @Test
    public void registerWithSmsCode() {
        String phone = "13900000004";
        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        login.findViewById(R.id.act_login_tv_change).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.act_login_layout_register).getVisibility());
        type(login, R.id.act_login_edt_regMobileNum, SEED_PHONE);
        type(login, R.id.act_login_edt_regCode, requestCode(login.findViewById(R.id.act_login_tv_getCode), SEED_PHONE));
        type(login, R.id.act_login_edt_regPwd, "pass2024");
        login.findViewById(R.id.act_login_btn_register).performClick();
        Device.waitFor("the registered phone message", () -> "该手机号已注册".equals(lastToast()));
        assertFalse(UserManager.getInstance().isLogin());

        type(login, R.id.act_login_edt_regMobileNum, phone);
        String code = requestCode(login.findViewById(R.id.act_login_tv_getCode), phone);
        type(login, R.id.act_login_edt_regCode, code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.act_login_btn_register).performClick();
        Device.waitFor("the wrong code message", () -> "验证码错误".equals(lastToast()));
        assertFalse(UserManager.getInstance().isLogin());

        type(login, R.id.act_login_edt_regCode, code);
        login.findViewById(R.id.act_login_btn_register).performClick();
        waitUntilFinished(login);
        assertEquals("登录成功", lastToast());
        assertEquals(phone, UserManager.getInstance().getUserName());
    }

    /** J5: the SMS login screen sends a code and logs in with it; both login screens close. */
    @Test
    public void logInBySmsCode() {
        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        login.findViewById(R.id.message_fast_login_tv).performClick();
        MessageLoginAct sms = Device.follow(login, MessageLoginAct.class);
        type(sms, R.id.message_login_et_phone, SEED_PHONE);
        type(sms, R.id.message_login_et_regCode, requestCode(sms.findViewById(R.id.message_login_tv_getCode), SEED_PHONE));
        sms.findViewById(R.id.message_login_bt_register).performClick();

        waitUntilFinished(sms);
        assertTrue(login.isFinishing());
        assertEquals("登录成功", lastToast());
        assertEquals(10001, UserManager.getInstance().getUserUid());
    }

    /** J6: with no QQ/WeChat/Weibo sign-in available the app says so and stays logged out. */
    @Test
    public void thirdPartySignInNotAvailable() {
        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        login.findViewById(R.id.uemng_wx_login_iv).performClick();
        Device.waitFor("the failure message", () -> "授权失败".equals(lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    /** J6: a WeChat sign-in with no phone yet → bind the registered phone by SMS code → "绑定成功". */
    @Test
    public void thirdPartySignInBindsRegisteredPhone() {
        Map<String, String> wx = new HashMap<>();
        wx.put("openid", "wx-openid-6");
        wx.put("name", "微信戏迷");
        wx.put("iconurl", "");
        BindPhoneAct bind = signInUnbound(R.id.uemng_wx_login_iv, wx);

        type(bind, R.id.act_bindPhone_edt_phoneNum, SEED_PHONE);
        click(bind.findViewById(R.id.act_bindPhone_btn_next));
        Device.waitFor("the code screen", () -> shadowOf(bind).peekNextStartedActivity() != null);
        ShadowToast.reset();
        SetPwdAct setPwd = Device.follow(bind, SetPwdAct.class);
        assertEquals("绑定手机号", ((TextView) setPwd.findViewById(R.id.act_setPwd_tv_title)).getText().toString());
        typeCode(setPwd, codeSentTo(SEED_PHONE));

        Device.waitFor("the binding", () -> "绑定成功".equals(lastToast()));
        assertTrue(setPwd.isFinishing());
        assertTrue(bind.isFinishing());
        assertEquals(10001, UserManager.getInstance().getUserUid());
        settle();
        settle();
        assertEquals("bound once", 1, toastsSaying("绑定成功"));
    }

    /** J6: a Weibo sign-in binds a new phone: password, then the SMS code registers it; the next sign-in logs in. */
    @Test
    public void thirdPartySignInRegistersNewPhone() {
        String phone = "13900000006";
        Map<String, String> weibo = Collections.singletonMap("uid", "weibo-uid-6");
        BindPhoneAct bind = signInUnbound(R.id.uemng_sn_login_iv, weibo);
        type(bind, R.id.act_bindPhone_edt_phoneNum, phone);
        click(bind.findViewById(R.id.act_bindPhone_btn_next));
        Device.waitFor("the password screen", () -> shadowOf(bind).peekNextStartedActivity() != null);
        SetPwdAct setPwd = Device.follow(bind, SetPwdAct.class);
        assertEquals("设置密码", ((TextView) setPwd.findViewById(R.id.act_setPwd_tv_title)).getText().toString());
        type(setPwd, R.id.act_setPwd_edt_pwd, "weibo-pass");
        ShadowToast.reset();
        click(setPwd.findViewById(R.id.act_setPwd_btn_next));
        typeCode(setPwd, codeSentTo(phone));
        Device.waitFor("the binding", () -> "绑定成功".equals(lastToast()));
        assertEquals(phone, UserManager.getInstance().getUserName());

        UserManager.getInstance().clearLoginUser();
        LoginRegisterAct again = Device.open(LoginRegisterAct.class, new Intent());
        again.findViewById(R.id.uemng_sn_login_iv).performClick();
        waitUntilFinished(again);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(phone, UserManager.getInstance().getUserName());
    }

    /** J7: a forgotten password is reset with the SMS code; the new password logs in. */
    @Test
    public void resetForgottenPassword() {
        String phone = "13900000007";
        registerAccount(phone, "old-pass");
        UserManager.getInstance().clearLoginUser();

        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        login.findViewById(R.id.act_login_tv_findPwd).performClick();
        ResetPwdAct reset = Device.follow(login, ResetPwdAct.class);
        type(reset, R.id.act_resetPwd_edt_mobileNum, phone);
        String code = requestCode(reset.findViewById(R.id.act_resetPwd_btn_resetPwd_one), phone);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.act_resetpwd_two).getVisibility());
        type(reset, R.id.act_resetPwd_edt_code, code);
        type(reset, R.id.act_resetPwd_edt_pwd, "new-pass");
        reset.findViewById(R.id.act_resetPwd_btn_resetPwd).performClick();

        waitUntilFinished(reset);
        assertEquals("密码重置成功", lastToast());
        type(login, R.id.act_login_edt_loginMobileNum, phone);
        type(login, R.id.act_login_edt_loginPwd, "new-pass");
        login.findViewById(R.id.act_login_btn_login).performClick();
        waitUntilFinished(login);
        assertEquals(phone, UserManager.getInstance().getUserName());
    }

    /** Registers (and so logs in) an account through the register screen. */
    private static void registerAccount(String phone, String password) {
        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        login.findViewById(R.id.act_login_tv_change).performClick();
        type(login, R.id.act_login_edt_regMobileNum, phone);
        String code = requestCode(login.findViewById(R.id.act_login_tv_getCode), phone);
        type(login, R.id.act_login_edt_regPwd, password);
        type(login, R.id.act_login_edt_regCode, code);
        login.findViewById(R.id.act_login_btn_register).performClick();
        waitUntilFinished(login);
    }

    /** Signs in on the login screen with a platform account that is bound to no phone yet: the bind screen opens. */
    private static BindPhoneAct signInUnbound(int platformButton, Map<String, String> account) {
        UMShareAPI.setTestAnswer(account);
        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        login.findViewById(platformButton).performClick();
        Device.waitFor("the platform's profile", () -> !ShadowDialog.getLatestDialog().isShowing());
        waitUntilFinished(login);
        return Device.follow(login, BindPhoneAct.class);
    }

    /** Taps the get-code button and reads the code sent. */
    private static String requestCode(View button, String phone) {
        ShadowToast.reset();
        button.performClick();
        return codeSentTo(phone);
    }

    /** The code the backend's SMS gateway sent, once the app has shown the answer to its request. */
    private static String codeSentTo(String phone) {
        Device.waitFor("the code sent message", () -> !lastToast().isEmpty());
        return OperaTestApp.backend().lastCode(phone);
    }

    /** Waits until the app's worker thread has done what was handed to it so far. */
    private static void settle() {
        final boolean[] done = {false};
        AsynchronousHandler.handlerUserThread().post(() -> done[0] = true);
        Device.waitFor("the app's background work", () -> done[0]);
        idle();
    }

    /** A tap once the previous one has settled (the app ignores taps within 500 ms of each other). */
    private static void click(View view) {
        Device.waitFor("the last tap to settle", () -> System.currentTimeMillis() - OnClickEvent.lastTime >= 500);
        view.performClick();
    }

    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** The code boxes take the digits typed into their input field. */
    private static void typeCode(SetPwdAct screen, String code) {
        ViewGroup boxes = (ViewGroup) screen.findViewById(R.id.act_setPwd_vcv);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            if (boxes.getChildAt(i) instanceof EditText) {
                ((EditText) boxes.getChildAt(i)).setText(code);
            }
        }
    }

    private static void waitUntilFinished(Activity screen) {
        Device.waitFor(screen.getClass().getSimpleName() + " to close", screen::isFinishing);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    /** The text of the last toast, also of the app's own toast view (MyToast). */
    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        TextView own = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_tv);
        return own != null ? own.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** How many of the app's own toasts (MyToast) said this. */
    private static int toastsSaying(String text) {
        int n = 0;
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView own = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_tv);
            n += own != null && text.equals(own.getText().toString()) ? 1 : 0;
        }
        return n;
    }
}
