/*
 * Builds the recommendation page. onLoad parses the JSON from getUrl() into mHeadInfo, and
 * setViewData adds one section per entry of mHeadInfo.getData(), chosen by the entry's dataid.
 * Each section gets its own adapter, and its header taps go to onClick. Each section's entry index
 * is stored so a refresh tap can find it again: setContentId joins the shown item ids,
 * rechangeData posts them from a worker thread, and mHandler swaps the returned items into the
 * matching adapter. "More" taps post ChangeTabEventBus events, the floating icon opens an
 * ActionHomeDialog, and a test panel rewrites the API host in AppConstants.
 */
package com.evnovik.opera.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.banner.XListView;
import com.evnovik.opera.adapter.AlbumAdapaterXG;
import com.evnovik.opera.adapter.ArtistAdapaterXG;
import com.evnovik.opera.adapter.HomeModuleAdapter;
import com.evnovik.opera.adapter.TheWholeAdapaterXG;
import com.evnovik.opera.adapter.VideoAdapaterXG;
import com.evnovik.opera.adapter.XqAdapaterXG;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.bean.SubTrackEntity;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.bean.ChangeTabEventBus;
import com.evnovik.opera.eventbus.bean.MengCengBean;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.LazyLoadFragment;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.LogUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.ActionHomeDialog;
import com.evnovik.opera.view.BnnrLayout;
import com.evnovik.opera.view.GuideView;
import com.evnovik.opera.view.LoadingPage;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.SpacesItemDecoration;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

/**
 * 推荐页
 */
public class RecomfragmentNew extends LazyLoadFragment<SubTrackEntity> implements View.OnClickListener {
    /**
     * Root inflated from frag_recommend_new in createSuccessView; the refresh layout, floating
     * icon and test panel are looked up inside it.
     */
    private View mRootView;
    /**
     * Last successfully parsed page model. onLoad keeps the old one when a new parse returns null,
     * and the section builders, setContentId and checkInnerInfo all read from it.
     */
    private RecomMod mHeadInfo;
    /**
     * Created empty in createSuccessView and cleared in refreshView; no method in this class adds
     * entries to it.
     */
    private List<RecomMod.Entity> moduleBeanList;

    private ACache mCache;

    private SmartRefreshLayout pull_refresh_layout;
    /**
     * 推荐内容容器
     */
    private LinearLayout lltContentInfo;
    /**
     * banner图片布局
     */
    private RelativeLayout rltTopImgs;
    /**
     * Counter raised by one on every pull-to-refresh and reset to 0 when the test panel's hide
     * button is tapped.
     */
    private int top = 0;
    /**
     * Set to 2 at the end of initBannerView; setUserVisibleHint compares against this value.
     */
    private int viewSuccess;
    private ScrollView scrollView;

    //--------------测试切换域名控件-------------------
    private LinearLayout test_update_vison_ll;
    /**
     * Test panel buttons wired in findViewTop: each of the three host buttons stores a different
     * API host, and the hide button closes the panel.
     */
    private TextView test_update_vison_zs_tv;
    private TextView test_update_vison_ysx_tv;
    private TextView test_update_vison_cs_tv;
    private TextView test_update_vison_gone_tv;
    //--------------banner------------------
    private BnnrLayout banner;
    /**
     * Entries shown by the floating-ad dialog; showDialog uses index 0 for both the cached name
     * and the jump target.
     */
    private List<RecomMod.Entity.ReEntity> AvderList;
    //-------------浮动广告---------------
    private ImageView suspension_window_iv;// 广告浮动窗
    //-------------推荐内容对应的各个Item-----------------
    private View recommend_module_include;// 人气模块
    /**
     * Section roots. Each is inflated fresh by its init method and appended to lltContentInfo, and
     * stays null until its section is first built, which is why setViewData null-checks them
     * before hiding.
     */
    private View recommend_album_include;// 经典魔音/热播歌曲
    private View recommend_video_include;// 精选视频
    private View recommend_artist_include;// 艺人推荐
    private View recommend_the_whole_include;// 整场清唱
    private View recommend_xq_include;// 戏腔频道
    private View recommend_adver_include;// 广告列表
    //-----------人气模块---------------------
    private ExRecyclerView module_recycleview;// 人气模块
    /**
     * Bound in setViewData to the items of the entry whose dataid is 14.
     */
    private HomeModuleAdapter mHomeModuleAdapter;


    //----------列表控件----------------------
    private ExRecyclerView album_xgridview;// 经典魔音/热播歌曲
    /**
     * Header views of the album section. They are looked up again on each initAlbumView call, so
     * they point at the most recently added album section.
     */
    private TextView album_title_tv;
    private TextView album_more_tv;
    private TextView album_rechange_tv;
    private RelativeLayout album_rechange_rl;

    /**
     * Two-column grid of the video section; setViewData replaces its adapter, and mHandler
     * refreshes it for dataid 20.
     */
    private ExRecyclerView video_xgridview;// 精选视频
    private TextView video_title_tv;
    private TextView video_more_tv;
    private TextView video_rechange_tv;
    private RelativeLayout rechange_rl_video;

    /**
     * Horizontal list of the artist section; mHandler scrolls it back to position 0 after new
     * items arrive.
     */
    private ExRecyclerView Artist_xgridview;// 艺人推荐
    private TextView artist_title_tv;
    private TextView artist_more_tv;
    private TextView artist_rechange_tv;
    private RelativeLayout artist_rechange_rl;

    private TextView the_whole_title_tv;// 整场清唱
    private TextView the_whole_more_tv;
    private TextView the_whole_rechange_tv;
    private RelativeLayout the_whole_rechange_rl;
    /**
     * Its height is set by setListViewHeightBasedOnChildren so every row shows inside the outer
     * ScrollView.
     */
    private XListView the_whole_xlistview;

