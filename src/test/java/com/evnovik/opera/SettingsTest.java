package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.opera.act.AboutUsAct;
import com.evnovik.opera.act.BindPhoneSettingAct;
import com.evnovik.opera.act.FeedBackAct;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.ResetPwdNewAct;
import com.evnovik.opera.act.SetPwdAct;
import com.evnovik.opera.act.SettingAct;
import com.evnovik.opera.act.UserEditAct;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.utils.FileUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.OnClickEvent;
import com.evnovik.opera.utils.UserManager;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

/** The user's own settings: password, social bindings, profile, log out, app settings, feedback, about us. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class)
public class SettingsTest {

    private static final String SEED_PHONE = "13800138000";
    private static final String SEED_PASSWORD = "123456";
    /** The device's external storage, the same for every test of the process (the app's FileProvider keeps its roots). */
    private static final File STORAGE = newStorage();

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

    /** J8: account and bindings → change password → new password + SMS code; the new password logs in. */
    @Test
    public void changePassword() {
        String phone = "13900000008";
        registerAccount(phone, "old-pass");
        BindPhoneSettingAct bindings = Device.open(BindPhoneSettingAct.class, new Intent());
        click(bindings.findViewById(R.id.act_bindPhoneSetting_layout_phone));
        ResetPwdNewAct account = Device.follow(bindings, ResetPwdNewAct.class);
        assertEquals("139****0008", text(account, R.id.act_resetPwdNew_tv_phoneNum));
        click(account.findViewById(R.id.act_resetPwdNew_btn_next));
        SetPwdAct setPwd = Device.follow(account, SetPwdAct.class);
        assertEquals("设置密码", text(setPwd, R.id.act_setPwd_tv_title));

        type(setPwd, R.id.act_setPwd_edt_pwd, "new-pass");
        ShadowToast.reset();
        click(setPwd.findViewById(R.id.act_setPwd_btn_next));
        typeCode(setPwd, codeSentTo(phone));

        Device.waitFor("the reset", () -> "密码重置成功".equals(lastToast()));
        assertTrue(setPwd.isFinishing());
        assertTrue(account.isFinishing());
        UserManager.getInstance().clearLoginUser();
        logIn(phone, "new-pass");
        assertEquals(phone, UserManager.getInstance().getUserName());
    }

    /** J9: bind QQ through sign-in, see it listed, then unbind it after confirming. */
    @Test
    public void bindAndUnbindQq() {
        registerAccount("13900000009", "pass-9");
        BindPhoneSettingAct bindings = Device.open(BindPhoneSettingAct.class, new Intent());
        Device.waitFor("the bind list", () -> "未绑定".equals(text(bindings, R.id.act_bindPhoneSetting_tv_bindStatus)));
        assertEquals("绑定", text(bindings, R.id.act_bindPhoneSetting_tv_qqBindStatus));

        UMShareAPI.setTestAnswer(Collections.singletonMap("uid", "qq-uid-9"));
        click(bindings.findViewById(R.id.act_bindPhoneSetting_layout_qq));
        Device.waitFor("the binding", () -> "绑定成功".equals(lastToast()));
        assertEquals("已绑定", text(bindings, R.id.act_bindPhoneSetting_tv_qqBindStatus));
        BindPhoneSettingAct reopened = Device.open(BindPhoneSettingAct.class, new Intent());
        Device.waitFor("QQ in the bind list", () -> "已绑定".equals(text(reopened, R.id.act_bindPhoneSetting_tv_qqBindStatus)));
        assertEquals("绑定", text(reopened, R.id.act_bindPhoneSetting_tv_wxBindStatus));

        click(reopened.findViewById(R.id.act_bindPhoneSetting_layout_qq));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Device.waitFor("the unbinding", () -> "绑定".equals(text(reopened, R.id.act_bindPhoneSetting_tv_qqBindStatus)));
        assertEquals("解除绑定成功", lastToast());
    }

    /** J10: edit the nickname; an empty one is refused; the saved one comes back from the server. */
    @Test
    public void editProfile() {
        logIn(SEED_PHONE, SEED_PASSWORD);
        UserEditAct edit = Device.open(UserEditAct.class, new Intent());
        assertEquals("戏迷", text(edit, R.id.user_nickname_tv));
        assertEquals("北京", text(edit, R.id.user_area_tv));

        type(edit, R.id.user_nickname_tv, "");
        edit.findViewById(R.id.user_edit_tv_right).performClick();
        assertEquals("昵称不能为空", lastToast());

        type(edit, R.id.user_nickname_tv, "老戏迷");
        edit.findViewById(R.id.user_edit_tv_right).performClick();
        Device.waitFor("the profile saved", edit::isFinishing);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_yzm_success), lastToast());
        Device.waitFor("the new nickname", () -> "老戏迷".equals(UserManager.getInstance().getUserNickname()));
    }

    /** J10: a photo picked in the gallery and cropped is uploaded and becomes the avatar. */
    @Test
    public void changeAvatarFromGallery() throws IOException {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        File photo = new File(STORAGE, "DCIM/opera.jpg");
        photo.getParentFile().mkdirs();
        write(photo, 4096);
        logIn(SEED_PHONE, SEED_PASSWORD);
        UserEditAct edit = Device.open(UserEditAct.class, new Intent());
        edit.findViewById(R.id.user_headiv_rl).performClick();
        idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_photo_tv).performClick();

        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(cropped.getPath()), 2048);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        edit.findViewById(R.id.user_edit_tv_right).performClick();
        Device.waitFor("the profile saved", edit::isFinishing);
        Device.waitFor("the new avatar", () ->
                UserManager.getInstance().getUserHeadPortrait().startsWith(OperaTestApp.backend().getBaseUrl() + "/uploads/"));
    }

    /** J11: log out in the settings; the mine tab and the settings show "log in" again. */
    @Test
    public void logOut() {
        logIn(SEED_PHONE, SEED_PASSWORD);
        MainActivity main = Device.open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        main.findViewById(R.id.recom_ll_5).performClick();
        idle();
        TextView label = (TextView) main.findViewById(R.id.frag_mine_loging);
        assertFalse(label.getText().toString().startsWith("登录"));

        SettingAct settings = Device.open(SettingAct.class, new Intent());
        assertEquals("退出登录", text(settings, R.id.setting_tv_login));
        settings.findViewById(R.id.rl_setting_logout).performClick();
        idle();
        assertTrue(settings.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("登录/注册", label.getText().toString());

        SettingAct again = Device.open(SettingAct.class, new Intent());
        assertEquals("登录", text(again, R.id.setting_tv_login));
        again.findViewById(R.id.rl_setting_logout).performClick();
        Device.follow(again, LoginRegisterAct.class);
    }

    /** J12: check for updates (this is the newest version), clear the image cache, switch to big fonts. */
    @Test
    public void appSettings() throws IOException {
        File cached = new File(FileUtils.getPath(FileUtils.IMAGE_CACHE), "cover.jpg");
        write(cached, 2048);
        SettingAct settings = Device.open(SettingAct.class, new Intent());
        assertEquals("2.00K", text(settings, R.id.set_tv_cacheSize));

        Device.waitFor("the version info", () -> AppInfoContorller.getAppInfoModel() != null);
        settings.findViewById(R.id.rl_setting_version).performClick();
        assertEquals("您已经是最新版本", lastToast());

        settings.findViewById(R.id.rl_setting_clearcache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        assertEquals("0M", text(settings, R.id.set_tv_cacheSize));
        assertFalse(cached.exists());

        settings.findViewById(R.id.rl_setting_fontSize).performClick();
        assertEquals(2, PreferenceUtil.getPreferenceUtil().getFontSizeIsBig());
        assertTrue(settings.isFinishing());
        SettingAct restarted = Device.follow(settings, SettingAct.class);
        CheckBox big = (CheckBox) restarted.findViewById(R.id.cb_setting_fontSize);
        assertTrue(big.isChecked());
        assertEquals("大", big.getText().toString());
    }

    /** J14: feedback needs a text; the server's answer is shown and the screen closes. */
    @Test
    public void sendFeedback() {
        SettingAct settings = Device.open(SettingAct.class, new Intent());
        settings.findViewById(R.id.rl_setting_feedback).performClick();
        FeedBackAct feedback = Device.follow(settings, FeedBackAct.class);
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        assertEquals("请输入内容", lastToast());
        assertFalse(feedback.isFinishing());

        type(feedback, R.id.et_feedback, "希望多上些评剧");
        type(feedback, R.id.et_feedback_tel, "13900000014");
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        Device.waitFor("the feedback sent", feedback::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", lastToast());
    }

    /** J15: about us loads its H5 page once the phone permission is granted. */
    @Test
    public void aboutUsPage() {
        SettingAct settings = Device.open(SettingAct.class, new Intent());
        settings.findViewById(R.id.rl_setting_aboutus).performClick();
        AboutUsAct about = Device.follow(settings, AboutUsAct.class);
        WebView web = (WebView) about.findViewById(R.id.act_about_wb);
        Device.waitFor("the about page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("客服电话"));
    }

    /** J15: without the phone permission about us closes. */
    @Test
    public void aboutUsNeedsPhonePermission() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        AboutUsAct about = Device.open(AboutUsAct.class, new Intent());
        Device.follow(about, PermissionActivity.class);
        PermissionActivity ask = Device.follow(about, PermissionActivity.class);
        ask.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(about.isFinishing());
        assertEquals("获取权限失败，请在设置中开启", lastToast());
    }

    private static void write(File file, int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    private static void logIn(String phone, String password) {
        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        type(login, R.id.act_login_edt_loginMobileNum, phone);
        type(login, R.id.act_login_edt_loginPwd, password);
        login.findViewById(R.id.act_login_btn_login).performClick();
        Device.waitFor("the login", login::isFinishing);
    }

    /** Registers (and so logs in) an account through the register screen. */
    private static void registerAccount(String phone, String password) {
        LoginRegisterAct login = Device.open(LoginRegisterAct.class, new Intent());
        login.findViewById(R.id.act_login_tv_change).performClick();
        type(login, R.id.act_login_edt_regMobileNum, phone);
        ShadowToast.reset();
        login.findViewById(R.id.act_login_tv_getCode).performClick();
        type(login, R.id.act_login_edt_regCode, codeSentTo(phone));
        type(login, R.id.act_login_edt_regPwd, password);
        login.findViewById(R.id.act_login_btn_register).performClick();
        Device.waitFor("the registration", login::isFinishing);
    }

    /** The code the backend's SMS gateway sent, once the app has shown the answer to its request. */
    private static String codeSentTo(String phone) {
        Device.waitFor("the code sent message", () -> !lastToast().isEmpty());
        return OperaTestApp.backend().lastCode(phone);
    }

    private static File newStorage() {
        try {
            return java.nio.file.Files.createTempDirectory("sdcard").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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

    private static void typeCode(SetPwdAct screen, String code) {
        ViewGroup boxes = (ViewGroup) screen.findViewById(R.id.act_setPwd_vcv);
        for (int i = 0; i < boxes.getChildCount(); i++) {
            if (boxes.getChildAt(i) instanceof EditText) {
                ((EditText) boxes.getChildAt(i)).setText(code);
            }
        }
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return "";
        }
        if (toast.getView() != null && toast.getView().findViewById(R.id.toast_tv) != null) {
            return ((TextView) toast.getView().findViewById(R.id.toast_tv)).getText().toString();
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
