/*
 * Plays one video, either streamed or already downloaded, and fills the detail page around it:
 * reply threads, collect, share, download, purchase prompts and recommended videos and albums.
 * onCreate builds the views and then parses the Intent, which creates VideoPlayerPresenter.
 * setPresenter starts the first load, and the presenter's callbacks (refreshDetailView,
 * refreshPlayList, refreshComment) push data into the player and detail views. Background HTTP
 * callbacks never touch views directly; they send numbered Messages to mHandler or towHandler,
 * which update the shared lists on the main thread. EventBus events from the player and detail
 * views drive the user actions. initParams precomputes screen edges, which size the video view on
 * every orientation change.
 */
package com.evnovik.opera.video;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.BaseActivity;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.adapter.AlbumAdapaterXG;
import com.evnovik.opera.adapter.VideoCommentListAdapter;
import com.evnovik.opera.bean.CommentListMod;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.bean.StoreBean;
import com.evnovik.opera.bean.VideoInfoMod;
import com.evnovik.opera.bean.VideoPlayListMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.db.StoreDBHelper;
import com.evnovik.opera.eventbus.bean.ChangeCollectBean;
import com.evnovik.opera.eventbus.bean.ChangeVideoBean;
import com.evnovik.opera.eventbus.bean.ChangeVideoStatusBean;
import com.evnovik.opera.eventbus.bean.ItemPayStatusEventBus;
import com.evnovik.opera.eventbus.bean.VIdeoBtnOnClick;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.itempay.MusicItemPayController;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.video.utils.ToastUtil;
import com.evnovik.opera.video.view.DetailView;
import com.evnovik.opera.video.view.VideoView;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.PromptDialog;
import com.evnovik.opera.view.ShareDialog;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/** 视频播放，包括本地和线上视频播放 */
public class VideoPlayerActivity extends BaseActivity implements VideoPlayerContract.View{

    /**
     * Ratio multiplied by the narrower screen edge in initParams to get the portrait video height;
     * e.g. a 1080 px edge gives (int)(0.5626 * 1080) = 607 px.
     */
    private static final float H2W = 0.5626F;

    private VideoView mVideoView; // 视频组件
    private DetailView mDetailView; // 视频信息详情组件
    private LoadingAndRetryManager mLoadingAndRetryManager; //loading组件
    private VideoPlayStatusHelper mPlayStatusHelper; //播放信息控制
    private CollectCommentHelper mCollectCommentHelper; //收藏评论辅助类

    /**
     * Created in initView. Shown while a comment is posted and on collect event type 3; dismissed
     * or hidden once the matching result arrives.
     */
    private Dialog loadingDialog;
    /**
     * Built only in initTwoLevelCommentLayout. towHandler code 400 calls notifyDataSetChanged on
     * it, so the reply panel must have been opened before any reply page arrives.
     */
    private VideoCommentListAdapter simpleAdapter;
    /**
     * 页面启动的一些标识
     */
    private int LOAD_REQUEST_CODE_LOGIN_FOR_PAY_STATUS = 777; //页面刚加载，登录后获取订阅状态的requesetCode
    /**
     * Both codes travel through mPresenter.loadVideo and come back as reRequestCode in
     * refreshDetailView. Ordinary loads pass 0, which matches neither branch there. 777 is used
     * after a login result and 778 after a successful single-item payment.
     */
    private int LOAD_REQUEST_CODE_PAY_FINISH = LOAD_REQUEST_CODE_LOGIN_FOR_PAY_STATUS + 1; //支付完成后获取订阅状态的requesetCode

    /**
     * Intent extras read by initIntent and onNewIntent. A missing type falls back to
     * VIDEO_TYPE_ONLINE and a missing id to 0.
     */
    public static String INTENT_KEY_TYPE = "type"; //视频类型
    public static String INTENT_KEY_ID = "id"; //视频id
    public static int VIDEO_TYPE_ONLINE = 1; //线上视频
    public static int VIDEO_TYPE_DOWNLOAD = 2; //本地视频  已下载
    public static int VIDEO_TYPE_LOCAL_FILE = 3; //本地视频  文件

    /**
     * These three extras are only used when the type is VIDEO_TYPE_DOWNLOAD, where they are passed
     * straight to playDowanloadLocal.
     */
    public static String INTENT_DOWNLOAD_URL = "downloadUrl"; //本地视频 播放地址
    public static String INTENT_NAME = "name"; //本地视频 视频名
    public static String INTENT_NUMBER= "number"; //本地视频集数

    /**
     * Decides the starting orientation, whether Back first rotates to portrait, and whether
     * refreshPlayList passes the episode number to the player.
     */
    private int videoType = VIDEO_TYPE_ONLINE; //视频类型

    private String downloadUrl = null; //本地视频 播放地址
    private String name = null; //本地视频 视频名
    /**
     * Episode number for downloaded playback, default 1. It is forwarded to refreshPlayListData
     * only for VIDEO_TYPE_DOWNLOAD.
     */
    private int number = 1; //本地视频  集数

    /**
     * Rewritten by the ChangeVideoBean handler when playback switches. Comment posts, reply lists,
     * recommendation requests and reloads read it, so they follow the switched video.
     */
    private int videoId; //视频id
    private PromptDialog buyerDialog; //购买提示
    private ShareDialog mShareDialog; //分享
    private VideoPlayerContract.Presenter mPresenter;

    /**
     * Set true in onStart and false in onStop. The collect handler uses it so prompts, loading
     * dialogs and toasts only appear while this page is visible.
     */
    private boolean isShow = false; //页面是否处于显示状态 onStart 显示  onStop 不显示
    private boolean isFirst = true;
    private FullScreenListener fullScreenListener = new FullScreenListener(); //系统UI监听
    /**
     * Guards showBuyDialog against showing twice; the dialog's dismiss listener sets it back to
     * false.
     */
    boolean isShowBuyDialog=false;
    /**
     * Shared slot reused by the recommendation and comment callbacks to build the Message they
     * send to mHandler.
     */
    Message message=null;
    /**
     * Assigned only in refreshDetailView, so it is null until the first load returns. Share,
     * download, collect and buy check it before reading data.
     */
    private VideoInfoMod mVideoInfoMod ;//视频播放对象
    /**
     * Assigned in refreshPlayList. The ChangeVideoBean handler indexes into it to pick a video by
     * the current episode number.
     */
    private VideoPlayListMod playListMod;//专辑对象
/**********************视频推荐***************************/
    private ExRecyclerView video_xgridview; //视频推荐
    /**
     * Page requested by getRecomVideo. The change button increments it; it resets to 1 when
     * initVideoView runs or when code 200 arrives with a null list.
     */
    int videoPage=1;
    VideoAdapter adapaterXG;
    /**
     * Passed by reference to VideoAdapter, so code 200 refreshes the list by clearing and
     * refilling this same list in place.
     */
    List<RecomMod.Entity.ReEntity> videos=new ArrayList<RecomMod.Entity.ReEntity>();

    /**********************专辑推荐***************************/
    private TextView album_title_tv;
    private ExRecyclerView album_xgridview; //专辑推荐
    /**
     * Page requested by getRecomAlbum. The change button increments it; it resets to 1 in
     * initAlbumView or when code 100 arrives with a null list.
     */
    int albumPage = 1;
    AlbumAdapaterXG albumAdapterXG;
    /**
     * Passed to AlbumAdapaterXG at construction; code 100 swaps the adapter's data through
     * setDataList.
     */
    List<RecomMod.Entity.ReEntity> albumList = new ArrayList<RecomMod.Entity.ReEntity>();
    /**********************屏幕尺寸***************************/
    private int screenSmallEdge;    //屏幕窄边
    private int screenLargeEdge;    //屏幕宽边
    private int videoHeightPortrait;    //竖屏状态视频窗口高度
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs the activity,
     * which is the main thread. Worker-thread request callbacks send codes here so that only this
     * thread touches views. 100/200 carry album/video lists, 105/205 hide those sections, 300/301
     * carry first or later comment pages, 305 means no more comments, and 400 closes the comment
     * input.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 400://隐藏评论布局
                    // Sent after a comment post reports status 1, so the input panel closes only
                    // on success.
                    hideCommentLayout();
                    break;
                case 100:
                   // msg.obj holds the album list parsed from a non-empty response. A null list
                   // leaves the grid unchanged and resets the page so the next change click asks
                   // for page 2.
                   List<RecomMod.Entity.ReEntity> recomMods = (List<RecomMod.Entity.ReEntity>) msg.obj;
                   if (recomMods != null) {
                       albumAdapterXG.setDataList(recomMods);
                       albumAdapterXG.notifyDataSetChanged();
                   }else{
                       albumPage = 1;
                   }
                    break;
                case 105:
                    // Album responses with total 0, and parse failures in the recommendation
                    // callbacks, hide the whole album section.
                    recommendAlbum.setVisibility(View.GONE);
                    break;
                case 200:
                    // A non-null list replaces the contents of the shared videos list, then the
                    // adapter is notified; a null list only resets the page.
                    List<RecomMod.Entity.ReEntity> recomMods2 = (List<RecomMod.Entity.ReEntity>) msg.obj;
                    if (recomMods2 != null) {
                        videos.clear();
                        videos.addAll(recomMods2);
                        adapaterXG.notifyDataSetChanged();
                    }else{
                        videoPage = 1;
                    }

