/*
 * Runs the player page for one MusicEntity. The track comes from the launching Intent or from the
 * shared play-list controller, and it fills the header and a three-page ViewPager (description,
 * lyric, performer). The page registers as the controller's play callback, so track switches
 * redraw it. A self-rescheduling handler polls the controller every 200 ms to move the seek bar
 * and the time labels. Button clicks in onClick go to the controller (play, next, previous, mode),
 * to the local favourites database, or to doGetDetail, whose network reply returns through a
 * second handler that queues downloads or opens a share dialog. EventBus events for login,
 * payment, network and font size adjust the page, and onDestroy stops the poll and unregisters
 * receivers and the event bus.
 */
package com.evnovik.opera.act;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicEntityListBean;
import com.evnovik.opera.bean.ServiceEntitySuccess;
import com.evnovik.opera.bean.StoreBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.db.StoreDBHelper;
import com.evnovik.opera.download.DownLoadInfoBean;
import com.evnovik.opera.eventbus.bean.ActionEvent;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.bean.MobilePayEventBus;
import com.evnovik.opera.eventbus.bean.MusicStatusForPay;
import com.evnovik.opera.eventbus.bean.SongSheetChangeEventBus;
import com.evnovik.opera.eventbus.bean.StoreStatusChangeEventBus;
import com.evnovik.opera.eventbus.bean.TextSizeChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.interfacer.MusicEntityCallBack;
import com.evnovik.opera.interfacer.MusicPlayCallBack;
import com.evnovik.opera.itempay.MusicItemPayController;
import com.evnovik.opera.mobilepay.MobilePayUtilTwo;
import com.evnovik.opera.server.MusicPlayService;
import com.evnovik.opera.server.NetWorkEvent;
import com.evnovik.opera.server.NetWorkReceiver;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.ActionDialog;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.utils.WifiBroadcast;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.PlayListPop;
import com.evnovik.opera.view.PromptDialog;
import com.evnovik.opera.view.ShareDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements MusicPlayCallBack so the play-list controller can call changeMusic when another track
 * becomes current, and MusicEntityCallBack whose musicEntitySuccess hands in a fetched entity.
 * Both callbacks overwrite the musicEntity field that every click handler reads.
 */
public class MusicActivityNew extends BaseActivity implements View.OnClickListener, MusicPlayCallBack, MusicEntityCallBack {
    /**
     * Delay in milliseconds between progress polls. mHandler re-posts MSG_SHOW_PROGRESS with this
     * delay, so the bar and the labels update about five times a second.
     */
    private static final long REFRESH_TIME = 200;
    /**
     * Message code for the repeating poll in mHandler. Each one refreshes the play icon and the
     * progress, then schedules the next one.
     */
    public static final int MSG_SHOW_PROGRESS = 0;
    /**
     * Message code that asks mHandler to redraw the play-mode icon. The play-mode click sends it
     * after changePlayModel returns.
     */
    public static final int MSG_RE_PLAYMOD = 1001;
    private RelativeLayout act_music_img_back_rl, act_music_img_playList_rl;
    private RelativeLayout item_music_image_re;
    /**
     * Shown before each doGetDetail request and dismissed by handler when the reply arrives, both
     * on success (what 1) and on failure (what 2).
     */
    private Dialog loadingDialog;
    private DownloadManager downloadManager;
    /**
     * mFormatter writes into this builder. stringForTime empties it before every format, so each
     * call returns only the new time text.
     */
    private StringBuilder mFormatBuilder;
    private Formatter mFormatter;
    RelativeLayout layout_root;
    ImageView img_play;
    ImageView act_timing_mute_iv, act_music_img_playListddd;
    SeekBar mProgress;
    ImageView img_like;
    ImageView img_download;
    ImageView img_share;
    ImageView img_playMode;
    ImageView img_modeChoice;
    ImageView img_ci;
    ImageView img_next;
    ImageView img_music;
    ImageView img_previous;
    ImageView img_back;
    ImageView img_playList;
    ImageView rotate_handler_iv;
    private ImageView[] point;
    LinearLayout ll_qumuji;
    TextView tv_info;
    private TextView act_music_points_ci, act_music_points_sh, act_music_points_yan;
    private View act_music_points_ci_bot, act_music_points_sh_bot, act_music_points_performer_bot;
    TextView tv_lyric;
    TextView tv_performer;
    TextView tv_title;
    TextView tv_num;
    TextView tv_length;
    private TextView tv_music_tab4, tv_music_tab3;
    RelativeLayout ll_yinzhi;
    private RelativeLayout ci_rl, shang_rl, yan_rl;
    TextView tv_modeOther, tv_currentProgress, tv_modeChoice;
    private RelativeLayout play_sell_go_buy_rl;
    private RelativeLayout act_music_layout_choiceHQ;
    private TimeReceiver timeReceiver;
    ViewPager viewPager;
    /**
     * The PlayListPop built in initViews, seen through the netWorkif interface. NetWorkEvent
     * handling forwards the connectivity flag to it.
     */
    private netWorkif workif;
    private PlayListPop playListPop;
    /**
     * Holds which button started the detail request, "down" or "share", so handler knows whether
     * to queue downloads or open the share dialog. Both clicks set it before their network check,
     * so an attempt refused for lack of network still overwrites it.
     */
    private String doGetDetail = "";
    /**
     * Created only in initBroadcast, which onCreate calls only when the app reports no network at
     * launch. unRegister checks these two fields for null and clears them, so each is unregistered
     * at most once.
     */
    private NetWorkReceiver netWorkBordc;
    private WifiBroadcast wifiBroadc;
    private LinearLayout item_music_ll_isnet;
    List<View> pagerViews;
    private ShareDialog shareDialog;
    Bitmap fastblur;
    private ACache mCache;
    /**
     * Assigned in onCreate to the newest instance of this page, so other classes can reach it
     * statically.
     */
    public static MusicActivityNew musicActivityNew;
    //播放连贯
    boolean isContinuePlay = false;
    long endPlayTime;
    /**
     * Book-list id from the Intent extra "qkId". When it is present, the add-to-sheet button posts
     * the track straight to that list on the server instead of opening SongSheetAct.
     */
    String qkId;
    //H5过来
    boolean fromH5 = false;
    /**
     * The track the page shows. It can be null when neither the Intent nor the controller supplies
     * one, which is why several click branches check it before use.
     */
    private MusicEntity musicEntity;
    private int intExtra;
    /**
     * Set by the login-change event. Once it is true, initMusicHQSQ no longer toasts that the HQ
     * or SQ stream is missing.
     */
    boolean loginStatusChanged = false;

