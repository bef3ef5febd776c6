/*
 * Builds and drives the recommend home page: a lazy-loading fragment parses the server JSON into
 * RecomMod, then walks its entries and fills a rotating top banner plus grid and list sections
 * chosen by each entry's dataid. The position of each section found during that walk is kept, so
 * its change button can send the shown item ids to the change endpoint on a background thread. The
 * reply comes back through a Handler that swaps the matching adapter's data. Views must be built
 * in createSuccessView before setViewData or refreshView run, because both read mHeadInfo and fill
 * those views. The banner alternates between automatic fade flipping and slide animations, with
 * one shared dot and caption update on each change; a hidden panel switches the request host, and
 * a floating icon opens an action dialog.
 */
package com.evnovik.opera.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.banner.XListView;
import com.evnovik.opera.act.banner.XViewFlipper;
import com.evnovik.opera.adapter.AlbumAdapaterXG;
import com.evnovik.opera.adapter.ArtistAdapaterXG;
import com.evnovik.opera.adapter.HomeModuleAdapter;
import com.evnovik.opera.adapter.TheWholeAdapaterXG;
import com.evnovik.opera.adapter.XqAdapaterXG;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.bean.SubTrackEntity;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.bean.MengCengBean;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.LazyLoadFragment;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.LogUtils;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.ActionHomeDialog;
import com.evnovik.opera.view.BannerLayout;
import com.evnovik.opera.view.GuideView;
import com.evnovik.opera.view.LoadingPage;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Fills the LazyLoadFragment hooks getUrl, onLoad, checkInnerInfo, createSuccessView and
 * refreshView, and is itself the click listener for the section change buttons and the floating
 * icon.
 */
public class RecomfragmentTwo extends LazyLoadFragment<SubTrackEntity> implements View.OnClickListener {
    /**
     * Values compared against each entry's getDataid() in setViewData and in the handler to decide
     * which section an entry fills; dataids 14 and 15 are matched as bare numbers instead.
     */
    private final static int RECOMMEND_TYPE_BANNER             = 1;
    private final static int RECOMMEND_TYPE_OPERA              = 2;
    private static final int RECOMMEND_TYPE_ARTIST             = 3;  //艺术家
    private static final int RECOMMEND_TYPE_ALBUM              = 5;  //专辑
    private static final int RECOMMEND_TYPE_CAINIXIHUAN        = 6;
    private static final int RECOMMEND_TYPE_DAJIAFENGFAN       = 7;
    private static final int RECOMMEND_TYPE_DONGTAI1           = 8;  // 头条
    private static final int RECOMMEND_TYPE_DONGTAI2           = 9;  // 动态的
    private static final int RECOMMEND_TYPE_ACTION             = 8;  //活动
    /**
     * Checked by each banner page's click handler; while it is true, a tap does not open the
     * entry.
     */
    private boolean          isFling                           = false;

    // 下标
    private ImageView dotCurrent  = null;
    /**
     * Counts pull-to-refresh gestures; the debug panel's hide button resets it to 0.
     */
    private int       top         = 0;

    private View    recommend_adver_include;
    private XListView adver_listview;
    private TextView include_adver__txt;

    private View recommend_module_include;
    private ExRecyclerView module_recycleview;

    private View recommend_xq_include;
    private XListView xq_xlistview;
    private TextView xq_title_tv;
    private TextView xq_more_tv;
    private TextView xq_rechange_tv;

    private View recommend_the_whole_include;
    private XListView the_whole_xlistview;
    private TextView the_whole_title_tv;
    private TextView the_whole_more_tv;
    private TextView the_whole_rechange_tv;

    private View recommend_artist_include;
    private ExRecyclerView Artist_xgridview;
    private TextView artist_title_tv;
    private TextView artist_more_tv;
    private TextView artist_rechange_tv;

    private View recommend_album_include;
    private ExRecyclerView album_xgridview;
    private TextView album_title_tv;
    private TextView album_more_tv;
    private TextView album_rechange_tv;

    // 创建动画
    private Animation animation_in;
    private Animation animation_out;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;
    private Animation alpha_in;

    private HomeModuleAdapter  mHomeModuleAdapter;
    private TheWholeAdapaterXG mTheWholeAdapaterXG;
    private XqAdapaterXG       xqAdapaterXG;
    private AlbumAdapaterXG    adapaterXG;
    private ArtistAdapaterXG   artistAdapaterXG;

    private SmartRefreshLayout pull_refresh_layout;

    private ScrollView scrollView;
    // 数据对象
    private RecomMod mHeadInfo;

    /**
     * Entries for the floating action dialog; showDialog uses only index 0, for the cached name
     * and for the cancel jump.
     */
    private List<RecomMod.Entity.ReEntity> AvderList;
    // 视图完成成功
    private int viewSuccess;
    // 根视图
    private View mRootView;
    // 运营动视图
    private LinearLayout  lltContentInfo;
    private RelativeLayout rltTopImgs;
    private RelativeLayout rltTopInfo;
    /**
     * Banner pager; its displayed child index also picks the dot and the caption item.
     */
    private XViewFlipper   vfrTopImgs;
    private TextView       tvwTopInfo;
    private LinearLayout   lltTopDots;
    private BannerLayout   bannerLayout;
    //moduleBean 集合
    private List<RecomMod.Entity> moduleBeanList;

