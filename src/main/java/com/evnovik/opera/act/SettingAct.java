/*
 * Settings screen: initViews fills the rows from stored preferences, login state and the image
 * cache size, and one onClick switch handles every row tap. Tapping the version row runs an update
 * check. updateInit reads the app info model requested in onCreate and shows a dialog; the confirm
 * button checks storage permission and either starts UpdateService at once or keeps the URL in
 * pendingUrl until onRequestPermissionsResult reports a grant. UpdateStatus events delivered to
 * onEventMainThread set the downing flag, which blocks another check while a download runs.
 * Changing the font size restarts this activity and posts a TextSizeChangeEventBus event.
 */
package com.evnovik.opera.act;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.UpdateStatus;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.bean.TextSizeChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.server.UpdateService;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.FileUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.MyMaterialDialog;
import com.evnovik.opera.view.PromptDialog;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

public class SettingAct extends BaseActivity implements View.OnClickListener {
    private final String TAG = SettingAct.class.getSimpleName();

    private ImageView iv_setting_back;
    private RelativeLayout rl_setting_clearcache;
    private RelativeLayout rl_setting_logout;
    private RelativeLayout rl_setting_version;
    private RelativeLayout rl_setting_feedback;
    private RelativeLayout rl_setting_aboutus;
    private RelativeLayout rl_setting_fontSize;
    private RelativeLayout switch_language;
    private RelativeLayout rl_timing_mute;
    /** 个性化标签 */
    private RelativeLayout rl_individualization_labe;
    /** 版本号 */
    private TextView tv_setting_currentVersion;
    private TextView tv_login;
    private TextView tv_cacheSize;
    /**
     * Intent of the most recently started UpdateService, built in startDownload with the APK URL
     * as an extra.
     */
    private Intent updateIntent;
    /**
     * Update dialog, kept so that startDownload and the negative button can dismiss it later.
     */
    private MyMaterialDialog myMaterDialog;
    /**
     * When this equals "1" the update is forced: the cancel text is blanked, the negative button
     * closes the whole screen, and the first back press is swallowed.
     */
    private String forBidden;

