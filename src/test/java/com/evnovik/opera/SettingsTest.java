/*
 * Robolectric tests that drive the user's settings screens as a user would. Each test opens
 * activities through Device, clicks views by id and follows the activity each click starts. It
 * then checks texts, toasts, whether screens finish, and the user stored in UserManager. Before
 * each test permissions are granted and the user is logged out, and after each the sign-in answer
 * is cleared, so no test inherits another's login or QQ answer. Tests that register accounts use
 * distinct phone numbers. STORAGE is one temporary directory created once for the whole process.
 */
package com.evnovik.opera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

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
import java.util.Collections;

/** The user's own settings: password, social bindings, profile, log out, app settings, feedback, about us. */
@RunWith(RobolectricTestRunner.class)
@Config(application = OperaTestApp.class)
public class SettingsTest {

    /** The device's external storage, the same for every test of the process (the app's FileProvider keeps its roots). */
    private static final File STORAGE = newStorage();

    /**
     * Runs before every test, so each test starts with the same permissions and no logged-in user.
     */
    @Before
    public void loggedOut() {
        Device.grantPermissions();
        Device.logOut(); // the app's start refreshes a user still logged in from the previous test: let it end
    }

    /**
     * Clears the sign-in answer that bindAndUnbindQq sets, so a later test that reaches a social
     * sign-in gets no stored answer.
     */
    @After
    public void signInNotAvailable() {
        UMShareAPI.setTestAnswer(null);
    }

    /** Account and bindings → change password → new password + SMS code; the new password logs in. */
    @Test
    public void changePassword() {
        // The phone is used twice: once to register, and once to read the SMS code the server sent
        // to it.
        String phone = "13900000008";
        Device.registerAccount(phone, "old-pass");
        BindPhoneSettingAct bindings = Device.open(BindPhoneSettingAct.class, new Intent());
        Device.click(bindings.findViewById(R.id.act_bindPhoneSetting_layout_phone));
        ResetPwdNewAct account = Device.follow(bindings, ResetPwdNewAct.class);
        // The account screen masks the middle four of the eleven digits: 139 + **** + 0008 gives
        // 139****0008.
        assertEquals("139****0008", Device.text(account, R.id.act_resetPwdNew_tv_phoneNum));
        Device.click(account.findViewById(R.id.act_resetPwdNew_btn_next));
        SetPwdAct setPwd = Device.follow(account, SetPwdAct.class);
        assertEquals("设置密码", Device.text(setPwd, R.id.act_setPwd_tv_title));

        Device.type(setPwd, R.id.act_setPwd_edt_pwd, "new-pass");
        // Drops earlier toasts, so the success toast waited for below can only come from this
        // submit.
        ShadowToast.reset();
        Device.click(setPwd.findViewById(R.id.act_setPwd_btn_next));
        Device.typeCode(setPwd, Device.codeSentTo(phone));

        // Both the password screen and the account screen that opened it close once the reset
        // succeeds.
        Device.waitFor("the reset", () -> "密码重置成功".equals(Device.lastToast()));
        assertTrue(setPwd.isFinishing());
        assertTrue(account.isFinishing());
        // Clears the session first, so the user name checked below can only have been set by
        // logging in with the new password.
        UserManager.getInstance().clearLoginUser();
        Device.logIn(phone, "new-pass");
        assertEquals(phone, UserManager.getInstance().getUserName());
    }