    /**
     * Builds the page in a fixed order: layout and fonts, EventBus registration, choice of the
     * track, view wiring, the first progress poll, then the timer receiver. initViews needs
     * musicEntity to be chosen already, and the first MSG_SHOW_PROGRESS needs mProgress and
     * mFormatter, which initViews creates.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_music_new);
        AutoUtils.auto(MusicActivityNew.this);
        FontsManager.initFormAssets(this, "fonts/PingFangRegular.ttf");
        // Registered early in setup so that the onEventMainThread handlers receive events while
        // the page lives. onDestroy unregisters.
        EventBus.getDefault().register(this);
        mCache = ACache.get(this);
        // 创建Loading的AlertDialog
        loadingDialog = UIUtils.createLoadingDialog(this);
        musicActivityNew = this;
        Intent intent = getIntent();
        intent.getData();
        // Resets the app-wide startDownIs flag every time this page is created.
        HOperaApp.startDownIs = false;
        // A track passed in the Intent becomes the controller's current track. Without one, the
        // page adopts whatever the controller already holds, which may be null.
        musicEntity = (MusicEntity) intent.getSerializableExtra("musicEntity");
        intExtra = intent.getIntExtra("type", 0);
        //播放连贯
        isContinuePlay = intent.getBooleanExtra("continue", false);
        endPlayTime = intent.getLongExtra("endPlayTime", 0);
        qkId = intent.getStringExtra("qkId");
        //判断是否h5跳转
        fromH5 = false;
        // Both branches pick the track in the same way. Only the offline branch also registers the
        // Wi-Fi and connectivity receivers.
        if (HOperaApp.netWork) {//有网
            if (musicEntity == null) {
                musicEntity = AppInfoContorller.getInstance().getPlayListController().getCurMusicEntity();
            } else {
                KLog.e("bbbbbbbbbbbbbbbbbbbbbbbbbbbbb==============" + musicEntity.getTag());
                AppInfoContorller.getInstance().getPlayListController().setCurMusicEntity(musicEntity);
            }
        } else {//无网
            if (musicEntity == null) {
                musicEntity = AppInfoContorller.getInstance().getPlayListController().getCurMusicEntity();
            } else {
                AppInfoContorller.getInstance().getPlayListController().setCurMusicEntity(musicEntity);
            }
            initBroadcast();
        }
        // Must come after the track is chosen, because initViews fills the title and the pager
        // from musicEntity.
        initViews();
        // 更新进度条
        mHandler.sendEmptyMessage(MSG_SHOW_PROGRESS);
        // From here on the controller calls changeMusic on this page when the track switches.
        AppInfoContorller.getInstance().getPlayListController().registerMusicPlayCallback(this);
        if (!HOperaApp.netWork) {
            img_share.setImageResource(R.drawable.playpage_icon_share_gray);
            img_download.setImageResource(R.drawable.icon_download_grey);
        } else {
            img_share.setImageResource(R.drawable.playpage_icon_share_gray);
            img_download.setImageResource(R.drawable.icon_download_grey);
        }
        // playUpDown is an app-wide value. Opening the page sets it to 2 when offline and 0 when
        // online, and the next and previous buttons set it again when offline.
        if (!HOperaApp.netWork) {
            HOperaApp.playUpDown = 2;
        } else {
            HOperaApp.playUpDown = 0;
        }

        KLog.e("mmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmmm::::===="+AppInfoContorller.getInstance().seller_url);

        // The buy row shows only when the controller holds a non-empty seller URL. The
        // play_sell_go_buy_rl click opens that same URL.
        if (AppInfoContorller.getInstance().seller_url == null || AppInfoContorller.getInstance().seller_url.equals("")) {
            play_sell_go_buy_rl.setVisibility(View.GONE);
        } else {
            play_sell_go_buy_rl.setVisibility(View.VISIBLE);
        }
        // Listens for the countdown broadcast of the timing-mute service so the timer icon follows
        // the countdown.
        register();
    }

    /**
     * Receives a fetched entity, replaces the field, and refreshes the title, performer and pager.
     * It then checks whether the device is online but not on Wi-Fi and, the first time, asks the
     * user whether playback may go on.
     */
    @Override
    public void musicEntitySuccess(MusicEntity musicEntity) {
        Log.e("musicEntitySuccess", "musicEntitySuccessmusicEntitySuccessmusicEntitySuccess");
        this.musicEntity = musicEntity;
        if (this.musicEntity != null) {
            tv_title.setText(musicEntity.getName());
            if (this.musicEntity.getActorlist() != null) {
                tv_performer.setText("" + this.musicEntity.getActorlist());
            } else {
                tv_performer.setText("暂无演员表内容");
            }
            updatesViewPager();

            // The mobile-data prompt appears only while the preference flag is still false. The
            // flag is set before the dialog opens, so the prompt is not repeated even if the user
            // dismisses it.
            if (AppInfoContorller.getInstance().checkInternet() && !Utils.isWIFI(this)) {
                if (PreferenceUtil.getPreferenceUtil().getHasPromptNotWifiPlay() == false) {
                    PreferenceUtil.getPreferenceUtil().setHasPromptNotWifiPlay(true);
                    // Queues a pause on the worker handler 700 ms later and calls
                    // playMusicButtonClick right away. The dialog's right button calls
                    // playMusicButtonClick again, and its left button leaves the page.
                    AsynchronousHandler.handlerUserThread().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AppInfoContorller.getInstance().getPlayListController().pause();
                        }
                    }, 700);
                    AppInfoContorller.getInstance().getPlayListController().playMusicButtonClick(this);
                    new PromptDialog(this, getResources().getString(R.string.cancel), getResources().getString(R.string.continue_play), new DialogClickListener() {

                        @Override
                        public void onClickRight() {
                            AppInfoContorller.getInstance().getPlayListController().playMusicButtonClick(MusicActivityNew.this);

                        }

                        @Override
                        public void onClickLeft() {
                            // Cancel closes the page through finishDownAct. When fromH5 is set it
                            // also opens MainActivity, the same as the back button does.
                            StartActivityUtils.finishDownAct(MusicActivityNew.this);
                            if (fromH5) {
                                startMainAct();
                            }
                        }
                    }).show(getResources().getString(R.string.network_tips), getResources().getString(R.string.play_network_tips), true);
                }

            }
        }
    }

    @Override
    public void musicEntityFailed(int what) {

    }

    @Override
    public void changeHeadView(String headimageUrl) {

    }

    /**
     * Called by the controller when another track becomes current. A track that is not yet
     * complete from the network triggers a detail request without waiting for it. The page is then
     * redrawn with the data it has, the bar is reset to 0, and the favourite icon and any open
     * play list are refreshed.
     */
    @Override
    public void changeMusic(MusicEntity music) {
        if (music != null && !music.isNetComplete()) {
            AppInfoContorller.getInstance().getPlayListController().requestCurMusicEntity(music, false, false);
        }
        this.musicEntity = music;
        if (mProgress != null) {
            mProgress.setProgress(0);
        }
        changeMusicRefresh();
        refreshFavrite();
        if (playListPop != null) playListPop.notifyDataSetChanged();
    }

    /**
     * Replaces the default back action. finishDownAct closes the page, and a page opened from H5
     * also starts MainActivity through startMainAct.
     */
    @Override
    public void onBackPressed() {
        StartActivityUtils.finishDownAct(this);
        if (fromH5) {
            startMainAct();
        }
    }

    /**
     * Finds and wires every view, then fills them from musicEntity. tv_info, tv_lyric and
     * tv_performer are created inside initViewPager, so that call must run before updatesViewPager
     * and updateImageViewSize touch them.
     */
    private void initViews() {
        tv_music_tab4 = findViewById(R.id.tv_music_tab4);
        tv_music_tab3 = findViewById(R.id.tv_music_tab3);
        play_sell_go_buy_rl = findViewById(R.id.play_sell_go_buy_rl);
        play_sell_go_buy_rl.setOnClickListener(this);
        act_music_layout_choiceHQ = findViewById(R.id.act_music_layout_choiceHQ);
        layout_root = (RelativeLayout) findViewById(R.id.act_music_layout_root);
        // 标题
        tv_title = (TextView) findViewById(R.id.act_music_tv_title);
        // 总时间
        tv_length = (TextView) findViewById(R.id.act_music_tv_length);
        // 当前时间
        tv_currentProgress = (TextView) findViewById(R.id.act_music_tv_currentProgress);
        //音质
        ll_yinzhi = (RelativeLayout) findViewById(R.id.ll_yinzhi);
        //音质选择
        tv_modeChoice = (TextView) findViewById(R.id.act_music_tv_modeChoice);
        tv_modeOther = (TextView) findViewById(R.id.act_music_tv_modeOther);
        img_modeChoice = (ImageView) findViewById(R.id.act_music_img_modeChoice);
        img_ci = (ImageView) findViewById(R.id.act_music_img_ci);
        ll_qumuji = (LinearLayout) findViewById(R.id.ll_qumuji);
        ll_qumuji.setOnClickListener(this);
        tv_num = (TextView) findViewById(R.id.te_number);
        // 播放或暂停按钮
        img_play = (ImageView) findViewById(R.id.act_music_img_play);
        // 返回按钮
        img_back = (ImageView) findViewById(R.id.act_music_img_back);
        act_music_img_back_rl = (RelativeLayout) findViewById(R.id.act_music_img_back_rl);
        // 下载按钮
        img_download = (ImageView) findViewById(R.id.act_music_img_download);
        // 收藏按钮
        img_like = (ImageView) findViewById(R.id.act_music_img_like);
        // 向前按钮
        img_next = (ImageView) findViewById(R.id.act_music_img_next);
        // 播放列表
        img_playList = (ImageView) findViewById(R.id.act_music_img_playList);
        // 播放模式
        img_playMode = (ImageView) findViewById(R.id.act_music_img_playMode);
        // 向后按钮
        img_previous = (ImageView) findViewById(R.id.act_music_img_previous);
        // 分享
        img_share = (ImageView) findViewById(R.id.act_music_img_share);
        act_music_img_playListddd = findViewById(R.id.act_music_img_playListddd);
        act_music_img_playListddd.setOnClickListener(this);
        //定时关闭 图标
        act_timing_mute_iv = (ImageView) findViewById(R.id.act_timing_mute_iv);
        act_timing_mute_iv.setOnClickListener(this);
        // 进度条
        mProgress = (SeekBar) findViewById(R.id.act_music_sb_progress);
        act_music_img_playList_rl = (RelativeLayout) findViewById(R.id.act_music_img_playList_rl);
        img_play.setOnClickListener(this);
        img_back.setOnClickListener(this);
        act_music_img_back_rl.setOnClickListener(this);
        img_download.setOnClickListener(this);
        img_like.setOnClickListener(this);
        img_next.setOnClickListener(this);
        img_playList.setOnClickListener(this);
        act_music_img_playList_rl.setOnClickListener(this);
        img_playMode.setOnClickListener(this);
        img_previous.setOnClickListener(this);
        img_share.setOnClickListener(this);
        //进度条监听事件

        mProgress.setOnSeekBarChangeListener(seekBarChangeListener);
        mFormatBuilder = new StringBuilder();
        mFormatter = new Formatter(mFormatBuilder, Locale.getDefault());
        //底部Layout点击弹出
        playListPop = new PlayListPop(this, this.getWindow(), mHandler);
        workif = playListPop;


        ci_rl = (RelativeLayout) findViewById(R.id.ci_rl);
        ci_rl.setOnClickListener(this);
        shang_rl = (RelativeLayout) findViewById(R.id.shang_rl);
        shang_rl.setOnClickListener(this);
        yan_rl = (RelativeLayout) findViewById(R.id.yan_rl);
        yan_rl.setOnClickListener(this);
        act_music_points_sh_bot = findViewById(R.id.act_music_points_sh_bot);
        act_music_points_ci_bot = findViewById(R.id.act_music_points_ci_bot);
        act_music_points_performer_bot = findViewById(R.id.act_music_points_performer_bot);
        act_music_points_ci = (TextView) findViewById(R.id.act_music_points_ci);
        act_music_points_sh = (TextView) findViewById(R.id.act_music_points_sh);
        act_music_points_yan = (TextView) findViewById(R.id.act_music_points_performer);

        // viewpager
        viewPager = (ViewPager) findViewById(R.id.act_music_viewPager);

        // 初始化viewpager
        initViewPager();

        // The title is written only when the app is online or the track is downloaded. An offline
        // streaming track keeps whatever title is already shown.
        if (musicEntity != null) {
            if (HOperaApp.netWork || musicEntity.isHasDownloaded()) {
                tv_title.setText(musicEntity.getName());
            }
            if (musicEntity != null) {
                updatesViewPager();
            }
        }


        // The favourite icon, the timer icon and the font-based sizes are set whether or not a
        // track is present.
        refreshFavrite();
        updateImageViewSize();

    }

    /**
     * Highlights one tab label and its underline for the pager page at this position: 0 the shang
     * tab, 1 the ci tab, 2 the performer tab. This matches the shang_rl, ci_rl and yan_rl clicks.
     * Any other position leaves the tabs as they are.
     */
    private void swichSCY(int position) {
        switch (position) {
            case 0:
                act_music_points_sh.setTextColor(Color.parseColor("#333333"));
                act_music_points_ci.setTextColor(Color.parseColor("#999999"));
                act_music_points_yan.setTextColor(Color.parseColor("#999999"));
                act_music_points_sh_bot.setVisibility(View.VISIBLE);
                act_music_points_ci_bot.setVisibility(View.INVISIBLE);
                act_music_points_performer_bot.setVisibility(View.INVISIBLE);
                break;
            case 1:
                act_music_points_sh.setTextColor(Color.parseColor("#999999"));
                act_music_points_ci.setTextColor(Color.parseColor("#333333"));
                act_music_points_yan.setTextColor(Color.parseColor("#999999"));
                act_music_points_sh_bot.setVisibility(View.INVISIBLE);
                act_music_points_ci_bot.setVisibility(View.VISIBLE);
                act_music_points_performer_bot.setVisibility(View.INVISIBLE);
                break;
            case 2:
                act_music_points_sh.setTextColor(Color.parseColor("#999999"));
                act_music_points_ci.setTextColor(Color.parseColor("#999999"));
                act_music_points_yan.setTextColor(Color.parseColor("#333333"));
                act_music_points_sh_bot.setVisibility(View.INVISIBLE);
                act_music_points_ci_bot.setVisibility(View.INVISIBLE);
                act_music_points_performer_bot.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Reads the position and the duration in milliseconds from the controller and maps them onto
     * the 0..1000 seek bar and the two time labels. Runs on every poll.
     */
    private void setProcess() {
        int position = (int) AppInfoContorller.getInstance().getPlayListController().getCurrentPosition();
        int duration = (int) AppInfoContorller.getInstance().getPlayListController().getDuration();
        // With no pay dialog pending, seeking is blocked until a duration is known. A touch
        // listener that returns true swallows every touch while the duration is 0 or less, and it
        // is removed once the duration is positive. While a pay dialog is pending, the listener
        // set by the MusicStatusForPay handler is left in place.
        if (!MusicItemPayController.getInstance().needShowPayDialog) {
            if (duration > 0) {
                mProgress.setOnTouchListener(null);
            } else {
                mProgress.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });
            }
        }
        if (mProgress != null) {
            // While musicTaskState is 1 the bar is held at 0. Otherwise the progress is the
            // position in thousandths of the duration: 90000 ms of 240000 ms gives
            // 1000*90000/240000 = 375. The long multiply keeps 1000*position from overflowing int.
            if (AppInfoContorller.getInstance().getPlayListController().musicTaskState == 1) {
                mProgress.setProgress(0);
            } else if (duration > 0) {
                long pos;
                pos = 1000L * position / duration;
                mProgress.setProgress((int) pos);
            }
        }
        if (tv_currentProgress != null) {
            tv_currentProgress.setText(stringForTime(position));
        }
        if (tv_length != null) {
            tv_length.setText(stringForTime(duration));
        }
    }

    /**
     * Formats milliseconds as mm:ss, or as h:mm:ss when there is at least one whole hour. For
     * example, 65000 ms gives 01:05, and 3725000 ms is 3725 s, which is 1 hour, 2 minutes and 5
     * seconds and prints as 1:02:05.
     */
    private String stringForTime(int timeMs) {
        // Three or more whole hours count as zero: 10800000 ms gives 3 hours, 3 > 2, so it shows
        // 00:00. Two hours and 59 minutes still prints normally.
        if (timeMs / (60 * 60 * 1000) > 2) {
            timeMs = 0;
        }
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        // Empties the shared builder. Without this, the Formatter would append to the previous
        // call's text.
        mFormatBuilder.setLength(0);
        if (hours > 0) {
            return mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString();
        } else {
            return mFormatter.format("%02d:%02d", minutes, seconds).toString();
        }

    }

    /**
     * The heart turns red when the local store database holds the track's data id. The timer icon
     * turns red when the app-wide TIMINGMUTE is anything other than empty, "0" or the
     * countdown-complete text.
     */
    private void refreshFavrite() {
        if (musicEntity != null) {
            if (StoreDBHelper.getHelper(MusicActivityNew.this).isExists(musicEntity.getDataid())) {
                img_like.setImageResource(R.drawable.playpage_icon_collect_red);
            } else {
                img_like.setImageResource(R.drawable.playpage_icon_collect_an);
            }
        } else {
            img_like.setImageResource(R.drawable.playpage_icon_collect_an);
        }
        if (HOperaApp.TIMINGMUTE.equals("") || HOperaApp.TIMINGMUTE.equals("0") || HOperaApp.TIMINGMUTE.equals(getResources().getString(R.string.complete_countdown))) {
            act_timing_mute_iv.setImageResource(R.drawable.timing_mute_gred_iv);
        } else {
            act_timing_mute_iv.setImageResource(R.drawable.timing_mute_red_iv);
        }
    }

    /**
     * Maps the controller's playMod to its icon. Any value other than 0, 1 or 2 leaves the icon
     * unchanged. Runs in onResume and on MSG_RE_PLAYMOD.
     */
    private void initPlayModel() {
        switch (AppInfoContorller.getInstance().getPlayListController().playMod) {
            case 0:// 顺序播放
                img_playMode.setImageResource(R.drawable.playpage_icon_order);
                break;
            case 1:// 随机播放
                img_playMode.setImageResource(R.drawable.play_random_icon);
                break;
            case 2:// 单曲循环
                img_playMode.setImageResource(R.drawable.playpage_icon_singles);
                break;
        }
    }

    /**
     * The same title-and-pager refresh as the end of initViews. Used after next, previous and
     * changeMusic.
     */
    private void changeMusicRefresh() {
        if (musicEntity != null) {
            if (HOperaApp.netWork || musicEntity.isHasDownloaded()) {
                tv_title.setText(musicEntity.getName());
            }
            if (musicEntity != null) {
                updatesViewPager();
            }
        }
    }

    /**
     * Checks which quality streams the track has and wires the quality selector. Downloaded tracks
     * and tracks not yet complete from the network skip all of it, so the selector keeps its
     * earlier listeners until a complete online entity arrives.
     */
    private void initMusicHQSQ() {
        if (musicEntity.isHasDownloaded()) {
            return;
        }
        if (!musicEntity.isNetComplete()) {
            return;
        }
        final UserManager userManager = UserManager.getInstance();
        final String str_playUrl1128 = musicEntity.getPlayurl_1128();
        final String str_playUrl1320 = musicEntity.getPlayurl_1320();
        String str_playUrles1128 = musicEntity.getPlayurles_1128();
        String str_playUrles1320 = musicEntity.getPlayurles_1320();
        // A logged-in VIP with musicMode 2 is checked for SQ, and everyone else for HQ. A quality
        // counts as missing only when both its getPlayurl_ and getPlayurles_ URLs are empty.
        int musicMode = PreferenceUtil.getPreferenceUtil().getMusicMode();
        if (!loginStatusChanged) {//登陆状态未改变
            if (userManager.isLogin() && userManager.isVIP() && musicMode == 2) {
                //判断是否是SQ
                if (Utils.isEmpty(str_playUrles1320) && Utils.isEmpty(str_playUrl1320)) {
                    ToastUtils.showToast(getResources().getString(R.string.no_SQ));
                }
            } else {
                //判断是否是HQ
                if (Utils.isEmpty(str_playUrles1128) && Utils.isEmpty(str_playUrl1128)) {
                    ToastUtils.showToast(getResources().getString(R.string.no_HQ));
                }
            }
        }
        // Tapping the quality row shows or hides the alternative choice tv_modeOther. It switches
        // the arrow to the up image in both cases.
        ll_yinzhi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_modeOther.getVisibility() == View.VISIBLE) {
                    tv_modeOther.setVisibility(View.GONE);
                } else {
                    tv_modeOther.setVisibility(View.VISIBLE);
                }
                img_modeChoice.setImageResource(R.drawable.playpage_arrow_up1);
            }
        });

        // Picks the other quality. When HQ is shown, moving to SQ needs a login and then VIP; each
        // refusal opens a prompt and returns. Any other shown text selects HQ. On success the
        // choice mode is stored on the entity, the playing URL is cleared, and the entity is
        // passed to setCurMusicEntity again.
        tv_modeOther.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tv_modeChoice.getText().equals(MusicActivityNew.this.getResources().getString(R.string.HQ))) {
                    if (!userManager.isLogin()) {
                        new PromptDialog(MusicActivityNew.this, getResources().getString(R.string.leave), getResources().getString(R.string.good), new DialogClickListener() {
                            @Override
                            public void onClickRight() {
                                startActivity(new Intent(MusicActivityNew.this, LoginRegisterAct.class));
                            }

                            @Override
                            public void onClickLeft() {
                            }
                        }).show(getResources().getString(R.string.no_vip_go_login), null, true);
                        return;
                    } else {
                        if (!userManager.isVIP()) {
                            // Stores the track's content id in the app-wide RESOURCE_ID before the
                            // purchase prompt opens.
                            HOperaApp.RESOURCE_ID = musicEntity.getContentid();
                            new PromptDialog(MusicActivityNew.this, getResources().getString(R.string.refuse), getResources().getString(R.string.buy_text), new DialogClickListener() {
                                @Override
                                public void onClickRight() {
                                    Utils.countOfToVipService("音频播放页");
                                    Intent intent = new Intent();
                                    intent.setClass(MusicActivityNew.this, VIPServiceAct.class);
                                    intent.putExtra("showProduct", true);
                                    startActivity(intent);
                                }

                                @Override
                                public void onClickLeft() {
                                }
                            }).show(getResources().getString(R.string.vip_down), null, true);
                            return;
                        } else {
                            // When MobilePayUtilTwo reports true and the VIP type is not 1, a
                            // track with a content id needs the play URL held on HOperaApp. A
                            // track without a content id falls back to its own SQ URLs.
                            // setChoiceMode(2) runs before each emptiness check, so the mode
                            // changes even when the toast and return follow.
                            if (MobilePayUtilTwo.getInstance().TelephonyMoblie() && userManager.getVIPtype() != 1) {
                                if (musicEntity.getContentid() != null) {
                                    String migu_playUrl = HOperaApp.getInstance().MIGU_PLAYURL;
                                    musicEntity.setChoiceMode(2);
                                    if (Utils.isEmpty(migu_playUrl)) {
                                        ToastUtils.showToast(getResources().getString(R.string.no_SQ));
                                        return;
                                    }
                                } else {
                                    musicEntity.setChoiceMode(2);

                                    if (Utils.isEmpty(str_playUrles1320) && Utils.isEmpty(str_playUrl1320)) {
                                        ToastUtils.showToast(getResources().getString(R.string.no_SQ));
                                        return;
                                    }
                                }

                            } else {
                                //判断是否是SQ
                                musicEntity.setChoiceMode(2);

                                if (Utils.isEmpty(str_playUrles1320) && Utils.isEmpty(str_playUrl1320)) {
                                    ToastUtils.showToast(getResources().getString(R.string.no_SQ));
                                    return;
                                }
                            }
                        }

                    }
                } else {
                    // Any text other than HQ selects mode 1 and applies the same empty-URL rule to
                    // the two HQ URLs.
                    musicEntity.setChoiceMode(1);
                    if (Utils.isEmpty(str_playUrles1128) && Utils.isEmpty(str_playUrl1128)) {
                        ToastUtils.showToast(getResources().getString(R.string.no_HQ));
                        return;
                    }
                }
                // Reached only when the chosen quality has a URL. It collapses the picker and
                // hands the entity back to the controller with an empty playing URL.
                img_modeChoice.setImageResource(R.drawable.playpage_arrow);
                tv_modeOther.setVisibility(View.GONE);
                musicEntity.setPlayingUrl("");
                AppInfoContorller.getInstance().getPlayListController().setCurMusicEntity(musicEntity);
            }
        });


    }

    //判断片库
    private void checkItemFilms() {
        // Shows the whole-play row with the film count appended (three films add "3") only when
        // the item has a non-empty film list. A null item, a null list or an empty list hides the
        // row.
        MusicEntity.PlayListBean playListBean = musicEntity.getItem();
        if (playListBean != null) {
            if (playListBean.getFilm() != null && playListBean.getFilm().size() > 0) {
                ll_qumuji.setVisibility(View.VISIBLE);
                tv_num.setText(getResources().getString(R.string.the_whole_play) + playListBean.getFilm().size());
            } else {
                ll_qumuji.setVisibility(View.GONE);
            }
        } else {
            ll_qumuji.setVisibility(View.GONE);
        }
    }


    /**
     * Fills the three pager pages and the header tabs from musicEntity, after first running
     * initMusicHQSQ, and then moves to the lyric page at index 1. Callers check musicEntity for
     * null, because it is used here without a check. The two text pages are cleared first so a
     * field missing on the new track does not show the old track's text.
     */
    private void updatesViewPager() {
        initMusicHQSQ();
        tv_info.setText("");
        tv_lyric.setText("");
        if (musicEntity.getDescdetail() != null) {
            tv_info.setText("" + musicEntity.getDescdetail());
        }
        if (musicEntity.getLyric() != null) {
            tv_lyric.setText("" + musicEntity.getLyric());
        }
        if (!TextUtils.isEmpty(musicEntity.getActorlist())) {
            tv_performer.setText("" + musicEntity.getActorlist());
        } else {
            tv_performer.setText("暂无演员表内容");
        }
        KLog.e(musicEntity.getActorlist() + "::::##################" + musicEntity.getCatename() + "  •  " + musicEntity.getArtistname());

        // The category and artist line is written only when both values are present. Otherwise it
        // keeps the text it had before.
        if (musicEntity.getCatename() != null && musicEntity.getArtistname() != null) {
            tv_music_tab4.setText(musicEntity.getCatename() + "  •  " + musicEntity.getArtistname());
        }
        tv_music_tab3.setText("" + musicEntity.getName());
        checkItemFilms();

        musicEntity.getImg();
        viewPager.setCurrentItem(1);
    }

    /**
     * Inflates the same text layout three times, for the description, the lyric and the performer,
     * in that order. Pager index 0 is therefore the description, 1 the lyric and 2 the performer,
     * and swichSCY and the tab clicks depend on that order.
     */
    private void initViewPager() {
        pagerViews = new ArrayList<View>();
        View statusView = View.inflate(this, R.layout.item_musci_text, null);
        tv_info = (TextView) statusView.findViewById(R.id.item_music_tv);

        View lyricView = View.inflate(this, R.layout.item_musci_text, null);
        tv_lyric = (TextView) lyricView.findViewById(R.id.item_music_tv);

        View performerView = View.inflate(this, R.layout.item_musci_text, null);
        tv_performer = (TextView) performerView.findViewById(R.id.item_music_tv);

        pagerViews.add(statusView);
        pagerViews.add(lyricView);
        pagerViews.add(performerView);

        MyViewPagerAdapter adapter = new MyViewPagerAdapter();
        viewPager.setAdapter(adapter);
        // Any page change, by swipe or by setCurrentItem, redraws the tab highlight through
        // swichSCY.
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                swichSCY(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

    }

    /**
     * Seeks only when the finger lifts. The bar value is in thousandths of the duration, so 375 on
     * a 240000 ms track seeks to 90000 ms.
     */
    private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            long progress = seekBar.getProgress();
            long duration = AppInfoContorller.getInstance().getPlayListController().getDuration();
            long bar;
            // No seek happens while the duration is 0 or less.
            if (duration > 0) {
                bar = progress * duration / 1000;
                Log.e("onStopTrackingTouch", duration + "============" + bar);
                // A target within 500 ms of the end is pulled back by 500 ms. For example, 1000 on
                // a 240000 ms track gives 240000, which is past 239500, so it seeks to 239500.
                if (bar + 500 > duration) {
                    AppInfoContorller.getInstance().getPlayListController().seekTo((int) bar - 500);

                } else {
                    AppInfoContorller.getInstance().getPlayListController().seekTo((int) bar);

                }
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

        }
    };

    // viewpager适配器
    public class MyViewPagerAdapter extends PagerAdapter {

        /**
         * 获取当前窗体界面数
         */
        @Override
        public int getCount() {
            // The count follows pagerViews, which initViewPager fills with three views.
            return pagerViews.size();
        }

        /**
         * 判断是否由对象生成界面
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            return (view == object);
        }

        /**
         * 初始化
         */
        @Override
        public Object instantiateItem(View container, int position) {

            ((ViewPager) container).addView(pagerViews.get(position), 0);
            // Adds the prebuilt view and returns that same view as the page key. isViewFromObject
            // then matches it by identity.
            return pagerViews.get(position);
        }

        /**
         * 销毁条目对应的界面
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pagerViews.get(position));
        }

    }

    /**
     * Handler base that holds only a weak reference to the context. Its own handleMessage does
     * nothing; mHandler overrides it with the real work.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<Context> mActivity;

        public MyHandler(Context activity) {
            mActivity = new WeakReference<Context>(activity);
        }

        @Override
        public void handleMessage(Message msg) {

        }
    }

    //返回首页
    private void startMainAct() {
        // Opens MainActivity with CLEAR_TOP and NEW_TASK, so an existing MainActivity in the task
        // is brought forward and the screens above it are cleared.
        Intent intent = new Intent();
        intent.setClass(MusicActivityNew.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * Dispatches each click wired in initViews by view id. Several branches return early when a
     * precondition fails, such as a missing track, no network or isDPlayer refusing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_qumuji://播放片库
                if (musicEntity == null) {
                    return;
                }
                // Opens the film pop-up and passes the track's tags to PopWindowUtils. getItem()
                // is used here without a null check; the row itself is visible only when
                // checkItemFilms found an item with films.
                PopWindowUtils.showListPopWindow(this, getWindow(), v, musicEntity.getItem().getFilm(), musicEntity.getName());
                Log.e("播放列表", "播放列表。。。。。。。" + musicEntity.getTag());
                PopWindowUtils.setTagList(musicEntity.getTag());
                break;
            // The tab clicks only change the page. The page-change listener then updates the
            // highlight.
            case R.id.ci_rl:
                viewPager.setCurrentItem(1);
                break;
            case R.id.shang_rl:
                viewPager.setCurrentItem(0);
                break;
            case R.id.yan_rl:
                viewPager.setCurrentItem(2);
                break;
            case R.id.act_timing_mute_iv://定时关闭
                startActivity(new Intent(this, TimingMuteActivity.class));
                break;
            case R.id.play_sell_go_buy_rl:
                // wap 购买
                Intent toIntent = new Intent(this, PushWebViewNew.class);
                toIntent.putExtra("title", musicEntity.getName());
                toIntent.putExtra("wapurl", AppInfoContorller.getInstance().seller_url);
                toIntent.putExtra("showtitle", "1");
                toIntent.putExtra("type", "0");
                Log.e("wapp买唱片", "name===" + musicEntity.getName() + ".....wapurl===" + AppInfoContorller.getInstance().seller_url);
                startActivity(toIntent);
                break;
            case R.id.act_music_img_back_rl:
            case R.id.act_music_img_back:
                StartActivityUtils.finishDownAct(this);
                if (fromH5) {
                    startMainAct();
                }
                break;
            //播放或暂停
            case R.id.act_music_img_play:
                // Playback first needs isDPlayer to pass. While a pay dialog is pending, the VIP
                // purchase prompt opens instead of toggling playback.
                if (!AppInfoContorller.getInstance().getPlayListController().isDPlayer(MusicActivityNew.this)) {
                    ToastUtils.showToast(getResources().getString(R.string.nodown_noplay));
                    return;
                }
                if (MusicItemPayController.getInstance().needShowPayDialog) {
                    new PromptDialog(this, getResources().getString(R.string.refuse),
                            getResources().getString(R.string.buy_text), new DialogClickListener() {

                        @Override
                        public void onClickRight() {
                            Intent intent = new Intent();
                            intent.setClass(MusicActivityNew.this, VIPServiceAct.class);
                            intent.putExtra("showProduct", true);
                            startActivity(intent);
                        }

                        @Override
                        public void onClickLeft() {
                        }
                    }).show(getResources().getString(R.string.vip_down), null, true);
                    return;
                }
                AppInfoContorller.getInstance().getPlayListController().playMusicButtonClick(this);
                break;
            //播放列表
            case R.id.act_music_img_playList:
            case R.id.act_music_img_playList_rl: {
                playListPop.ShowDownLoadPopup(layout_root);
                break;
            }
            //收藏
            case R.id.act_music_img_like: {
                if (musicEntity == null) {
                    return;
                }
                // Builds the favourites row with type 2. Its tags are the track's tag array as a
                // string or, when that string is empty, the artist name.
                StoreBean storeBean = new StoreBean();
                storeBean.setDataid(musicEntity.getDataid());
                storeBean.setType(2);
                storeBean.setDesc(musicEntity.getDescdetail());
                storeBean.setActorlist(musicEntity.getActorlist());
                storeBean.setImg(musicEntity.getImg());
                storeBean.setName(musicEntity.getName());
                //数组转字符串
                String tagString = Utils.arrayToString(musicEntity.getTag());
                storeBean.setTags(Utils.isEmpty(tagString) ? musicEntity.getArtistname() : tagString);
                // The same button toggles. An existing data id is deleted; a new one is counted
                // and inserted.
                if (StoreDBHelper.getHelper(this).isExists(musicEntity.getDataid())) {
                    StoreDBHelper.getHelper(MusicActivityNew.this).deleteByDataId(musicEntity.getDataid());
                    ToastUtils.showToast(getResources().getString(R.string.cancel_collection));
                } else {
                    //统计收藏
                    try {
                        // Each count is sent as a one-item array such as [{"id":"12","sum":1}]. An
                        // empty category id or artist id skips its own count.
                        if (!StringUtils.isEmpty(musicEntity.getCatid())) {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", musicEntity.getCatid());
                            jsonObject.put("sum", 1);
                            jsonArray.put(jsonObject);
                            Utils.countInfo("catesf", jsonArray.toString());
                        }
                        if (!StringUtils.isEmpty(musicEntity.getArtistid())) {
                            JSONArray jsonArray = new JSONArray();
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("id", musicEntity.getArtistid());
                            jsonObject.put("sum", 1);
                            jsonArray.put(jsonObject);
                            Utils.countInfo("newsf", jsonArray.toString());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    StoreDBHelper.getHelper(MusicActivityNew.this).insert(storeBean);
                    ToastUtils.showToast(getResources().getString(R.string.success_collection));
                    // Collection campaign: i is the number of type-2 favourites minus the cached
                    // baseline stores_count, which is created as "0" when absent. For example, 7
                    // stored favourites with a baseline of 2 gives i = 5.
                    List<StoreBean> list = StoreDBHelper.getHelper(MusicActivityNew.this).queryByType(2);
                    String count = mCache.getAsString("stores_count");
                    if (TextUtils.isEmpty(count)) {
                        count = "0";
                        mCache.put("stores_count", count);
                    }
                    int i = 0;
                    if (!list.isEmpty()) {
                        i = list.size() - Integer.parseInt(count);
                    }
                    // The campaign step needs collentionTimes_Status to be cached and not "1", i
                    // of at least 5, a logged-in user, and collentionTimes already cached. It
                    // stores i + 1, which is at least 6 here, so the step goes on to mark the user
                    // VIP and post ActionEvent.
                    String collentionTimes_status = mCache.getAsString("collentionTimes_Status");
                    if (collentionTimes_status != null && !collentionTimes_status.equals("1")) {
                        if (!list.isEmpty() && i >= 5 && UserManager.getInstance().isLogin()) {
                            String collentionTimes = mCache.getAsString("collentionTimes");
                            if (mCache != null && collentionTimes != null) {
                                mCache.put("collentionTimes", i + 1 + "");
                                if (Integer.parseInt(mCache.getAsString("collentionTimes")) >= 5) {
                                    KLog.e("huodong wancheng======" + mCache.getAsString("collentionTimes"));
                                    UserManager.getInstance().setIsVIP();
                                    EventBus.getDefault().post(new ActionEvent(true));
                                    // On API 23 and above, the ActionDialog and finish() run only
                                    // when overlay drawing is allowed. Without that permission the
                                    // VIP flag and the event are still set, but the page stays
                                    // open.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (Settings.canDrawOverlays(this)) {
                                            new ActionDialog(this).showDialog(getResources().getString(R.string.action_conlection_text), getResources().getString(R.string.action_look));
                                            finish();
                                        }
                                    } else {
                                        new ActionDialog(this).showDialog(getResources().getString(R.string.action_conlection_text), getResources().getString(R.string.action_look));
                                        finish();
                                    }
                                }
                            }
                        }
                    }
                }
                // Posted after both adding and removing a favourite so other screens can update.
                // refreshFavrite then redraws the heart here.
                EventBus.getDefault().post(new StoreStatusChangeEventBus(true));
                refreshFavrite();
            }
            break;
            //播放下一首
            case R.id.act_music_img_next:
                // When musicVoice equals 66, control goes to StartActivityUtils.musicVioce instead
                // of changing the track.
                if (HOperaApp.musicVoice == 66) {
                    StartActivityUtils.musicVioce(this);
                    return;
                }
                if (!AppInfoContorller.getInstance().getPlayListController().isDPlayer(MusicActivityNew.this)) {
                    ToastUtils.showToast(getResources().getString(R.string.nodown_noplay));
                    return;
                }
                // Offline, playUpDown is set to 2 and the play list is compared with the
                // downloaded list before the move.
                if (!HOperaApp.netWork) {
                    HOperaApp.playUpDown = 2;
                }

                if (!HOperaApp.netWork) {
                    //比较歌曲是否在已下载列表中
                    playListPop.ForContrast();
                }
                MusicEntity music = AppInfoContorller.getInstance().getPlayListController().playNext(true);
                // Offline, playNext is called again until it returns a downloaded track, so the
                // page lands only on downloaded tracks.
                if (!HOperaApp.netWork) {
                    while (!music.isHasDownloaded()) {
                        music = AppInfoContorller.getInstance().getPlayListController().playNext(true);

                    }
                }
                // Adopts and redraws the returned track when no track was shown, or when its data
                // id differs from the shown one.
                if (musicEntity == null) {
                    musicEntity = music;
                    changeMusicRefresh();
                } else if (music != null && music.getDataid() != musicEntity.getDataid()) {
                    musicEntity = music;
                    changeMusicRefresh();
                }
                break;
            //下载
            case R.id.act_music_img_download: {
                // Download path: a network is required. On mobile data a confirm dialog runs
                // downloadContinue; on Wi-Fi it runs at once. When checkInternet fails, nothing
                // further happens.
                doGetDetail = "down";
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(getResources().getString(R.string.network_not_connected));
                    return;
                }
                if (AppInfoContorller.getInstance().checkInternet()) {
                    if (!Utils.isWIFI(this)) {
                        new PromptDialog(this, getResources().getString(R.string.cancel), getResources().getString(R.string.continue_down), new DialogClickListener() {

                            @Override
                            public void onClickRight() {
                                downloadContinue();
                            }

                            @Override
                            public void onClickLeft() {
                            }
                        }).show(getResources().getString(R.string.network_tips), getResources().getString(R.string.play_network_tips), true);
                        return;
                    }
                    downloadContinue();
                }
            }
            break;
            //播放模式
            case R.id.act_music_img_playMode:
                // changePlayModel returns the new mode, 0, 1 or 2, which chooses the toast. The
                // icon is redrawn through MSG_RE_PLAYMOD on mHandler.
                switch (AppInfoContorller.getInstance().getPlayListController().changePlayModel()) {
                    case 0:
                        ToastUtils.showToast(getResources().getString(R.string.sequential_play));
                        break;
                    case 1:
                        ToastUtils.showToast(getResources().getString(R.string.random_play));
                        break;
                    case 2:
                        ToastUtils.showToast(getResources().getString(R.string.single_tune_circulation));
                        break;
                }
                //刷新播放模式图标
                mHandler.sendEmptyMessage(MusicActivityNew.MSG_RE_PLAYMOD);
                break;
            // Same flow as next, but offline it sets playUpDown to 1 and uses playPrevious. A null
            // track ends the offline search, and any exception is logged and the click ignored.
            case R.id.act_music_img_previous:
                try {
                    if (HOperaApp.musicVoice == 66) {
                        StartActivityUtils.musicVioce(this);
                        return;
                    }
                    if (!AppInfoContorller.getInstance().getPlayListController().isDPlayer(MusicActivityNew.this)) {
                        ToastUtils.showToast(getResources().getString(R.string.nodown_noplay));
                        return;
                    }
                    if (!HOperaApp.netWork) {
                        HOperaApp.playUpDown = 1;
                    }
                    if (!HOperaApp.netWork) {

                        playListPop.ForContrast();
                    }
                    MusicEntity music1 = AppInfoContorller.getInstance().getPlayListController().playPrevious(true);
                    if (!HOperaApp.netWork) {
                        while (music1 != null && !music1.isHasDownloaded()) {
                            music1 = AppInfoContorller.getInstance().getPlayListController().playPrevious(true);

                        }
                    }
                    if (musicEntity == null) {
                        musicEntity = music1;
                        changeMusicRefresh();
                    } else if (music1 != null && music1.getDataid() != musicEntity.getDataid()) {
                        musicEntity = music1;
                        changeMusicRefresh();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.act_music_img_playListddd://添加到歌单
                try {
                    // Without qkId, the sheet picker opens for the track's data id. With it, type
                    // 1, bid and the data id are posted to BOOKINFO_URL on the worker thread; the
                    // result is toasted, and a success also posts SongSheetChangeEventBus.
                    if (StringUtils.isEmpty(qkId)) {
                        if (musicEntity == null) {
                            return;
                        }
                        Intent intent = new Intent(this, SongSheetAct.class);
                        intent.putExtra("id", "" + musicEntity.getDataid());
                        startActivity(intent);
                    } else {
                        AsynchronousHandler.handlerUserThread().post(new Runnable() {
                            @Override
                            public void run() {
                                Message message = new Message();
                                RequestParams params = new RequestParams();
                                params.add("type", "1");
                                params.add("bid", qkId);
                                params.add("id", musicEntity.getDataid() + "");
                                try {
                                    HttpClients.syncPost(AppConstants.BOOKINFO_URL, params, new TextHttpResponseHandler() {
                                        @Override
                                        public void onFailure(int statusCode, Header[] headers,
                                                              String responseString, Throwable throwable) {
                                            ToastUtils.showToast("添加失败");
                                        }

                                        @Override
                                        public void onSuccess(int statusCode, Header[] headers,
                                                              String responseString) {
                                            ToastUtils.showToast( "添加成功");
                                            EventBus.getDefault().post(new SongSheetChangeEventBus());
                                        }
                                    });
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast("添加失败");
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            //分享
            case R.id.act_music_img_share: {
                // Share path: a network is required. doGetDetail fetches the full entity and
                // handler opens the share dialog.
                doGetDetail = "share";
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(getResources().getString(R.string.network_not_connected));
                    return;
                }
                loadingDialog.show();
                doGetDetail(musicEntity);
            }
            break;
        }
    }

    /**
     * Gates downloads. A guest gets the login prompt. A non-VIP gets the purchase prompt, with the
     * content id stored in RESOURCE_ID. A VIP with a track gets the loading dialog and
     * doGetDetail. The final toast branch is reached only for a VIP while musicEntity is null.
     */
    private void downloadContinue() {
        if (!UserManager.getInstance().isLogin()) {//登陆判断
            new PromptDialog(MusicActivityNew.this, getResources().getString(R.string.leave), getResources().getString(R.string.good), new DialogClickListener() {
                @Override
                public void onClickRight() {
                    startActivity(new Intent(MusicActivityNew.this, LoginRegisterAct.class));
                }

                @Override
                public void onClickLeft() {
                }
            }).show(getResources().getString(R.string.no_vip_go_login), null, true);
        } else if (!UserManager.getInstance().isVIP()) {// vip用户判断
            HOperaApp.RESOURCE_ID = musicEntity.getContentid();
            new PromptDialog(MusicActivityNew.this, getResources().getString(R.string.refuse), getResources().getString(R.string.buy_text), new DialogClickListener() {

                @Override
                public void onClickRight() {
                    Intent intent = new Intent();
                    intent.setClass(MusicActivityNew.this, VIPServiceAct.class);
                    intent.putExtra("showProduct", true);
                    startActivity(intent);
                }

                @Override
                public void onClickLeft() {
                }
            }).show(getResources().getString(R.string.vip_down), null, true);
        } else if (UserManager.getInstance().isVIP() && musicEntity != null) {
            loadingDialog.show();
            doGetDetail(musicEntity);
        } else {
            ToastUtils.showToast(getResources().getString(R.string.down_error));
        }
    }

    /**
     * Receives doGetDetail replies on the main thread. what 1 carries a MusicEntityListBean and
     * what 2 means failure; both dismiss the loading dialog first.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadingDialog.dismiss();
                    MusicEntityListBean banner = ((MusicEntityListBean) msg.obj);
                    List<MusicEntity> items = banner.getData();

                    if (items != null && items.size() > 0) {
                        // Download: each returned item becomes a DownLoadInfoBean and is queued in
                        // the OkGo download manager, keyed by its URL. Counts per category id and
                        // per artist id are tallied alongside. A failing item only toasts, and the
                        // loop goes on with the rest.
                        if (doGetDetail.equals("down")) {
                            HashMap<String, Integer> cateMap = new HashMap<>();
                            HashMap<String, Integer> artistMap = new HashMap<>();
                            for (MusicEntity item : items) {
                                try {
                                    if (cateMap.containsKey(item.getCatid())) {
                                        int i = cateMap.get(item.getCatid());
                                        cateMap.put(item.getCatid(), i + 1);
                                    } else {
                                        cateMap.put(item.getCatid(), 1);
                                    }
                                    if (artistMap.containsKey(item.getArtistid())) {
                                        int j = artistMap.get(item.getArtistid());
                                        artistMap.put(item.getArtistid(), j + 1);
                                    } else {
                                        artistMap.put(item.getArtistid(), 1);
                                    }
                                    DownLoadInfoBean downloadInfoBean = StartActivityUtils.musicEntity2DownloadInfoBean(item);

                                    downloadManager = DownloadService.getDownloadManager();

                                    GetRequest request = OkGo.get(downloadInfoBean.getUrl())//
                                            .headers("headerKey1", "headerValue1")//
                                            .headers("headerKey2", "headerValue2")//
                                            .params("paramKey1", "paramValue1")//
                                            .params("paramKey2", "paramValue2");
                                    downloadManager.addTask(downloadInfoBean.getUrl(), downloadInfoBean, request, null);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    ToastUtils.showToast(getResources().getString(R.string.down_error));
                                }

                            }
                            //统计下载
                            try {
                                // The tallies are sent as arrays with one entry per distinct id,
                                // such as [{"id":"3","sum":2}]. An empty map sends nothing.
                                JSONArray jsonArray_cates = new JSONArray();
                                if (cateMap.size() > 0) {
                                    for (String key : cateMap.keySet()) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("id", key);
                                        jsonObject.put("sum", cateMap.get(key));
                                        jsonArray_cates.put(jsonObject);
                                    }
                                    Utils.countInfo("catesd", jsonArray_cates.toString());
                                }

                                JSONArray jsonArray_news = new JSONArray();
                                if (artistMap.size() > 0) {
                                    for (String key : artistMap.keySet()) {
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("id", key);
                                        jsonObject.put("sum", artistMap.get(key));
                                        jsonArray_news.put(jsonObject);
                                    }
                                    Utils.countInfo("newsd", jsonArray_news.toString());
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            ToastUtils.showToast(getResources().getString(R.string.add_mine_down));
                        } else if (doGetDetail.equals("share")) {
                            shareDialog = new ShareDialog(MusicActivityNew.this);
                            if (items != null && items.size() > 0) {
                                MusicEntity musicEntity = items.get(0);
                                if (musicEntity.getPlayurles() != null) {
                                    shareDialog.setShareText("1", musicEntity.getName(),
                                            musicEntity.getDescdetail(), musicEntity.getImg(),
                                            musicEntity.getPlayurles().getUrl0(),
                                            musicEntity.getShareurl(), MusicActivityNew.this.musicEntity.getCatid(), MusicActivityNew.this.musicEntity.getArtistid());
                                }
                                shareDialog.show();
                            } else {
                                ToastUtils.showToast(getResources().getString(R.string.operation_failed));
                            }
                        }
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.operation_failed));
                    }
                    break;
                case 2:
                    loadingDialog.dismiss();
                    ToastUtils.showToast(getResources().getString(R.string.operation_failed));
                    break;
            }
        }
    };

    private Handler mHandler = new MyHandler(MusicActivityNew.this) {
        @Override
        public void handleMessage(Message msg) {
            int msgWhat = msg.what;
            switch (msgWhat) {
                case MSG_SHOW_PROGRESS:
                    // The pause icon shows while the track is playing, while musicTaskState is 1,
                    // or while the service's gotoPlaying flag is set. Otherwise the play icon
                    // shows.
                    if (AppInfoContorller.getInstance().getPlayListController().isPlaying() || AppInfoContorller.getInstance().getPlayListController().musicTaskState == 1 || MusicPlayService.gotoPlaying) {
                        img_play.setImageResource(R.drawable.playpage_icon_pause);

                    } else {
                        img_play.setImageResource(R.drawable.playpage_icon_play);
                    }
                    setProcess();
                    // Re-posting here keeps the poll running. onDestroy ends it with
                    // removeCallbacksAndMessages(null).
                    sendEmptyMessageDelayed(MSG_SHOW_PROGRESS, REFRESH_TIME);
                    break;
                case MSG_RE_PLAYMOD:
                    initPlayModel();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * Registers on LocalBroadcastManager, so only broadcasts sent through the local manager of
     * this process reach the receiver.
     */
    private void register() {
        timeReceiver = new TimeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evnovik.opera.server.TimingMuteService");
        LocalBroadcastManager.getInstance(this).registerReceiver(timeReceiver, intentFilter);
    }

    /**
     * Each countdown broadcast turns the timer icon red, except one whose jstime equals the
     * countdown-complete text, which turns it grey. A missing jstime counts as still running.
     */
    private class TimeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action != null && action.equals("com.evnovik.opera.server.TimingMuteService")) {
                String time = intent.getStringExtra("jstime");
                KLog.e("倒计时========" + time);
                if (time != null && time.equals(MusicActivityNew.this.getResources().getString(R.string.complete_countdown))) {
                    act_timing_mute_iv.setImageResource(R.drawable.timing_mute_gred_iv);
                } else {
                    act_timing_mute_iv.setImageResource(R.drawable.timing_mute_red_iv);
                }
            }
        }
    }

    /**
     * A login change marks loginStatusChanged, so later quality checks skip their toasts, and
     * re-requests the current track's detail with isContinuePlay.
     */
    public void onEventMainThread(LoginStatusChangeEventBus eventBus) {
        loginStatusChanged = true;
        AppInfoContorller.getInstance().getPlayListController().requestCurMusicEntity(musicEntity, true, isContinuePlay);
    }

    /**
     * An entity delivered by the service becomes the current track. An empty result skips to the
     * next track instead.
     */
    public void onEventMainThread(ServiceEntitySuccess serviceEntitySuccess) {
        if (serviceEntitySuccess.getAsyEntity() != null) {
            AppInfoContorller.getInstance().getPlayListController().setCurMusicEntity(serviceEntitySuccess.getAsyEntity());
        } else {
            AppInfoContorller.getInstance().getPlayListController().playNext(true);
        }
    }

    /**
     * Tears down what onCreate set up: the receivers, the progress poll, EventBus and the share
     * API. It also clears img_play's image and background.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegister();
        mHandler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
        UMShareAPI.get(this).release();
        img_play.setImageResource(0);
        img_play.setBackgroundResource(0);
        System.gc();
    }

    /**
     * Implemented by PlayListPop so it can react to the connectivity changes that this page
     * receives.
     */
    public interface netWorkif {
        void netStatus(boolean netStatus);
    }

    /**
     * Passes the flag to the play list and swaps the download icon: playpage_icon_download_gray
     * when online and icon_download_grey when offline. The share icon is the same in both cases.
     */
    public void onEventMainThread(NetWorkEvent event) {
        boolean isNetWork = event.isNetWork();
        if (isNetWork) {
            workif.netStatus(isNetWork);
            img_share.setImageResource(R.drawable.playpage_icon_share_gray);
            img_download.setImageResource(R.drawable.playpage_icon_download_gray);
        } else {
            workif.netStatus(isNetWork);
            img_share.setImageResource(R.drawable.playpage_icon_share_gray);
            img_download.setImageResource(R.drawable.icon_download_grey);
        }
    }

    /**
     * Closes the Umeng page and session timing that onResume opens.
     */
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MusicActivityNew");
        MobclickAgent.onPause(this);
    }

    /**
     * Each receiver is unregistered only if it exists. The two system receivers are also nulled,
     * so a second call does nothing.
     */
    private void unRegister() {
        if (timeReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(timeReceiver);
        }
        if (wifiBroadc != null) {
            unregisterReceiver(wifiBroadc);
            wifiBroadc = null;
        }
        if (netWorkBordc != null) {
            unregisterReceiver(netWorkBordc);
            netWorkBordc = null;
        }
    }

    /**
     * Forwards results to UMShareAPI so share flows that return to this page can finish.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("onActivityResult", "onActivityResult");
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Redraws the play-mode icon each time the page comes to the front, then starts the Umeng page
     * timing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initPlayModel();
        MobclickAgent.onPageStart("MusicActivityNew");
        MobclickAgent.onResume(this);
        Log.e("MusicActivityNew", "MusicActivityNewonResumeonResume");
    }

    /**
     * 获取歌曲详情，用于分享和下载
     */
    private void doGetDetail(MusicEntity musicEntity) {
        // Posts the track's data id to URL_CHOICE_MORE on the worker thread. Every outcome ends as
        // a message to handler: what 1 with the parsed bean, or what 2 on a parse error, an HTTP
        // failure or any exception, including a null musicEntity.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {

                    StringBuffer sb = new StringBuffer();
                    RequestParams params = new RequestParams();
                    params.add("id", musicEntity.getDataid() + "");
                    HttpClients.syncPost(AppConstants.URL_CHOICE_MORE, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                MusicEntityListBean banner = Utils.parserData(responseString, MusicEntityListBean.class);
                                Message message = new Message();
                                message.what = 1;
                                message.obj = banner;
                                handler.sendMessage(message);
                            } catch (TaskException e) {
                                e.printStackTrace();
                                Message message = new Message();
                                message.what = 2;
                                handler.sendMessage(message);

                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Message message = new Message();
                            message.what = 2;
                            handler.sendMessage(message);
                        }
                    });
                } catch (Exception e) {
                    Message message = new Message();
                    message.what = 2;
                    handler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Only logs the authorised play URL and the artist name from the event's entity.
     */
    public void onEventMainThread(MobilePayEventBus mobilePayEventBus) {
        mobilePayEventBus.getMusicEntity();
        Log.e("鉴权后的地址", "移动支付的播放地址MusicActivityNew:" + mobilePayEventBus.getPlayUrl() + "值值值" + mobilePayEventBus.getMusicEntity().getArtistname());
    }

    //收费播放
    public void onEventMainThread(MusicStatusForPay payEventBus) {
        // Only type 3 events switch seeking. With showPay set, the bar's touch handling swallows
        // every touch and opens the VIP prompt when the finger lifts; otherwise the listener is
        // removed. setProcess leaves this listener in place while needShowPayDialog is true.
        if (payEventBus.type == 3) {
            if (payEventBus.showPay) {
                mProgress.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            new PromptDialog(MusicActivityNew.this, getResources().getString(R.string.refuse),
                                    getResources().getString(R.string.buy_text), new DialogClickListener() {

                                @Override
                                public void onClickRight() {
                                    Intent intent = new Intent();
                                    intent.setClass(MusicActivityNew.this, VIPServiceAct.class);
                                    intent.putExtra("showProduct", true);
                                    startActivity(intent);
                                }

                                @Override
                                public void onClickLeft() {

                                }
                            }).show(getResources().getString(R.string.vip_down), null, true);
                        }
                        return true;
                    }
                });
            } else {
                mProgress.setOnTouchListener(null);
            }
        }
    }

    //监听网络变化
    private void initBroadcast() {
        // Registers two system receivers: WifiBroadcast for Wi-Fi state, network state and
        // connectivity changes, and NetWorkReceiver for connectivity alone. Both are removed in
        // unRegister.
        IntentFilter wifiIntentFilter = new IntentFilter();
        wifiIntentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        wifiIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        wifiIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        wifiBroadc = new WifiBroadcast();
        this.registerReceiver(wifiBroadc, wifiIntentFilter);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        netWorkBordc = new NetWorkReceiver();
        this.registerReceiver(netWorkBordc, intentFilter);
    }

    //设置字体改变  监听广播
    public void onEventMainThread(TextSizeChangeEventBus bus) {
        // Only an event flagged as a change resizes. updateImageViewSize reads the stored
        // preference itself.
        if (bus.isChange()) {
            updateImageViewSize();
        }
    }

    /**
     * Font-size preference 2 selects the large set: x60 icons and x52, x48 or x42 text. Any other
     * value selects x40 icons and x40, x28 or x24 text. One LayoutParams object from img_like is
     * applied to all five icons, so each must sit in a LinearLayout for the cast and the shared
     * size to hold.
     */
    private void updateImageViewSize() {
        //改变图标大小
        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_like.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.x60);
            params.width = (int) getResources().getDimension(R.dimen.x60);
            img_like.setLayoutParams(params);
            img_download.setLayoutParams(params);
            img_share.setLayoutParams(params);
            act_timing_mute_iv.setLayoutParams(params);
            act_music_img_playListddd.setLayoutParams(params);

            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x52));
            tv_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x48));
            tv_lyric.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x42));
            tv_performer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x42));
            tv_music_tab4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x42));
            tv_music_tab3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x42));
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) img_like.getLayoutParams();
            params.height = (int) getResources().getDimension(R.dimen.x40);
            params.width = (int) getResources().getDimension(R.dimen.x40);
            img_like.setLayoutParams(params);
            img_download.setLayoutParams(params);
            img_share.setLayoutParams(params);
            act_timing_mute_iv.setLayoutParams(params);
            act_music_img_playListddd.setLayoutParams(params);

            tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x40));
            tv_info.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x28));
            tv_lyric.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x28));
            tv_performer.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x28));
            tv_music_tab4.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x24));
            tv_music_tab3.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x24));
        }
    }
}