    private TextView xq_title_tv; // 戏腔频道
    private TextView xq_more_tv;
    private TextView xq_rechange_tv;
    private RelativeLayout xq_rechange_rl;
    /**
     * Measured the same way as the_whole_xlistview after each adapter change.
     */
    private XListView xq_xlistview;

    private TextView include_adver__txt;// 广告列表
    /**
     * Found once in initAdverView inside the content layout rather than inflated per section.
     */
    private XListView adver_listview;

    /**
     * Indexes into mHeadInfo.getData() of the entries behind each section, recorded by
     * setViewData. onClick passes them to setContentId, so they only match the data that built the
     * current sections. Each stays 0 until its section is seen.
     */
    private int xq;
    private int theWhole;
    private int artist;
    private int video;
    private int album;
    //--------------适配器------------------
    private TheWholeAdapaterXG mTheWholeAdapaterXG;
    /**
     * Adapters are recreated on every setViewData pass and updated in place by mHandler through
     * setDataList and notifyDataSetChanged.
     */
    private AlbumAdapaterXG adapaterXG;
    private ArtistAdapaterXG artistAdapaterXG;
    private VideoAdapaterXG videoAdapaterXG;
    private XqAdapaterXG xqAdapaterXG;
    //-----------加载刷新动画---------------------
    private GifImageView refesh_gif;


    //-------------动画-----------------
    private Animation animation_in;
    /**
     * Loaded in initBannerView; slideLeftOut and slideRightOut share one FlingAnimationListener.
     */
    private Animation animation_out;
    private Animation alpha_in;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;
    //-----------------------------

    private boolean isFling = false;


    /*-------------------------------------------------------------------------------------------------------------------------------------*/

    /**
     * Banner
     */
    private static final int RECOMMEND_TYPE_BANNER = 1;
    /**
     * 推荐歌手
     */
    private static final int RECOMMEND_TYPE_ARTIST = 3;
    /**
     * 戏腔频道
     */
    private static final int RECOMMEND_TYPE_OPERA = 2;
    /**
     * 热播歌曲
     */
    private static final int RECOMMEND_TYPE_ALBUM = 5;

    /**
     * 猜你喜欢
     */
    private static final int RECOMMEND_TYPE_CAINIXIHUAN = 6;

    /**
     * 大家翻番
     */
    private static final int RECOMMEND_TYPE_DAJIAFENGFAN = 7;

    /**
     * 活动模块，与BANNER模块相对应
     */

    private static final int RECOMMEND_TYPE_ACTION = 8;


    /**
     * 好友动态模块
     */

    private static final int RECOMMEND_TYPE_DONGTAI1 = 8;
    /**
     * These are the dataid values matched in setViewData, setContentId and mHandler. Sections with
     * dataid 14, 15 and 20 are matched by literal numbers instead of constants.
     */
    private static final int RECOMMEND_TYPE_DONGTAI2 = 9;


    /**
     * Receives the raw response text, logs it, parses it with Utils.parserData and copies it out
     * through LogUtils.copyToFile. The base class's check then decides the load result from
     * whatever mHeadInfo holds afterwards.
     */
    @Override
    public LoadingPage.LoadResult onLoad(String result) throws TaskException {
        KLog.e("首页json===" + result);
        RecomMod mList = Utils.parserData(result, RecomMod.class);
        LogUtils.copyToFile(result);
        // The new model is stored when parsing succeeded or when nothing was stored yet. Example:
        // a null parse after a good one leaves the good model in place, while a null first parse
        // leaves mHeadInfo null.
        if (mList != null || mHeadInfo == null) {
            mHeadInfo = mList;
        }
        return check(mHeadInfo);
    }

    /**
     * Reports true when there is nothing to show: mHeadInfo is null, its data list is null, or
     * that list is empty. Any non-empty list gives false.
     */
    @Override
    public boolean checkInnerInfo() {
        if (mHeadInfo == null || mHeadInfo.getData() == null || mHeadInfo.getData().size() <= 0) {
            return true;
        }
        return false;
    }


