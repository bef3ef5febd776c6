/*
 * Runs the launch screen: a first launch only records initial cache values and opens the guide,
 * while later launches ask for runtime permissions and call init once they are granted. init shows
 * a cached splash bitmap, reads the splash config from the server on a background thread, and
 * then, on the UI thread, sets the views and starts an AdCount countdown whose finish calls
 * enterMainAct. The countdown area and the center image let the user leave early, and both cancel
 * the running timer first. appInfoModelImg, noNetTime and count are shared by the network
 * callbacks, the timer and the click handlers. The network snapshot and finished-download list
 * taken in init decide where enterMainAct goes.
 */
package com.evnovik.opera.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.AppSplashInfo;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.db.StoreDBHelper;
import com.evnovik.opera.migu.MiguPayHelper;
import com.evnovik.opera.server.NetWorkReceiver;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AdvancedCountdownTimer;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.utils.WifiBroadcast;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.download.db.DownloadDBManager;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.io.File;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class SplashAct extends Activity {

    //进入首页
    private static final int ENTER_MAIN_ACT = 1000;
    private static final long SPLASH_TIME = 2000L;
    private RelativeLayout splash_activity_tg_ll;
    private ImageView splash_activity_feiicon;
    private ImageView splash_activity_appicon;
    private TextView splash_activity_ad_tv;
    private DownloadManager downloadManager;
    private List<DownloadInfo> dwonList;
    private ConnectivityManager mConnectivityManager;
    private NetworkInfo netInfo;
    private WifiBroadcast wifiBroadc;
    private NetWorkReceiver netWorkBordc;  //网络变化广播接收者
    private ACache mCache;
    private ImageView center_img;
    private LinearLayout splash_activity_djs_ll;
    private TextView splash_activity_djs_tv;
    /**
     * The running countdown, replaced by each goCoutDown call and cancelled by the skip tap, the
     * ad tap and onDestroy so that onFinish does not navigate after the user has already left.
     */
    private AdCount count;
    private TextView splash_activity_djs_tv1;
    /**
     * Parsed splash config, null until a response with non-empty data is parsed; onTick returns
     * early and the center-image tap does nothing while it is null or holds no entries.
     */
    private AppSplashInfo appInfoModelImg;
    /**
     * Countdown length in whole seconds, kept as a string. It starts at "0", which gives a
     * 2-second countdown through goCoutDown's extra two seconds, and is replaced by the trimmed
     * pass_time when an enabled splash config arrives. onTick compares the shown remaining time
     * against it.
     */
    private String noNetTime = "0";
    private ImageView bottom_img;
    private ImageView bottom_img_crc;
    private LinearLayout splash_activity_feiicon_ll;
    private RelativeLayout splash_activity_tg_ll_one;
    private ImageView splash_activity_appicon_one;
    private RelativeLayout splash_img_ll;
    private ImageView splash_img;


    /**
     * Request code for the permission batch in onCreate; both listener callbacks act only on this
     * code.
     */
    private static final int REQUEST_CODE_PERMISSION_OTHER = 101;
    /**
     * Request code passed to the settings dialog when a permission is permanently denied.
     */
    private static final int REQUEST_CODE_SETTING = 300;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case ENTER_MAIN_ACT:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, because Android rejects window
        // features once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        Utils.countOfArea("北京市");
        // Registered before the try block so the receivers exist even if the setup below throws;
        // onDestroy unregisters them.
        initBroadcast();
        // Any exception from font loading, the cache, preferences or the permission request is
        // only printed, so the Migu SDK initialisation after the block still runs.
        try {
            MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);
            FontsManager.initFormAssets(this, "fonts/PingFangRegular.ttf"); // "fonts/xxx.ttf"为字体文件存放在assets中的路径
            splash_img_ll = (RelativeLayout) findViewById(R.id.splash_img_ll);
            splash_img = (ImageView) findViewById(R.id.splash_img);
            Picasso.with(this).load(R.drawable.sp_center_icon).into(splash_img);
            mCache = ACache.get(this);
            // Seconds since the epoch, stored as news_time only on the first run.
            long currentTime = System.currentTimeMillis() / 1000;

            SharedPreferences pref = getSharedPreferences("TingXiFirst", MODE_PRIVATE);
            // The preference defaults to true, so a missing FIRST key means this is the first
            // launch.
            Boolean is = Boolean.valueOf(pref.getBoolean("FIRST", true));

            if (is) {
                mCache.put("news_time", currentTime + "");
                mCache.put("news_count", "0");
                // 是第一次运行，将首次运行标识更改掉
                pref.edit()
                        .putBoolean("FIRST", false)
                        .commit();
                mCache.put("Home_Bottom_Color", "#FFFFFF");
                // Stores how many type-2 rows the store database holds: a null or empty result
                // stores "0", and five rows store "5".
                List storeList = StoreDBHelper.getHelper(this).queryByType(2);
                if (storeList == null || storeList.isEmpty()) {
                    mCache.put("stores_count", "0");
                } else {
                    mCache.put("stores_count", storeList.size() + "");
                }
                // A first launch goes straight to the guide and finishes, so no permission
                // request, init or countdown happens on this path.
                startActivity(new Intent(SplashAct.this, GuideActivity.class));
                SplashAct.this.finish();
            } else {

                mCache.put("collentionTimes_Status", "0");
                // On later launches, init runs only from permissionListener.onSucceed once all six
                // permissions are granted; rationaleListener resumes at once, so no explanation
                // screen comes first.
                AndPermission.with(this).requestCode(REQUEST_CODE_PERMISSION_OTHER).permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_PHONE_STATE).callback(permissionListener).rationale(rationaleListener).start();

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Runs on both branches, including after a caught exception, so the SDK is set up even
        // when the first-run path finishes the activity.
        MiguPayHelper.getSingleton().initSdk(SplashAct.this);
    }

    /**
     * Receives the outcome of the permission request started in onCreate: a grant continues into
     * init, and a denial ends the app.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantedPermissions) {
            if (requestCode == REQUEST_CODE_PERMISSION_OTHER) {
                init();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            if (requestCode == REQUEST_CODE_PERMISSION_OTHER) {
                // A denial shows a toast, finishes the activity and kills the process, so the app
                // does not go on without the requested permissions.
                Toast.makeText(SplashAct.this, R.string.AndPermission_fail, Toast.LENGTH_SHORT).show();
                SplashAct.this.finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // If any denied permission was denied permanently, the library's settings dialog is
            // shown with REQUEST_CODE_SETTING; its result comes back to onActivityResult, which
            // does nothing.
            if (AndPermission.hasAlwaysDeniedPermission(SplashAct.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(SplashAct.this, REQUEST_CODE_SETTING).show();
            }
        }
    };

    private RationaleListener rationaleListener = new RationaleListener() {

        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // Resumes the request at once, so the system permission dialog appears without any
            // rationale screen.
            rationale.resume();
        }
    };

    /**
     * Builds the splash screen after permissions are granted. It must run after onCreate's
     * setContentView because it looks up views and wires the timer, the network request and the
     * tap handlers.
     */
    private void init() {
        thirdParty();
        mCache.put("Home_Bottom_Color", "#FFFFFF");
        mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network state is read once here; enterMainAct uses this same snapshot later, not the
        // live state.
        netInfo = mConnectivityManager.getActiveNetworkInfo();
        try {
            DownloadDBManager.INSTANCE.getAll();
            downloadManager = DownloadService.getDownloadManager();
            // Joins the finished-download lists so enterMainAct can offer the download screen when
            // offline; if these calls throw, dwonList may stay null, and enterMainAct checks for
            // that.
            dwonList = downloadManager.getDownFinishList();
            dwonList.addAll(downloadManager.getDownFinishListVideo());
        } catch (Exception e) {
            e.printStackTrace();
        }
        center_img = (ImageView) findViewById(R.id.center_img);
        splash_activity_ad_tv = (TextView) findViewById(R.id.splash_activity_ad_tv);
        splash_activity_djs_ll = (LinearLayout) findViewById(R.id.splash_activity_djs_ll);
        splash_activity_djs_tv = (TextView) findViewById(R.id.splash_activity_djs_tv);
        splash_activity_djs_tv1 = (TextView) findViewById(R.id.splash_activity_djs_tv1);
        splash_activity_appicon = (ImageView) findViewById(R.id.splash_activity_appicon);
        splash_activity_feiicon = (ImageView) findViewById(R.id.splash_activity_feiicon);
        splash_activity_tg_ll = (RelativeLayout) findViewById(R.id.splash_activity_tg_ll);
        splash_activity_feiicon_ll = (LinearLayout) findViewById(R.id.splash_activity_feiicon_ll);
        splash_activity_tg_ll_one = (RelativeLayout) findViewById(R.id.splash_activity_tg_ll_one);
        splash_activity_appicon_one = (ImageView) findViewById(R.id.splash_activity_appicon_one);
        // Copies any deep-link data into HOperaApp before a timer or tap can navigate away.
        urlStartApp();

        // Must follow the center_img lookup because it writes into that view.
        showSplash();

        // With a usable network the countdown starts only after the config request returns;
        // offline it starts at once with noNetTime "0", which is 2 seconds.
        if ((netInfo != null && netInfo.isAvailable())) {
            getAppImg();
        } else {
            goCoutDown("0", "0", noNetTime);
        }

        //获取APP信息 获取用户标签
        AppInfoContorller.getInstance().getAppInfo();
        AppInfoContorller.getInstance().getUserLaber();

        splash_activity_djs_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the timer first so its onFinish cannot start a second navigation after
                // this one.
                count.cancel();
                enterMainAct();
            }
        });
        // Acts only when the config holds at least one entry, and uses the first entry's type,
        // dataid, title and wapurl as extras for MainActivity; taps before the config arrives are
        // ignored.
        center_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    Intent intent = new Intent();
                    if (appInfoModelImg != null && appInfoModelImg.getData() != null && appInfoModelImg.getData().getData() != null && !appInfoModelImg.getData().getData().isEmpty()) {
                        if (count != null) {
                            count.cancel();
                        }
                        String type = appInfoModelImg.getData().getData().get(0).getType();
                        AppSplashInfo.DataBeanX.DataBean splashModel = appInfoModelImg.getData().getData().get(0);
                        // A non-numeric type or dataid throws NumberFormatException, which the
                        // catch below handles with a plain enterMainAct.
                        intent.putExtra("type", Integer.parseInt(type));
                        if (splashModel.getDataid() != null) {
                            intent.putExtra("dataid", Integer.parseInt(splashModel.getDataid()));
                        } else {
                            intent.putExtra("dataid", 0);
                        }
                        intent.putExtra("title", splashModel.getTitle());
                        intent.putExtra("wapurl", splashModel.getWapurl());
                        intent.setClass(SplashAct.this, MainActivity.class);
                        // NEW_TASK with CLEAR_TOP opens MainActivity as the task root, clearing
                        // any activities above an existing instance.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finish();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    enterMainAct();
                }
            }
        });
    }

    /**
     * Shows a logo picked by the device pid string, for example "50" loads sp_center_icon3; any
     * pid not listed hides the container. The container is made visible first, so only the else
     * branch hides it.
     */
    private void thirdParty() {
        ImageView illustarte_logo_iv = (ImageView) findViewById(R.id.third_party_iv);
        LinearLayout third_party_ll = (LinearLayout) findViewById(R.id.third_party_ll);
        String pid = DeviceInfoUtils.getDeviceInfo().getPid();
        try {
            third_party_ll.setVisibility(View.VISIBLE);
            if (pid.equals("50")) {
                Picasso.with(this).load(R.drawable.sp_center_icon3).into(illustarte_logo_iv);
            } else if (pid.equals("57")) {
                Picasso.with(this).load(R.drawable.sp_center_icon24).into(illustarte_logo_iv);
            } else if (pid.equals("52")) {
                Picasso.with(this).load(R.drawable.sp_center_icon8).into(illustarte_logo_iv);
            } else if (pid.equals("55")) {
                Picasso.with(this).load(R.drawable.sp_center_icon23).into(illustarte_logo_iv);
            } else if (pid.equals("56")) {
                Picasso.with(this).load(R.drawable.sp_center_icon27).into(illustarte_logo_iv);
            } else if (pid.equals("54")) {
                Picasso.with(this).load(R.drawable.sp_center_icon19).into(illustarte_logo_iv);
            } else if (pid.equals("51")) {
                Picasso.with(this).load(R.drawable.sp_center_icon6).into(illustarte_logo_iv);
            } else if (pid.equals("53")) {
                Picasso.with(this).load(R.drawable.sp_center_icon9).into(illustarte_logo_iv);
            } else {
                third_party_ll.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called from onTick when the remaining time matches noNetTime, together with hiding the
     * static splash image.
     */
    private void thirdPartyGone() {
        LinearLayout third_party_ll = (LinearLayout) findViewById(R.id.third_party_ll);
        third_party_ll.setVisibility(View.GONE);
    }

    /*
     * * 获取广告图片
     */
    public void getAppImg() {
        // Fetches the splash config. Every failure path shows the default center image and the
        // second layout, then starts the countdown with the current noNetTime.
        KLog.e("闪屏图接口地址：");
        // The request is made with syncPost on a background handler thread, so each callback
        // re-posts to the UI handler before it touches a view.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpClients.syncPost(AppConstants.URL_APP_SPLASH_IMG, null, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(final int statusCode, final Header[] headers, final String responseString, final Throwable throwable) {
                            UIUtils.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    splash_activity_tg_ll_one.setVisibility(View.VISIBLE);
                                    splash_activity_tg_ll.setVisibility(View.GONE);
                                    Picasso.with(SplashAct.this).load(R.drawable.sp_center_icon).into(center_img);
                                    goCoutDown("0", "0", noNetTime);
                                }
                            });
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, final String responseString) {
                            UIUtils.getHandler().post(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        KLog.e("闪屏图接口地址：" + AppConstants.URL_APP_SPLASH_IMG + "\n返回的json：：" + responseString);
                                        // getString throws when the "data" key is missing; the
                                        // catch at the end of this block handles that with the
                                        // default screen.
                                        JSONObject obj = new JSONObject(responseString);
                                        String data = obj.getString("data");
                                        // A "data" value of "[]" or an empty string counts as no
                                        // config and takes the default branch below.
                                        if (responseString != null && !data.equals("[]") && !data.equals("")) {
                                            appInfoModelImg = Utils.parserData(responseString, AppSplashInfo.class);
                                            if (appInfoModelImg != null && appInfoModelImg.getData() != null && appInfoModelImg.getData().getData() != null && !appInfoModelImg.getData().getData().isEmpty()) {
                                                // Only the first entry of the list is read, here and
                                                // in every later use of the config.
                                                String splash = appInfoModelImg.getData().getData().get(0).getSplash();
                                                // "splash": "1" ,       //闪屏是否启用   1 启用    0 不启用
                                                if (splash.equals("1")) {
                                                    // "ad": "1" ,       //  是否启用   1 启用    0 不启用
                                                    String ad = appInfoModelImg.getData().getData().get(0).getAd();
                                                    // The ad text is shown only when ad is "1"; any
                                                    // other value hides it.
                                                    if (ad.equals("1")) {
                                                        splash_activity_ad_tv.setText(appInfoModelImg.getData().getData().get(0).getAd_con());
                                                        splash_activity_ad_tv.setVisibility(View.VISIBLE);
                                                    } else {
                                                        splash_activity_ad_tv.setVisibility(View.GONE);
                                                    }
                                                    // An img_tg that is null, empty or the literal text
                                                    // "null" counts as absent, which selects the
                                                    // single-icon layout instead of loading img_tg into
                                                    // the icon view.
                                                    if (null != appInfoModelImg.getData().getData().get(0).getImg_tg() && !appInfoModelImg.getData().getData().get(0).getImg_tg().equals("") && !appInfoModelImg.getData().getData().get(0).getImg_tg().equals("null")) {
                                                        splash_activity_tg_ll_one.setVisibility(View.GONE);
                                                        splash_activity_tg_ll.setVisibility(View.VISIBLE);
                                                        splash_activity_feiicon.setVisibility(View.VISIBLE);
                                                        splash_activity_feiicon_ll.setVisibility(View.VISIBLE);
                                                        Picasso.with(SplashAct.this).load(appInfoModelImg.getData().getData().get(0).getImg_tg()).into(splash_activity_feiicon);
                                                    } else {
                                                        splash_activity_tg_ll_one.setVisibility(View.VISIBLE);
                                                        splash_activity_tg_ll.setVisibility(View.GONE);
                                                        splash_activity_tg_ll.setVisibility(View.GONE);
                                                    }
                                                    // When a cached splash file exists, showSplash has
                                                    // already drawn it, so the network image is loaded
                                                    // only without a cache.
                                                    File oldFile = new File("/data/data/com.evnovik.opera/hualu/spImage/sp_img");
                                                    if (!oldFile.exists()) {
                                                        PicassoUtils.loadImageUrl(SplashAct.this, appInfoModelImg.getData().getData().get(0).getImg(), 0, 0, center_img);
                                                    }
                                                    // noNetTime is set before the countdown starts so
                                                    // onTick compares against the same value. For
                                                    // example, pass_time " 3 " becomes "3", which gives
                                                    // a 5-second countdown.
                                                    noNetTime = appInfoModelImg.getData().getData().get(0).getPass_time().trim();
                                                    goCoutDown("0", "0", appInfoModelImg.getData().getData().get(0).getPass_time().trim());
                                                    AppInfoContorller.getInstance().downloadImageView(appInfoModelImg);
                                                    AppInfoContorller.getInstance().downBottomImage(appInfoModelImg);
                                                    if (appInfoModelImg.getData() != null) {
                                                        List<AppSplashInfo.DataBeanX.LogoBean> logo = appInfoModelImg.getData().getLogo();
                                                        // Entries 0 to 3 of the logo list become the home,
                                                        // listen, find and mine tab labels.
                                                        if (!logo.isEmpty()) {
                                                            HOperaApp.homeText = logo.get(0).getName();
                                                            HOperaApp.listenText = logo.get(1).getName();
                                                            HOperaApp.findText = logo.get(2).getName();
                                                            HOperaApp.mineText = logo.get(3).getName();
                                                        }
                                                    }
                                                } else {
                                                    // Splash disabled: the views stay as they are and
                                                    // the countdown runs with the current noNetTime.
                                                    goCoutDown("0", "0", noNetTime);
                                                }
                                            } else {
                                                splash_activity_tg_ll_one.setVisibility(View.VISIBLE);
                                                splash_activity_tg_ll.setVisibility(View.GONE);
                                                Picasso.with(SplashAct.this).load(R.drawable.sp_center_icon).into(center_img);
                                                goCoutDown("0", "0", noNetTime);
                                            }
                                        } else {
                                            splash_activity_tg_ll_one.setVisibility(View.VISIBLE);
                                            splash_activity_tg_ll.setVisibility(View.GONE);

                                            Picasso.with(SplashAct.this).load(R.drawable.sp_center_icon).into(center_img);
                                            goCoutDown("0", "0", noNetTime);
                                        }

                                    } catch (Exception e) {
                                        // Parse errors and missing fields end here: the default
                                        // layout and image are shown, and the countdown starts
                                        // from noNetTime.
                                        e.printStackTrace();
                                        splash_activity_tg_ll_one.setVisibility(View.VISIBLE);
                                        splash_activity_tg_ll.setVisibility(View.GONE);
                                        Picasso.with(SplashAct.this).load(R.drawable.sp_center_icon).into(center_img);
                                        goCoutDown("0", "0", noNetTime);
                                    }
                                }
                            });
                        }
                    });
                } catch (Exception e) {
                    // Covers exceptions thrown by syncPost itself rather than reported through
                    // onFailure, and switches to the UI thread before touching views.
                    e.printStackTrace();
                    UIUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            splash_activity_tg_ll_one.setVisibility(View.VISIBLE);
                            splash_activity_tg_ll.setVisibility(View.GONE);

                            Picasso.with(SplashAct.this).load(R.drawable.sp_center_icon).into(center_img);
                            goCoutDown("0", "0", noNetTime);
                        }
                    });
                }
            }
        });
    }

    /**
     * Decodes the cached splash file at full size into center_img when it exists; with no file the
     * view keeps its layout content.
     */
    private void showSplash() {
        File oldFile = new File("/data/data/com.evnovik.opera/hualu/spImage/sp_img");
        if (oldFile.exists()) {
            Bitmap revitionImageSize = BitmapFactory.decodeFile(oldFile.getPath());
            center_img.setImageBitmap(revitionImageSize);
        }
    }

    /**
     * Countdown driving the splash screen: each tick updates the remaining-time text and the skip
     * area, and finishing opens the next screen.
     */
    class AdCount extends AdvancedCountdownTimer {
        public AdCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished, int percent) {
            try {
                String result = null;
                // Splits the remaining milliseconds into hours, minutes and seconds. The length
                // checks prepend an empty string, so values stay unpadded: 65000 ms gives "0", "1"
                // and "5", and the result is "1:5".
                String hours = millisUntilFinished / 1000 / 3600 + "";
                String minutes = millisUntilFinished / 1000 / 60 - Long.parseLong(hours) * 60 + "";
                String seconds = millisUntilFinished / 1000 - Long.parseLong(hours) * 3600 - Long.parseLong(minutes) * 60 + "";
                if (hours.length() < 2) {
                    hours = "" + hours;
                }
                if (minutes.length() < 2) {
                    minutes = "" + minutes;
                }
                if (seconds.length() < 2) {
                    seconds = "" + seconds;
                }
                // The format is chosen by the largest non-zero unit. When under one second
                // remains, all three are zero, result stays null, and the equals call below throws
                // into the catch.
                if (Long.parseLong(hours) > 0) {
                    result = hours + ":" + minutes + ":" + seconds;
                }
                if (Long.parseLong(hours) == 0 && Long.parseLong(minutes) != 0) {
                    result = minutes + ":" + seconds;
                }

                if (Long.parseLong(hours) == 0 && Long.parseLong(minutes) == 0 && Long.parseLong(seconds) != 0) {
                    result = seconds + "";
                }

                KLog.e("result==" + result);
                // Hides the splash overlay and the logo when the shown seconds equal noNetTime.
                // With noNetTime "3", the timer starts at 5000 ms and the tick that shows "3"
                // hides them.
                if (result.equals(noNetTime)) {
                    splash_img_ll.setVisibility(View.GONE);
                    splash_img.setVisibility(View.GONE);
                    thirdPartyGone();
                }
                if (appInfoModelImg == null) {
                    return;
                }
                // "pass": "1" ,     // 是否显示计时器   1 启用    0 不启用
                if (appInfoModelImg != null && appInfoModelImg.getData() != null && appInfoModelImg.getData().getData() != null && appInfoModelImg.getData().getData().get(0) != null && appInfoModelImg.getData().getData().get(0).getPass() != null && appInfoModelImg.getData().getData().get(0).getPass().equals("1")) {
                    splash_activity_djs_ll.setVisibility(View.VISIBLE);
                } else {
                    splash_activity_djs_ll.setVisibility(View.GONE);
                }
                if (appInfoModelImg != null && appInfoModelImg.getData() != null && appInfoModelImg.getData().getData() != null) {
                    splash_activity_djs_tv.setText(result + " ");
                    // pass_info is the label shown next to the remaining time.
                    splash_activity_djs_tv1.setText(appInfoModelImg.getData().getData().get(0).getPass_info());
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        @Override
        public void onFinish() {
            // Reached only if the timer was not cancelled by a tap or by onDestroy.
            enterMainAct();
        }
    }

    /**
     * The first argument is multiplied by 3600 and the second by 60, and both are added as seconds
     * to time plus two. All callers pass "0" and "0", so time "3" gives 5000 ms. An empty time or
     * the text "null" counts as 0, which gives 2000 ms.
     */
    private void goCoutDown(String tianshu, String hour, String time) {
        KLog.e("初始化计时器" + "h==" + tianshu + "m==" + hour);
        if (TextUtils.isEmpty(time) || time.equals("null")) {
            time = "0";
        }
        // A non-numeric time throws NumberFormatException to the caller before any timer is
        // created.
        String s = Integer.parseInt(time) + 2 + "";//增加零头
        long value = (Long.parseLong(tianshu) * 3600 + Long.parseLong(hour) * 60 + Long.parseLong(s)) * 1000;
        // One-second tick interval, which matches onTick's whole-second formatting.
        count = new AdCount(value, 1000);
        count.start();
    }

    /**
     * 从外部url启动app
     */
    private void urlStartApp() {
        // Runs only when the launch intent carries a data URI. It stores the full URI string, the
        // path and parameter1 to parameter5 in HOperaApp, with absent query parameters left null.
        // The scheme, host and port are only logged, and getPort returns -1 when the URI has no
        // port.
        Intent intent = getIntent();
        Uri data = intent.getData();
        if (data != null) {
            String dataString = intent.getDataString();
            String scheme = data.getScheme();
            String host = data.getHost();
            int port = data.getPort();
            String path = data.getPath();
            String parameter1 = data.getQueryParameter("parameter1");
            String parameter2 = data.getQueryParameter("parameter2");
            String parameter3 = data.getQueryParameter("parameter3");
            String parameter4 = data.getQueryParameter("parameter4");
            String parameter5 = data.getQueryParameter("parameter5");
            HOperaApp.schemeData = dataString;
            HOperaApp.schemePath = path;
            HOperaApp.schemeParameter1 = parameter1;
            HOperaApp.schemeParameter2 = parameter2;
            HOperaApp.schemeParameter3 = parameter3;
            HOperaApp.schemeParameter4 = parameter4;
            HOperaApp.schemeParameter5 = parameter5;
            KLog.e("dataString==" + dataString);
            KLog.e("scheme==" + scheme);
            KLog.e("host==" + host);
            KLog.e("port==" + port);
            KLog.e("path==" + path);
            KLog.e("parameter1==" + parameter1);
            KLog.e("parameter2==" + parameter2);
            KLog.e("parameter3==" + parameter3);
            KLog.e("parameter4==" + parameter4);
            KLog.e("parameter5==" + parameter5);
        }
    }

    /**
     * Also receives the result of the permission settings dialog, which is not acted on.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The JPush resume and pause calls mirror the activity lifecycle and must stay paired.
        JPushInterface.onResume(this);
    }

    @Override
    protected void onPause() {
        JPushInterface.onPause(this);
        super.onPause();
    }

    /**
     * 进入mainact
     */
    private void enterMainAct() {
        // Chooses the next screen. The guide comes first when the stored guide version is lower
        // than the app version, for example 3 against 4. Otherwise MainActivity opens when init
        // saw a usable network. Offline, DownloadActNew opens with startDownIs true when finished
        // downloads exist; with none, MainActivity opens.
        Intent intent = new Intent();
        int showGuide = PreferenceUtil.getPreferenceUtil().getIntShowGuide();
        int version = UserManager.getInstance().getVersion(SplashAct.this);
        if (showGuide < version) {
            intent.setClass(this, GuideActivity.class);
        } else {
            // Uses the network snapshot taken in init, so a connection change during the countdown
            // does not change the target.
            if (netInfo != null && netInfo.isAvailable()) {
                HOperaApp.startDownIs = false;
                intent.setClass(SplashAct.this, MainActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            } else {
                if (dwonList != null && dwonList.size() > 0) {
                    HOperaApp.startDownIs = true;
                    intent.setClass(SplashAct.this, DownloadActNew.class);
                } else {
                    HOperaApp.startDownIs = false;
                    intent.setClass(SplashAct.this, MainActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
            }
        }
        SplashAct.this.startActivity(intent);
        // Finishing keeps the splash screen out of the back stack.
        SplashAct.this.finish();
    }


    /**
     * 初始化广播对象和利用广播
     */
    private void initBroadcast() {
        // The first receiver listens for Wi-Fi state, network state and connectivity changes; the
        // second, registered on its own, listens for connectivity changes only.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiBroadc = new WifiBroadcast();
        registerReceiver(wifiBroadc, filter);


        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netWorkBordc = new NetWorkReceiver();
        registerReceiver(netWorkBordc, filter1);
    }

    /***
     * 注销广播
     */
    @Override
    protected void onDestroy() {
        // Both receivers are unregistered here to match the registration in onCreate. Cancelling
        // count stops a pending onFinish from starting an activity after destruction.
        super.onDestroy();
        if (wifiBroadc != null) {
            unregisterReceiver(wifiBroadc);
        }
        if (netWorkBordc != null) {
            unregisterReceiver(netWorkBordc);
        }
        if (count != null) {
            count.cancel();
        }
        if (center_img != null) {
            // Clearing the image and background drops the view's reference to the decoded splash
            // bitmap before a GC is requested.
            center_img.setImageResource(0);
            center_img.setBackgroundResource(0);
            System.gc();
        }
    }

    @Override
    public void onBackPressed() {
        // Back finishes the splash screen and then kills the whole process, so the app exits
        // instead of showing an earlier screen.
        super.onBackPressed();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