                    break;
                case 205:
                    recommend_video_include.setVisibility(View.GONE);
                    break;
                case 300://一级评论列表更新
                    // First page: the list is replaced and a fresh adapter is attached, so the
                    // RecyclerView rebinds every row from the new data.
                    commentList.clear();
                    commentList.addAll((List<CommentListMod.DataBean.ItemBean>) msg.obj);
                    adapter = new CommentAdapter(VideoPlayerActivity.this);
                    recyclerComment.setAdapter(adapter);
                    break;
                case 301://一级评论列表更多
                    // Ends the loading-more state started by the scroll listener before appending
                    // the next page to the same list.
                    recyclerComment.finishLoadingMore();
                    List<CommentListMod.DataBean.ItemBean> tempComment = (List<CommentListMod.DataBean.ItemBean>) msg.obj;
                    commentList.addAll(tempComment);
                    adapter.notifyDataSetChanged();
                    break;
                // Nothing is done for this code; both callers send it when no further page is
                // available.
                case 305://一级评论列表  没有更多了
                    break;

            }
        }
    };
    /**
     * Written on the request thread by getTwoLevelComment and read by towHandler when it handles
     * code 400, which appends twoTempList to twoVideoList.
     */
    CommentListMod mVideoListMod;
    List<CommentListMod.DataBean.ItemBean> twoTempList;
    /**
     * Reply-panel handler. 404 ends loading-more; on page 1 it shows the retry view of the manager
     * wrapping mDetailView, otherwise a no-more toast. 400 appends the fetched replies. 66 starts
     * another fetch.
     */
    Handler towHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 404) { //说明没有更多
                listView.finishLoadingMore();
                if (twoLevelCommentPage == 1) {
                    mLoadingAndRetryManager.showRetry();
                }else{
                    Log.e("wzl","no more 00000");
                    ToastUtils.showToast(getResources().getString(R.string.no_more)) ;
                }
            } else if (msg.what == 400) {//刷新数据
                twoVideoList.addAll(twoTempList);
                simpleAdapter.notifyDataSetChanged();
                listView.finishLoadingMore();

            }else if (msg.what == 66){//加载数据
                getTwoLevelComment();
            }
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters. The playlist controller is paused before the view is inflated, and
        // EventBus is registered before any view can post. initParams must run before initView,
        // because initViewPortrait reads videoHeightPortrait. initIntent runs last, because it
        // needs mVideoView and creates the presenter that starts loading.
        super.onCreate(savedInstanceState);
        AppInfoContorller.getInstance().getPlayListController().pause();
        setContentView(R.layout.vp_video_player_act);
        EventBus.getDefault().register(this);
        initParams();
        initView();
        initUiFlags();
        initIntent(getIntent());
    }

    @Override
    protected void onStart() {
        super.onStart();
        isShow = true;
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // The video view handles its own resume and pause, tied to the activity becoming visible
        // again or stopping.
        mVideoView.onRestart();
    }

    @Override
    protected void onStop() {
        isShow =false;
        mVideoView.onStopPause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first stops further events. Nulling both helpers makes refreshDetailView
        // and refreshComment return early if the presenter answers after destruction.
        // exitFullscreen restores the non-fullscreen system UI flags.
        EventBus.getDefault().unregister(this);
        if(mPlayStatusHelper!=null){
            mPlayStatusHelper.onDestory();
        }
        mPlayStatusHelper = null;

        if (mCollectCommentHelper != null) {
            mCollectCommentHelper.onDestory();
        }
        mCollectCommentHelper = null;
        exitFullscreen();
        super.onDestroy();
    }

    /**
     * 解析传进的Intent
     * @param intent
     */
    private void initIntent(Intent intent) {
        // A null Intent leaves the presenter and helpers uncreated. Otherwise the extras are read
        // before the presenter and helpers are built, because VideoPlayStatusHelper takes the id
        // and type at construction. Online videos start in portrait; downloaded ones switch to
        // landscape and start local playback at once.
        if (intent != null) {
            videoId = intent.getIntExtra(INTENT_KEY_ID, 0);
            videoType = intent.getIntExtra(INTENT_KEY_TYPE, VIDEO_TYPE_ONLINE);
            downloadUrl = intent.getStringExtra(INTENT_DOWNLOAD_URL);
            name = intent.getStringExtra(INTENT_NAME);
            number = intent.getIntExtra(INTENT_NUMBER, 1);

            new VideoPlayerPresenter(this);
            mPlayStatusHelper = new VideoPlayStatusHelper(videoId, videoType);
            mCollectCommentHelper = new CollectCommentHelper();

            if (videoType == VIDEO_TYPE_ONLINE) {
                changeToPortrait();
            } else if (videoType == VIDEO_TYPE_DOWNLOAD) {
                changeToLandscape();
                mVideoView.playDowanloadLocal(downloadUrl,videoId,name,number);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Re-runs view setup for a new Intent and re-reads every extra. Helpers that already exist
        // are kept, and only missing ones are created, while the presenter is rebuilt each time.
        super.onNewIntent(intent);
        initParams();
        initView();
        initUiFlags();
        if(intent!=null){
            videoId = intent.getIntExtra(INTENT_KEY_ID, 0);
            videoType = intent.getIntExtra(INTENT_KEY_TYPE, VIDEO_TYPE_ONLINE);
            downloadUrl = intent.getStringExtra(INTENT_DOWNLOAD_URL);
            name = intent.getStringExtra(INTENT_NAME);
            number = intent.getIntExtra(INTENT_NUMBER, 1);

            new VideoPlayerPresenter(this);
            if (mPlayStatusHelper == null) {
                mPlayStatusHelper = new VideoPlayStatusHelper(videoId, videoType);
            }
            if (mCollectCommentHelper == null) {
                mCollectCommentHelper = new CollectCommentHelper();
            }
            if (videoType == VIDEO_TYPE_ONLINE) {
                changeToPortrait();
            } else if (videoType == VIDEO_TYPE_DOWNLOAD) {
                changeToLandscape();
                mVideoView.playDowanloadLocal(downloadUrl,videoId,name,number);
            }
        }
    }






    /**
     * 计算视频在竖屏加载时候的高度，以建设横屏为标准
     */
    private void initParams() {
        // Converts the current width and height into a fixed large and small edge, whatever the
        // orientation. A portrait 1080x1920 screen reads large=1080 and small=1920, swaps them to
        // 1920/1080, and gives a portrait video height of (int)(0.5626 * 1080) = 607.
        screenLargeEdge = (int) UIUtils.getScreenWidthInPx(this);
        screenSmallEdge = (int) UIUtils.getScreenHeightInPx(this);

        //宽窄边对换
        if (screenSmallEdge > screenLargeEdge) {
            int tmp = screenLargeEdge;
            screenLargeEdge = screenSmallEdge;
            screenSmallEdge = tmp;
        }
        videoHeightPortrait = (int) (H2W * screenSmallEdge);
    }

    /**
     * 初始化视频播放相关 组件实例
     */
    private void initView() {
        // The comment layout and controls listener are wired before the loading manager wraps
        // mDetailView. The retry button reloads with request code 0. The video view is then sized
        // for the orientation reported by current screen metrics, and the video recommendations
        // are requested.
        loadingDialog = UIUtils.createLoadingDialog(this);
        mDetailView = (DetailView) findViewById(R.id.ll_video_view);
        mDetailView.setmContext(this);
        mVideoView = (VideoView) findViewById(R.id.rl_video_view);

        initCommentLayout();
        //控制器显示/隐藏监听
        mVideoView.getVideoViewPlayer().getVideoControls().setVisibilityListener(new ControlsVisibilityListener());
        //loading
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mDetailView, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingAndRetryManager.showLoading();
                        mPresenter.loadVideo(videoId,videoType,0);
                    }
                });
            }
        });

        mVideoView.setActivityView(this);//设置当前视频播放界面
        if (inLandscape()){
            initViewLandscape();
        }else{
            initViewPortrait();
        }

        initVideoView();
    }

    /*评论布局*/
    View layoutComment;
    ImageView tvCommentGone;
    EditText edtComment;

    /**
     * The send button is enabled only while the text is non-empty. The counter shows the current
     * length against 120, e.g. 15 characters read "15/120". The post sends commentPid as pid:
     * empty for a top-level comment, or a parent comment id for a reply.
     */
    private void initCommentLayout() {
        layoutComment = findViewById(R.id.fl_detail_inputComment);
        tvCommentGone = (ImageView) findViewById(R.id.videoDetail_btn_commentGone);
        final TextView tvContentNum = (TextView) findViewById(R.id.videoDetail_tv_contentNum);
        tvCommentGone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideCommentLayout();
            }
        });

        final TextView tvSend = (TextView) findViewById(R.id.videoDetail_tv_send);

        edtComment = (EditText) findViewById(R.id.videoDetail_edt_comment);
        edtComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Runs after every edit, including the setText("") in hideCommentLayout, so
                // clearing the box also greys out the send button again.
                if(edtComment.getText().toString().length()>0){
                    tvSend.setEnabled(true);
                    tvSend.setTextColor(Color.parseColor("#ffffff"));
                    tvSend.setBackgroundResource(R.drawable.bg_login_red);
                }else {
                    tvSend.setEnabled(false);
                    tvSend.setTextColor(Color.parseColor("#666666"));
                    tvSend.setBackgroundResource(R.drawable.bg_login_grey);
                }
                tvContentNum.setText(edtComment.getText().toString().length() + "/120");
            }
        });
        tvSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String comment = edtComment.getText().toString();
                // Blocks an empty post with a toast before any dialog or request starts.
                if (TextUtils.isEmpty(comment)) {
                    ToastUtil.makeToast(R.string.publish_comment_empty);
                } else {
                    loadingDialog.show();
                    // The request runs inside a Runnable posted to
                    // AsynchronousHandler.handlerUserThread(), using HttpClients.syncPost. Its
                    // only route back to views is mHandler code 400.
                    AsynchronousHandler.handlerUserThread().post(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                RequestParams params = new RequestParams();
                                params.add("video_id", videoId +"");
                                params.add("content", comment);
                                params.add("pid", commentPid);
                                params.add("uid", UserManager.getInstance().getUserUid()+"");
                                HttpClients.syncPost(AppConstants.URL_VIDEO_COMMENT_ADD, params, new TextHttpResponseHandler() {
                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                        try {
                                            VideoInfoMod resVideoInfo = Utils.parserData(responseString, VideoInfoMod.class);
                                            // Only data.status == 1 counts as success. Any other
                                            // status, a parse TaskException, an HTTP failure or a
                                            // thrown exception each dismisses the dialog with a
                                            // failure toast.
                                            if(1 == resVideoInfo.getData().getStatus()){
                                                Message message = new Message();
                                                message.what = 400;
                                                mHandler.sendMessage(message);
                                                loadingDialog.dismiss();
                                                ToastUtil.makeToast(R.string.publish_comment_suc);
                                            }else{
                                                loadingDialog.dismiss();
                                                ToastUtil.makeToast(R.string.publish_comment_fail);
                                            }
                                        } catch (TaskException e) {
                                            e.printStackTrace();
                                            loadingDialog.dismiss();
                                            ToastUtil.makeToast(R.string.publish_comment_fail);
                                        }
                                    }

                                    @Override
                                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                        loadingDialog.dismiss();
                                        ToastUtil.makeToast(R.string.publish_comment_fail);
                                    }
                                });
                            } catch (Exception e) {
                                loadingDialog.dismiss();
                                ToastUtil.makeToast(R.string.publish_comment_fail);
                            }

                        }
                    });
                }
            }
        });
    }
    private void hideCommentLayout() {
        // Returns to the reply panel only when replying from inside it, i.e. commentPid is
        // non-empty and the panel was opened by show-all; otherwise the detail view comes back.
        if (!StringUtils.isEmpty(commentPid) && isShowAllComment) {
            layoutTwoLevelComment.setVisibility(View.VISIBLE);
        } else {
            mDetailView.setVisibility(View.VISIBLE);
        }
        layoutComment.setVisibility(View.GONE);
        // peekDecorView returns null if the window has no decor yet, so the keyboard is only
        // hidden when a window token exists.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        // Clearing the text fires afterTextChanged, which disables send and resets the counter to
        // 0/120.
        edtComment.setText("");
    }
    public void showCommentLayout() {
        // Hides the detail view and, once it has been created, the reply panel, then focuses the
        // input and asks for the soft keyboard.
        edtComment.requestFocus();
        layoutComment.setVisibility(View.VISIBLE);
        mDetailView.setVisibility(View.GONE);
        if (layoutTwoLevelComment != null) {
            layoutTwoLevelComment.setVisibility(View.GONE);
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(edtComment,0);
    }

    @Override
    public void setPresenter(VideoPlayerContract.Presenter presenter) {
        mPresenter = presenter;
        mPresenter.loadVideo(videoId,videoType,0);
        final int videoid = videoId;
        SharedPreferences sharedPreferences = getSharedPreferences("PLAY_INFO", Context.MODE_PRIVATE);
        if (sharedPreferences.contains(videoid+"")) {
            long lastTime = sharedPreferences.getLong(videoid+"", 0);
            long now = System.currentTimeMillis() /1000;

            if (now - lastTime >= 24*60*60) {
                sharedPreferences.edit().putLong(videoid+"",System.currentTimeMillis()/1000).commit();
                Utils.countOfPlay(videoid, 2); //播放+1
            }
        }else{
            sharedPreferences.edit().putLong(videoid+"", System.currentTimeMillis()/1000).commit();
                Utils.countOfPlay(videoid,2); //播放 +1
        }
    }

    @Override
    public void showLoadingView() {
        //显示加载view
        mLoadingAndRetryManager.showLoading();
    }

    @Override
    public void showDetailView() {
        //显示详情页面
        mLoadingAndRetryManager.showContent();
    }

    @Override
    public void refreshDetailView(VideoInfoMod mod,int reRequestCode) {
        if (mPlayStatusHelper == null) {
            return;
        }
        //刷新详情页面数据
        mVideoInfoMod = mod;

        //播放状态更新数据
        mPlayStatusHelper.setVideoData(mod);
        mVideoView.refreshPlayData(mod.getData());
        mDetailView.refresh(mod);
        initAlbumView();
        if(reRequestCode == LOAD_REQUEST_CODE_LOGIN_FOR_PAY_STATUS ){
            //首次或其他  二次验证服务器
            if(mVideoInfoMod.getData().getPaid()==1||UserManager.getInstance().isVIP()){
                //支付过
                mPlayStatusHelper.needShowPayDialog = false;
                mVideoView.setSeekBarTouchShowBuyDialog(false);
            }else{
                //没有订阅 则进行购买逻辑
                buyVideo();
            }
        }else if( reRequestCode == LOAD_REQUEST_CODE_PAY_FINISH ){
            //购买结束 再次请求
            if(mVideoInfoMod.getData().getPaid()==1|| UserManager.getInstance().isVIP()){
            }else{
                ToastUtil.makeToast("购买完成但是服务起paid是0   服务购买状态未变");
            }
        }
    }

    /**
     * 设置播放的专辑
     * @param mod
     */
    @Override
    public void refreshPlayList(VideoPlayListMod mod) {
        playListMod = mod;
        //更新播放列表数据
        if (videoType == VIDEO_TYPE_DOWNLOAD) {
            mVideoView.refreshPlayListData(mod.getData(),number);
        }else{
            mVideoView.refreshPlayListData(mod.getData());
        }
        mDetailView.refresh(mod);
    }

    @Override
    public void refreshComment(CommentListMod mod) {
        if (mPlayStatusHelper == null) {
            return;
        }
        //更新评论列表数据
        initCommentView();
        initAlbumView();
        initVideoView();
    }

    @Override
    public void showErrorView() {
        //显示错误view
        mLoadingAndRetryManager.showRetry();
    }

    @Override
    public void changeToPortrait() {
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void changeToFullScreenStatus() {
        //全屏
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().getDecorView().invalidate();
    }

    @Override
    public void changeToLandscape() {
        //全屏
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    @Override
    public void finishAct() {
        finish();
    }

    /**
     * An id of 0 is ignored. -1020 asks for the playlist entry at the index equal to the current
     * video's number: number 3 with 5 entries loads index 3, and number 5 with 5 entries loads
     * nothing. Any other id is loaded directly and becomes videoId. Switching does not go through
     * setPresenter, so the play-count step there is not repeated.
     */
    public void onEventMainThread(ChangeVideoBean event){
        //切换视频
        if(event!=null&&event.videoId!=0){
            if (event.videoId == -1020) {
                //按当前集数从播放列表中取视频
                if(playListMod!=null&&mVideoInfoMod!=null&&mVideoInfoMod.getData().getNumber() < playListMod.getData().size()){
                    videoId = playListMod.getData().get(mVideoInfoMod.getData().getNumber()).getId();
                    mPresenter.loadVideo(videoId,event.type,0);
                }
            }else{
                mPresenter.loadVideo(event.videoId,event.type,0);
                videoId = event.videoId;
            }

        }

    }

    /**
     * 设置沉浸式所需的系统ui锁
     */
    private void initUiFlags(){
        // Flags stay 0 below API 16. Registering fullScreenListener here lets status-bar changes
        // bring back the player controls in landscape.
        int flags = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | 0x10;
        }

        View decorView = getWindow().getDecorView();
        if (decorView != null) {
            decorView.setSystemUiVisibility(flags);
            decorView.setOnSystemUiVisibilityChangeListener(fullScreenListener);
        }
    }

    /**
     *设置系统ui锁
     * @param fullscreen
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setUiFlags(boolean fullscreen){
        // Fullscreen uses system UI visibility flags from API 14 and the window FLAG_FULLSCREEN
        // below it. Leaving fullscreen uses getNotFullscreenUiFlags from API 14, or adds
        // FLAG_TRANSLUCENT_STATUS below it.
        if (fullscreen) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                View decorView = getWindow().getDecorView();
                if (decorView != null) {
                    decorView.setSystemUiVisibility(getFullscreenUiFlags());
                }
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);
                getWindow().getDecorView().invalidate();
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                View decorView = getWindow().getDecorView();
                if (decorView != null) {
                    decorView.setSystemUiVisibility(getNotFullscreenUiFlags());
                }
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams attrs = window.getAttributes();
                attrs.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(attrs);
            }
        }
    }

    public void toggleHideyBar(boolean mIsHideOpen) {
        try {
            // The UI options currently enabled are represented by a bitfield.
            // getSystemUiVisibility() gives us that bitfield.
            int uiOptions = getWindow().getDecorView().getSystemUiVisibility();
            // OR-ing in IMMERSIVE_STICKY leaves the value unchanged only if that bit is already
            // set, so the comparison tests the bit.
            boolean isImmersiveModeEnabled = ((uiOptions | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY) == uiOptions);
            // Returns early when already in the requested state: immersive with hide requested, or
            // not immersive with show requested. Because of this, the XOR steps below always move
            // the bits to the opposite state.
            if (isImmersiveModeEnabled) {
                if (mIsHideOpen) {
                    return;
                }
            } else {
                if (!mIsHideOpen) {
                    return;
                }
            }
            // Navigation bar hiding:  Backwards compatible to ICS.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                uiOptions ^= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            }

            // Status bar hiding: Backwards compatible to Jellybean
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                uiOptions ^= View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            // Low profile and sticky immersive mode are toggled together from API 18 on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                // LOW_PROFILE and IMMERSIVE_STICKY are distinct bits, so their XOR is a two-bit
                // mask that flips both at once. From 0 with hide requested, API 18+ ends with
                // hide-navigation, fullscreen, low-profile and sticky all set.
                uiOptions ^= View.SYSTEM_UI_FLAG_LOW_PROFILE ^ View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }

            getWindow().getDecorView().setSystemUiVisibility(uiOptions);
        } catch (Exception e) {
            Log.e("videoplayeract",e.toString());
        }
    }

    /**
     *  全屏时的系统ui标识
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getFullscreenUiFlags() {
        // Low profile plus hidden navigation from API 14. API 16 adds a stable, fullscreen layout
        // and a hidden status bar.
        int flags = View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        return flags;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private int getNotFullscreenUiFlags() {
        // SYSTEM_UI_FLAG_VISIBLE is 0, so below API 16 every system UI flag is cleared. From API
        // 16 the value equals the one initUiFlags sets.
        int flags = View.SYSTEM_UI_FLAG_VISIBLE;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            flags = flags | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | 0x10;
        }
        return flags;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the current resource configuration. An orientation that is neither landscape nor
        // portrait triggers neither resize.
        if(getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
            initViewLandscape();
        }
        if(getResources().getConfiguration().orientation== Configuration.ORIENTATION_PORTRAIT){
            initViewPortrait();
        }
    }

    /**
     * 全屏
     */
    private void goFullscreen(){
        setUiFlags(true);
    }

    /**
     * 退出全屏
     */
    private void exitFullscreen(){
        setUiFlags(false);
    }

    /**
     * 横屏时视频高度为屏幕窄边
     */
    public void initViewLandscape(){
        goFullscreen();
        // In landscape the video fills the width, and its height is the narrower screen edge
        // measured in initParams.
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenSmallEdge);
        mVideoView.setLayoutParams(layoutParams);
        mVideoView.setFullScreen(true);
        mVideoView.initViewLandscape(screenSmallEdge);
    }

    public void initViewPortrait() {
        exitFullscreen();
        // Edits the existing layout params in place, using the portrait height and the narrow edge
        // as width, before telling the video view it left fullscreen.
        mVideoView.getLayoutParams().height = videoHeightPortrait;
        mVideoView.getLayoutParams().width = screenSmallEdge;
        mVideoView.setFullScreen(false);

        mVideoView.initViewPortrait(videoHeightPortrait,screenSmallEdge);
    }

    private boolean inLandscape(){
        // Compares live screen metrics rather than the configuration, so it reflects the current
        // rotation.
        return UIUtils.getScreenWidthInPx(this) > UIUtils.getScreenHeightInPx(this);
    }

    @Override
    public void onBackPressed() {
        // For online videos in landscape, Back only rotates to portrait. Otherwise a
        // ChangeVideoStatusBean is posted before the activity finishes.
        if (videoType == VIDEO_TYPE_ONLINE) {
            if (inLandscape()) {
                changeToPortrait();
            } else {
                EventBus.getDefault().post(new ChangeVideoStatusBean(3,false,0));
                super.onBackPressed();
            }
        } else {
            EventBus.getDefault().post(new ChangeVideoStatusBean(3,false,0));
            super.onBackPressed();
        }
    }

    /**
     * Type codes from the player and detail buttons: 1 collect, 2 share, 3 comment, 4 all
     * comments, 5 download, 6/7 leave or enter fullscreen, 8 free-time notice, 9 trial end, 10
     * stop seek-bar buy prompts. Type 3 sets an empty commentPid so the post is top-level.
     */
    public void onEventMainThread(VIdeoBtnOnClick event){
        if(event!=null){
            if(1 == event.type){
                //收藏
                collectVideo();
            }else if(2 == event.type){
                //分享
                shwoShareDialog();
            }else if(3 ==  event.type){
                //评论
                if (!UserManager.getInstance().isLogin()) {
                    PromptDialog dialog = new PromptDialog(VideoPlayerActivity.this, getResources().getString(R.string.leave), getResources().getString(R.string.good), new DialogClickListener() {
                        @Override
                        public void onClickLeft() {

                        }

                        @Override
                        public void onClickRight() {
                            startActivity(new Intent(VideoPlayerActivity.this,LoginRegisterAct.class));
                        }
                    });
                    String text = getResources().getString(R.string.no_vip_go_login);
                    dialog.show(text,null ,true);
                } else {
                    commentPid = "";
                    showCommentLayout();
                }
            }else if(4 == event.type){
                //全部评论
                StartActivityUtils.startCommentListActivity(this, mVideoInfoMod.getData().getId());
            }else if(5 == event.type){
                //下载
                downloadVideo();
            }else if(6 == event.type){
                //退出全屏
                exitFullscreen();
            }else if (7 == event.type) {
                //进入全屏
                goFullscreen();
            }else if ((8 == event.type)) {  //可以试看的时间

                // Only shows the notice if the event is for the video currently loaded, so a late
                // event for a previous video is dropped.
                if (mVideoInfoMod != null && mVideoInfoMod.getData().getId() == event.videoId) {
                    showFreeTime(event.freeTime);
                }
            }else if (9 == event.type) {
                //试看结束
                mVideoView.pause();
                mVideoView.setSeekBarTouchShowBuyDialog(true);
                showBuyDialog();
            }else if (10 == event.type) {
                mVideoView.setSeekBarTouchShowBuyDialog(false);
            }
        }
    }

    /**
     * 购买提示弹框
     */
    private void showBuyDialog() {
        // Created once and reused. Its buy button sends a logged-out user to login with request
        // 666, so onActivityResult reloads with 777 and refreshDetailView decides whether to open
        // the purchase.
        if (buyerDialog == null) {
            buyerDialog = new PromptDialog(VideoPlayerActivity.this, getResources().getString(R.string.cancel), getResources().getString(R.string.buy_text), new DialogClickListener() {
                @Override
                public void onClickLeft() {
                }

                @Override
                public void onClickRight() {


                    if (!UserManager.getInstance().isLogin()) {

                        startActivityForResult(new Intent(VideoPlayerActivity.this, LoginRegisterAct.class), 666);
                    }else{
                        buyVideo();
                    }
                }
            }, true);
        }
        // Requires both the flag and isShowing to be false. The dismiss listener is attached after
        // show and clears the flag for the next prompt.
        if (!isShowBuyDialog &&!buyerDialog.isShowing()) {
            isShowBuyDialog = true	;
            buyerDialog.show(getResources().getString(R.string.video_buy_tip), null, false);
            buyerDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    isShowBuyDialog = false;
                }
            });
        }
    }

    private void shwoShareDialog() {
        // Needs the app-wide network flag and loaded video data before building the dialog from
        // the video's name, intro, image and URLs.
        if (!HOperaApp.netWork) {
            ToastUtils.showToast(getResources().getString(R.string.network_not_connected)) ;
            return;
        }
        if (mVideoInfoMod == null) {
            ToastUtils.showToast(getResources().getString(R.string.video_detail_data_null)) ;
            return;
        }

        mShareDialog = new ShareDialog(this);
        mShareDialog.setShareText("300",
                mVideoInfoMod.getData().getName(),
                mVideoInfoMod.getData().getShare_intro(),
                mVideoInfoMod.getData().getImg(),
                mVideoInfoMod.getData().getPlay_url(),
                mVideoInfoMod.getData().getShare_url());
        mShareDialog.show();
    }

    private void downloadVideo() {
        if (!HOperaApp.netWork) {
            ToastUtils.showToast(getResources().getString(R.string.network_not_connected)) ;
            return;
        }
        // Both the HOperaApp.netWork flag and checkInternet must pass. Off Wi-Fi the user confirms
        // mobile data before downloadLogin runs; on Wi-Fi it runs at once.
        if (AppInfoContorller.getInstance().checkInternet()) {

            if (!Utils.isWIFI(this)) {

                PromptDialog dialog = new PromptDialog(this, getResources().getString(R.string.cancel), getResources().getString(R.string.continue_down), new DialogClickListener() {
                    @Override
                    public void onClickLeft() {

                    }

                    @Override
                    public void onClickRight() {
                        downloadLogin();
                    }
                });
                String text = getResources().getString(R.string.play_network_tips);
                dialog.show(getResources().getString(R.string.network_tips), text, true);

            } else {
                downloadLogin();
            }
        }
    }

    private void downloadLogin() {
        //本地处理登录逻辑
        if(mVideoInfoMod==null){
            ToastUtils.showToast(getResources().getString(R.string.video_detail_data_null)) ;
            return;
        }
        // A logged-out user is sent to login with request 666, the same code the buy prompt uses,
        // so a successful login reloads the pay status.
        if(!UserManager.getInstance().isLogin()){
            PromptDialog dialog = new PromptDialog(VideoPlayerActivity.this, getResources().getString(R.string.leave), getResources().getString(R.string.good), new DialogClickListener() {
                @Override
                public void onClickLeft() {

                }

                @Override
                public void onClickRight() {
                    startActivityForResult(new Intent(VideoPlayerActivity.this,LoginRegisterAct.class), 666);
                }
            });
            String text = getResources().getString(R.string.no_vip_go_login);
            dialog.show(text, null, true);
        }else{

            // Downloading requires VIP or paid == 1; otherwise the buy prompt appears. Once
            // allowed, the download is requested by posting ChangeVideoStatusBean(5, false, 0).
            if (!UserManager.getInstance().isVIP() && mVideoInfoMod.getData().getPaid() != 1) {
                //显示购买dialog
                showBuyDialog();
            } else {
                //缓存视频
                EventBus.getDefault().post(new ChangeVideoStatusBean(5,false,0));
            }
        }
    }

    public void onEventMainThread(ChangeCollectBean event) {
        if (event != null) {
            // Type 1 comes from the like buttons. While this page is visible, it is re-posted as
            // type 2 with the same comment id and collect type, or replaced by a login prompt for
            // logged-out users. Type 3 shows the loading dialog. Type 4 carries the result and
            // updates data even when the page is hidden.
            if (isShow&&1 == event.eventType) {
                if (!UserManager.getInstance().isLogin()) {
                    PromptDialog dialog = new PromptDialog(VideoPlayerActivity.this, getResources().getString(R.string.leave), getResources().getString(R.string.good), new DialogClickListener() {
                        @Override
                        public void onClickLeft() {

                        }

                        @Override
                        public void onClickRight() {
                            startActivity(new Intent(VideoPlayerActivity.this,LoginRegisterAct.class));
                        }
                    });
                    String text = getResources().getString(R.string.no_vip_go_login);
                    dialog.show(text, null, true);
                } else {
                    EventBus.getDefault().post(new ChangeCollectBean(2,event.commentId,event.collectType,false));
                }
                return;
            } else if (isShow&&3 == event.eventType) {
                loadingDialog.show();
                return;
            } else if ( 4 == event.eventType) {
                if (isShow) {
                    loadingDialog.hide();
                }
                if (event.success) {
                    if (isShow) {
                        ToastUtil.makeToast(R.string.video_comment_collect_suc);
                    }
                    // Finds the first comment with the event's id. A like (collectType 1) sets
                    // status 1 and adds one; anything else sets 0 and subtracts one, e.g. 12 likes
                    // become 13 or 11.
                    for (CommentListMod.DataBean.ItemBean commentBean: commentList) {
                        if (commentBean.getId() == event.commentId) {
                            if (event.collectType == 1) {
                                commentBean.setLike_status(1);
                                commentBean.setLike_num(commentBean.getLike_num() + 1);
                            } else {
                                commentBean.setLike_status(0);
                                commentBean.setLike_num(commentBean.getLike_num() - 1);
                            }
                            break;
                        }
                    }
                    adapter.notifyDataSetChanged();
                    // While the reply panel is open, its header like count and heart are updated
                    // too. The count is parsed from the TextView text.
                    if (isShowAllComment) {
                        Drawable collectWhite = getResources().getDrawable(R.drawable.vp_comment_heart_white);
                        collectWhite.setBounds(0, 0, collectWhite.getMinimumWidth(), collectWhite.getMinimumHeight());
                        Drawable collectRed = getResources().getDrawable(R.drawable.vp_comment_heart_red);
                        collectRed.setBounds(0, 0, collectRed.getMinimumWidth(), collectRed.getMinimumHeight());
                        if (event.collectType == 1) {
                            tvTwoLevelLikeNum.setCompoundDrawables(collectRed, null, null, null);
                            int num = Integer.valueOf(tvTwoLevelLikeNum.getText().toString()) + 1;
                            tvTwoLevelLikeNum.setText(num+"");
                        } else {
                            tvTwoLevelLikeNum.setCompoundDrawables(collectWhite, null, null, null);
                        }
                    }
                } else {
                    if (isShow) {
                        ToastUtil.makeToast(R.string.video_comment_collect_failed);
                    }
                }
            }
        }
    }

    /**
     * Collecting is stored only in the local StoreDBHelper database, keyed by the video's data id.
     * An existing row is deleted and a missing one inserted, and both collect buttons are
     * refreshed to match.
     */
    private void collectVideo() {
        if(mVideoInfoMod==null){
            ToastUtils.showToast(getResources().getString(R.string.video_detail_data_null)) ;
            return;
        }
        StoreBean store = new StoreBean();
        store.setDataid(mVideoInfoMod.getData().getId());
        store.setType(201);
        store.setActorlist(Utils.arrayToString(mVideoInfoMod.getData().getActor()));
        store.setImg(mVideoInfoMod.getData().getImg());
        store.setName(mVideoInfoMod.getData().getName());
        boolean isCollectOn = false;
        if (StoreDBHelper.getHelper(this).isExists(mVideoInfoMod.getData().getId())) {
            isCollectOn = false;
            StoreDBHelper.getHelper(this).deleteByDataId(mVideoInfoMod.getData().getId());
            ToastUtils.showToast(getResources().getString(R.string.cancel_collection)) ;
        } else {
            isCollectOn = true;
            StoreDBHelper.getHelper(this).insert(store);
            ToastUtils.showToast(getResources().getString(R.string.success_collection)) ;
        }
        mDetailView.refreshCollectBtn(isCollectOn);
        mVideoView.refreshCollectBtn(isCollectOn);
    }

    private void buyVideo() {
        if(mVideoInfoMod == null){
            ToastUtils.showToast(getResources().getString(R.string.video_detail_data_null)) ;
            return;
        }
        Utils.countOfToVipService("视频详情页");
        // Opens the payment page with request code 567. Its outcome is handled by the
        // ItemPayStatusEventBus handler, because onActivityResult only acts on 666.
        StartActivityUtils.startVIPItemPayActivity(this, mVideoInfoMod.getData().getPay_url(), mVideoInfoMod.getData().getId() + "", "1", 567);
    }

    private void showFreeTime(int freeTime) {
        // Below 60 the value is shown as-is with the seconds format; otherwise it is shown in
        // whole minutes, truncated, e.g. 150 shows as 2.
        if(freeTime<60){
            ToastUtil.makeToast(String.format(getResources().getString(R.string.video_free_time_format), freeTime));
        }else{
            int m = freeTime / 60;
            ToastUtil.makeToast(String.format(getResources().getString(R.string.video_free_time_format_m), m));
        }
    }

    private void reloadVideoInfo(int requestCode){
        // Keeps the current id and type and only changes the request code, which refreshDetailView
        // uses to choose its pay-status branch.
        mPresenter.loadVideo(videoId,videoType,requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the login screen (request 666, RESULT_OK) reloads, using
        // the login pay-status code.
        if ((requestCode == 666) && (resultCode == RESULT_OK)) {
                reloadVideoInfo(LOAD_REQUEST_CODE_LOGIN_FOR_PAY_STATUS);
        }
    }

    public void onEventMainThread(ItemPayStatusEventBus event){
        if (event != null) {
            //视频单品购买成功
            if(event.success && "1".equals(event.itemType)){
                MusicItemPayController.getInstance().getPayItemNumber();
                mPlayStatusHelper.needShowPayDialog = false;
                mVideoView.setSeekBarTouchShowBuyDialog(false);
                reloadVideoInfo(LOAD_REQUEST_CODE_PAY_FINISH);
            }
        }
    }
    /*************** 推荐视频 start *********************/
    private View recommend_video_include;
    private TextView video_rechange_tv;
    /**
     * 视频详情页面中视频推荐
     */
    private void initVideoView() {
        recommend_video_include = (View)findViewById(R.id.videoDetail_recommend_video);
        video_xgridview = (ExRecyclerView) recommend_video_include.findViewById(R.id.videoDetail_recycler_recom_video);
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return false;
            }
        };
        video_xgridview.setLayoutManager(manager);
        video_rechange_tv = (TextView) recommend_video_include.findViewById(R.id.videoDetail_tv_changeVideo);
        video_rechange_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoPage+=1;
                getRecomVideo();
            }
        });
        FontsManager.changeFonts(video_rechange_tv);
        adapaterXG = new VideoAdapter(this,videos);
        video_xgridview.setAdapter(adapaterXG);
        videoPage = 1;
        videos.clear();
        getRecomVideo();
    }
    /**
     * Runs the synchronous post on a new Thread. It reads data.total and data.item from the
     * response: total 0 sends 205 to hide the section, otherwise 200 with the parsed list, and any
     * parse exception sends 105.
     */
    private void getRecomVideo() {
        new Thread(){
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("page",videoPage+"");
                    params.add("id",videoId +"");
                    HttpClients.syncPost(AppConstants.VIDEO_DETAIL_RECOM_VIDEO, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                KLog.json(responseString);
                                JSONObject jsonObject = new JSONObject(responseString);
                                jsonObject.getString("data");
                                JSONObject obj = jsonObject.getJSONObject("data");
                                String item = obj.getString("item");
                                int total = obj.getInt("total");
                                if (total == 0) {//没有更多
                                    message = new Message();
                                    message.what = 205;
                                    mHandler.sendMessage(message);
                                } else {
                                    List<RecomMod.Entity.ReEntity> recomMods = JSON.parseArray(item, RecomMod.Entity.ReEntity.class);
                                    message = new Message();
                                    message.what = 200;
                                    message.obj = recomMods;
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                message = new Message();
                                message.what = 105;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            KLog.json(responseString);
                            try {
                                ErrorCodeInfoModel errorCodeInfoModel =  JSON.parseObject(responseString, ErrorCodeInfoModel.class);
                                if(errorCodeInfoModel!=null){
                                    if(Utils.isEmpty(errorCodeInfoModel.resmes)){
                                        ToastUtils.showToast(errorCodeInfoModel.resmes) ;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (Exception e) {

                }
            }
        }.start();

    }

    //视频推荐Adapter
    private class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {
        private Context context;
        private List<RecomMod.Entity.ReEntity> videoList ;

        public VideoAdapter() {
        }

        public VideoAdapter(Context context, List<RecomMod.Entity.ReEntity> videoList) {
            this.context = context;
            this.videoList = videoList;
        }

        /**
         * Replaces the contents of the list in place instead of swapping the reference.
         */
        public void setDataList(List<RecomMod.Entity.ReEntity> dataList){
            if (videoList != null) {
                videoList.clear();
            }
            videoList.addAll(dataList);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_detail_recom, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, final int position) {
            // A VIP badge is shown only when is_vip equals 1; every other value hides it, which
            // matters because rows are recycled.
            if(videoList.get(position).getIs_vip()==1){
                holder.video_vip_iv.setVisibility(View.VISIBLE);
            }else{
                holder.video_vip_iv.setVisibility(View.GONE);
            }
            holder.the_video_name_tv.setText(videoList.get(position).getName());
            holder.the_video_author_tv.setText(videoList.get(position).getTitle());
            holder.tv_playCount.setText("播放量"+videoList.get(position).getPlaycount());
            ViewGroup.LayoutParams params = holder.the_video_cover_iv.getLayoutParams();
            holder.the_video_cover_iv.setLayoutParams(params);
            if(videoList.get(position).getImg() != null){
                PicassoUtils.loadImageUrl(context, videoList.get(position).getImg(),R.drawable.zhuanji_img,R.drawable.zhuanji_img, holder.the_video_cover_iv);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A non-zero dataid wins over id, e.g. dataid 0 with id 42 opens 42, and
                    // dataid 17 opens 17.
                    int id = videoList.get(position).getDataid() ==
                            0 ? videoList.get(position).getId() : videoList.get(position).getDataid();
                    StartActivityUtils.startVideoPlayerActivity(((Activity)context),id);
                }
            });
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView the_video_cover_iv; //视频封面
            private ImageView video_vip_iv; //VIP标识
            private TextView the_video_name_tv; //视频名称
            private TextView the_video_author_tv; //视频歌手
            private TextView tv_playCount; //视频播放量
            public ViewHolder(View itemView) {
                super(itemView);
                the_video_cover_iv = (ImageView) itemView.findViewById(R.id.the_video_cover_iv);
                video_vip_iv = (ImageView) itemView.findViewById(R.id.video_vip_iv);
                the_video_name_tv = (TextView) itemView.findViewById(R.id.the_video_name_tv);
                the_video_author_tv = (TextView) itemView.findViewById(R.id.the_video_author_tv);
                tv_playCount = (TextView) itemView.findViewById(R.id.item_videoDetail_tv_playCount);
                FontsManager.changeFonts(itemView);
                AutoUtils.auto(itemView);
            }
        }
    }

    /*************** 推荐视频 end *********************/

    /*************** 推荐专辑 start *********************/

    private TextView album_rechange_tv;
    View recommendAlbum;
    /**
     * 专辑布局，专辑切换
     */
    public void initAlbumView() {

        recommendAlbum = (View)findViewById(R.id.videoDetail_recommend_album);
        album_xgridview = (ExRecyclerView) recommendAlbum.findViewById(R.id.videoDetail_recycler_recom_album);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        album_xgridview.setLayoutManager(manager);
        album_title_tv = (TextView) recommendAlbum.findViewById(R.id.album_title_tv);
        album_rechange_tv = (TextView) recommendAlbum.findViewById(R.id.videoDetail_tv_changeAlbum);
        album_rechange_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                albumPage+=1;
                getRecomAlbum(mVideoInfoMod.getData().getCatid());
            }
        });
        FontsManager.changeFonts(album_title_tv);
        FontsManager.changeFonts(album_rechange_tv);

        albumAdapterXG = new AlbumAdapaterXG(this, albumList);
        album_xgridview.setAdapter(albumAdapterXG);

        albumList.clear();
        albumPage = 1 ;
        getRecomAlbum(mVideoInfoMod.getData().getCatid());
    }
    /**
     * Album counterpart of getRecomVideo. total 0 and parse errors both send 105 to hide the
     * section, and a non-empty page sends 100.
     */
    private void getRecomAlbum(final int dataId) {
        new Thread(){

            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("catid",dataId+"");
                    params.add("page",albumPage+"");
                    HttpClients.syncPost(AppConstants.VIDEO_DETAIL_RECOM_ALBUM, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                KLog.json(responseString);
                                JSONObject jsonObject = new JSONObject(responseString);
                                jsonObject.getString("data");
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                String item = jsonObject1.getString("item");
                                int total = jsonObject1.getInt("total");
                                if (total == 0) {//没有更多
                                    message = new Message();
                                    message.what = 105;
                                    mHandler.sendMessage(message);
                                } else {
                                    List<RecomMod.Entity.ReEntity> recomMods = JSON.parseArray(item, RecomMod.Entity.ReEntity.class);
                                    message = new Message();
                                    message.what = 100;
                                    message.obj = recomMods;
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                message = new Message();
                                message.what = 105;
                                mHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            KLog.json(responseString);
                            try {
                                ErrorCodeInfoModel errorCodeInfoModel =  JSON.parseObject(responseString, ErrorCodeInfoModel.class);
                                if(errorCodeInfoModel!=null){
                                    if(Utils.isEmpty(errorCodeInfoModel.resmes)){
                                        ToastUtils.showToast(errorCodeInfoModel.resmes) ;
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        }.start();

    }
    /*************** 推荐专辑 end *********************/

/*************** 播放视频评论 start *********************/
    CommentAdapter adapter;
    /**
     * Comment state: commentPageInfo is the page info from the last response, commentPid is empty
     * for a top-level comment or the parent's id for a reply, and isShowAllComment is true while
     * the reply panel opened by show-all is up.
     */
    ExRecyclerView recyclerComment;
    NestedScrollView scrollView;

    CommentListMod.DataBean.PageInfoBean commentPageInfo;
    int commentPage = 1;
    String commentPid;
    boolean isShowAllComment = false;
    private List<CommentListMod.DataBean.ItemBean> commentList = new ArrayList<>();
    /**
     * Vertical scrolling is disabled and nested scrolling is off, so the outer NestedScrollView
     * does all scrolling and decides when to load more. The page resets to 1 and the first request
     * goes out.
     */
    private void initCommentView() {
        recyclerComment = (ExRecyclerView) findViewById(R.id.videoDetail_recycler_commentList);
        adapter = new CommentAdapter(this);
        LinearLayoutManager manager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                //Similarly you can customize "canScrollHorizontally()" for managing horizontal scroll
                return false;
            }
        };

        recyclerComment.setLayoutManager(manager);
        recyclerComment.setAdapter(adapter);
        recyclerComment.setNestedScrollingEnabled(false);

        scrollView = (NestedScrollView) findViewById(R.id.videoDetail_scrollView);
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // The bottom is reached when scrollY equals the content height minus the viewport
                // height, e.g. 3000 - 1200 = 1800.
                if(scrollY == v.getChildAt(0).getMeasuredHeight() - v.getMeasuredHeight()) {
                    recyclerComment.onLoadingMore();
                    // The page is increased before the check, so the next page is requested only
                    // while it is no greater than the server's page count; otherwise 305 is sent.
                    commentPage++;
                    if (commentPageInfo != null && commentPage <= commentPageInfo.getPageNum()) {
                        getComment(mVideoInfoMod.getData().getId() + "", true);
                    } else {
                        Message message = new Message();
                        message.what = 305;
                        mHandler.sendMessage(message);
                    }
                }
            }
        });

        commentPage = 1;
        getComment(mVideoInfoMod.getData().getId()+"",false);
    }

    /**
     * Runs the synchronous post on a new Thread with order 2. A null model or null item list sends
     * 305. Otherwise the page info is stored and the items go out as 300 or 301, depending on
     * isLoadingMore.
     */
    private void getComment(final String id,final boolean isLoadingMore) {
        new Thread(){
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("video_id", id);
                    params.add("page", commentPage +"");//页码
                    params.add("order", "2");
                    params.add("uid", UserManager.getInstance().getUserUid() +"");
                    HttpClients.syncPost(AppConstants.URL_VIDEO_COMMENT_LIST, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                CommentListMod mod = Utils.parserData(responseString, CommentListMod.class);
                                if(mod == null) {
                                    Message message = new Message();
                                    message.what = 305;
                                    mHandler.sendMessage(message);
                                }else if (mod.getData().getItem() == null) {//没有更多
                                    Message message = new Message();
                                    message.what = 305;
                                    mHandler.sendMessage(message);
                                }else{
                                    commentPageInfo = mod.getData().getPageInfo();
                                    message = new Message();
                                    message.obj = mod.getData().getItem();
                                    if (isLoadingMore) {
                                        message.what = 301;
                                    } else {
                                        message.what = 300;
                                    }
                                    mHandler.sendMessage(message);
                                }
                            } catch (TaskException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }
                    });
                }catch (TaskException e){

                }
            }
        }.start();
    }

    /**
     * Reads commentList directly instead of holding its own list. The hearts get bounds once here
     * because setCompoundDrawables requires drawables whose bounds are already set.
     */
    private class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.ViewHolder> {
        private Context context;
        private Drawable collectWhite;
        private Drawable collectRed;
        public CommentAdapter(Context context) {
            this.context = context;
            collectWhite = getResources().getDrawable(R.drawable.vp_comment_heart_white);
            collectWhite.setBounds(0, 0, collectWhite.getMinimumWidth(), collectWhite.getMinimumHeight());
            collectRed = getResources().getDrawable(R.drawable.vp_comment_heart_red);
            collectRed.setBounds(0, 0, collectRed.getMinimumWidth(), collectRed.getMinimumHeight());
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vp_video_comment_layout, parent, false);
            return new CommentAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {
            final CommentListMod.DataBean.ItemBean itemBean = commentList.get(position);
            PicassoUtils.loadImageUrl(VideoPlayerActivity.this, itemBean.getAvatar()
                    , R.drawable.mine_headportrait
                    , R.drawable.mine_headportrait
                    , holder.user_profile_iv);
            holder.user_name_tv.setText(itemBean.getNickname());
            holder.comment_time_tv.setText(itemBean.getCreated_date());
            holder.comment_content_tv.setText(itemBean.getContent());
            holder.comment_child_tv.setText(itemBean.getReply_num()+"");
            holder.collect_child_tv.setText(itemBean.getLike_num()+"");
            holder.comment_child_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Logged-in users get the input panel with commentPid set to this comment, so
                    // the post becomes a reply. isShowAllComment is cleared so closing the input
                    // returns to the detail view.
                    if (!UserManager.getInstance().isLogin()) {
                        PromptDialog dialog = new PromptDialog(VideoPlayerActivity.this, getResources().getString(R.string.leave), getResources().getString(R.string.good), new DialogClickListener() {
                            @Override
                            public void onClickLeft() {

                            }

                            @Override
                            public void onClickRight() {
                                startActivity(new Intent(VideoPlayerActivity.this,LoginRegisterAct.class));
                            }
                        });
                        String text = getResources().getString(R.string.no_vip_go_login);
                        dialog.show(text, null, true);
                    } else {
                        isShowAllComment = false;
                        showCommentLayout();
                        commentPid = itemBean.getId();
                    }
                }
            });

            holder.collect_child_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Posts collect event type 1 with the opposite of the current state: 1 likes
                    // an unliked comment, 0 unlikes a liked one. The result comes back as type 4.
                    EventBus.getDefault().post(new ChangeCollectBean(1,itemBean.getId(), itemBean.getLike_status() == 0 ? 1 : 0,false));
                }
            });

            if (itemBean.getLike_status() == 1) { //0没赞  1赞过
                holder.collect_child_tv.setCompoundDrawables(collectRed, null, null, null);
            } else {
                holder.collect_child_tv.setCompoundDrawables(collectWhite, null, null, null);
            }

            // The row previews at most two replies. An empty list hides the block, one reply shows
            // one line without show-all, and two or more show the first two plus show-all. A null
            // list also hides the block.
            List<CommentListMod.DataBean.ItemBean.TwoLevelComment> towList = itemBean.getList();
            if (towList != null) {
                if (towList.size() == 0) {
                    holder.layoutTwoLevel.setVisibility(View.GONE);
                } else if (towList.size() == 1) {
                    holder.layoutTwoLevel.setVisibility(View.VISIBLE);
                    holder.tvTwoLevelShowAll.setVisibility(View.GONE);
                    holder.tvTwoLevelComment1.setVisibility(View.VISIBLE);
                    holder.tvTwoLevelComment2.setVisibility(View.GONE);
                    CommentListMod.DataBean.ItemBean.TwoLevelComment comment = towList.get(0);
                    String content1 = "<font color='#333333'>" + comment.getNickname() + "："+"</font>" + comment.getContent();
                    holder.tvTwoLevelComment1.setText(Html.fromHtml(content1));

                } else {
                    holder.layoutTwoLevel.setVisibility(View.VISIBLE);
                    holder.tvTwoLevelComment1.setVisibility(View.VISIBLE);
                    holder.tvTwoLevelComment2.setVisibility(View.VISIBLE);
                    holder.tvTwoLevelShowAll.setVisibility(View.VISIBLE);

                    CommentListMod.DataBean.ItemBean.TwoLevelComment comment = towList.get(0);
                    String content1 = "<font color='#333333'>" + comment.getNickname() + "："+"</font>" + comment.getContent();
                    holder.tvTwoLevelComment1.setText(Html.fromHtml(content1));
                    comment = towList.get(1);
                    String content2 = "<font color='#333333'>" + comment.getNickname() + "："+"</font>" + comment.getContent();
                    holder.tvTwoLevelComment2.setText(Html.fromHtml(content2));
                }
                holder.tvTwoLevelShowAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // commentPid is set before the panel is built, because getTwoLevelComment
                        // sends it as pid. isShowAllComment is set afterwards so hideCommentLayout
                        // returns to this panel.
                        commentPid = itemBean.getId() ;
                        initTwoLevelCommentLayout();
                        showTwoLevelCommentLayout(itemBean);
                        isShowAllComment = true;
                    }
                });
            } else {
                holder.layoutTwoLevel.setVisibility(View.GONE);
            }
        }

        @Override
        public int getItemCount() {
            return commentList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private TextView user_name_tv;
            private TextView comment_time_tv;
            private TextView comment_content_tv;
            private TextView comment_child_tv;
            private TextView collect_child_tv;
            private ImageView user_profile_iv;

            private LinearLayout layoutTwoLevel;
            private TextView tvTwoLevelComment1;
            private TextView tvTwoLevelComment2;
            private TextView tvTwoLevelShowAll;
            public ViewHolder(View itemView) {
                super(itemView);
                user_name_tv = (TextView) itemView.findViewById(R.id.user_name_tv);
                comment_time_tv = (TextView) itemView.findViewById(R.id.comment_time_tv);
                comment_content_tv = (TextView) itemView.findViewById(R.id.comment_content_tv);
                comment_child_tv = (TextView) itemView.findViewById(R.id.comment_child_tv);
                collect_child_tv = (TextView) itemView.findViewById(R.id.collect_child_tv);
                user_profile_iv = (ImageView) itemView.findViewById(R.id.user_profile_iv);
                layoutTwoLevel = (LinearLayout) itemView.findViewById(R.id.item_layout_twoLevelComment);
                tvTwoLevelComment1 = (TextView) itemView.findViewById(R.id.comment_tvTwoLevelComment1_tv);
                tvTwoLevelComment2 = (TextView) itemView.findViewById(R.id.comment_tvTwoLevelComment2_tv);
                tvTwoLevelShowAll = (TextView) itemView.findViewById(R.id.comment_showAll_tv);
                FontsManager.changeFonts(itemView);
                AutoUtils.auto(itemView);
            }
        }
    }
    /*************** 播放视频评论 end *********************/

    /*************** 二级评论 start *********************/
    RelativeLayout layoutTwoLevelComment;
    private ExRecyclerView listView;
    TextView tvTwoLevelLikeNum;
    CommentListMod.DataBean.PageInfoBean twoCommentPageInfo;
    int twoLevelCommentPage = 1;
    private List<CommentListMod.DataBean.ItemBean> twoVideoList = new ArrayList<>();
    /**
     * Rebuilt each time show-all is tapped. Closing the panel restores the detail view and clears
     * commentPid, so the next post is top-level again.
     */
    private void initTwoLevelCommentLayout() {
        layoutTwoLevelComment = (RelativeLayout) findViewById(R.id.act_videoDetail_layout_twoLevelComment);
        listView = (ExRecyclerView) findViewById(R.id.act_videoDetail_list_twoLevel);
        simpleAdapter = new VideoCommentListAdapter(this,videoId,true);
        listView.setNestedScrollingEnabled(false);
        listView.setLayoutManager(new LinearLayoutManager(this));
        simpleAdapter.setmDatas(twoVideoList);
        listView.setAdapter(simpleAdapter);
        listView.setFocusable(false);

        findViewById(R.id.act_videoDetail_img_twoLevelClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutTwoLevelComment.setVisibility(View.GONE);
                mDetailView.setVisibility(View.VISIBLE);
                commentPid = "";
            }
        });
    }

    private void showTwoLevelCommentLayout(final CommentListMod.DataBean.ItemBean itemBean) {
        layoutTwoLevelComment.setVisibility(View.VISIBLE);
        mDetailView.setVisibility(View.GONE);
        // Fills the header from the parent comment, wires its like button and reply input, then
        // fetches page 1 of replies.
        layoutTwoLevelComment.scrollTo(0,0);
        ImageView userImg = (ImageView) findViewById(R.id.act_videoDetail_img_twoLevelHead);
        PicassoUtils.loadImageUrl(this, itemBean.getAvatar()
                , R.drawable.mine_headportrait
                , R.drawable.mine_headportrait
                , userImg);

        ((TextView) findViewById(R.id.act_videoDetail_img_twoLevelName)).setText(itemBean.getNickname());
        ((TextView) findViewById(R.id.act_videoDetail_img_twoLevelTime)).setText(itemBean.getCreated_date());
        ((TextView) findViewById(R.id.act_videoDetail_img_twoLevelContent)).setText(itemBean.getContent());
        tvTwoLevelLikeNum = (TextView) findViewById(R.id.act_videoDetail_img_twoLevelChild);
        tvTwoLevelLikeNum.setText(itemBean.getLike_num() + "");

        Drawable collectWhite = getResources().getDrawable(R.drawable.vp_comment_heart_white);
        collectWhite.setBounds(0, 0, collectWhite.getMinimumWidth(), collectWhite.getMinimumHeight());
        Drawable collectRed = getResources().getDrawable(R.drawable.vp_comment_heart_red);
        collectRed.setBounds(0, 0, collectRed.getMinimumWidth(), collectRed.getMinimumHeight());
        if (itemBean.getLike_status() == 1) {
            tvTwoLevelLikeNum.setCompoundDrawables(collectRed, null, null, null);
        } else {
            tvTwoLevelLikeNum.setCompoundDrawables(collectWhite, null, null, null);
        }

        tvTwoLevelLikeNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ChangeCollectBean(1,itemBean.getId(), itemBean.getLike_status() == 0 ? 1 : 0,false));

            }
        });

        findViewById(R.id.act_videoDetail_layout_twoLevelInput).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCommentLayout();
            }
        });

        listView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is increased first. With no page info yet or a page beyond pageNum,
                // code 404 ends loading-more with a toast instead of sending a request.
                twoLevelCommentPage++;
                if (twoCommentPageInfo == null || twoLevelCommentPage > twoCommentPageInfo.getPageNum()) {
                    Message message = new Message();
                    message.what = 404;
                    towHandler.sendMessage(message);
                }else {
                    getTwoLevelComment();
                }
            }
        });

        // Clearing the list and page info before the first fetch keeps replies from a previously
        // opened comment from mixing into this one.
        twoVideoList.clear();
        twoCommentPageInfo = null;
        twoLevelCommentPage = 1;
        getTwoLevelComment();
    }

    private void getTwoLevelComment() {
        // Runs inside a Runnable posted to AsynchronousHandler.handlerUserThread(), with order 1,
        // and pid added only when commentPid is non-null. Only a non-null item list is sent as
        // 400; a null model, null items, HTTP failure or any exception all send 404.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.add("video_id", videoId+"");
                params.add("uid", UserManager.getInstance().getUserUid()+"");
                if(commentPid!=null){
                    params.add("pid", commentPid+"");
                }

                params.add("page", twoLevelCommentPage+"");
                params.add("order", "1");

                try {
                    HttpClients.syncPost(AppConstants.URL_VIDEO_COMMENT_LIST, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                mVideoListMod = Utils.parserData(responseString, CommentListMod.class);
                                if(mVideoListMod == null) {
                                    Message message = new Message();
                                    message.what = 404;
                                    towHandler.sendMessage(message);
                                }else if (mVideoListMod.getData().getItem() != null) {
                                    twoTempList = mVideoListMod.getData().getItem();
                                    twoCommentPageInfo = mVideoListMod.getData().getPageInfo();
                                    towHandler.sendEmptyMessage(400);
                                } else {
                                    Message message = new Message();
                                    message.what = 404;
                                    towHandler.sendMessage(message);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();

                                Message message = new Message();
                                message.what = 404;
                                towHandler.sendMessage(message);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            Message message = new Message();
                            message.what = 404;
                            towHandler.sendMessage(message);
                        }
                    });
                } catch (TaskException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 404;
                    towHandler.sendMessage(message);
                }
            }
        });

    }
/*************** 二级评论 end *********************/

    /**
     * 控制器隐藏时，横屏状态下进入全屏
     */
    private class ControlsVisibilityListener implements VideoControlsVisibilityListener {
        @Override
        public void onControlsShown() {
        }

        @Override
        public void onControlsHidden() {
            if (inLandscape()) {
                goFullscreen();
            }
        }
    }

    /**
     * Works with ControlsVisibilityListener: if the status bar reappears in landscape (the
     * FULLSCREEN bit cleared), the player controls are shown. Hiding the controls later returns
     * the window to fullscreen.
     */
    private class FullScreenListener implements View.OnSystemUiVisibilityChangeListener {
        @Override
        public void onSystemUiVisibilityChange(int visibility) {
            //横屏时状态栏重新出现则显示控制器
            if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0 && inLandscape()) {
                mVideoView.showControls();
            }
        }
    }

}
