/*
 * Tinker application-like object whose onCreate sets up process-wide static state: the instance,
 * the Application and a main-looper Handler, the network flag and its receiver, an optional saved
 * server URL, the app controller, and OkGo download storage. The static getters return that state,
 * so they give null if called before onCreate has run. The many public static fields are shared
 * flags and strings that other parts of the app read and write directly. getFontScale and
 * getImageSizeScale turn the stored font-size preference into size multipliers.
 */
package com.evnovik.opera;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.server.NetWorkReceiver;
import com.evnovik.opera.utils.FileUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.Utils;
import com.lzy.okgo.OkGo;
import com.lzy.okserver.download.DownloadManager;
import com.tencent.tinker.loader.app.DefaultApplicationLike;

/**
 * 应用的入口（由 HOperaAppSurper 通过 Tinker 创建），保存全局状态并初始化各模块
 */
public class HOperaApp extends DefaultApplicationLike {

    private static HOperaApp instance;
    private static Application application;
    private static Handler mainThreadHandler;

    /** 网络是否可用 */
    public static boolean netWork = true;
    public static boolean isDownItem;
    public static boolean startDownIs;
    public static boolean needCheckbox;

    /** 定时关闭后为 66，恢复后为 0 */
    public static int musicVoice;
    /** 0 正常，1/2 上一首、下一首受限 */
    public static int playUpDown;
    public static int ArtistPosition;
    public static int firstArtist;
    public static int firstWholePlay;
    public static int firstAlbumPlay;
    public static int tagtuijj;
    public static int dianboma;
    public static int langStatus;

    /**
     * Set once when the class is loaded, not in onCreate, unless other code assigns it later.
     */
    public static long curTime = System.currentTimeMillis();

    public static String newsNumber = "0";
    public static String TIMINGMUTE = "0";
    public static String SHARETYPE = "";
    public static String homeText;
    public static String listenText;
    public static String findText;
    public static String mineText;
    public static String schemeParameter1;
    public static String schemeParameter2;
    public static String schemeParameter3;
    public static String schemeParameter4;
    public static String schemeParameter5;
    public static String schemeData;
    public static String schemePath;
    public static String schemeImageUrl;
    public static String xiqNumber;
    public static String zjNumber;
    public static String ysjNumber;
    public static String RESOURCE_ID;
    public static String PLAYURL;
    public static String MIGU_PLAYURL;

    /**
     * All arguments go unchanged to DefaultApplicationLike; no static state is set until onCreate
     * runs.
     */
    public HOperaApp(Application application, int tinkerFlags, boolean tinkerLoadVerifyFlag,
                     long applicationStartElapsedTime, long applicationStartMillisTime, Intent tinkerResultIntent) {
        super(application, tinkerFlags, tinkerLoadVerifyFlag, applicationStartElapsedTime,
                applicationStartMillisTime, tinkerResultIntent);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // 全局实例、Application 和主线程 Handler（PreferenceUtil、UIUtils 等都依赖它们）
        instance = this;
        application = getApplication();
        // Bound to the main looper, so anything posted through getMainThreadHandler runs on the UI
        // thread, whichever thread posts it.
        mainThreadHandler = new Handler(Looper.getMainLooper());

        // 网络状态，并在整个应用内监听网络变化
        netWork = Utils.isNetValid(application);
        // Registered on the Application rather than on a page, so the receiver stays active for
        // the life of the process.
        application.registerReceiver(new NetWorkReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));

        // 服务器地址（设置里保存过时使用）
        String h = PreferenceUtil.getPreferenceUtil().getLocalHostUrl();
        // Only a non-empty saved value replaces the default, and changeUrl runs after URL_HEAD is
        // replaced so it sees the new head.
        if (h != null && h.length() > 0) {
            AppConstants.URL_HEAD = h;
            AppConstants.changeUrl();
        }

        // Runs after any saved server URL has already been applied.
        AppInfoContorller.getInstance().initHOperaApp(application);

        // 下载管理：文件保存在 /evnovik/download/ 下
        OkGo.init(application);
        // OkGo is initialised with the Application before the download manager's target folder is
        // set.
        DownloadManager.getInstance().setTargetFolder(FileUtils.getPath("/evnovik/download/").getAbsolutePath());
    }

    /**
     * Returns null until onCreate has run.
     */
    public static HOperaApp getInstance() {
        return instance;
    }

    public static Application getMyApplication() {
        return application;
    }

    /**
     * Same object as getMyApplication, typed as Context.
     */
    public static Context getContext() {
        return application;
    }

    public static Handler getMainThreadHandler() {
        return mainThreadHandler;
    }

    public static String getAppName(Context context) {
        PackageManager pm = context.getPackageManager();
        ApplicationInfo info = context.getApplicationInfo();
        // getApplicationLabel returns a CharSequence; String.valueOf turns it into a String.
        return String.valueOf(pm.getApplicationLabel(info));
    }

    /** 大字体模式下的字号放大倍数 */
    public static float getFontScale() {
        // Only the stored value 2 enables scaling, so 15sp text becomes 18sp; any other value
        // gives 1.
        return PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2 ? 1.2f : 1f;
    }

    /** 大字体模式下的图片放大倍数 */
    public static float getImageSizeScale() {
        // Same test as getFontScale but with a smaller factor, so a 64px image becomes 72px.
        return PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2 ? 1.125f : 1f;
    }
}
