/*
 * Runs the app's main screen: a bottom bar of four tabs that swap fragments in one container, a
 * centre button that opens the player, and a disc animation that a handler toggles by polling the
 * playback state. onCreate registers the event bus and broadcast receivers, then requests runtime
 * permissions. Only a granted request reaches init(), which binds the menu, shows the first tab,
 * acts on launch extras and deep links, starts the polling services and fetches remote bar labels.
 * Labels go into HOperaApp static fields and the bar colour goes into the cache; message 123 then
 * makes netOrLocation repaint the bar from them. Event-bus messages switch tabs, or rebuild every
 * fragment after a font-size change.
 */
package com.evnovik.opera.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gyf.barlibrary.ImmersionBar;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.AppSplashInfo;
import com.evnovik.opera.bean.ChangeHomeTab;
import com.evnovik.opera.bean.ImageEventBean;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.NewsEventBean;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.bean.ChangeTabEventBus;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.bean.MuteBroadcastReceiver;
import com.evnovik.opera.eventbus.bean.TextSizeChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.FirstOnePageFragment;
import com.evnovik.opera.fragment.MineFragment;
import com.evnovik.opera.fragment.MineListenFragment;
import com.evnovik.opera.fragment.NewFindfragment;
import com.evnovik.opera.fragment.OperaHouseFragment;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.migu.MiguPayHelper;
import com.evnovik.opera.mobilepay.MobilePayUtilTwo;
import com.evnovik.opera.server.MusicPlayService;
import com.evnovik.opera.server.NetWorkReceiver;
import com.evnovik.opera.server.PollingImageService;
import com.evnovik.opera.server.PollingService;
import com.evnovik.opera.server.UpdateService;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.Cockroach;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.LangDialog;
import com.evnovik.opera.utils.PictureUtil;
import com.evnovik.opera.utils.PollingImageUtils;
import com.evnovik.opera.utils.PollingUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.utils.WifiBroadcast;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.GuideView;
import com.evnovik.opera.view.MyMaterialDialog;
import com.evnovik.opera.view.PromptDialog;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class MainActivity extends BaseActivity implements OnClickListener {

    /**
     * Handler created on the main thread, so its messages run there. The MSG_RUN branch reposts
     * itself after DELAY_TIME in both cases, so once init() starts it, the playback state is
     * polled every 50 ms. Message 123 comes from bottomText once remote bar data has been parsed.
     */
    private Handler mHandler = new MyHandler(MainActivity.this) {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RUN) {
                // Counts as idle only when all three checks agree: the controller is not playing,
                // the service is not about to play, and the task state is not 1. Any one of them
                // alone shows the spinning disc.
                if (!AppInfoContorller.getInstance().getPlayListController().isPlaying() && !MusicPlayService.gotoPlaying && 1 != AppInfoContorller.getInstance().getPlayListController().musicTaskState) {

                    this.sendEmptyMessageDelayed(MSG_RUN, DELAY_TIME);

                    // The view is swapped only when the animation state differs from the wanted
                    // one, so the GIF is not restarted on every 50 ms tick.
                    if (gifDrawable.isRunning()) {
                        cd_circle_gif.setVisibility(View.GONE);
                        cd_circle_noplay.setVisibility(View.VISIBLE);
                        gifDrawable.stop();

                    }
                } else {

                    if (!gifDrawable.isRunning()) {
                        cd_circle_gif.setVisibility(View.VISIBLE);
                        cd_circle_noplay.setVisibility(View.GONE);
                        gifDrawable.start();

                    }

                    this.sendEmptyMessageDelayed(MSG_RUN, DELAY_TIME);
                }
            }

            if (msg.what == 123) {
                netOrLocation();
            }

            // Ends in MyHandler's handleMessage, which is empty.
            super.handleMessage(msg);
        }

    };

    private PermissionListener permissionListener = new PermissionListener() {
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // The whole screen setup waits on this grant, because init() is only called from here.
            if (requestCode == REQUEST_CODE_PERMISSION_OTHER) {
                init();
            }
        }

        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // A refusal of the startup permission set closes the activity and kills the process,
            // so the screen never runs without them.
            if (requestCode == REQUEST_CODE_PERMISSION_OTHER) {
                Toast.makeText(MainActivity.this, R.string.AndPermission_fail, Toast.LENGTH_SHORT).show();
                finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
            // Reached for other request codes. If the user chose never to be asked again, it opens
            // the system settings dialog under REQUEST_CODE_SETTING.
            if (AndPermission.hasAlwaysDeniedPermission(MainActivity.this, deniedPermissions)) {
                AndPermission.defaultSettingDialog(MainActivity.this, REQUEST_CODE_SETTING).show();
            }
        }
    };

    private RationaleListener rationaleListener = new RationaleListener() {
        @Override
        public void showRequestPermissionRationale(int requestCode, Rationale rationale) {
            // Resumes at once, so the permission request goes ahead without showing an
            // explanation.
            rationale.resume();
        }
    };

    /**
     * Manager used for every tab transaction in switchFragment.
     */
    private FragmentManager fm = getSupportFragmentManager();
    OperaHouseFragment operaHouseFragment;
    /**
     * These four fields are never assigned before they are copied into fragments, so every tab
     * starts null and is created lazily.
     */
    BaseFragment fragment1;
    BaseFragment fragment2;
    BaseFragment fragment3;
    BaseFragment fragment4;
    /**
     * Indexed like layouts: 0 home, 1 listen, 2 find, 3 mine.
     */
    private BaseFragment[] fragments;
    private LinearLayout recom1;
    private LinearLayout recom2;
    private LinearLayout recom3;
    private LinearLayout recom4;
    private LinearLayout recom5;
    private TextView home_text;
    private TextView listen_text;
    private TextView find_text;
    private TextView mine_text;
    /**
     * Tab currently shown. A tap on this same tab calls reselect() instead of switching.
     */
    int nowFragmentIndex;
    /**
     * When true, the next switchFragment removes every existing tab fragment and builds the chosen
     * one fresh. It starts true, and font-size changes set it again.
     */
    boolean refresh = true;
    private View operahouse_two_doc;
    /**
     * Time of the last back press. It is shared by onBackPressed and the forced-update dialog's
     * key listener for the 2000 ms double-press exit.
     */
    private long exitTime;
    private static final int MSG_RUN = 0;
    /**
     * Polling period of the disc animation, in milliseconds.
     */
    private static final int DELAY_TIME = 50;
    private static final int REQUEST_CODE_SETTING = 300;
    private String forBidden;
    private MyMaterialDialog myMaterDialog;
    /**
     * Code for the storage request made from the update dialog; onRequestPermissionsResult matches
     * it.
     */
    private static final int REQUEST_WRITE_STORAGE = 111;
    private Intent updateIntent;
    private String settingreddot;
    private LangDialog langDialog;
    private static final int REQUEST_CODE_PERMISSION_OTHER = 101;
    private ACache mCache;
    private String wholePlaydoc;
    /**
     * Holds the four tab layouts without recom3, which is the centre player button, so position i
     * here matches fragments[i].
     */
    private LinearLayout[] layouts;
    private LinearLayout dibubiaotilan;
    private ImageView homeImage;
    private ImageView linstenImage;
    private ImageView findImage;
    private ImageView mineImage;
    private GifDrawable gifDrawable;
    private GifImageView cd_circle_gif;
    private ImageView cd_circle_noplay;

    /**
     * Share data from the latest remote response, kept static so other screens can read it.
     */
    public static AppSplashInfo.DataBeanX.ShareBean shareBean;
    private int mType;

    private ActivityManager activityMgr;
    /**
     * Preference key. Its default of true makes the first launch show the font prompt.
     */
    private static final String IS_FIRST_OPEN = "is_first_open";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoUtils.setSize(this, true, 750, 1334);
        FontsManager.initFormAssets(this, "fonts/PingFangRegular.ttf");
        setContentView(R.layout.activity_main);
        // Registered before the permission request, so tab and image events can arrive even before
        // init() has run.
        EventBus.getDefault().register(this);
        initBroadcast();
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2F).navigationBarColor(R.color.black).init();
        // Asks for all six permissions in one request under REQUEST_CODE_PERMISSION_OTHER. The
        // result goes to permissionListener, which runs init() or exits.
        AndPermission.with(this).requestCode(REQUEST_CODE_PERMISSION_OTHER).permission(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.SEND_SMS, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE).callback(permissionListener).rationale(rationaleListener).start();
        MiguPayHelper.getSingleton().initPaySdk(this);
        // 只在第一次打开，做字体大小切换提示
        boolean openedFirst = getSharedPreferences("MainActivity", MODE_PRIVATE).getBoolean(IS_FIRST_OPEN, true);
        // The flag is cleared with a synchronous commit right after the prompt is shown, so the
        // prompt appears on one launch only.
        if (openedFirst) {
            showBigFontPrompt();
            getSharedPreferences("MainActivity", MODE_PRIVATE).edit().putBoolean(IS_FIRST_OPEN, false).commit();
        }
    }

    private void init() {
        // Must be set before initMenu, which reads the cache and then paints the bar through
        // initBottomImage, which also reads it.
        mCache = ACache.get(this);
        MobilePayUtilTwo.getInstance().initMiGuSDK(this);
        initMenu();
        initView();
        initBottomCDLayout();

        // 接收跳转参数
        Intent intent = this.getIntent();
        // A type of 0 means no external jump was requested.
        mType = intent.getIntExtra("type", 0);
        int mDataId = intent.getIntExtra("dataid", 0);
        String mTitle = intent.getStringExtra("title");
        String mWapUrl = intent.getStringExtra("wapurl");
        KLog.e("MainActivity", "type:" + mType + ",dataid:" + mDataId + ",title:" + mTitle + "wapurl:" + mWapUrl);

        // 检查版本更新
        updateInit();

        // 开始轮询服务
        PollingUtils.startPollingService(this, 5, PollingService.class, "com.evnovik.opera.news.PollingService");
        PollingImageUtils.startPollingService(this, 120, PollingImageService.class, "com.evnovik.opera.image.PollingService");

        // 对外跳转接口
        if (mType != 0) {
            // Launch extras choose a screen to open on top of the main one.
            tiaozhuan(mType, mDataId, mTitle, mWapUrl);
        }

        try {
            cd_circle_noplay = (ImageView) findViewById(R.id.cd_circle_noplay);
            // The animation is stopped right after it is attached. If nothing is playing, the
            // static disc shows instead; from then on the MSG_RUN loop toggles the two views.
            gifDrawable = new GifDrawable(getResources(), R.drawable.home_gif_d);
            cd_circle_gif = (GifImageView) findViewById(R.id.cd_circle_gif);
            cd_circle_gif.setImageDrawable(gifDrawable);
            gifDrawable.stop();
            if (!AppInfoContorller.getInstance().getPlayListController().isPlaying()) {
                cd_circle_noplay.setVisibility(View.VISIBLE);
                cd_circle_gif.setVisibility(View.GONE);
            }
            mHandler.sendEmptyMessageDelayed(MSG_RUN, DELAY_TIME);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Starts the remote label fetch, and then handles any deep link the activity was started
        // with.
        bottomText();
        urlStartApp();
    }

    // 字体大小切换提示
    private void showBigFontPrompt() {
        // The right button stores font size 2, the value initBottomImage treats as big. It sets
        // refresh so that switchFragment(0) discards every tab and rebuilds it with the new size,
        // then repaints the bar. The left button only closes the prompt.
        new PromptDialog(this, "跳过", "切换大字体", true, new DialogClickListener() {
            @Override
            public void onClickRight() {
                PreferenceUtil.getPreferenceUtil().setFontSizeBig(2);
                refresh = true;
                switchFragment(0);
                netOrLocation();
            }

            @Override
            public void onClickLeft() {
            }
        }).show("大字体上线", "感谢用户对字体的需求反馈\n大字体版本已经上线", "", true);
    }

    // scheme 启动app
    private void urlStartApp() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        // Only intents that carry data are handled. The play host opens the audio item and the
        // playVideo host opens the player; any other scheme or host is ignored.
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            /** tingxi://play?dataid=XXX */
            if (scheme.equals("tingxi") && host.equals("play")) {
                String mDataID = uri.getQueryParameter("dataid");
                String mNmae = uri.getQueryParameter("name");
                KLog.e("wapp活动位推送", "dataid===" + mDataID + ".....name===" + mNmae);
                if (TextUtils.isEmpty(mDataID)) {
                    return;
                }
                RecomMod.Entity.ReEntity item = new RecomMod.Entity.ReEntity();
                item.setType(1);
                item.setImg("");
                try {
                    item.setDataid(Integer.parseInt(mDataID));
                } catch (Exception e) {
                    return;
                }
                item.setName(mNmae);
                item.setUrl("");
                StartActivityUtils.recomJump(item, this);
            } else if (scheme.equals("tingxi") && host.equals("playVideo")) { // tingxi://playVideo?dataid=31
                String mDataID = uri.getQueryParameter("dataid");
                if (TextUtils.isEmpty(mDataID)) {
                    return;
                }
                int iDataId = 0;
                try {
                    iDataId = Integer.parseInt(mDataID);
                } catch (Exception e) {
                    return;
                }
                StartActivityUtils.startVideoPlayerActivity(this, iDataId);
            }
        }
    }

    private void initBroadcast() {
        // Wi-Fi state and connectivity changes go to WifiBroadcast; connectivity alone also goes
        // to NetWorkReceiver, so one connectivity change reaches both.
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction("android.net.wifi.STATE_CHANGE");
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        WifiBroadcast wifiBroadcast = new WifiBroadcast();
        registerReceiver(wifiBroadcast, filter);
        IntentFilter filter1 = new IntentFilter();
        filter1.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        NetWorkReceiver netWorkReceiver = new NetWorkReceiver();
        registerReceiver(netWorkReceiver, filter1);

        // Ringer mode changes go to the mute receiver.
        registerReceiver(new MuteBroadcastReceiver(), new IntentFilter("android.media.RINGER_MODE_CHANGED"));
    }

    // 对外跳转接口
    // 个别无跳转值，没有跳转值的都取首页值
    private void tiaozhuan(int type, int dataid, String title, String wapurl) {
        // Maps an external type code to a screen. Types 3, 4, 9, 10, 11 and 15, and type 2 with a
        // nonzero dataid, all open the detail screen. Type 23 and any code not listed do nothing.
        if (type == 1) {
            final MusicEntity musicEntity = new MusicEntity();
            musicEntity.setDataid(dataid);
            musicEntity.setImg("");
            // Opens the player with an entity that holds only the dataid and an empty image.
            Intent intent = new Intent(MainActivity.this, MusicActivityNew.class);
            intent.putExtra("type", type);
            intent.putExtra("musicEntity", musicEntity);
            startActivity(intent);
        } else if (type == 2) {
            if (dataid != 0) {
                StartActivityUtils.startDetailActivity(MainActivity.this, type, dataid, title, "");
            } else { // 无跳转值跳首页
                // With no dataid, a background thread waits 3000 ms and then posts two events.
                // ChangeHomeTab(0) switches this activity to tab 0. ChangeTabEventBus has first
                // index 1, which this activity's own handler ignores, so only other subscribers
                // act on it.
                new Thread() {
                    public void run() {
                        super.run();
                        try {
                            sleep(3000);
                            EventBus.getDefault().post(new ChangeHomeTab(0));
                            EventBus.getDefault().post(new ChangeTabEventBus(1, 3, 0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }.start();

            }
        } else if (type == 3) {
            StartActivityUtils.startDetailActivity(MainActivity.this, type, dataid, title, "");

        } else if (type == 4) {
            StartActivityUtils.startDetailActivity(MainActivity.this, type, dataid, title, "");

        } else if (type == 7) {
            // A web jump needs a URL; without one nothing opens.
            if (TextUtils.isEmpty(wapurl)) {
                return;
            }
            Intent intent = new Intent(MainActivity.this, PushWebViewNew.class);
            intent.putExtra("title", title);
            intent.putExtra("wapurl", wapurl);
            if (wapurl.contains("tx.media.example") || wapurl.contains("zx.media.example")) {
                intent.putExtra("showtitle", "1");
            } else {
                intent.putExtra("showtitle", "1");
            }
            intent.putExtra("type", "banner");
            startActivity(intent);

        } else if (type == 8) {
            startActivity(new Intent(MainActivity.this, SeachActivity.class));

        } else if (type == 9) {
            StartActivityUtils.startDetailActivity(MainActivity.this, type, dataid, title, "");

        } else if (type == 10) {
            StartActivityUtils.startDetailActivity(MainActivity.this, type, dataid, title, "");

        } else if (type == 11) {
            StartActivityUtils.startDetailActivity(MainActivity.this, type, dataid, title, "");

        } else if (type == 15) {
            StartActivityUtils.startDetailActivity(MainActivity.this, type, dataid, title, "");

        } else if (type == 16 || type == 17 || type == 18) {
            Intent intent = new Intent(MainActivity.this, HomeModeAct.class);
            // The extras are built by string concatenation, so a null title arrives as the text
            // "null".
            intent.putExtra("type", "" + type);
            intent.putExtra("dataid", "" + dataid);
            intent.putExtra("title", "" + title);
            startActivity(intent);

        } else if (type == 19) {
            startActivity(new Intent(MainActivity.this, RankingActivity.class));

        } else if (type == 20) {
            // Same delayed pattern as type 2 without a dataid, but with second index 1; types 21,
            // 22 and 24 below use 0, 2 and 3.
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        sleep(3000);
                        EventBus.getDefault().post(new ChangeHomeTab(0));
                        EventBus.getDefault().post(new ChangeTabEventBus(1, 1, 0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } else if (type == 21) {
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        sleep(3000);
                        EventBus.getDefault().post(new ChangeHomeTab(0));
                        EventBus.getDefault().post(new ChangeTabEventBus(1, 0, 0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } else if (type == 22) {
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        sleep(3000);
                        EventBus.getDefault().post(new ChangeHomeTab(0));
                        EventBus.getDefault().post(new ChangeTabEventBus(1, 2, 0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } else if (type == 23) {

        } else if (type == 24) {
            new Thread() {
                public void run() {
                    super.run();
                    try {
                        sleep(3000);
                        EventBus.getDefault().post(new ChangeHomeTab(0));
                        EventBus.getDefault().post(new ChangeTabEventBus(1, 3, 0));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }.start();

        } else if (type == 40) {
            StartActivityUtils.startVideoListActivity(this, "" + dataid, title);

        } else if (type == 41) {
            StartActivityUtils.startVideoPlayerActivity(this, dataid);
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void initView() {
        switchFragment(0);
    }

    private void initMenu() {
        // Every tab view is looked up inside the bottom menu layout. recom3 uses this activity's
        // onClick; the other four get listeners that are bound to their index.
        LinearLayout bottomMenuLayout = (LinearLayout) findViewById(R.id.main_layout_menu);
        recom1 = (LinearLayout) bottomMenuLayout.findViewById(R.id.recom_ll_1);
        recom2 = (LinearLayout) bottomMenuLayout.findViewById(R.id.recom_ll_2);
        recom3 = (LinearLayout) bottomMenuLayout.findViewById(R.id.recom_ll_3);
        recom4 = (LinearLayout) bottomMenuLayout.findViewById(R.id.recom_ll_4);
        recom5 = (LinearLayout) bottomMenuLayout.findViewById(R.id.recom_ll_5);

        home_text = (TextView) bottomMenuLayout.findViewById(R.id.home_text);
        listen_text = (TextView) bottomMenuLayout.findViewById(R.id.listen_text);
        find_text = (TextView) bottomMenuLayout.findViewById(R.id.find_text);
        mine_text = (TextView) bottomMenuLayout.findViewById(R.id.mine_text);

        dibubiaotilan = (LinearLayout) bottomMenuLayout.findViewById(R.id.dibubiaotilan);
        homeImage = (ImageView) bottomMenuLayout.findViewById(R.id.squareTabbar12);
        linstenImage = (ImageView) bottomMenuLayout.findViewById(R.id.squareTabbarr);
        findImage = (ImageView) bottomMenuLayout.findViewById(R.id.squareTabbarw);
        mineImage = (ImageView) bottomMenuLayout.findViewById(R.id.squareTabbarq);

        operahouse_two_doc = bottomMenuLayout.findViewById(R.id.operahouse_two_doc);
        recom3.setOnClickListener(this);

        layouts = new LinearLayout[]{recom1, recom2, recom4, recom5};
        for (int i = 0; i < layouts.length; i++) {
            final int finalI = i;
            layouts[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the current tab asks its fragment to react to being reselected; any
                    // other tab is switched to.
                    if (nowFragmentIndex == finalI) {
                        fragments[nowFragmentIndex].reselect();
                    } else {
                        switchFragment(finalI);
                    }

                    // Whichever tab was tapped, the same NewsEventBean with the current
                    // HOperaApp.newsNumber is posted.
                    if (finalI == 0 || finalI == 1) {
                        if (finalI == 0) {
                            EventBus.getDefault().post(new NewsEventBean(HOperaApp.newsNumber));
                        } else if (finalI == 1) {
                            EventBus.getDefault().post(new NewsEventBean(HOperaApp.newsNumber));
                        }
                    } else {
                        EventBus.getDefault().post(new NewsEventBean(HOperaApp.newsNumber));
                    }
                }
            });
        }

        // All four entries are null at this point, so switchFragment creates each tab the first
        // time it is selected.
        fragments = new BaseFragment[]{fragment1, fragment2, fragment3, fragment4};
        wholePlaydoc = mCache.getAsString("WholePlaydoc");
        operahouse_two_doc.setVisibility(View.GONE);
        // Paints the bar with default or cached labels before any remote data arrives.
        netOrLocation();
    }

    // APP 底部菜单栏动态修改
    private void netOrLocation() {
        try {
            BitmapDrawable d2, d1, d12, d11, d22, d21, d32, d31;
            // Only homeText is checked, because bottomText sets all four labels together. For each
            // tab the selected icon file is the label plus "_red"; for example, label 首页 selected
            // loads .../BottomImage/首页_red.
            if (!TextUtils.isEmpty(HOperaApp.homeText)) {
                d2 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/" + HOperaApp.homeText + "_red");
                d1 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/" + HOperaApp.homeText);
                d12 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/" + HOperaApp.listenText + "_red");
                d11 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/" + HOperaApp.listenText);
                d22 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/" + HOperaApp.findText + "_red");
                d21 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/" + HOperaApp.findText);
                d32 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/" + HOperaApp.mineText + "_red");
                d31 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/" + HOperaApp.mineText);
            } else {
                d2 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/首页_red");
                d1 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/首页");
                d12 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/我听_red");
                d11 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/我听");
                d22 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/发现_red");
                d21 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/发现");
                d32 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/个人_red");
                d31 = PictureUtil.getImageDrawable("/data/data/com.evnovik.opera/hualu/BottomImage/个人");
            }

            // If either drawable of a pair is null, the pair falls back to the bundled icons, so
            // each tab shows a full custom pair or a full default pair.
            if (d2 != null && d1 != null) {
                initBottomImage(d2, d1, homeImage);
            } else {
                initBottomImage(R.drawable.icon_sy_red, R.drawable.icon_sy, homeImage);
            }

            if (d12 != null && d11 != null) {
                initBottomImage(d12, d11, linstenImage);
            } else {
                initBottomImage(R.drawable.icon_xqg_red, R.drawable.icon_xqg, linstenImage);
            }

            if (d22 != null && d21 != null) {
                initBottomImage(d22, d21, findImage);
            } else {
                initBottomImage(R.drawable.icon_fx_red, R.drawable.icon_fx, findImage);
            }

            if (d32 != null && d31 != null) {
                initBottomImage(d32, d31, mineImage);
            } else {
                initBottomImage(R.drawable.icon_wd_red, R.drawable.icon_wd, mineImage);
            }

            // Labels follow the same test as the icons, so custom text always goes with custom
            // icon paths.
            if (!TextUtils.isEmpty(HOperaApp.homeText)) {
                home_text.setText(HOperaApp.homeText);
                listen_text.setText(HOperaApp.listenText);
                find_text.setText(HOperaApp.findText);
                mine_text.setText(HOperaApp.mineText);
            } else {
                home_text.setText(getResources().getString(R.string.home_page));
                listen_text.setText(getResources().getString(R.string.mine_len_41));
                find_text.setText(getResources().getString(R.string.find_page));
                mine_text.setText(getResources().getString(R.string.personal));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initBottomImage(int id1, int id2, ImageView img) {
        // Applies the cached bar colour on every call. Color.parseColor throws on an unparsable
        // string, which reaches netOrLocation's catch.
        String Home_Bottom_Color = mCache.getAsString("Home_Bottom_Color");

        if (mCache != null && !TextUtils.isEmpty(Home_Bottom_Color)) {
            dibubiaotilan.setBackgroundColor(Color.parseColor(Home_Bottom_Color));
        }

        // Selected state shows the first resource. switchFragment calls setSelected on the parent
        // tab layout, and ViewGroup passes the selected state down to this child.
        StateListDrawable selector = new StateListDrawable();
        Drawable addIcon = getResources().getDrawable(id1);
        Drawable removeIcon = getResources().getDrawable(id2);
        selector.addState(new int[]{android.R.attr.state_selected}, addIcon);
        selector.addState(new int[]{-android.R.attr.state_selected}, removeIcon);
        img.setImageDrawable(selector);
        img.setAdjustViewBounds(true);

        // 字体大小切换, 图标高度调整
        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) img.getLayoutParams();
            para.height = (int) getResources().getDimension(R.dimen.x50);
            img.setLayoutParams(para);
            home_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x22));
            listen_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x22));
            find_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x22));
            mine_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x22));
        } else if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 1) {
            LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) img.getLayoutParams();
            para.height = (int) getResources().getDimension(R.dimen.x40);
            img.setLayoutParams(para);
            home_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x20));
            listen_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x20));
            find_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x20));
            mine_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x20));
        }
    }

    /**
     * Same bar colour and selector as the resource version, but from drawables already loaded from
     * disk, and without the font-size adjustment.
     */
    private void initBottomImage(Drawable d, Drawable d2, ImageView img) {
        String Home_Bottom_Color = mCache.getAsString("Home_Bottom_Color");

        if (mCache != null && !TextUtils.isEmpty(Home_Bottom_Color)) {
            dibubiaotilan.setBackgroundColor(Color.parseColor(Home_Bottom_Color));
        }

        StateListDrawable selector = new StateListDrawable();
        selector.addState(new int[]{android.R.attr.state_selected}, d);
        selector.addState(new int[]{-android.R.attr.state_selected}, d2);
        img.setImageDrawable(selector);
        img.setAdjustViewBounds(true);
    }

    public void onEventMainThread(ImageEventBean event) {
        // On a successful image event the bar is repainted from the files on disk.
        if (event.isSuccess()) {
            KLog.e("initBottomImageinitBottomImageinitBottomImage111");
            netOrLocation();
        }
    }

    private void switchFragment(int index) {
        // Recorded first, so a tap that arrives during the transaction already compares against
        // the new tab.
        nowFragmentIndex = index;
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // The existing fragments are removed in the same transaction that adds the new one. The
        // array slots are then nulled so that the loop below creates the tab afresh.
        if (refresh) {
            for (BaseFragment old : fragments) {
                if (old != null) {
                    fragmentTransaction.remove(old);
                }
            }
            fragments[0] = null;
            fragments[1] = null;
            fragments[2] = null;
            fragments[3] = null;
            refresh = false;
        }
        operaHouseFragment = new OperaHouseFragment();

        // The loop only covers indexes 0–3. Any other index selects no tab, creates nothing, and
        // hides every fragment that exists.
        for (int i = 0; i < layouts.length; i++) {
            BaseFragment fragment = fragments[i];
            if (index == i) {
                layouts[i].setSelected(true);
                if (fragments[i] == null) {
                    switch (i) {
                        case 0:
                            fragment = new FirstOnePageFragment();
                            // The analytics tab event is sent only when a fragment is created, not
                            // when a cached one is shown again.
                            MobclickAgent.onEvent(this, "tab", "首页");
                            break;
                        case 1:
                            fragment = new MineListenFragment();
                            MobclickAgent.onEvent(this, "tab", "记录");
                            break;
                        case 2:
                            fragment = new NewFindfragment();
                            MobclickAgent.onEvent(this, "tab", "发现");
                            break;
                        case 3:
                            fragment = new MineFragment();
                            MobclickAgent.onEvent(this, "tab", "个人");
                            break;
                    }
                    fragments[i] = fragment;
                    fragmentTransaction.add(R.id.main_layout_container, fragment);
                } else {
                    // An existing fragment is told it is visible again before it is shown.
                    fragment.showAgain();
                }
                fragmentTransaction.show(fragment);
            } else {
                layouts[i].setSelected(false);
                if (fragments[i] != null) {
                    fragmentTransaction.hide(fragment);
                }
            }
        }
        // Allows the commit even after the state has been saved, so tab switches sent from delayed
        // events do not throw IllegalStateException.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.recom_ll_3: {
                // Without a playlist, the centre button shows a toast instead of opening the
                // player.
                if (AppInfoContorller.getInstance().getPlayListController().getPlayList() == null) {
                    ToastUtils.showToast(getResources().getString(R.string.base_activity_string));
                } else {
                    StartActivityUtils.startMusicActivity(this, null);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Every back press stores this cache flag, whether or not the app then exits.
        mCache.put("langDialog", "yes");

        // Two presses less than 2000 ms apart exit the app. Example: presses at 0 and 1500 ms
        // exit; presses at 0 and 2500 ms show the toast twice.
        if ((System.currentTimeMillis() - exitTime) > 2000) { // 如果两次按键时间间隔大于2000毫秒，则不退出
            ToastUtils.showToast(getResources().getString(R.string.common_clickAgine_tips));
            exitTime = System.currentTimeMillis();

        } else {
            // A guide pointing at the centre button is requested once before the app exits.
            GuideView.Builder.newInstance(this)
                    .setTargetView(recom3)
                    .showOnce();
            finishApp();
        }

    }

    private void finishApp() {
        Utils.exitApp(HOperaApp.getMyApplication());
    }

    public void onEventMainThread(ChangeTabEventBus event) {
        // Only events with first index 0 switch tabs here, always to tab 0. Events with first
        // index 1, as posted by the delayed jumps, are left to other subscribers.
        if (event.getFirstIndex() == 0) {
            switchFragment(event.getFirstIndex());
        }
    }

    public void onEventMainThread(LoginStatusChangeEventBus event) {
    }

    public void onEventMainThread(ChangeHomeTab event) {
        switchFragment(event.getIndex());
    }

    public void onEventMainThread(TextSizeChangeEventBus event) {
        // A size change rebuilds every tab, opens the mine tab and repaints the bar at the new
        // sizes.
        if(event.isChange()){
            Log.e("TextSizeChangeEventBus","true");
            refresh=true;
            switchFragment(3);
            netOrLocation();
        }
    }

    /**
     * Without the super call, no fragment or view state goes into the bundle, so a recreated
     * activity builds its tabs from scratch.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存界面状态
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start and end share the name 主页, so analytics time this screen between onResume and
        // onPause.
        MobclickAgent.onPageStart("主页");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("主页");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Cockroach.uninstall();
        UMShareAPI.get(this).release();
        // Unregistering here matches the registration in onCreate.
        EventBus.getDefault().unregister(this);
        PollingUtils.stopPollingService(this, PollingService.class, "com.evnovik.opera.news.PollingService");
        PollingImageUtils.stopPollingService(this, PollingImageService.class, "com.evnovik.opera.image.PollingService");
    }

    // 检查版本更新
    private void updateInit() {
        new Thread() {
            public void run() {
                try {
                    sleep(3000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();

        final String now_update_str = getResources().getString(R.string.now_update);
        String cancel_update_str = getResources().getString(R.string.cancel);

        // With no app info loaded, no update is offered.
        if (AppInfoContorller.getAppInfoModel() == null || AppInfoContorller.getAppInfoModel().getData() == null) {
            return;
        }

        forBidden = AppInfoContorller.getAppInfoModel().getData().getForbidden();
        AppInfoContorller.getAppInfoModel().getData().getVersioncode();
        // Any nonzero needupdate value shows the update dialog.
        int flag = AppInfoContorller.getAppInfoModel().getData().getNeedupdate();
        final String apkUrl = AppInfoContorller.getAppInfoModel().getData().getUrl();
        Utils.getVersion(MainActivity.this);

        // needupdate 非0时提示升级
        if (flag != 0) {
            // When forbidden is "1" the cancel text is empty. Cancel then finishes the activity,
            // and a back press needs the double press to exit the app.
            if (!TextUtils.isEmpty(forBidden) && forBidden.equals("1")) {
                cancel_update_str = "";
            }
            myMaterDialog = new MyMaterialDialog(MainActivity.this);
            myMaterDialog.setTitle(getResources().getString(R.string.version_update_str));
            myMaterDialog.setMessage(AppInfoContorller.getAppInfoModel().getData().getInfo());
            myMaterDialog.setPositiveButton(now_update_str, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean hasWriteSDPermission = ContextCompat.checkSelfPermission(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
                    // Without storage permission, the download waits for
                    // onRequestPermissionsResult, which rereads the URL from the model.
                    if (!hasWriteSDPermission) {
                        ActivityCompat.requestPermissions(MainActivity.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_WRITE_STORAGE);
                        ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    } else {
                        startDownload(apkUrl);
                    }
                }
            }).setNegativeButton(cancel_update_str, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(forBidden) && forBidden.equals("1")) {
                        myMaterDialog.dismiss();
                        finish();
                    } else {
                        myMaterDialog.dismiss();
                    }
                }
            }).setOnListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                        if (!TextUtils.isEmpty(forBidden) && forBidden.equals("1")) {
                            if ((System.currentTimeMillis() - exitTime) > 2000) { // 如果两次按键时间间隔大于2000毫秒，则不退出
                                ToastUtils.showToast(getResources().getString(R.string.common_clickAgine_tips));
                                exitTime = System.currentTimeMillis();// 更新exitTime
                            } else {
                                finishApp();
                            }
                        }
                    }
                    // Returning false leaves the key unconsumed, so the dialog's own back handling
                    // still runs.
                    return false;
                }
            }).setCanceledOnTouchOutside(false).show();
        }
    }

    @SuppressLint("Override")
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request from the update dialog is handled. A grant starts the download
        // and a refusal shows a toast.
        if (requestCode == REQUEST_WRITE_STORAGE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startDownload(AppInfoContorller.getAppInfoModel().getData().getUrl());
            } else {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.request_down_power), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hands the URL to UpdateService and closes the update dialog. It is reached only from that
     * dialog's paths, so myMaterDialog has been created.
     */
    private void startDownload(String apkUrl) {
        updateIntent = new Intent(MainActivity.this, UpdateService.class);
        updateIntent.putExtra("apkUrl", apkUrl);
        startService(updateIntent);
        myMaterDialog.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the share SDK so its callbacks complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    private void bottomText() {
        try {
            // Asynchronous GET whose callback runs later. Until it succeeds, the bar keeps its
            // defaults or the labels already stored; a failure only logs.
            HttpClients.get(AppConstants.URL_APP_SPLASH_IMG, null, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int i, Header[] headers, String responseString) {
                    try {

                        KLog.e("task_tingxitask_tingxi==" + responseString);

                        appInfoModelImg = Utils.parserData(responseString, AppSplashInfo.class);
                        if (appInfoModelImg != null &&
                                appInfoModelImg.getData() != null &&
                                appInfoModelImg.getData().getLogo() != null &&
                                !appInfoModelImg.getData().getLogo().isEmpty()) {
                            // Positions 0–3 of the logo list give the four tab labels in bar
                            // order. A list shorter than four throws, and the catch below still
                            // runs connection() but sends no repaint.
                            HOperaApp.homeText = appInfoModelImg.getData().getLogo().get(0).getName();
                            HOperaApp.listenText = appInfoModelImg.getData().getLogo().get(1).getName();
                            HOperaApp.findText = appInfoModelImg.getData().getLogo().get(2).getName();
                            HOperaApp.mineText = appInfoModelImg.getData().getLogo().get(3).getName();
                        }

                        // 背景颜色
                        if (!TextUtils.isEmpty(appInfoModelImg.getData().getColor())) {
                            // Cached for initBottomImage, which reads it on every repaint.
                            mCache.put("Home_Bottom_Color", appInfoModelImg.getData().getColor());
                        }

                        // 分享信息
                        shareBean = appInfoModelImg.getData().getShare();

                        // 任务时间变化时清零分享、收听等计数
                        connection();
                        // The repaint goes through mHandler as message 123, so netOrLocation runs
                        // on the main thread.
                        Message message = new Message();
                        message.what = 123;
                        mHandler.sendMessage(message);

                    } catch (Exception e) {
                        e.printStackTrace();
                        connection();
                    }
                }

                @Override
                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                    KLog.e(s);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String stringToInt(String string) {
        // Removes every non-digit and returns the rest as a string; for example "v1.2.3" gives
        // "123".
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(string);
        return m.replaceAll("").trim();
    }

    private void connection() {

        // Keeps the task counters tied to the server's task time. The first time is only stored; a
        // different time resets the four counters to "0"; the new time is stored either way.
        // Example: cached "A" and server "B" reset the counters and store "B".
        String task_tingxi = mCache.getAsString("task_tingxi");

        // A missing response or time leaves the counters and the stored time unchanged.
        if (appInfoModelImg == null || appInfoModelImg.getData() == null || TextUtils.isEmpty(appInfoModelImg.getData().getTime())) {
            return;
        }

        KLog.e("task_tingxitask_tingxi===" + task_tingxi + "==bbb===" + appInfoModelImg.getData().getTime());

        if (TextUtils.isEmpty(task_tingxi)) { // 保存完成任务时间
            mCache.put("task_tingxi", appInfoModelImg.getData().getTime());

        } else {
            if (!task_tingxi.equals(appInfoModelImg.getData().getTime())) { // 数据清零
                mCache.put("shareTimes", "0");
                mCache.put("listenTimes", "0");
                mCache.put("collentionTimes", "0");
                mCache.put("collentionTimes_Status", "0");
            }

            mCache.put("task_tingxi", appInfoModelImg.getData().getTime());
        }
    }

    /**
     * Static so it holds no implicit reference to the activity; the context is held only weakly.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<Context> mActivity;

        public MyHandler(Context activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
        }
    }

    /**
     * Last parsed remote response, written in bottomText's callback and read by connection().
     */
    AppSplashInfo appInfoModelImg;

}