    /**
     * Disk cache bound to the activity in onCreate; showDialog stores the action name in it under
     * the key action_name.
     */
    private ACache mCache;

    /**
     * Parses the response into a fresh RecomMod and hands the raw text to LogUtils.copyToFile. The
     * condition keeps the previous mHeadInfo only when parsing yields null and an earlier result
     * exists; in every other case the new value, possibly null, replaces it. The outcome then goes
     * to the base class check.
     */
    @Override
    public LoadingPage.LoadResult onLoad(String json) throws TaskException {

        KLog.e("首页json===" + json);
        RecomMod tempHeadInfo = Utils.parserData(json, RecomMod.class);
        LogUtils.copyToFile(json);
        if (tempHeadInfo != null || mHeadInfo == null) {
            mHeadInfo = tempHeadInfo;
        }
        return check(mHeadInfo);
    }

    /**
     * True when there is nothing to show: no parsed result, no data list, or an empty one.
     */
    @Override
    public boolean checkInnerInfo() {

        return mHeadInfo == null || mHeadInfo.getData() == null || mHeadInfo.getData().size() <= 0;
    }

    /**
     * Registers with the app EventBus so onEventMainThread receives MengCengBean posts; onDestroy
     * unregisters, so the two must stay paired.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mPageName = "推荐";
        mCache = ACache.get(getActivity());

    }

    /**
     * Inflates the root and wires the pull refresh, then builds the content views in a fixed
     * order. initBannerView must run first because it looks up lltContentInfo, which most other
     * init methods search, and it attaches the content to scrollView. setViewData then fills the
     * sections from mHeadInfo.
     */
    @Override
    public View createSuccessView() {
        super.createSuccessView();
        mRootView = UIUtils.inflate(R.layout.frag_recommend_new_test);
        pull_refresh_layout = (SmartRefreshLayout) mRootView.findViewById(R.id.pull_refresh_layout);
        // 顶部悬浮窗口
        suspension_window_iv = (ImageView) mRootView.findViewById(R.id.suspension_window_iv);
        suspension_window_iv.setOnClickListener(this);
        // Wires the hidden host-switch panel found in the root layout.
        findViewTop(mRootView);

        // Must be found before initBannerView, which adds the content view into it and hands it to
        // the flipper.
        scrollView = (ScrollView) mRootView.findViewById(R.id.pull_refresh_list);

        // Load more is off; the listener below only closes its indicator after 2000 ms if it is
        // ever triggered.
        pull_refresh_layout.setEnableLoadmore(false);
        pull_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshlayout) {
                // Reloads through the base layout; the refresh indicator is closed later in
                // refreshView. The counter rises by one per pull.
                getLayout().pullToRefreshLoadData();
                top += 1;
                int i = top % 2;
            }
        });

        pull_refresh_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshlayout) {
                refreshlayout.finishLoadmore(2000);
            }
        });
        // Section views live in a separate layout that initBannerView places inside scrollView.
        View content = UIUtils.inflate(R.layout.frag_recommend_content);
        initBannerView(content);
        initAdverView(content);
        initModuleView(content);
        initAlbumView(content);
        initArtistView(content);
        initTheWholeView(content);
        initOperaView(content);

        // Created after the init calls and cleared on each refreshView.
        moduleBeanList = new ArrayList<>();

        setViewData();

        return mRootView;
    }

    /**
     * Does nothing unless HOperaApp.netWork is true. Walks every entry of mHeadInfo.getData() once
     * and branches on its dataid; each matched section gets a new adapter over the entry's items
     * and is shown, or is hidden when the entry has no item list. The index of the album, artist,
     * dataid 15 and opera entries is stored for the change buttons; if a dataid occurs twice, the
     * later index wins.
     */
    private void setViewData() {
        if (HOperaApp.netWork) {

            // The whole content block is shown only when the data list has at least one entry.
            if (mHeadInfo.getData() != null && mHeadInfo.getData().size() > 0) {
                lltContentInfo.setVisibility(View.VISIBLE);
            } else {
                lltContentInfo.setVisibility(View.GONE);
            }
            for (int i = 0; i < mHeadInfo.getData().size(); i++) {
                int dataId = mHeadInfo.getData().get(i).getDataid();

                // The banner branch does not pass i; initTopView always reads entry 0.
                if (dataId == RECOMMEND_TYPE_BANNER) {
                    initTopView();
                } else if (dataId == 14) {
                    KLog.e("dataIddataId==" + dataId);
                    if (mHeadInfo.getData().get(i).getItem() != null) {
                        mHomeModuleAdapter = new HomeModuleAdapter(getActivity(), mHeadInfo.getData().get(i)
                                                                                            .getItem());
                        module_recycleview.setAdapter(mHomeModuleAdapter);
                        recommend_module_include.setVisibility(View.VISIBLE);
                    } else {
                        recommend_module_include.setVisibility(View.GONE);
                    }
                } else if (dataId == RECOMMEND_TYPE_ALBUM) {
                    // Remembered for album_rechange_tv; setContentId(album) later reads this
                    // entry's items.
                    album = i;
                    if (mHeadInfo.getData().get(i).getItem() != null) {
                        recommend_album_include.setVisibility(View.VISIBLE);
                        album_title_tv.setText(mHeadInfo.getData().get(i).getName());
                        adapaterXG = new AlbumAdapaterXG(getActivity(), mHeadInfo.getData()
                                                                                                .get(i)
                                                                                                .getItem());
                        // A new adapter replaces the old one on every fill, so a refresh drops any
                        // list swapped in by the change button.
                        album_xgridview.setAdapter(adapaterXG);
                    } else {
                        recommend_album_include.setVisibility(View.GONE);
                    }
                } else if (dataId == RECOMMEND_TYPE_ARTIST) {
                    // Remembered for artist_rechange_tv, used the same way as album.
                    artist = i;
                    if (mHeadInfo.getData().get(i).getItem() != null) {
                        recommend_artist_include.setVisibility(View.VISIBLE);
                        artist_title_tv.setText(mHeadInfo.getData().get(i).getName());
                        artistAdapaterXG = new ArtistAdapaterXG(getActivity(), mHeadInfo.getData().get(i).getItem());
                        Artist_xgridview.setAdapter(artistAdapaterXG);
                    } else {
                        recommend_artist_include.setVisibility(View.GONE);
                    }
                } else if (dataId == 15) {
                    // dataid 15 fills the_whole list; the same number is matched in the handler
                    // and in setContentId.
                    theWhole = i;
                    if (mHeadInfo.getData().get(i).getItem() != null) {
                        recommend_the_whole_include.setVisibility(View.VISIBLE);
                        the_whole_title_tv.setText(mHeadInfo.getData().get(i).getName());
                        mTheWholeAdapaterXG = new TheWholeAdapaterXG(getActivity(), mHeadInfo.getData()
                                                                                                          .get(i)
                                                                                                          .getItem());
                        the_whole_xlistview.setAdapter(mTheWholeAdapaterXG);
                    } else {
                        recommend_the_whole_include.setVisibility(View.GONE);
                    }
                } else if (dataId == RECOMMEND_TYPE_OPERA) {
                    // Remembered for xq_rechange_tv, used the same way as album.
                    xq = i;
                    if (mHeadInfo.getData().get(i).getItem() != null) {
                        recommend_xq_include.setVisibility(View.VISIBLE);

                        xq_title_tv.setText(mHeadInfo.getData().get(i).getName());
                        xqAdapaterXG = new XqAdapaterXG(getActivity(), mHeadInfo.getData().get(i).getItem());
                        xq_xlistview.setAdapter(xqAdapaterXG);
                    } else {
                        recommend_xq_include.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Floating icon found in createSuccessView; hidden while the action dialog is open and shown
     * again when either dialog button closes it.
     */
    private ImageView suspension_window_iv;

    /**
     * Looks up the advert include and its list only; no adapter is attached here.
     */
    private void initAdverView(View top_view_content) {
        // 微云播播报
        recommend_adver_include = lltContentInfo.findViewById(R.id.recommend_adver_include);
        adver_listview = (XListView) recommend_adver_include.findViewById(R.id.adver_listview);
    }

    /*
   * 活动
   * */
    private void initModuleView(View top_view_content) {
        // Looked up inside lltContentInfo, so initBannerView must have set that field first.
        recommend_module_include = lltContentInfo.findViewById(R.id.recommend_module_include);
        module_recycleview = (ExRecyclerView) recommend_module_include.findViewById(R.id.module_recycleview);
        // Four columns per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        module_recycleview.setLayoutManager(layoutManager);
    }

    /**
     * Index into mHeadInfo.getData() of the album entry, set in setViewData; stays 0 if no album
     * entry was seen.
     */
    private int album;

    /**
     * 专辑
     */
    private void initAlbumView(View top_view_content) {
        recommend_album_include = lltContentInfo.findViewById(R.id.recommend_album_include);
        album_xgridview = (ExRecyclerView) recommend_album_include.findViewById(R.id.album_xgridview);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        album_xgridview.setLayoutManager(layoutManager);
        // Gap of 2 dp converted to pixels; at density 3.0 that is 6 px, so each side gets 3 px
        // (see SpacesItemDecoration).
        album_xgridview.addItemDecoration(new SpacesItemDecoration(dip2px(getActivity(), 2)));

        album_title_tv = (TextView) recommend_album_include.findViewById(R.id.album_title_tv);
        album_more_tv = (TextView) recommend_album_include.findViewById(R.id.album_more_tv);
        album_rechange_tv = (TextView) recommend_album_include.findViewById(R.id.album_rechange_tv);

        album_more_tv.setOnClickListener(this);
        // Label is the home_more string with > appended; the same pattern is used in every
        // section.
        album_more_tv.setText(getActivity().getResources().getString(R.string.home_more) + ">");

        album_rechange_tv.setOnClickListener(this);
        // FontsManager.changeFonts is applied to the title, more and change labels of this
        // section.
        FontsManager.changeFonts(album_title_tv);
        FontsManager.changeFonts(album_more_tv);
        FontsManager.changeFonts(album_rechange_tv);
    }

    /**
     * Index of the artist entry in mHeadInfo.getData(), set in setViewData; 0 until then.
     */
    private int artist;

    /**
     * 艺术家
     */
    private void initArtistView(View top_view_content) {
        recommend_artist_include = lltContentInfo.findViewById(R.id.recommend_artist_include);
        Artist_xgridview = (ExRecyclerView) recommend_artist_include.findViewById(R.id.artist_xgridview);
        // Horizontal, non-reversed list, so artists scroll sideways; the handler scrolls it back
        // to position 0 after a change.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager
                .HORIZONTAL, false);
        Artist_xgridview.setLayoutManager(layoutManager);

        artist_title_tv = (TextView) recommend_artist_include.findViewById(R.id.artist_title_tv);
        artist_more_tv = (TextView) recommend_artist_include.findViewById(R.id.artist_more_tv);
        artist_rechange_tv = (TextView) recommend_artist_include.findViewById(R.id.artist_rechange_tv);
        artist_more_tv.setText(getActivity().getResources().getString(R.string.home_more) + ">");

        artist_more_tv.setOnClickListener(this);
        artist_rechange_tv.setOnClickListener(this);
        FontsManager.changeFonts(artist_title_tv);
        FontsManager.changeFonts(artist_more_tv);
        FontsManager.changeFonts(artist_rechange_tv);

    }

    /**
     * Index of the dataid 15 entry in mHeadInfo.getData(), set in setViewData; 0 until then.
     */
    private int theWhole;

    /**
     * 全部
     */
    private void initTheWholeView(View top_view_content) {
        // Looked up inside lltContentInfo like the album and artist sections.
        recommend_the_whole_include = lltContentInfo.findViewById(R.id.recommend_the_whole_include);
        the_whole_title_tv = (TextView) recommend_the_whole_include.findViewById(R.id.the_whole_title_tv);
        the_whole_more_tv = (TextView) recommend_the_whole_include.findViewById(R.id.the_whole_more_tv);
        the_whole_rechange_tv = (TextView) recommend_the_whole_include.findViewById(R.id.the_whole_rechange_tv);
        the_whole_xlistview = (XListView) recommend_the_whole_include.findViewById(R.id.the_whole_xlistview);
        the_whole_more_tv.setText(getActivity().getResources().getString(R.string.home_more) + ">");

        the_whole_more_tv.setOnClickListener(this);
        the_whole_rechange_tv.setOnClickListener(this);
        FontsManager.changeFonts(the_whole_title_tv);
        FontsManager.changeFonts(the_whole_more_tv);
        FontsManager.changeFonts(the_whole_rechange_tv);

    }

    /**
     * Index of the opera entry in mHeadInfo.getData(), set in setViewData; 0 until then.
     */
    private int xq;

    /**
     * 戏曲
     */
    private void initOperaView(View top_view_content) {
        // Unlike most sections, this one is looked up directly in the content view passed in
        // rather than inside lltContentInfo.
        recommend_xq_include = top_view_content.findViewById(R.id.recommend_xq_include);
        xq_xlistview = (XListView) recommend_xq_include.findViewById(R.id.xq_xlistview);

        xq_title_tv = (TextView) recommend_xq_include.findViewById(R.id.xq_title_tv);
        xq_more_tv = (TextView) recommend_xq_include.findViewById(R.id.xq_more_tv);
        xq_rechange_tv = (TextView) recommend_xq_include.findViewById(R.id.xq_rechange_tv);
        xq_more_tv.setText(getActivity().getResources().getString(R.string.home_more) + ">");

        xq_more_tv.setOnClickListener(this);
        xq_rechange_tv.setOnClickListener(this);
        FontsManager.changeFonts(xq_title_tv);
        FontsManager.changeFonts(xq_more_tv);
        FontsManager.changeFonts(xq_rechange_tv);

    }

    /**
     * 图片旋转
     */
    private void initBannerView(View view) {
        // Start of animation_in also starts alpha_in on the caption, so each automatic flip
        // updates the dot and caption.
        animation_in = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_in);
        animation_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                showTopInfo();
            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation_out = AnimationUtils.loadAnimation(getActivity(), R.anim.animation_out);

        // alpha_in carries the dot and caption update for both automatic and fling changes.
        alpha_in = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in);
        alpha_in.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (dotCurrent != null) {
                    dotCurrent.setBackgroundResource(R.drawable.dot_n);
                }
                // Dots were given ids 0 to count-1 in initTopView, so the displayed child index
                // finds the matching dot inside this content view. With child 2 shown, the dot
                // with id 2 gets dot_s and the previously marked dot reverts to dot_n.
                dotCurrent = (ImageView) view.findViewById(vfrTopImgs.getDisplayedChild());
                dotCurrent.setBackgroundResource(R.drawable.dot_s);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                try {
                    // Caption is the jckd of the displayed banner item, always taken from entry 0
                    // as in initTopView; any exception, such as an index out of range, is printed
                    // and the old text stays.
                    tvwTopInfo.setText(mHeadInfo.getData()
                                                .get(0)
                                                .getItem()
                                                .get(vfrTopImgs.getDisplayedChild())
                                                .getJckd());
                    FontsManager.changeFonts(tvwTopInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        // One listener instance serves both slide-out animations: when either ends, selfFlipping
        // resumes automatic flipping.
        FlingAnimationListener flingAnimationListener = new FlingAnimationListener();
        slideLeftIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_in);
        slideLeftOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_left_out);
        slideLeftOut.setAnimationListener(flingAnimationListener);
        slideRightIn = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_in);
        slideRightOut = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_right_out);
        slideRightOut.setAnimationListener(flingAnimationListener);

        // init
        lltContentInfo = (LinearLayout) view.findViewById(R.id.lltContentInfo);
        rltTopImgs = (RelativeLayout) view.findViewById(R.id.rltTopImgs);
        rltTopInfo = (RelativeLayout) view.findViewById(R.id.rltTopInfo);
        vfrTopImgs = (XViewFlipper) view.findViewById(R.id.vfrTopImgs);
        // 3000 ms between automatic flips; selfFlipping sets the same value again.
        vfrTopImgs.setFlipInterval(3000);
        vfrTopImgs.setInAnimation(slideLeftIn);
        vfrTopImgs.setOutAnimation(slideLeftOut);
        // The flipper receives the scroll view; how it uses it is handled inside XViewFlipper.
        vfrTopImgs.setScrollView(scrollView);
        tvwTopInfo = (TextView) view.findViewById(R.id.tvwTopInfo);
        lltTopDots = (LinearLayout) view.findViewById(R.id.lltTopDots);
        // The content view becomes the scroll view's child, so scrollView must be found before
        // this method runs.
        scrollView.addView(view);
        // Value 2 marks that the banner views exist; setUserVisibleHint restarts flipping only
        // after this.
        viewSuccess = 2;
    }

    private LinearLayout test_update_vison_ll;
    private TextView     test_update_vison_zs_tv;//正式
    private TextView     test_update_vison_ysx_tv;//预生产
    private TextView     test_update_vison_cs_tv;//测试
    private TextView     test_update_vison_gone_tv;//隐藏

    /**
     * 隐藏的地址调试功能
     */
    private void findViewTop(View root) {
        // Each host button stores its base address through PreferenceUtil, shows it in a toast,
        // copies it into AppConstants.URL_HEAD and calls changeUrl, then prints URL_RECOMMEND and
        // the head to standard output.
        test_update_vison_ll = (LinearLayout) root.findViewById(R.id.test_update_vison_ll);
        test_update_vison_zs_tv = (TextView) root.findViewById(R.id.test_update_vison_zs_tv);
        test_update_vison_ysx_tv = (TextView) root.findViewById(R.id.test_update_vison_ysx_tv);
        test_update_vison_cs_tv = (TextView) root.findViewById(R.id.test_update_vison_cs_tv);
        test_update_vison_gone_tv = (TextView) root.findViewById(R.id.test_update_vison_gone_tv);

        // Hiding the panel also resets the pull counter top to 0.
        test_update_vison_gone_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                test_update_vison_ll.setVisibility(View.GONE);
                top = 0;
            }
        });
        // 预生产
        test_update_vison_ysx_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceUtil.getPreferenceUtil().setLocalHostUrl("http://pre.api.opera.example");
                ToastUtils.showToast(PreferenceUtil.getPreferenceUtil().getLocalHostUrl());
                // URL_HEAD is re-read from the preference just written, so the constant matches
                // what was stored.
                AppConstants.URL_HEAD = PreferenceUtil.getPreferenceUtil().getLocalHostUrl();
                AppConstants.changeUrl();
                System.out.println(AppConstants.URL_RECOMMEND + ".......1" + AppConstants.URL_HEAD);
            }
        });
        // 测试
        test_update_vison_cs_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceUtil.getPreferenceUtil().setLocalHostUrl("http://test.api.opera.example");
                ToastUtils.showToast(PreferenceUtil.getPreferenceUtil().getLocalHostUrl());
                AppConstants.URL_HEAD = PreferenceUtil.getPreferenceUtil().getLocalHostUrl();
                AppConstants.changeUrl();
                System.out.println(AppConstants.URL_RECOMMEND + ".......2" + AppConstants.URL_HEAD);

            }
        });
        // 正式
        test_update_vison_zs_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PreferenceUtil.getPreferenceUtil().setLocalHostUrl("http://api.opera.example");
                ToastUtils.showToast(PreferenceUtil.getPreferenceUtil().getLocalHostUrl());
                AppConstants.URL_HEAD = PreferenceUtil.getPreferenceUtil().getLocalHostUrl();
                AppConstants.changeUrl();
                System.out.println(AppConstants.URL_RECOMMEND + ".......3" + AppConstants.URL_HEAD);

            }
        });
    }

    /**
     * Closes the pull-refresh indicator, clears moduleBeanList and rebuilds every section from the
     * current mHeadInfo, creating new adapters each time.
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
     * Read from AppConstants on each call rather than stored in the fragment, so it reflects
     * whatever the constant holds at request time.
     */
    @Override
    public String getUrl() {

        return AppConstants.URL_RECOMMEND;
    }

    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * constructs the fragment; rechangeData posts results here from its worker thread so adapter
     * updates run on that looper.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Code 100 carries a new item list in obj and the section dataid in arg1; the
                // matching adapter takes the list and is notified. For example, arg1 3 updates the
                // artist grid and scrolls it back to the start.
                case 100:
                    List<RecomMod.Entity.ReEntity> list = (List<RecomMod.Entity.ReEntity>) msg.obj;
                    int dataid = msg.arg1;
                    if (dataid == RECOMMEND_TYPE_ALBUM) {
                        adapaterXG.setDataList(list);
                        adapaterXG.notifyDataSetChanged();
                    } else if (dataid == RECOMMEND_TYPE_ARTIST) {
                        artistAdapaterXG.setDataList(list);
                        artistAdapaterXG.notifyDataSetChanged();
                        Artist_xgridview.smoothScrollToPosition(0);

                    } else if (dataid == 15) {
                        mTheWholeAdapaterXG.setDataList(list);
                        mTheWholeAdapaterXG.notifyDataSetChanged();
                    } else if (dataid == RECOMMEND_TYPE_OPERA) {
                        xqAdapaterXG.setDataList(list);
                        xqAdapaterXG.notifyDataSetChanged();
                    }

                    break;
                // Code 105 is sent when the server reports isnull 0; a no_more toast is shown.
                case 105:
                    Log.e("opera", "no more 99999");
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
                    break;
            }
        }
    };

    /**
     * Shared by the response callbacks; each send assigns a fresh Message before use.
     */
    Message message = null;

    // 顶部运营位
    private void initTopView() {
        // Banner items always come from data entry 0, whichever index held the banner dataid.
        // Flipper pages and dots are rebuilt from scratch, at most six of each: with nine items
        // only the first six appear.
        final List<RecomMod.Entity.ReEntity> bannerList = mHeadInfo.getData().get(0).getItem();
        if (bannerList != null && bannerList.size() > 0) {
            vfrTopImgs.removeAllViews();
            lltTopDots.removeAllViews();
            int count = bannerList.size();
            if (count > 6) {
                count = 6;
            }
            // This local top shadows the pull counter field and only gives a zero vertical margin.
            int top = 0;
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Dots get 6 px side margins and a size of 7.5 by 2.5 dp; at density 2.0 that is 15 by
            // 5 px.
            lp.setMargins(6, top, 6, top);
            lp.height = dip2px(getActivity(), 2.5f);
            lp.width = dip2px(getActivity(), 7.5f);
            for (int i = 0; i < count; i++) {
                ImageView dot = new ImageView(getActivity());
                // The id equals the page index so the alpha_in listener can find the dot for the
                // displayed child.
                dot.setId(i);
                dot.setBackgroundResource(R.drawable.dot_n);
                dot.setLayoutParams(lp);
                lltTopDots.addView(dot);
                View view = LayoutInflater.from(getActivity()).inflate(R.layout.top_item, null);
                final ImageView itemImg = (ImageView) view.findViewById(R.id.ivwTopImg);
                // Loads the item image, passing yishujia_img for both drawable arguments.
                PicassoUtils.loadImageUrl(getActivity(), bannerList.get(i).getImg(), R.drawable.yishujia_img, R
                        .drawable.yishujia_img, itemImg);
                ViewGroup.LayoutParams params = itemImg.getLayoutParams();
                // Full screen width, with the height from getTopImageHeight.
                params.width = DeviceInfoUtils.getDisplayMetrics(getActivity()).widthPixels;
                params.height = getTopImageHeight();
                itemImg.setLayoutParams(params);
                // Each page is tagged with its item's jckd text.
                view.setTag(bannerList.get(i).getJckd());

                // Captures the loop index for the click handler, which opens that banner item
                // through StartActivityUtils.recomJump.
                final int finalI = i;
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isFling) {
                            return;
                        }
                        StartActivityUtils.recomJump(bannerList.get(finalI), getActivity());
                    }
                });
                vfrTopImgs.addView(view);
            }
            // Marks the first dot and caption, shows the banner block, then starts automatic
            // flipping.
            showTopInfo();
            rltTopImgs.setVisibility(View.VISIBLE);
            selfFlipping();
        } else {
            // With no items the banner block is hidden and flipping is not started.
            rltTopImgs.setVisibility(View.GONE);
        }
    }

    /**
     * Height is screen width divided by 2.9, truncated: 1080 px wide gives 372 px.
     */
    private int getTopImageHeight() {
        DisplayMetrics localDisplayMetrics = DeviceInfoUtils.getDisplayMetrics(getActivity());
        int i = localDisplayMetrics.widthPixels;
        double val = i / 2.9;
        return (int) val;
    }

    // 刷新节点信息
    private void showTopInfo() {
        // Starting alpha_in runs its listener, which moves the dot at start and sets the caption
        // at end.
        tvwTopInfo.startAnimation(alpha_in);
    }

    /**
     * Stops auto flipping, then steps back with slide animations; the end of slideRightOut resumes
     * auto flipping through FlingAnimationListener.
     */
    private void flingToRight() {
        stopFlipping();
        vfrTopImgs.setInAnimation(slideLeftIn);
        vfrTopImgs.setOutAnimation(slideRightOut);
        vfrTopImgs.showPrevious();
        showTopInfo();
    }

    /**
     * Stops auto flipping, then steps forward with slide animations; the end of slideLeftOut
     * resumes auto flipping.
     */
    private void flingToLeft() {
        stopFlipping();
        vfrTopImgs.setInAnimation(slideRightIn);
        vfrTopImgs.setOutAnimation(slideLeftOut);
        vfrTopImgs.showNext();
        showTopInfo();
    }

    /**
     * Stops any flipping, clears the in and out animations and any running one, restarts at a 3000
     * ms interval, then installs animation_in and animation_out so later automatic flips fade.
     */
    private void selfFlipping() {
        stopFlipping();
        vfrTopImgs.setInAnimation(null);
        vfrTopImgs.setOutAnimation(null);
        vfrTopImgs.clearAnimation();
        vfrTopImgs.setFlipInterval(3000);
        vfrTopImgs.startFlipping();
        vfrTopImgs.setInAnimation(animation_in);
        vfrTopImgs.setOutAnimation(animation_out);
    }

    /**
     * Attached to both slide-out animations; its end callback hands control back to selfFlipping.
     */
    class FlingAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {
            //　Fling　完成了，开始自己动作
            selfFlipping();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    /**
     * Called first by the fling and self-flip paths so two flip cycles never overlap.
     */
    private void stopFlipping() {
        vfrTopImgs.stopFlipping();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restarts automatic flipping each time the page becomes visible, but only after
     * initBannerView has set viewSuccess to 2, since vfrTopImgs is null before that.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint() && viewSuccess == 2) {
            selfFlipping();
        }
    }

    /**
     * Each change button passes the stored entry index of its section to setContentId; the
     * floating icon opens the action dialog. The more labels also route here but fall through to
     * default.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.the_whole_rechange_tv:
                setContentId(theWhole);
                break;
            case R.id.xq_rechange_tv:
                setContentId(xq);
                break;
            case R.id.album_rechange_tv:
                setContentId(album);
                break;
            case R.id.artist_rechange_tv:
                setContentId(artist);
                break;
            case R.id.suspension_window_iv:
                showDialog();
                break;
            default:
                break;
        }
    }

    /**
     * 设置刷新的数据id
     *
     * @param n
     */
    private void setContentId(int n) {
        // Builds a comma-joined list of the dataids of the items entry n currently holds, then
        // requests replacements for that entry's dataid.
        String contentId = "";
        int dataid = mHeadInfo.getData().get(n).getDataid();
        if (dataid == 15) {//全部
            // For dataid 15 at most three ids are sent, the third with no trailing comma: item ids
            // 4, 9, 7, 8 give 4,9,7.
            int size = 3;
            if (mHeadInfo.getData().get(n).getItem() == null || mHeadInfo.getData().get(n).getItem().size() < 3) {
                size = mHeadInfo.getData().get(n).getItem().size();
            }
            for (int i = 0; i < size; i++) {
                if (i == 2) {
                    contentId += (mHeadInfo.getData().get(n).getItem().get(i).getDataid());
                } else {
                    contentId += (mHeadInfo.getData().get(n).getItem().get(i).getDataid() + ",");
                }
            }
        } else {
            // Other sections send every item id, the last with no comma: ids 21, 22, 23 give
            // 21,22,23.
            for (int i = 0; i < mHeadInfo.getData().get(n).getItem().size(); i++) {
                if (i == mHeadInfo.getData().get(n).getItem().size() - 1) {//专辑  艺术家
                    contentId += (mHeadInfo.getData().get(n).getItem().get(i).getDataid());
                } else {
                    contentId += (mHeadInfo.getData().get(n).getItem().get(i).getDataid() + ",");
                }

            }
        }
        KLog.e("contentId=========" + contentId);
        // The section dataid goes with the list so the handler can route the reply to the right
        // adapter.
        rechangeData(mHeadInfo.getData().get(n).getDataid(), contentId);
    }

    /**
     * 换一换功能
     */
    private void rechangeData(final int dataId, final String contentId) {
        // Runs the synchronous post on a new thread so the click handler does not block. The
        // success callback reads data.isnull and data.item: isnull 0 sends code 105, otherwise the
        // parsed items go to the handler as code 100 with arg1 set to dataId.
        Thread thread = new Thread() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    // Both values are sent as form fields named dataid and contentid.
                    params.add("dataid", dataId + "");
                    params.add("contentid", contentId);
                    HttpClients.syncPost(AppConstants.RECHANGE_URL, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            try {
                                KLog.json(s);
                                JSONObject json = new JSONObject(s);
                                String data = json.getString("data");
                                JSONObject jsonStr = json.getJSONObject("data");
                                int isnull = jsonStr.getInt("isnull");
                                String item = jsonStr.getString("item");
                                if (isnull == 0) {
                                    message = new Message();
                                    message.what = 105;
                                    mHandler.sendMessage(message);
                                    return;
                                }
                                // item holds a JSON array parsed with fastjson into ReEntity
                                // objects.
                                List<RecomMod.Entity.ReEntity> hormH = JSON.parseArray(item,
                                        RecomMod.Entity.ReEntity.class);
                                message = new Message();
                                message.what = 100;
                                message.arg1 = dataId;
                                message.obj = hormH;
                                mHandler.sendMessage(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            KLog.json(s);
                            // Tries to read the failure body as ErrorCodeInfoModel and may toast
                            // its resmes; parse errors are printed only.
                            try {
                                ErrorCodeInfoModel errorCodeInfoModel = JSON.parseObject(s, ErrorCodeInfoModel.class);
                                if (errorCodeInfoModel != null) {
                                    if (Utils.isEmpty(errorCodeInfoModel.resmes)) {
                                        ToastUtils.showToast(errorCodeInfoModel.resmes);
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
        };
        thread.start();
    }

    /**
     * Receives MengCengBean events posted through the app EventBus while the fragment is
     * registered; it only reads getClose.
     */
    public void onEventMainThread(MengCengBean bean) {
        bean.getClose();
    }

    /**
     * 1.弹窗
     * 2.悬浮框元素View
     * 3.集合
     */
    private void showDialog() {
        // Logs whether GuideView reports its guide as shown; this does not affect the dialog.
        KLog.e("nnnnnnnnnnnnnnnn::::::======" + GuideView.Builder.newInstance(getActivity()).hasShown());

        // With no action list or a null first entry, the floating icon is hidden and no dialog
        // opens.
        if (AvderList == null || AvderList.get(0) == null) {
            suspension_window_iv.setVisibility(View.GONE);
            return;
        }
        //本地数据 进行缓存
        mCache.put("action_name", AvderList.get(0).getName());

        // The icon stays hidden while the dialog is up; both buttons show it again.
        suspension_window_iv.setVisibility(View.GONE);
        ActionHomeDialog.Builder builder = new ActionHomeDialog.Builder(getActivity(), suspension_window_iv,
                AvderList);
        // Confirm sets AppInfoContorller.isFirstOpen to true and closes the dialog.
        builder.setPositiveButton(getResources().getString(R.string.done), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                AppInfoContorller.getInstance().isFirstOpen = true;
                dialog.dismiss();
                suspension_window_iv.setVisibility(View.VISIBLE);
            }
        });
        // Cancel closes the dialog and, if the list has entries, opens the first one through
        // StartActivityUtils.recomJump before setting isFirstOpen.
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface
                .OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                suspension_window_iv.setVisibility(View.VISIBLE);
                if (AvderList != null && AvderList.size() > 0) {
                    StartActivityUtils.recomJump(AvderList.get(0), getActivity());
                    AppInfoContorller.getInstance().isFirstOpen = true;
                }

            }
        });
        builder.create().show();
    }

    /**
     * Converts dp to pixels with the screen density and rounds half up: 7.5 dp at density 3.0
     * gives 22.5 + 0.5, so 23.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Splits the gap so each item gets half on its left and right and the list padding supplies
     * the outer half. Bottom is ten half-spaces: a 6 px gap gives 3 px sides and 30 px below; an
     * odd 5 px gap truncates to 2.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int halfSpace;//此处修改为分割线的一半宽度 需要两边各留一半 因此原值/2

        public SpacesItemDecoration(int space) {
            this.halfSpace = space / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Padding is set once, on the first call where the left padding differs, and clipping
            // is turned off so items can draw into it.
            if (parent.getPaddingLeft() != halfSpace) {
                parent.setPadding(halfSpace, halfSpace, halfSpace, halfSpace);
                parent.setClipToPadding(false);
            }
            outRect.top = 0;
            outRect.bottom = 10 * halfSpace;
            outRect.left = halfSpace;
            outRect.right = halfSpace;
        }
    }

    /**
     * Balances the register in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Answers true on every call.
     */
    @Override
    public boolean isNowLoad() {
        return true;
    }

    /**
     * Returns null; load more is turned off in createSuccessView.
     */
    @Override
    protected List<SubTrackEntity> parserLoadMoreResult(String requestResult) {
        return null;
    }

}