    CheckBox cb_push;
    CheckBox cb_fontSize;
    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private final static int REQUEST_WRITE_STORAGE = 111;
    /**
     * True while the last UpdateStatus event reported a running download; the version row reads it
     * before starting a new check.
     */
    private boolean downing;
    /**
     * APK URL held while the storage permission request is pending; it is cleared once the
     * download starts.
     */
    private String pendingUrl;

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_setting);
        AutoUtils.auto(SettingAct.this);
        // Registering is what lets onEventMainThread receive UpdateStatus events; onDestroy
        // removes the registration.
        EventBus.getDefault().register(this);
        MobclickAgent.setDebugMode(false);
        // Requests the app info that updateInit reads later; if no model is present when the
        // version row is tapped, updateInit returns without any message.
        AppInfoContorller.getInstance().getAppInfo();
        // Automatic activity duration tracking is turned off, so this page is timed by the
        // onPageStart and onPageEnd calls in onResume and onPause.
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL); // 普通统计场景类型
        initViews();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes the login row label after LoginRegisterAct returns (it is started with request
        // code 0). requestCode and resultCode are not checked, so any returning result triggers
        // the refresh.
        if (UserManager.getInstance().isLogin()) {
            tv_login.setText(getResources().getString(R.string.exit_account));
        } else {
            tv_login.setText(getResources().getString(R.string.go_login));
        }

    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    private void initViews() {
        iv_setting_back = (ImageView) findViewById(R.id.user_setting_img_back);
        rl_setting_version = (RelativeLayout) findViewById(R.id.rl_setting_version);
        rl_timing_mute = (RelativeLayout) findViewById(R.id.rl_timing_mute);
        rl_setting_feedback = (RelativeLayout) findViewById(R.id.rl_setting_feedback);
        rl_setting_aboutus = (RelativeLayout) findViewById(R.id.rl_setting_aboutus);
        rl_individualization_labe = (RelativeLayout) findViewById(R.id.rl_individualization_labe);
        rl_setting_logout = (RelativeLayout) findViewById(R.id.rl_setting_logout);
        rl_setting_clearcache = (RelativeLayout) findViewById(R.id.rl_setting_clearcache);
        rl_setting_fontSize = (RelativeLayout) findViewById(R.id.rl_setting_fontSize);

        TextUtils.isEmpty(Utils.getVersionName(SettingAct.this));
        switch_language = (RelativeLayout) findViewById(R.id.switch_language);
        switch_language.setOnClickListener(this);

        tv_login = (TextView) findViewById(R.id.setting_tv_login);
        tv_cacheSize = (TextView) findViewById(R.id.set_tv_cacheSize);
        // The label shows the formatted size of the image cache directory, or "0M" when getPath
        // returns null. If measuring throws, the label keeps its layout text.
        File file = FileUtils.getPath(FileUtils.IMAGE_CACHE);
        if (file != null) {
            try {
                tv_cacheSize.setText(FileUtils.FormetFileSize(FileUtils.getFileSizes(file)) + "");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            tv_cacheSize.setText("0M");
        }

        if (UserManager.getInstance().isLogin()) {
            tv_login.setText(getResources().getString(R.string.exit_account));
        } else {
            tv_login.setText(getResources().getString(R.string.go_login));
        }

        cb_push = (CheckBox) findViewById(R.id.rb_setting_push);
        cb_push.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }

        });
        // Music mode 1 leaves the box unchecked and any other value checks it. This matches the
        // push row, which writes 1 for off and 2 for on.
        if (PreferenceUtil.getPreferenceUtil().getMusicMode() == 1) {
            cb_push.setChecked(false);
        } else {
            cb_push.setChecked(true);
        }

        cb_fontSize = (CheckBox) findViewById(R.id.cb_setting_fontSize);
        cb_fontSize.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The checkbox text doubles as a size label: it is set only while the box is
                // checked and cleared otherwise.
                if (isChecked) {
                    cb_fontSize.setText("大");
                } else {
                    cb_fontSize.setText("");
                }
            }

        });
        // A stored value of 2 means a big font. Because the listener is attached first,
        // setChecked(true) here also sets the label.
        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
            cb_fontSize.setChecked(true);
        } else {
            cb_fontSize.setChecked(false);
        }

        // The push row's container, not cb_push itself, handles taps, and the checkbox state is
        // then changed in code.
        findViewById(R.id.rl_setting_pushKey).setOnClickListener(this);
        iv_setting_back.setOnClickListener(this);
        rl_setting_version.setOnClickListener(this);
        rl_timing_mute.setOnClickListener(this);
        rl_setting_feedback.setOnClickListener(this);
        rl_setting_aboutus.setOnClickListener(this);
        rl_individualization_labe.setOnClickListener(this);
        rl_setting_logout.setOnClickListener(this);
        rl_setting_clearcache.setOnClickListener(this);
        rl_setting_fontSize.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Cases that open another screen only set intent, and one startActivity after the switch
        // launches it; cases that return early never reach that call.
        Intent intent = null;
        switch (v.getId()) {
        case R.id.rl_setting_version: // 检查更新
            // If the network flag is off, a toast is shown and nothing else happens. If a download
            // is running, a toast replaces the update check, so a second UpdateService is never
            // started from here.
            if (HOperaApp.netWork) {
                if (!downing) {
                    updateInit();
                } else {
                    ToastUtils.showToast("正在更新，请稍后!!!");
                }
            } else {
                ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                return;
            }
            break;
        case R.id.rl_timing_mute:
            MobclickAgent.onEvent(this, "timingMute");
            intent = new Intent(this, TimingMuteActivity.class); // 定时静音
            break;
        case R.id.rl_individualization_labe: // 个性化标签
            if (HOperaApp.netWork) {
                intent = new Intent(this, IndividualActivity.class);
                intent.putExtra("where", "SettingAct");
            } else {
                ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                return;
            }
            break;
        case R.id.rl_setting_feedback:
            if (HOperaApp.netWork) {
                intent = new Intent(this, FeedBackAct.class); // 意见反馈
            } else {
                ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                return;
            }
            break;
        case R.id.rl_setting_aboutus:
            if (HOperaApp.netWork) {
                intent = new Intent(this, AboutUsAct.class); // 关于我们
            } else {
                ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                return;
            }
            break;

        case R.id.rl_setting_pushKey:
            // The toggle runs only when checkLoginAndVip returns true. Each branch writes the
            // preference to match the new checkbox state: unchecked stores 1, checked stores 2.
            if (UIUtils.checkLoginAndVip(SettingAct.this)) {
                if (cb_push.isChecked()) {
                    cb_push.setChecked(false);
                    PreferenceUtil.getPreferenceUtil().setMusicMode(1);
                } else {
                    PreferenceUtil.getPreferenceUtil().setMusicMode(2);
                    cb_push.setChecked(true);
                }
            }
            break;

        case R.id.rl_setting_clearcache:
            // Cancel is the left button and confirm the right one; only the right button deletes
            // the cache. The label is reset to "0M" even when the cache directory is null.
            new PromptDialog(SettingAct.this, (getResources().getString(R.string.cancel)),
                    (getResources().getString(R.string.confirm)), new DialogClickListener() {

                        @Override
                        public void onClickRight() {
                            File file = FileUtils.getPath(FileUtils.IMAGE_CACHE);
                            if (file != null) {
                                FileUtils.deleteAllFiles(file);
                            }
                            tv_cacheSize.setText("0M");

                        }

                        @Override
                        public void onClickLeft() {

                        }
                    }).show((getResources().getString(R.string.clearhc)), null, true);
            break;

        case R.id.rl_setting_logout:
            // Logging out clears the user, posts a logged-out event and closes the screen, then
            // resets music mode to 1. The calls after finish() still run, because finish() does
            // not return early. When no user is logged in, the login screen opens for a result so
            // that onActivityResult can update the label.
            if (UserManager.getInstance().isLogin()) {
                UserManager.getInstance().clearLoginUser();
                EventBus.getDefault().post(new LoginStatusChangeEventBus(false));
                finish();
                PreferenceUtil.getPreferenceUtil().setMusicMode(1);
            } else {
                startActivityForResult(new Intent(this, LoginRegisterAct.class), 0);
            }
            break;

        case R.id.user_setting_img_back:
            finish();
            break;

        case R.id.rl_setting_fontSize:
            // Flips the checkbox, stores 1 for normal or 2 for big, then restarts this activity
            // with its own intent and no animation so the new layout picks up the size.
            // overridePendingTransition(0, 0) is called both before and after finish().
            if (cb_fontSize.isChecked()) {
                cb_fontSize.setChecked(false);
                PreferenceUtil.getPreferenceUtil().setFontSizeBig(1);
            } else {
                cb_fontSize.setChecked(true);
                PreferenceUtil.getPreferenceUtil().setFontSizeBig(2);
            }
            Intent intent1 = getIntent();
            overridePendingTransition(0, 0);
            intent1.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            finish();
            overridePendingTransition(0, 0);
            startActivity(intent1);

            // Other subscribers learn of the font size change through this event; it is posted
            // after the restart has been requested.
            EventBus.getDefault().post(new TextSizeChangeEventBus(true));
            break;
        case R.id.switch_language:
            startActivity(new Intent(this, SwitchLanguageAct.class));
            break;
        }

        if (intent != null)
            startActivity(intent);

    }

    @Override
    protected void onPause() {
        super.onPause();

        // Ends the manual page timing started under the same TAG in onResume.
        MobclickAgent.onPageEnd(TAG); // 统计页面
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so events stop reaching a destroyed activity.
        EventBus.getDefault().unregister(this);
    }

    // ---------------------------版本更新----------------------------//
    /**
     * 初始化数据
     */
    private void updateInit() {
        // 是否强制更新，0：不强制 1：强制，可取值为1：1
        String cancel = getResources().getString(R.string.confirm);
        String no = getResources().getString(R.string.cancel);
        // Quietly does nothing if the app info, or its data section, has not arrived.
        if (AppInfoContorller.getAppInfoModel() == null || AppInfoContorller.getAppInfoModel().getData() == null) {
            return;
        }
        forBidden = AppInfoContorller.getAppInfoModel().getData().getForbidden();
        int newestVlCode = AppInfoContorller.getAppInfoModel().getData().getVersioncode();
        int needupdate = AppInfoContorller.getAppInfoModel().getData().getNeedupdate();
        final String url = AppInfoContorller.getAppInfoModel().getData().getUrl();
        int currentVsCode = Utils.getVersion(SettingAct.this);
        // Any nonzero needupdate opens the update dialog. Zero shows a toast instead; for example,
        // needupdate 0 always gives the toast, whatever the version codes are.
        if (needupdate != 0) {

            // 强制更新时不显示取消按钮
            if (!TextUtils.isEmpty(forBidden) && forBidden.equals("1")) {
                no = "";
            }
            myMaterDialog = new MyMaterialDialog(SettingAct.this);
            myMaterDialog.setTitle(getResources().getString(R.string.version_update_str));
            String versionInfoStr = AppInfoContorller.getAppInfoModel().getData().getInfo();
            myMaterDialog.setMessage(versionInfoStr);
            // The positive button shows the confirm text held in cancel. If storage write
            // permission is already granted, the download starts at once. Otherwise the URL is
            // saved in pendingUrl and the permission request goes out, with
            // onRequestPermissionsResult finishing the job.
            myMaterDialog.setPositiveButton(cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean canWrite = ContextCompat.checkSelfPermission(SettingAct.this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    if (!canWrite) {
                        pendingUrl = url;
                        ActivityCompat.requestPermissions(SettingAct.this,
                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE }, REQUEST_WRITE_STORAGE);
                        ActivityCompat.shouldShowRequestPermissionRationale(SettingAct.this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        startDownload(url);
                    }
                }
            }).setNegativeButton(no, new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // In the forced case, dismissing also finishes SettingAct, so the user cannot
                    // stay on the screen without updating. Otherwise only the dialog closes.
                    if (!TextUtils.isEmpty(forBidden) && forBidden.equals("1")) {
                        myMaterDialog.dismiss();
                        SettingAct.this.finish();
                    } else {
                        myMaterDialog.dismiss();
                    }
                }
            }).setOnListener(new DialogInterface.OnKeyListener() {

                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Returning true consumes the first back press (repeat count 0) when the
                    // update is forced, so the dialog stays open. Other keys, and back when not
                    // forced, return false and follow the default handling.
                    if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
                        if (!TextUtils.isEmpty(forBidden) && forBidden.equals("1")) {
                            return true;
                        } else {
                            return false;
                        }
                    } else {
                        return false;
                    }
                }
            }).setCanceledOnTouchOutside(false).show();
        } else {
            ToastUtils.showToast(getResources().getString(R.string.nyjszxb));
        }
    }

    /**
     * Hands the APK URL to UpdateService under the "apkUrl" extra. The dialog is dismissed if one
     * exists, since this also runs from the permission callback when the dialog may already be
     * gone.
     */
    private void startDownload(String url) {
        updateIntent = new Intent(SettingAct.this, UpdateService.class);
        updateIntent.putExtra("apkUrl", url);
        startService(updateIntent);

        if (myMaterDialog != null) {
            myMaterDialog.dismiss();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The download starts only when the request code matches, at least one result exists, the
        // first result is a grant, and a URL is waiting. After a denial, pendingUrl stays set
        // until the next confirm tap overwrites it.
        if (requestCode == REQUEST_WRITE_STORAGE && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED && pendingUrl != null) {
            startDownload(pendingUrl);
            pendingUrl = null;
        }
    }

    /**
     * Copies UpdateStatus.isDowning into downing. For example, an event with true makes the next
     * tap on the version row show the "updating" toast instead of calling updateInit.
     */
    public void onEventMainThread(UpdateStatus status) {
        KLog.e("settingact=====" + status.isDowning());
        if (status.isDowning()) {
            downing = true;
        } else {
            downing = false;
        }

    }

}
