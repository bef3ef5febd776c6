/*
 * Robolectric tests drive the app's account screens as a user would, through Device: they type
 * into fields, tap buttons, open each started activity and check toasts, finishing screens and the
 * UserManager state against the test backend. Each test starts with permissions granted and no
 * logged-in user, and the platform sign-in answer set with UMShareAPI.setTestAnswer is reset to
 * null after each test. SMS codes are read from the backend with Device.codeSentTo, after a
 * ShadowToast.reset. That reset makes the wait look for the toast answering the latest request
 * rather than an older one.
 */
package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.opera.act.BindPhoneAct;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.MessageLoginAct;
import com.evnovik.opera.act.ResetPwdAct;
import com.evnovik.opera.act.SetPwdAct;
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

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Accounts: password login, register, SMS login, third-party login with phone binding, forgotten password. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class)
public class AccountTest {

    /**
     * The backend's seed account; the tests expect it to log in as uid 10001 with the nickname
     * "戏迷".
     */
    private static final String SEED_PHONE = "13800138000";
    private static final String SEED_PASSWORD = "123456";

    /**
     * Runs before every test, so no login from an earlier test carries over.
     */
    @Before
    public void loggedOut() {
        Device.grantPermissions();
        Device.logOut(); // the app's start refreshes a user still logged in from the previous test: let it end
    }

    @After
    public void signInNotAvailable() {
        // Leaves no scripted QQ/WeChat/Weibo account for the next test;
        // thirdPartySignInNotAvailable relies on this null state.
        UMShareAPI.setTestAnswer(null);
    }

    /** From the mine tab to the login screen; phone + password logs in and the tab shows the user. */
    @Test
    public void logInWithPhoneAndPassword() {
        MainActivity main = Device.open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        main.findViewById(R.id.recom_ll_5).performClick();
        // Lets 600 ms pass, past the app's 500 ms double-tap guard, so the avatar tap below is not
        // ignored.
        Device.idle();
        // Kept as a reference so the last check can re-read the label after the login refresh
        // updates it.
        final TextView label = (TextView) main.findViewById(R.id.frag_mine_loging);
        assertEquals("登录/注册", label.getText().toString());
        main.findViewById(R.id.frag_mine_img_userHead).performClick();
        // follow fails unless the avatar tap started the login screen.
        LoginRegisterAct login = Device.follow(main, LoginRegisterAct.class);

        Device.type(login, R.id.act_login_edt_loginMobileNum, SEED_PHONE);
        Device.type(login, R.id.act_login_edt_loginPwd, SEED_PASSWORD);
        login.findViewById(R.id.act_login_btn_login).performClick();

        // The toast and the result code are only checked once the login screen has closed.
        waitUntilFinished(login);
        assertEquals("登录成功", Device.lastToast());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(10001, UserManager.getInstance().getUserUid());
        // The tab updates asynchronously after login, so its label is polled.
        Device.waitFor("the user on the mine tab", () -> "戏迷".equals(label.getText().toString()));
    }