    /**
     * Registers with EventBus so onEventMainThread can receive MengCengBean events; onDestroy
     * unregisters, and the two calls must stay paired. The page name and the ACache instance are
     * set before any view is built.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mPageName = "推荐";
        mCache = ACache.get(getContext());
    }

    /**
     * Builds the view shown after a successful load, and the order matters. findViewTop and the
     * scrollView lookup must run before initBannerView, which adds the content layout to
     * scrollView and assigns lltContentInfo. initAdverView and setViewData both use
     * lltContentInfo, so they come after it.
     */
    @Override
    public View createSuccessView() {
        super.createSuccessView();
        mRootView = UIUtils.inflate(R.layout.frag_recommend_new);
        suspension_window_iv = (ImageView) mRootView.findViewById(R.id.suspension_window_iv);
        suspension_window_iv.setOnClickListener(this);
        pull_refresh_layout = (SmartRefreshLayout) mRootView.findViewById(R.id.pull_refresh_layout);
        findViewTop(mRootView);// 查找顶上的控件
        scrollView = (ScrollView) mRootView.findViewById(R.id.pull_refresh_list);
        // Paging is off: the load-more listener below only closes its indicator after 2000 ms, and
        // parserLoadMoreResult returns null.
        pull_refresh_layout.setEnableLoadmore(false);
        pull_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Asks the base layout's loader to fetch the page again, then counts the refresh
                // in top.
                getLayout().pullToRefreshLoadData();
                top = top + 1;
            }
        });
        pull_refresh_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadmore(2000);
            }
        });
        // Content layout holding lltContentInfo, the banner and the bottom ad list; initBannerView
        // places it inside scrollView.
        View view = UIUtils.inflate(R.layout.frag_recommend_content);
        initBannerView(view);
        initAdverView(view);// 初始化底部广告列表
        moduleBeanList = new ArrayList<>();
        setViewData();
        return mRootView;
    }

    /**
     * 生成各个Item内容区域
     */

    private void setViewData() {
        // Rebuilds the sections from mHeadInfo, and only when HOperaApp.netWork is true; mHeadInfo
        // must be non-null. Sections are appended in the order of the data list, and entries whose
        // dataid matches no branch add nothing. Example: dataids [1, 5, 3] give the banner, then
        // an album section with album = 1, then an artist section with artist = 2.
        if (HOperaApp.netWork) {// 有网的条件下才显示布局
            if (mHeadInfo.getData() != null && mHeadInfo.getData().size() > 0) {
                // Clearing first stops a refresh from stacking a second copy of every section.
                lltContentInfo.removeAllViews();
                lltContentInfo.setVisibility(View.VISIBLE);
            } else {
                lltContentInfo.setVisibility(View.GONE);
            }
            for (int i = 0; i < mHeadInfo.getData().size(); i++) {
                int dataId = mHeadInfo.getData().get(i).getDataid();// dataid
                if (dataId == RECOMMEND_TYPE_BANNER) {
                    // initTopView reads the banner items from the first entry of the list, not
                    // from index i.
                    initTopView();// 设置Banner
                } else if (dataId == 14) {//人气模块
                    KLog.e("dataIddataId==" + dataId);
                    // Only a null item list hides the section; an empty but non-null list still
                    // builds it.
                    if (mHeadInfo.getData().get(i).getItem() != null) {// 这个Item是否为空
                        initModuleView();// 创建人气模块区域
                        mHomeModuleAdapter = new HomeModuleAdapter(getContext(), (List<RecomMod.Entity.ReEntity>) mHeadInfo.getData().get(i).getItem());
                        module_recycleview.setAdapter(mHomeModuleAdapter);
                        recommend_module_include.setVisibility(View.VISIBLE);
                    } else {
                        if (recommend_module_include != null) {
                            recommend_module_include.setVisibility(View.GONE);
                        }
                    }
                } else if (dataId == RECOMMEND_TYPE_ALBUM) {// 经典魔音/猜你喜欢
                    album = i;
                    if (mHeadInfo.getData().get(i).getItem() != null) {
                        initAlbumView();// 创建经典魔音/猜你喜欢的区域
                        recommend_album_include.setVisibility(View.VISIBLE);
                        album_title_tv.setText(mHeadInfo.getData().get(i).getName());
                        adapaterXG = new AlbumAdapaterXG(getContext(), (List<RecomMod.Entity.ReEntity>) mHeadInfo.getData().get(i).getItem());// 创建适配器
                        album_xgridview.setAdapter(adapaterXG);
                    } else {
                        if (recommend_album_include != null) {
                            recommend_album_include.setVisibility(View.GONE);
                        }
                    }
                } else if (dataId == 20) {//精彩视频
                    video = i;
                    // Unlike the other sections, the video section also needs at least one item
                    // before it is built.
                    if (mHeadInfo.getData().get(i).getItem() != null && mHeadInfo.getData().get(i).getItem().size() > 0) {// 这个Item是否为空
                        initVideoView();// 创建精彩视频区域
                        recommend_video_include.setVisibility(View.VISIBLE);
                        video_title_tv.setText(mHeadInfo.getData().get(i).getName());
                        videoAdapaterXG = new VideoAdapaterXG(getContext(), (List<RecomMod.Entity.ReEntity>) mHeadInfo.getData().get(i).getItem(), false);// 创建适配器
                        video_xgridview.setAdapter(videoAdapaterXG);
                    } else {
                        if (recommend_video_include != null) {
                            recommend_video_include.setVisibility(View.GONE);
                        }
                    }
                } else if (dataId == RECOMMEND_TYPE_ARTIST) {// 艺人推荐
                    artist = i;
                    if (mHeadInfo.getData().get(i).getItem() != null) {// 这个Item是否为空
                        initArtistView();// 创建艺人推荐区域
                        recommend_artist_include.setVisibility(View.VISIBLE);
                        artist_title_tv.setText(mHeadInfo.getData().get(i).getName());
                        artistAdapaterXG = new ArtistAdapaterXG(getContext(), (List<RecomMod.Entity.ReEntity>) mHeadInfo.getData().get(i).getItem());// 创建适配器
                        Artist_xgridview.setAdapter(artistAdapaterXG);
                    } else {
                        if (recommend_artist_include != null) {
                            recommend_artist_include.setVisibility(View.GONE);
                        }
                    }
                } else if (dataId == 15) {// 整场清唱
                    theWhole = i;
                    if (mHeadInfo.getData().get(i).getItem() != null) {// 这个Item是否为空
                        initTheWholeView();// 创建整场清唱区域
                        recommend_the_whole_include.setVisibility(View.VISIBLE);
                        the_whole_title_tv.setText(mHeadInfo.getData().get(i).getName());
                        mTheWholeAdapaterXG = new TheWholeAdapaterXG(getContext(), (List<RecomMod.Entity.ReEntity>) mHeadInfo.getData().get(i).getItem());// 创建适配器
                        the_whole_xlistview.setAdapter(mTheWholeAdapaterXG);
                        // Measured after setAdapter, because the call inside initTheWholeView ran
                        // with no adapter and set the height to 0.
                        setListViewHeightBasedOnChildren(the_whole_xlistview);// 根据子项计算ListView的高度
                    } else {
                        if (recommend_the_whole_include != null) {
                            recommend_the_whole_include.setVisibility(View.GONE);
                        }
                    }
                } else if (dataId == RECOMMEND_TYPE_OPERA) {// 戏腔频道
                    xq = i;
                    if (mHeadInfo.getData().get(i).getItem() != null) {// 这个Item是否为空
                        initOperaView();// 创建戏腔频道区域
                        recommend_xq_include.setVisibility(View.VISIBLE);
                        xq_title_tv.setText(mHeadInfo.getData().get(i).getName());
                        xqAdapaterXG = new XqAdapaterXG(getContext(), (List<RecomMod.Entity.ReEntity>) mHeadInfo.getData().get(i).getItem());// 创建适配器
                        xq_xlistview.setAdapter(xqAdapaterXG);
                        setListViewHeightBasedOnChildren(xq_xlistview);// 根据子项计算ListView的高度
                    } else {
                        if (recommend_xq_include != null) {
                            recommend_xq_include.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    /**
     * 创建底部广告
     *
     * @param view
     */
    private void initAdverView(View view) {
        // Looks up the bottom ad block inside lltContentInfo, so initBannerView must have assigned
        // lltContentInfo first; the view argument is not read.
        recommend_adver_include = lltContentInfo.findViewById(R.id.recommend_adver_include);
        adver_listview = (XListView) recommend_adver_include.findViewById(R.id.adver_listview);
    }

    /**
     * 创建人气模块区域
     */
    private void initModuleView() {
        // Inflated without a parent and then added to lltContentInfo, so each call creates a new
        // section and repoints recommend_module_include and module_recycleview at it. The grid
        // shows four columns.
        recommend_module_include = LinearLayout.inflate(getContext(), R.layout.recommend_module, null);
        module_recycleview = (ExRecyclerView) recommend_module_include.findViewById(R.id.module_recycleview);
        module_recycleview.setLayoutManager(new GridLayoutManager(getContext(), 4));
        lltContentInfo.addView(recommend_module_include);
    }

    /**
     * 创建经典魔音/猜你喜欢区域
     */
    private void initAlbumView() {
        recommend_album_include = LinearLayout.inflate(getContext(), R.layout.item_recommend_album_new, null);
        album_xgridview = (ExRecyclerView) recommend_album_include.findViewById(R.id.album_xgridview);
        // Three-column grid with vertical scrolling turned off, so it does not scroll by itself
        // inside the outer ScrollView and the page scrolls as one.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        album_xgridview.setLayoutManager(gridLayoutManager);
        // Spacing uses AlbumFragment's nested SpacesItemDecoration with the x10 dimension; the
        // video grid uses the imported one with x18. Since each call inflates a new recycler,
        // decorations do not pile up across rebuilds.
        album_xgridview.addItemDecoration(new AlbumFragment.SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.x10)));
        album_title_tv = (TextView) recommend_album_include.findViewById(R.id.album_title_tv);
        album_more_tv = (TextView) recommend_album_include.findViewById(R.id.album_more_tv);
        album_rechange_tv = (TextView) recommend_album_include.findViewById(R.id.album_rechange_tv);
        album_rechange_rl = (RelativeLayout) recommend_album_include.findViewById(R.id.album_rechange_rl);
        album_more_tv.setOnClickListener(this);
        // The label is the home_more string with ">" appended, a pattern repeated in every
        // section.
        album_more_tv.setText(getContext().getResources().getString(R.string.home_more) + ">");
        album_rechange_rl.setOnClickListener(this);
        FontsManager.changeFonts(album_title_tv);
        FontsManager.changeFonts(album_more_tv);
        FontsManager.changeFonts(album_rechange_tv);
        lltContentInfo.addView(recommend_album_include);

    }

    /**
     * 创建精彩视频区域
     */
    private void initVideoView() {
        // Same steps as initAlbumView, with a two-column grid that does not scroll vertically.
        recommend_video_include = LinearLayout.inflate(getContext(), R.layout.item_recommend_video_new, null);
        video_xgridview = (ExRecyclerView) recommend_video_include.findViewById(R.id.video_xgridview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        video_xgridview.setLayoutManager(gridLayoutManager);
        video_xgridview.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.x18)));
        video_title_tv = (TextView) recommend_video_include.findViewById(R.id.video_title_tv);
        video_more_tv = (TextView) recommend_video_include.findViewById(R.id.video_more_tv);
        video_rechange_tv = (TextView) recommend_video_include.findViewById(R.id.video_rechange_tv);
        rechange_rl_video = (RelativeLayout) recommend_video_include.findViewById(R.id.rechange_rl_video);
        video_more_tv.setOnClickListener(this);
        video_more_tv.setText(getContext().getResources().getString(R.string.home_more) + ">");
        rechange_rl_video.setOnClickListener(this);
        FontsManager.changeFonts(video_title_tv);
        FontsManager.changeFonts(video_more_tv);
        FontsManager.changeFonts(video_rechange_tv);
        lltContentInfo.addView(recommend_video_include);
    }

    /**
     * 创建艺人推荐区域
     */
    private void initArtistView() {
        // Artists scroll sideways in a horizontal LinearLayoutManager, so this section has no
        // column count.
        recommend_artist_include = LinearLayout.inflate(getContext(), R.layout.item_recommend_artist_new, null);
        Artist_xgridview = (ExRecyclerView) recommend_artist_include.findViewById(R.id.artist_xgridview);
        Artist_xgridview.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        artist_title_tv = (TextView) recommend_artist_include.findViewById(R.id.artist_title_tv);
        artist_more_tv = (TextView) recommend_artist_include.findViewById(R.id.artist_more_tv);
        artist_rechange_tv = (TextView) recommend_artist_include.findViewById(R.id.artist_rechange_tv);
        artist_rechange_rl = (RelativeLayout) recommend_artist_include.findViewById(R.id.artist_rechange_rl);
        artist_more_tv.setText(getContext().getResources().getString(R.string.home_more) + ">");
        artist_more_tv.setOnClickListener(this);
        artist_rechange_rl.setOnClickListener(this);
        FontsManager.changeFonts(artist_title_tv);
        FontsManager.changeFonts(artist_more_tv);
        FontsManager.changeFonts(artist_rechange_tv);
        lltContentInfo.addView(recommend_artist_include);
    }


    /**
     * 创建整场清唱区域
     */
    private void initTheWholeView() {
        // Section for dataid 15, backed by an XListView rather than a RecyclerView.
        recommend_the_whole_include = LinearLayout.inflate(getContext(), R.layout.item_the_whole, null);
        the_whole_title_tv = (TextView) recommend_the_whole_include.findViewById(R.id.the_whole_title_tv);
        the_whole_more_tv = (TextView) recommend_the_whole_include.findViewById(R.id.the_whole_more_tv);
        the_whole_rechange_tv = (TextView) recommend_the_whole_include.findViewById(R.id.the_whole_rechange_tv);
        the_whole_rechange_rl = (RelativeLayout) recommend_the_whole_include.findViewById(R.id.the_whole_rechange_rl);
        the_whole_xlistview = (XListView) recommend_the_whole_include.findViewById(R.id.the_whole_xlistview);
        // No adapter is set yet, so this collapses the list to height 0; setViewData measures
        // again after binding the adapter.
        setListViewHeightBasedOnChildren(the_whole_xlistview);
        the_whole_more_tv.setText(getContext().getResources().getString(R.string.home_more) + ">");
        the_whole_more_tv.setOnClickListener(this);
        the_whole_rechange_rl.setOnClickListener(this);
        FontsManager.changeFonts(the_whole_title_tv);
        FontsManager.changeFonts(the_whole_more_tv);
        FontsManager.changeFonts(the_whole_rechange_tv);
        lltContentInfo.addView(recommend_the_whole_include);
    }

    /**
     * 创建戏腔频道区域
     */
    private void initOperaView() {
        // Same layout steps as initTheWholeView, for the dataid 2 section.
        recommend_xq_include = LinearLayout.inflate(getContext(), R.layout.item_recommend_album_xq, null);
        xq_xlistview = (XListView) recommend_xq_include.findViewById(R.id.xq_xlistview);
        setListViewHeightBasedOnChildren(xq_xlistview);
        xq_title_tv = (TextView) recommend_xq_include.findViewById(R.id.xq_title_tv);
        xq_more_tv = (TextView) recommend_xq_include.findViewById(R.id.xq_more_tv);
        xq_rechange_tv = (TextView) recommend_xq_include.findViewById(R.id.xq_rechange_tv);
        xq_rechange_rl = (RelativeLayout) recommend_xq_include.findViewById(R.id.xq_rechange_rl);
        xq_more_tv.setText(getContext().getResources().getString(R.string.home_more) + ">");
        xq_more_tv.setOnClickListener(this);
        xq_rechange_rl.setOnClickListener(this);
        FontsManager.changeFonts(xq_title_tv);
        FontsManager.changeFonts(xq_more_tv);
        FontsManager.changeFonts(xq_rechange_tv);
        lltContentInfo.addView(recommend_xq_include);
    }

    /**
     * 初始化banner布局
     *
     * @param view
     */
    private void initBannerView(final View view) {
        //-------设置banner 说明文字动画--------------------------------
        animation_in = AnimationUtils.loadAnimation(getContext(), R.anim.animation_in);
        // The listeners on animation_in and alpha_in have empty bodies, so they do not change
        // playback.
        animation_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        //----------设置banner 说明文字动画----------------------------------------
        animation_out = AnimationUtils.loadAnimation(getContext(), R.anim.animation_out);
        alpha_in = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        alpha_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        //-------------------------------------------------------------
        FlingAnimationListener flingAnimationListener = new FlingAnimationListener();
        // Left and right slide animations; only the two "out" animations get the shared listener.
        slideLeftIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out);
        slideLeftOut.setAnimationListener(flingAnimationListener);
        slideRightIn = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
        slideRightOut.setAnimationListener(flingAnimationListener);
        //-----------------------------------------
        lltContentInfo = (LinearLayout) view.findViewById(R.id.lltContentInfo);
        rltTopImgs = (RelativeLayout) view.findViewById(R.id.rltTopImgs);
        banner = (BnnrLayout) view.findViewById(R.id.banner);
        // The banner takes the full screen width and the height from getTopImageHeight, which
        // keeps a fixed aspect ratio.
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = DeviceInfoUtils.getDisplayMetrics(getContext()).widthPixels;
        layoutParams.height = getTopImageHeight();
        banner.setLayoutParams(layoutParams);
        // Adds the content layout to the ScrollView found in createSuccessView, which must already
        // be assigned.
        scrollView.addView(view);
        viewSuccess = 2;

    }

    /**
     * 测试更换域名的控件
     */
    private void findViewTop(View view) {
        // Wires the host-switching test panel inside the root view.
        test_update_vison_ll = (LinearLayout) view.findViewById(R.id.test_update_vison_ll);
        test_update_vison_zs_tv = (TextView) view.findViewById(R.id.test_update_vison_zs_tv);
        test_update_vison_ysx_tv = (TextView) view.findViewById(R.id.test_update_vison_ysx_tv);
        test_update_vison_cs_tv = (TextView) view.findViewById(R.id.test_update_vison_cs_tv);
        test_update_vison_gone_tv = (TextView) view.findViewById(R.id.test_update_vison_gone_tv);
        // Hiding the panel also resets the refresh counter top to 0.
        test_update_vison_gone_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                test_update_vison_ll.setVisibility(View.GONE);
                top = 0;
            }
        });


        test_update_vison_ysx_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each host button writes its host to preferences, shows it as a toast, copies it
                // into AppConstants.URL_HEAD and then calls AppConstants.changeUrl. URL_HEAD is
                // assigned before changeUrl runs, and the println shows URL_RECOMMEND next to the
                // new head.
                PreferenceUtil.getPreferenceUtil().setLocalHostUrl("http://pre.api.app.example");
                ToastUtils.showToast(PreferenceUtil.getPreferenceUtil().getLocalHostUrl());
                AppConstants.URL_HEAD = PreferenceUtil.getPreferenceUtil().getLocalHostUrl();
                AppConstants.changeUrl();
                System.out.println(AppConstants.URL_RECOMMEND + ".......1" + AppConstants.URL_HEAD);
            }
        });

        // Same four steps with a second host.
        test_update_vison_cs_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.getPreferenceUtil().setLocalHostUrl("http://test.api.app.example");
                ToastUtils.showToast(PreferenceUtil.getPreferenceUtil().getLocalHostUrl());
                AppConstants.URL_HEAD = PreferenceUtil.getPreferenceUtil().getLocalHostUrl();
                AppConstants.changeUrl();
                System.out.println(AppConstants.URL_RECOMMEND + ".......2" + AppConstants.URL_HEAD);
            }
        });

        // Same four steps with a third host.
        test_update_vison_zs_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreferenceUtil.getPreferenceUtil().setLocalHostUrl("http://api.app.example");
                ToastUtils.showToast(PreferenceUtil.getPreferenceUtil().getLocalHostUrl());
                AppConstants.URL_HEAD = PreferenceUtil.getPreferenceUtil().getLocalHostUrl();
                AppConstants.changeUrl();
                System.out.println(AppConstants.URL_RECOMMEND + ".......3" + AppConstants.URL_HEAD);
            }
        });

    }

    /**
     * Closes the pull-to-refresh indicator, clears moduleBeanList and rebuilds every section from
     * the current mHeadInfo.
     */
    @Override
    public void refreshView() {
        pull_refresh_layout.finishRefresh();
        if (moduleBeanList != null) {
            moduleBeanList.clear();
        }
        setViewData();
    }

    /**
     * Read from the static field on each call rather than cached in the fragment.
     */
    @Override
    public String getUrl() {
        return AppConstants.URL_RECOMMEND;
    }


    /**
     * dp转换px
     */
    public int dip2px(Context context, float dpValue) {
        // Adds 0.5 before the int cast to round to the nearest pixel. Example: 16 dp at density
        // 2.75 gives 44.0 + 0.5 = 44.5, cast to 44; 15 dp gives 41.25 + 0.5 = 41.75, cast to 41.
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 设置顶部 banner
     */
    private void initTopView() {
        // Reads the banner list from data index 0; the whole banner area is hidden when that list
        // is null or empty.
        final List<RecomMod.Entity.ReEntity> bannerList = mHeadInfo.getData().get(0).getItem();
        if (bannerList != null && bannerList.size() > 0) {
            // PicassoImageLoader fetches each banner image by its path.
            banner.setImageLoader(new PicassoImageLoader());// 设置图片加载器ImageLoader
            banner.setViewUrls(bannerList);// 设置图片集合
            banner.setOnBannerItemClickListener(new BnnrLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // A tap logs a "home-banner" analytics event with the item name and then opens
                    // the item through StartActivityUtils.recomJump. The listener keeps the
                    // bannerList reference it was built with.
                    MobclickAgent.onEvent(getActivity(), "home-banner", bannerList.get(position).getName() + "");
                    StartActivityUtils.recomJump(bannerList.get(position), (Activity) getContext());

                }
            });
            rltTopImgs.setVisibility(View.VISIBLE);
        } else {
            rltTopImgs.setVisibility(View.GONE);
        }
    }

    /**
     * 设置banner 高
     */
    private int getTopImageHeight() {
        // Scales a 530:250 ratio to the screen width, doing the math in floating point before the
        // cast. Example: 1080 px wide gives 1080 / 530 × 250 ≈ 509.4, cast to 509.
        return (int) (1.0 * DeviceInfoUtils.getDisplayMetrics(getContext()).widthPixels / 530 * 250);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * The block guarded by the visibility hint and viewSuccess == 2 is empty, so only the
     * superclass call has any effect.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && viewSuccess == 2) {

        }
    }

    /**
     * banner 图片加载
     */
    class PicassoImageLoader implements BnnrLayout.ImageLoader {
        /**
         * Installed as the banner's image loader; Picasso loads the path asynchronously into the
         * given ImageView.
         */
        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Picasso.with(context).load(path).into(imageView);
        }
    }

    /**
     * Shared by slideLeftOut and slideRightOut; all three callbacks are empty.
     */
    class FlingAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Routes section header taps. Each refresh area calls setContentId with the index setViewData
     * stored for its section. Each "more" label posts a ChangeTabEventBus with three fixed numbers
     * for the receiver, and the floating icon opens the ad dialog.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 戏腔频道更换
            case R.id.xq_rechange_rl:
                setContentId(xq);
                break;
            // 跳转到戏腔频道
            case R.id.xq_more_tv:
                EventBus.getDefault().post(new ChangeTabEventBus(1, 3, 0));
                break;
            // 跳转到整场清唱
            case R.id.the_whole_more_tv:
                EventBus.getDefault().post(new ChangeTabEventBus(1, 2, 0));
                break;
            // 整场清唱更换
            case R.id.the_whole_rechange_rl:
                setContentId(theWhole);
                break;
            // 艺人推荐更换
            case R.id.artist_rechange_rl:
                setContentId(artist);
                break;
            // 艺人推荐更多
            case R.id.artist_more_tv:
                // ArtistPosition is set to -1 before the tab-change event is posted.
                HOperaApp.ArtistPosition = -1;
                EventBus.getDefault().post(new ChangeTabEventBus(1, 1, 0));
                break;
            // 精彩视频更换
            case R.id.rechange_rl_video:
                setContentId(video);
                break;
            // 精彩视频更多
            case R.id.video_more_tv:
                EventBus.getDefault().post(new ChangeTabEventBus(2, 0, 0));
                break;
            case R.id.suspension_window_iv:
                showDialog();
                break;
            case R.id.album_more_tv:
                EventBus.getDefault().post(new ChangeTabEventBus(1, 0, 0));
                break;
            case R.id.album_rechange_rl:

                // album holds the index recorded when the dataid 5 entry was laid out.
                setContentId(album);
                break;
        }
    }

    /**
     * 开始更换时候所用的dataID和contentId
     *
     * @param position
     */
    private void setContentId(int position) {
        // Builds the comma-separated list of item dataids the server should replace. Sections with
        // a fixed visible count send only their first items: 3 for dataid 15, 4 for dataid 2 and 6
        // for dataid 5. Any other dataid sends all its items. Example: a dataid 15 entry with item
        // ids 11, 12, 13, 14 gives "11,12,13".
        String contentId = "";
        if (mHeadInfo.getData().get(position).getDataid() == 15) {//如果当前的模块是整场清唱
            int size = 3;
            if (mHeadInfo.getData().get(position).getItem() == null || mHeadInfo.getData().get(position).getItem().size() < 3) {
                size = mHeadInfo.getData().get(position).getItem().size();
            }
            for (int i = 0; i < size; i++) {
                // The comma is left off at the last of the three indexes, so a full list has no
                // trailing comma.
                if (i == 2) {
                    contentId = contentId + mHeadInfo.getData().get(position).getItem().get(i).getDataid();
                } else {
                    contentId = contentId + mHeadInfo.getData().get(position).getItem().get(i).getDataid() + ",";
                }
            }
        } else if (mHeadInfo.getData().get(position).getDataid() == RECOMMEND_TYPE_OPERA) {//如果当前的模块是热播歌曲
            // Four-item case, with the comma left off at index 3.
            int size = 4;
            if (mHeadInfo.getData().get(position).getItem() == null || mHeadInfo.getData().get(position).getItem().size() < 4) {
                size = mHeadInfo.getData().get(position).getItem().size();
            }
            for (int i = 0; i < size; i++) {
                if (i == 3) {
                    contentId = contentId + mHeadInfo.getData().get(position).getItem().get(i).getDataid();
                } else {
                    contentId = contentId + mHeadInfo.getData().get(position).getItem().get(i).getDataid() + ",";
                }
            }
        } else if (mHeadInfo.getData().get(position).getDataid() == RECOMMEND_TYPE_ALBUM) {
            // Six-item case, with the comma left off at index 5.
            int size = 6;
            if (mHeadInfo.getData().get(position).getItem() == null || mHeadInfo.getData().get(position).getItem().size() < 6) {
                size = mHeadInfo.getData().get(position).getItem().size();
            }
            for (int i = 0; i < size; i++) {
                if (i == 5) {
                    contentId = contentId + mHeadInfo.getData().get(position).getItem().get(i).getDataid();
                } else {
                    contentId = contentId + mHeadInfo.getData().get(position).getItem().get(i).getDataid() + ",";
                }
            }
        } else {
            // Other sections, such as artist and video, send every item, with the comma left off
            // after the final index.
            for (int i = 0; i < mHeadInfo.getData().get(position).getItem().size(); i++) {
                if (i == mHeadInfo.getData().get(position).getItem().size() - 1) {
                    contentId = contentId + mHeadInfo.getData().get(position).getItem().get(i).getDataid();
                } else {
                    contentId = contentId + mHeadInfo.getData().get(position).getItem().get(i).getDataid() + ",";
                }
            }
        }
        KLog.e("contentId=========" + contentId);
        // The entry's own dataid is sent along with the list so mHandler can tell which adapter to
        // update.
        rechangeData(mHeadInfo.getData().get(position).getDataid(), contentId);
    }


    /**
     * 换一换逻辑
     */
    private void rechangeData(final int dataId, final String contentId) {
        // The post is made from a new background thread. Results reach the views only through
        // mHandler messages, never by direct view calls from the callbacks.
        new Thread() {
            @Override
            public void run() {
                try {
                    RequestParams mRequestParams = new RequestParams();
                    // The server receives the section dataid as "dataid" and the joined item ids
                    // as "contentid".
                    mRequestParams.add("dataid", dataId + "");
                    mRequestParams.add("contentid", contentId);
                    HttpClients.syncPost(AppConstants.RECHANGE_URL_V4, mRequestParams, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String json) {
                            try {
                                KLog.json(json);
                                JSONObject jsonObject = new JSONObject(json);
                                jsonObject.getString("data");
                                // Expects a "data" object holding an integer "isnull" and an
                                // "item" array. A missing key throws and is reported as message
                                // 105, the same as an empty result.
                                JSONObject jsonObject1 = jsonObject.getJSONObject("data");
                                int isnull = jsonObject1.getInt("isnull");
                                String item = jsonObject1.getString("item");
                                // An isnull of 0 is sent as 105 so the handler shows the no-more
                                // toast. Any other value parses "item" with fastjson and sends
                                // 100, with the dataid in arg1 and the list in obj.
                                if (isnull == 0) {

                                    message = new Message();
                                    message.what = 105;
                                    mHandler.sendMessage(message);

                                } else {
                                    List<RecomMod.Entity.ReEntity> itemlist = (List<RecomMod.Entity.ReEntity>) JSON.parseArray(item, RecomMod.Entity.ReEntity.class);
                                    message = new Message();
                                    message.what = 100;
                                    message.arg1 = dataId;
                                    message.obj = itemlist;
                                    mHandler.sendMessage(message);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                message = new Message();
                                message.what = 105;
                                mHandler.sendMessage(message);
                            }
                        }

                        // On failure the error body is parsed into ErrorCodeInfoModel and resmes
                        // may be toasted, depending on Utils.isEmpty. Nothing is sent to mHandler,
                        // so the section keeps its current items.
                        @Override
                        public void onFailure(final int statusCode, final Header[] headers, final String json, final Throwable throwable) {
                            KLog.json(json);
                            try {
                                ErrorCodeInfoModel errorCodeInfoModel = JSON.parseObject(json, ErrorCodeInfoModel.class);
                                if (errorCodeInfoModel != null && Utils.isEmpty(errorCodeInfoModel.resmes)) {
                                    ToastUtils.showToast(errorCodeInfoModel.resmes);
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception e) {

                }
            }
        }.start();
    }

    /**
     * Holds the last message built by the response callbacks before it is handed to mHandler.
     */
    Message message = null;

    /**
     * 更换handler
     */
    private Handler mHandler = new Handler() {
        // Runs on the looper of the thread that constructed this fragment, where the adapters are
        // updated. Message 100 swaps the list into the adapter matching arg1 and notifies it; each
        // branch relies on setViewData having created that adapter. Message 105 shows the no_more
        // toast.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100:
                    List<RecomMod.Entity.ReEntity> mList = (List<RecomMod.Entity.ReEntity>) msg.obj;
                    int dataId = msg.arg1;
                    if (dataId == RECOMMEND_TYPE_ALBUM) {
                        KLog.e("list===" + mList.size());
                        adapaterXG.setDataList(mList);
                        adapaterXG.notifyDataSetChanged();
                    } else if (dataId == RECOMMEND_TYPE_ARTIST) {
                        artistAdapaterXG.setDataList(mList);
                        artistAdapaterXG.notifyDataSetChanged();
                        // After new artists arrive, the horizontal list scrolls smoothly back to
                        // the start.
                        Artist_xgridview.smoothScrollToPosition(0);
                    } else if (dataId == 15) {
                        mTheWholeAdapaterXG.setDataList(mList);
                        mTheWholeAdapaterXG.notifyDataSetChanged();
                        // XListView heights are fixed numbers, so both list sections are measured
                        // again after new rows arrive; otherwise more or taller rows would be cut
                        // off.
                        setListViewHeightBasedOnChildren(the_whole_xlistview);
                    } else if (dataId == RECOMMEND_TYPE_OPERA) {
                        xqAdapaterXG.setDataList(mList);
                        xqAdapaterXG.notifyDataSetChanged();
                        setListViewHeightBasedOnChildren(xq_xlistview);
                    } else if (dataId == 20) {
                        videoAdapaterXG.setDataList(mList);
                        videoAdapaterXG.notifyDataSetChanged();
                    }
                    break;
                case 105:
                    Log.e("wzl", "no more 11111");
                    ToastUtils.showToast(getContext().getResources().getString(R.string.no_more));
                    break;
            }
        }
    };

    /**
     * EventBus subscriber for MengCengBean; it reads getClose() and does nothing with the result.
     */
    public void onEventMainThread(MengCengBean event) {
        event.getClose();
    }


    /*
    进入  展示弹窗广告
    **/
    private void showDialog() {
        // Logs whether the guide has already been shown before the dialog opens.
        KLog.e("nnnnnnnnnnnnnnnn::::::======" + GuideView.Builder.newInstance(getContext()).hasShown());
        // A non-null AvderList must hold at least one entry, since index 0 is read without a size
        // check.
        if (AvderList != null && AvderList.get(0) != null) {
            // The first ad's name is cached under "action_name", and the floating icon is hidden
            // while the dialog is open.
            mCache.put("action_name", AvderList.get(0).getName());
            suspension_window_iv.setVisibility(View.GONE);
            ActionHomeDialog.Builder builder = new ActionHomeDialog.Builder(getContext(), suspension_window_iv, AvderList);
            builder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    // Confirm sets isFirstOpen, closes the dialog and shows the icon again.
                    AppInfoContorller.getInstance().isFirstOpen = true;
                    dialog.dismiss();
                    suspension_window_iv.setVisibility(View.VISIBLE);
                }
            });
            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    suspension_window_iv.setVisibility(View.VISIBLE);
                    // Cancel restores the icon and, for a non-empty list, opens the first ad's
                    // target through recomJump and sets isFirstOpen.
                    if (AvderList != null && AvderList.size() > 0) {
                        StartActivityUtils.recomJump(AvderList.get(0), (Activity) getContext());
                        AppInfoContorller.getInstance().isFirstOpen = true;
                    }
                }
            });
            builder.create().show();
        } else {
            // With no ads the floating icon stays hidden.
            suspension_window_iv.setVisibility(View.GONE);
        }
    }

    /**
     * Paging is disabled in createSuccessView, so no load-more result is parsed and null is
     * returned.
     */
    @Override
    protected List<SubTrackEntity> parserLoadMoreResult(String resultInfo) {
        return null;
    }

    /**
     * Balances the EventBus register call in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Returns true to LazyLoadFragment in every case.
     */
    @Override
    public boolean isNowLoad() {
        return true;
    }

    /**
     * Sets an XListView to the full height of all its rows so it sits inside a ScrollView without
     * scrolling itself. The total is every row's measured height, plus one divider between each
     * pair of rows, plus top and bottom padding. Example: three 100 px rows, 2 px dividers and 10
     * px padding on each side give 300 + 2 × 2 + 20 = 324 px.
     */
    public void setListViewHeightBasedOnChildren(XListView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        // With no adapter the list gets height 0, which hides it until it is measured again.
        if (listAdapter == null) {
            // pre-condition
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = 0;
            listView.setLayoutParams(params);
            return;
        }

        int totalHeight = 0;
        for (int i = 0; i < listAdapter.getCount(); i++) { // listAdapter.getCount()返回数据项的数目
            // Passing null as the convert view asks the adapter for a new row view on every call.
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes UNSPECIFIED for both sides, so each row reports its natural
            // height.
            listItem.measure(0, 0); // 计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + listView.getPaddingBottom() + listView.getPaddingTop();
        // listView.getDividerHeight()获取子项间分隔符占用的高度
        // params.height最后得到整个ListView完整显示需要的高度
        listView.setLayoutParams(params);
    }


}