    /** Bind QQ through sign-in, see it listed, then unbind it after confirming. */
    @Test
    public void bindAndUnbindQq() {
        Device.registerAccount("13900000009", "pass-9");
        BindPhoneSettingAct bindings = Device.open(BindPhoneSettingAct.class, new Intent());
        // Waits until the bind list has loaded its statuses; the QQ row is only checked after
        // that.
        Device.waitFor("the bind list", () -> "未绑定".equals(Device.text(bindings, R.id.act_bindPhoneSetting_tv_bindStatus)));
        assertEquals("绑定", Device.text(bindings, R.id.act_bindPhoneSetting_tv_qqBindStatus));

        // The next QQ sign-in returns this uid, which the app then binds to the account.
        UMShareAPI.setTestAnswer(Collections.singletonMap("uid", "qq-uid-9"));
        Device.click(bindings.findViewById(R.id.act_bindPhoneSetting_layout_qq));
        Device.waitFor("the binding", () -> "绑定成功".equals(Device.lastToast()));
        assertEquals("已绑定", Device.text(bindings, R.id.act_bindPhoneSetting_tv_qqBindStatus));
        // A fresh screen proves the binding comes back from the server and not only from the first
        // screen's own state; WeChat stays unbound.
        BindPhoneSettingAct reopened = Device.open(BindPhoneSettingAct.class, new Intent());
        Device.waitFor("QQ in the bind list", () -> "已绑定".equals(Device.text(reopened, R.id.act_bindPhoneSetting_tv_qqBindStatus)));
        assertEquals("绑定", Device.text(reopened, R.id.act_bindPhoneSetting_tv_wxBindStatus));

        Device.click(reopened.findViewById(R.id.act_bindPhoneSetting_layout_qq));
        // Confirms the unbind question in the dialog through its right-hand button.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        Device.waitFor("the unbinding", () -> "绑定".equals(Device.text(reopened, R.id.act_bindPhoneSetting_tv_qqBindStatus)));
        assertEquals("解除绑定成功", Device.lastToast());
    }

    /** Edit the nickname; an empty one is refused; the saved one comes back from the server; a new account picks its area. */
    @Test
    public void editProfile() {
        // The default account already has a nickname and an area.
        Device.logIn();
        UserEditAct edit = Device.open(UserEditAct.class, new Intent());
        assertEquals("戏迷", Device.text(edit, R.id.user_nickname_tv));
        assertEquals("北京", Device.text(edit, R.id.user_area_tv));

        // An empty nickname is refused at once, with a toast and no request.
        Device.type(edit, R.id.user_nickname_tv, "");
        edit.findViewById(R.id.user_edit_tv_right).performClick();
        assertEquals("昵称不能为空", Device.lastToast());

        Device.type(edit, R.id.user_nickname_tv, "老戏迷");
        edit.findViewById(R.id.user_edit_tv_right).performClick();
        Device.waitFor("the profile saved", edit::isFinishing);
        // A successful save closes the screen and toasts the send_yzm_success string resource.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.send_yzm_success), Device.lastToast());
        // The stored nickname updates only after the server answers, hence the wait.
        Device.waitFor("the new nickname", () -> "老戏迷".equals(UserManager.getInstance().getUserNickname()));

        Device.logOut();
        Device.registerAccount("13900000010", "pass-10"); // a new account has no birthday and no area yet
        // Lets the registration's requests finish before the edit screen reads the new user.
        Device.settle();
        UserEditAct fresh = Device.open(UserEditAct.class, new Intent());
        // Opens the birthday picker and confirms its preset choice, so the only missing field is
        // the area.
        fresh.findViewById(R.id.user_birthday_rl).performClick();
        fresh.findViewById(R.id.sex_dialog_confim).performClick();
        fresh.findViewById(R.id.user_edit_tv_right).performClick();
        assertEquals("请选择地区", Device.lastToast());
        // The area picker may not open on the first click, so each poll clicks the area row again
        // until the picker's confirm button exists.
        Device.waitFor("the area picker", () -> {
            fresh.findViewById(R.id.user_area_rl).performClick();
            return fresh.findViewById(R.id.sex_dialog_confim) != null;
        });
        fresh.findViewById(R.id.sex_dialog_confim).performClick();
        // The area text joins province, city and district with no separator.
        assertEquals("北京北京市东城区", Device.text(fresh, R.id.user_area_tv));
        fresh.findViewById(R.id.user_edit_tv_right).performClick();
        Device.waitFor("the profile saved", fresh::isFinishing);
        // For a new account the save toasts a different text than for the nickname edit above.
        assertEquals("成功", Device.lastToast());
        Device.waitFor("the server's area", () -> "北京北京市东城区".equals(UserManager.getInstance().getArea()));
    }