    /** The error path of the login: a wrong password shows the app's message, keeps the screen and stays logged out. */
    @Test
    public void wrongPasswordIsRefused() {
        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        Device.type(login, R.id.act_login_edt_loginMobileNum, SEED_PHONE);
        Device.type(login, R.id.act_login_edt_loginPwd, "654321");
        login.findViewById(R.id.act_login_btn_login).performClick();

        // The refusal arrives from the backend asynchronously, so the toast is polled.
        Device.waitFor("the refusal", () -> "用户名或密码错误".equals(Device.lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    /** Register with the SMS code; a registered phone and a wrong code are refused first. */
    @Test
    public void registerWithSmsCode() {
        // A phone not in the seed data, so it can still be registered.
        String phone = "13900000004";
        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        // Switches the login screen to its registration form.
        login.findViewById(R.id.act_login_tv_change).performClick();
        assertEquals(View.VISIBLE, login.findViewById(R.id.act_login_layout_register).getVisibility());
        Device.type(login, R.id.act_login_edt_regMobileNum, SEED_PHONE);
        // The seed phone is already registered, so this attempt must be refused even with a valid
        // code.
        Device.type(login, R.id.act_login_edt_regCode, requestCode(login.findViewById(R.id.act_login_tv_getCode), SEED_PHONE));
        Device.type(login, R.id.act_login_edt_regPwd, "pass2024");
        login.findViewById(R.id.act_login_btn_register).performClick();
        Device.waitFor("the registered phone message", () -> "该手机号已注册".equals(Device.lastToast()));
        assertFalse(UserManager.getInstance().isLogin());

        Device.type(login, R.id.act_login_edt_regMobileNum, phone);
        // The code the backend really sent for the new phone.
        String code = requestCode(login.findViewById(R.id.act_login_tv_getCode), phone);
        // Picks a code sure to differ from the real one: if "0000" was sent it types "1111",
        // otherwise "0000".
        Device.type(login, R.id.act_login_edt_regCode, code.equals("0000") ? "1111" : "0000");
        login.findViewById(R.id.act_login_btn_register).performClick();
        Device.waitFor("the wrong code message", () -> "验证码错误".equals(Device.lastToast()));
        assertFalse(UserManager.getInstance().isLogin());

        // Same screen, now with the real code, which registers and logs in.
        Device.type(login, R.id.act_login_edt_regCode, code);
        login.findViewById(R.id.act_login_btn_register).performClick();
        waitUntilFinished(login);
        assertEquals("登录成功", Device.lastToast());
        // A registered account's user name is its phone number.
        assertEquals(phone, UserManager.getInstance().getUserName());
    }

    /** The SMS login screen sends a code and logs in with it; both login screens close. */
    @Test
    public void logInBySmsCode() {
        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        // Opens the SMS login screen from the login screen.
        login.findViewById(R.id.message_fast_login_tv).performClick();
        MessageLoginAct sms = Device.follow(login, MessageLoginAct.class);
        Device.type(sms, R.id.message_login_et_phone, SEED_PHONE);
        Device.type(sms, R.id.message_login_et_regCode, requestCode(sms.findViewById(R.id.message_login_tv_getCode), SEED_PHONE));
        sms.findViewById(R.id.message_login_bt_register).performClick();

        waitUntilFinished(sms);
        // Logging in on the SMS screen also finishes the login screen that opened it.
        assertTrue(login.isFinishing());
        assertEquals("登录成功", Device.lastToast());
        assertEquals(10001, UserManager.getInstance().getUserUid());
    }

    /** With no QQ/WeChat/Weibo sign-in available the app says so and stays logged out. */
    @Test
    public void thirdPartySignInNotAvailable() {
        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        // No test answer is set, so the WeChat sign-in fails with "授权失败".
        login.findViewById(R.id.uemng_wx_login_iv).performClick();
        Device.waitFor("the failure message", () -> "授权失败".equals(Device.lastToast()));
        assertFalse(login.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
    }

    /** A WeChat sign-in with no phone yet → bind the registered phone by SMS code → "绑定成功". */
    @Test
    public void thirdPartySignInBindsRegisteredPhone() {
        // Scripted WeChat profile with openid, name and an empty icon URL.
        Map<String, String> wx = new HashMap<>();
        wx.put("openid", "wx-openid-6");
        wx.put("name", "微信戏迷");
        wx.put("iconurl", "");
        BindPhoneAct bind = signInUnbound(R.id.uemng_wx_login_iv, wx);

        Device.type(bind, R.id.act_bindPhone_edt_phoneNum, SEED_PHONE);
        // Device.click waits out the 500 ms tap guard after the earlier tap.
        Device.click(bind.findViewById(R.id.act_bindPhone_btn_next));
        // peek leaves the started intent in place, so follow can still read it.
        Device.waitFor("the code screen", () -> shadowOf(bind).peekNextStartedActivity() != null);
        // Cleared so codeSentTo waits for the toast answering this request.
        ShadowToast.reset();
        SetPwdAct setPwd = Device.follow(bind, SetPwdAct.class);
        // A registered phone goes straight to the code step, titled "绑定手机号"; a new phone gets
        // "设置密码" first.
        assertEquals("绑定手机号", ((TextView) setPwd.findViewById(R.id.act_setPwd_tv_title)).getText().toString());
        Device.typeCode(setPwd, Device.codeSentTo(SEED_PHONE));

        Device.waitFor("the binding", () -> "绑定成功".equals(Device.lastToast()));
        assertTrue(setPwd.isFinishing());
        assertTrue(bind.isFinishing());
        assertEquals(10001, UserManager.getInstance().getUserUid());
        // Two settles let any further background work and its main-thread results run, so a
        // repeated binding toast would be counted below.
        Device.settle();
        Device.settle();
        assertEquals("bound once", 1, toastsSaying("绑定成功"));
    }

    /** A Weibo sign-in binds a new phone: password, then the SMS code registers it; the next sign-in logs in. */
    @Test
    public void thirdPartySignInRegistersNewPhone() {
        String phone = "13900000006";
        // A Weibo profile with only a uid.
        Map<String, String> weibo = Collections.singletonMap("uid", "weibo-uid-6");
        BindPhoneAct bind = signInUnbound(R.id.uemng_sn_login_iv, weibo);
        Device.type(bind, R.id.act_bindPhone_edt_phoneNum, phone);
        Device.click(bind.findViewById(R.id.act_bindPhone_btn_next));
        Device.waitFor("the password screen", () -> shadowOf(bind).peekNextStartedActivity() != null);
        SetPwdAct setPwd = Device.follow(bind, SetPwdAct.class);
        assertEquals("设置密码", ((TextView) setPwd.findViewById(R.id.act_setPwd_tv_title)).getText().toString());
        Device.type(setPwd, R.id.act_setPwd_edt_pwd, "weibo-pass");
        // Cleared before the tap that asks for the code, so codeSentTo waits for its toast.
        ShadowToast.reset();
        Device.click(setPwd.findViewById(R.id.act_setPwd_btn_next));
        Device.typeCode(setPwd, Device.codeSentTo(phone));
        Device.waitFor("the binding", () -> "绑定成功".equals(Device.lastToast()));
        assertEquals(phone, UserManager.getInstance().getUserName());

        // Logs out directly, without Device.logOut's settle.
        UserManager.getInstance().clearLoginUser();
        LoginRegisterAct again = Device.open(LoginRegisterAct.class, new Intent());
        // The Weibo test answer is still set, so the same account signs in again and is now bound.
        again.findViewById(R.id.uemng_sn_login_iv).performClick();
        waitUntilFinished(again);
        // No bind screen is started: the bound account logs straight in.
        assertNull(shadowOf(again).getNextStartedActivity());
        assertEquals(phone, UserManager.getInstance().getUserName());
    }

    /** A forgotten password is reset with the SMS code; the new password logs in. */
    @Test
    public void resetForgottenPassword() {
        String phone = "13900000007";
        // Registering also logs in, hence the logout just after.
        Device.registerAccount(phone, "old-pass");
        UserManager.getInstance().clearLoginUser();

        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        login.findViewById(R.id.act_login_tv_findPwd).performClick();
        ResetPwdAct reset = Device.follow(login, ResetPwdAct.class);
        Device.type(reset, R.id.act_resetPwd_edt_mobileNum, phone);
        // The first-step button asks for the code and reveals the second step checked next.
        String code = requestCode(reset.findViewById(R.id.act_resetPwd_btn_resetPwd_one), phone);
        assertEquals(View.VISIBLE, reset.findViewById(R.id.act_resetpwd_two).getVisibility());
        Device.type(reset, R.id.act_resetPwd_edt_code, code);
        Device.type(reset, R.id.act_resetPwd_edt_pwd, "new-pass");
        reset.findViewById(R.id.act_resetPwd_btn_resetPwd).performClick();

        Device.waitFor("the reset", () -> "密码重置成功".equals(Device.lastToast())); // the screen closes, then the toast shows
        assertTrue(reset.isFinishing());
        // The login screen opened earlier is still open, so the new password is tried there.
        Device.type(login, R.id.act_login_edt_loginMobileNum, phone);
        Device.type(login, R.id.act_login_edt_loginPwd, "new-pass");
        login.findViewById(R.id.act_login_btn_login).performClick();
        waitUntilFinished(login);
        assertEquals(phone, UserManager.getInstance().getUserName());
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
        // Cleared so codeSentTo's non-empty toast check waits for the answer to this tap.
        ShadowToast.reset();
        button.performClick();
        return Device.codeSentTo(phone);
    }

    private static void waitUntilFinished(Activity screen) {
        // Polls isFinishing, up to waitFor's 60 s limit.
        Device.waitFor(screen.getClass().getSimpleName() + " to close", screen::isFinishing);
    }

    /** How many of the app's own toasts (MyToast) said this. */
    private static int toastsSaying(String text) {
        // Counts only toasts whose custom view holds R.id.toast_tv with exactly this text; plain
        // toasts count 0.
        int n = 0;
        for (Toast toast : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            TextView own = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_tv);
            n += own != null && text.equals(own.getText().toString()) ? 1 : 0;
        }
        return n;
    }
}