    /** A photo picked in the gallery and cropped is uploaded and becomes the avatar. */
    @Test
    public void changeAvatarFromGallery() throws IOException {
        // Points the device's mounted external storage at STORAGE, so the gallery photo below sits
        // on it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowEnvironment.setExternalStorageDirectory(STORAGE.toPath());
        File photo = new File(STORAGE, "DCIM/opera.jpg");
        photo.getParentFile().mkdirs();
        // A 4096-byte file stands for the photo; its bytes are never decoded.
        write(photo, 4096);
        Device.logIn();
        UserEditAct edit = Device.open(UserEditAct.class, new Intent());
        edit.findViewById(R.id.user_headiv_rl).performClick();
        // Lets the photo-source dialog appear before its gallery option is clicked.
        Device.idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.picture_photo_tv).performClick();

        // Picking from the gallery starts a GET_CONTENT request for a result; the test answers it
        // with the photo file's Uri.
        ShadowActivity.IntentForResult gallery = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        shadowOf(edit).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The gallery answer makes the app start a crop request next.
        ShadowActivity.IntentForResult crop = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // The crop writes to the Uri the app passed as EXTRA_OUTPUT, so the test creates that file
        // before replying OK.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        write(new File(cropped.getPath()), 2048);
        shadowOf(edit).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());

        edit.findViewById(R.id.user_edit_tv_right).performClick();
        Device.waitFor("the profile saved", edit::isFinishing);
        // The avatar counts as uploaded once its address starts with the backend's /uploads/ path.
        Device.waitFor("the new avatar", () ->
                UserManager.getInstance().getUserHeadPortrait().startsWith(OperaTestApp.backend().getBaseUrl() + "/uploads/"));
    }

    /** Log out in the settings; the mine tab and the settings show "log in" again. */
    @Test
    public void logOut() {
        // Logs in before the main screen opens, so the mine tab starts showing the user.
        Device.logIn();
        MainActivity main = Device.open(MainActivity.class, new Intent(Intent.ACTION_MAIN));
        // Switches to the mine tab, whose login label is kept and checked again after logout.
        main.findViewById(R.id.recom_ll_5).performClick();
        Device.idle();
        TextView label = (TextView) main.findViewById(R.id.frag_mine_loging);
        // While logged in, the label does not start with the login prompt.
        assertFalse(label.getText().toString().startsWith("登录"));

        SettingAct settings = Device.open(SettingAct.class, new Intent());
        assertEquals("退出登录", Device.text(settings, R.id.setting_tv_login));
        settings.findViewById(R.id.rl_setting_logout).performClick();
        // Lets the logout reach the still-open main screen; the same label object then shows the
        // login/register text.
        Device.idle();
        assertTrue(settings.isFinishing());
        assertFalse(UserManager.getInstance().isLogin());
        assertEquals("登录/注册", label.getText().toString());

        // Logged out, the same row reads login, and clicking it opens the login screen instead of
        // logging out.
        SettingAct again = Device.open(SettingAct.class, new Intent());
        assertEquals("登录", Device.text(again, R.id.setting_tv_login));
        again.findViewById(R.id.rl_setting_logout).performClick();
        Device.follow(again, LoginRegisterAct.class);
    }

    /** Check for updates (this is the newest version), clear the image cache, switch to big fonts. */
    @Test
    public void appSettings() throws IOException {
        // Puts a 2048-byte file in the image cache: 2048 / 1024 gives the shown 2.00K.
        File cached = new File(FileUtils.getPath(FileUtils.IMAGE_CACHE), "cover.jpg");
        write(cached, 2048);
        SettingAct settings = Device.open(SettingAct.class, new Intent());
        assertEquals("2.00K", Device.text(settings, R.id.set_tv_cacheSize));

        // The version check can only answer once the app info model has arrived from the server.
        Device.waitFor("the version info", () -> AppInfoContorller.getAppInfoModel() != null);
        settings.findViewById(R.id.rl_setting_version).performClick();
        assertEquals("您已经是最新版本", Device.lastToast());

        settings.findViewById(R.id.rl_setting_clearcache).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_right).performClick();
        // After the confirmed clear, the size reads 0M and the cached file is gone.
        assertEquals("0M", Device.text(settings, R.id.set_tv_cacheSize));
        assertFalse(cached.exists());

        // A main screen is opened first, so the font switch can be seen acting on it.
        MainActivity main = Device.open(MainActivity.class, new Intent());
        settings.findViewById(R.id.rl_setting_fontSize).performClick();
        // The font preference reads 2 right after the click.
        assertEquals(2, PreferenceUtil.getPreferenceUtil().getFontSizeIsBig());
        Device.idle();
        // After the switch, exactly one of the main screen's fragments is visible.
        assertEquals(1, main.getSupportFragmentManager().getFragments().stream().filter(page -> page != null && !page.isHidden()).count());
        assertTrue(settings.isFinishing());
        // The settings screen finishes and starts itself again, now showing the big-font box
        // checked.
        SettingAct restarted = Device.follow(settings, SettingAct.class);
        CheckBox big = (CheckBox) restarted.findViewById(R.id.cb_setting_fontSize);
        assertTrue(big.isChecked());
        assertEquals("大", big.getText().toString());
    }

    /** Feedback needs a text; the server's answer is shown and the screen closes. */
    @Test
    public void sendFeedback() {
        SettingAct settings = Device.open(SettingAct.class, new Intent());
        settings.findViewById(R.id.rl_setting_feedback).performClick();
        FeedBackAct feedback = Device.follow(settings, FeedBackAct.class);
        // Sending with no text toasts a prompt and leaves the screen open.
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        assertEquals("请输入内容", Device.lastToast());
        assertFalse(feedback.isFinishing());

        Device.type(feedback, R.id.et_feedback, "希望多上些评剧");
        Device.type(feedback, R.id.et_feedback_tel, "13900000014");
        feedback.findViewById(R.id.bt_feedback_send).performClick();
        // With text and a phone number, the screen closes once the server answers, and the
        // answer's text is toasted.
        Device.waitFor("the feedback sent", feedback::isFinishing);
        assertEquals("感谢您的反馈，我们会尽快处理", Device.lastToast());
    }

    /** About us loads its H5 page once the phone permission is granted. */
    @Test
    public void aboutUsPage() {
        SettingAct settings = Device.open(SettingAct.class, new Intent());
        settings.findViewById(R.id.rl_setting_aboutus).performClick();
        AboutUsAct about = Device.follow(settings, AboutUsAct.class);
        WebView web = (WebView) about.findViewById(R.id.act_about_wb);
        // The page is shown through loadDataWithBaseURL, so the test waits for its HTML and then
        // checks for the service-phone text.
        Device.waitFor("the about page", () -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("客服电话"));
    }

    /** Without the phone permission about us closes. */
    @Test
    public void aboutUsNeedsPhonePermission() {
        // Denies only CALL_PHONE; the other permissions granted before the test stay granted.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CALL_PHONE);
        AboutUsAct about = Device.open(AboutUsAct.class, new Intent());
        Device.follow(about, PermissionActivity.class);
        PermissionActivity ask = Device.follow(about, PermissionActivity.class);
        // Answers the permission request with a denial, which closes About us and toasts a hint to
        // enable the permission in settings.
        ask.onRequestPermissionsResult(0, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(about.isFinishing());
        assertEquals("获取权限失败，请在设置中开启", Device.lastToast());
    }

    /**
     * Creates or truncates the file and fills it with the given number of zero bytes; the tests
     * rely only on its size. The parent directory must already exist.
     */
    private static void write(File file, int bytes) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
    }

    /**
     * Creates the directory inside the static field's initializer, which cannot throw a checked
     * exception, so an IOException is wrapped as IllegalStateException.
     */
    private static File newStorage() {
        try {
            return java.nio.file.Files.createTempDirectory("sdcard").toFile();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
