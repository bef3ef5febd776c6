/*
 * Shows one tab's list of items, fetched page by page from a server, with three sort buttons that
 * set order to 1, 2 or 3 and reload. Every fetch runs through initdata, which posts a synchronous
 * POST to a background handler thread, keeps the parsed page in shared fields and then messages
 * the main handler. That handler appends the page to the list the adapter holds and switches
 * between the loading, empty, retry and content views. Order 2 on tab "1" or "2" uses the new
 * layout, paged by pageNum. Other combinations use the hot layout, paged by hotPageNum, whose
 * first page also fills three featured slots. createSuccessView must build the views before
 * initdata runs, because the handler updates them directly.
 */
package com.evnovik.opera.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.adapter.VideoListAdapter;
import com.evnovik.opera.adapter.VideoListAdapter_42;
import com.evnovik.opera.adapter.VideoListHotAdapter_42;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.bean.VideoListMod;
import com.evnovik.opera.bean.VideoListMod_42;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.GridDividerItemDecoration;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.BaseFillDialog;
import com.evnovik.opera.view.BnnrLayoutWithCanScoll;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.apache.http.Header;

/**
 * 视频列表
 */

public class VideoListFragment_42 extends Fragment implements View.OnClickListener {

    private static final String TAG = "VideoListFragment";
    /**
     * Message codes read by handler: MSG_REFRESH_ARTISTS shows the retry view, MSG_EMPTY the empty
     * view, and MSG_LOAD_SUCCESS_ONE appends the page that initdata last stored. The handler also
     * reacts to the literal codes 404 and 66.
     */
    private static final int MSG_LOAD_SUCCESS = 0;
    private static final int MSG_REFRESH_ARTISTS = 1;
    private static final int MSG_LOAD_SUCCESS_ONE = 3;
    private static final int MSG_EMPTY = 4;
    BnnrLayoutWithCanScoll banner;
    /**
     * Written on the background thread from the first banner group of a tab "1" new-order
     * response, then read later by handler on its own thread.
     */
    List<RecomMod.Entity.ReEntity> bannerList;//banner列表
    /**
     * Last parsed tab "1" new-order response; replaced on each successful fetch.
     */
    VideoListMod_42 mVideoListMod;//视频列表数据

    /**
     * layoutHot and layoutNew are shown one at a time by reLoadList, depending on order and tabId.
     */
    LinearLayout layoutHot;//最热
    LinearLayout layoutNew;//最新
    ImageView hotImgSmall2;
    TextView hotTvBigTitle;
    TextView hotTvBigPlayNum;
    TextView hotTvBigName;
    TextView hotTvSmall1Title;
    TextView hotTvSmall1PlayNum;
    TextView hotTvSmall1Name;
    ImageView hotImgSmall1;
    ImageView hotImgBig;
    TextView hotTvSmall2Title;
    TextView hotTvSmall2PlayNum;
    TextView hotTvSmall2Name;
    /**
     * Last parsed hot response; its page total is the upper bound checked before the next
     * hotPageNum is fetched.
     */
    VideoListMod hotListMod;
    /**
     * Last parsed audio new-order response; pull-up loading only checks that it is non-null before
     * fetching the next pageNum.
     */
    VideoListMod showNewListMod;
    /**
     * simpleAdapter is created only for tab "1" and showNewAdapter only for the other tabs, and
     * both are attached to listView. handler picks between them with the same order and tabId
     * test.
     */
    private VideoListAdapter_42 simpleAdapter;
    private VideoListAdapter showNewAdapter;
    private VideoListHotAdapter_42 hotAdapter;
    private ExRecyclerView listView;
    private ExRecyclerView hotListView;
    /**
     * tempList, showTempList and hotTempList hand the latest page from the background callback to
     * handler, which appends the matching one to its display list.
     */
    private List<VideoListMod_42.DataBean.ItemBean> tempList;
    private List<VideoListMod.DataBean.ItemBean> showTempList;
    private List<VideoListMod.DataBean.ItemBean> hotTempList;
    /**
     * videoList, showVideoList and hotVideoList are the same instances given to the adapters, so
     * items are added to or cleared from them in place before notifyDataSetChanged is called. They
     * are never reassigned.
     */
    private List<VideoListMod_42.DataBean.ItemBean> videoList=new ArrayList<>();
    private List<VideoListMod.DataBean.ItemBean> showVideoList=new ArrayList<>();
    private List<VideoListMod.DataBean.ItemBean> hotVideoList=new ArrayList<>();
    private ACache mCache;
    private int layoutSuccess;
    /**
     * Tab id from the fragment arguments; "1" selects the single-column video adapter and the
     * banner, and any other value the two-column adapter.
     */
    String tabId="";
    /**
     * Sort order sent as the order parameter: order_vip_btn sets 1, most_new_btn 2 and
     * most_hot_btn 3. It starts at 2, which matches the button that initTabs highlights.
     */
    int order=2;
    /**
     * Page sent for new-order requests; reset to 0 by reLoadList and by the retry button.
     */
    private int pageNum=0;
    /**
     * Page sent for every request that is not new-order on tab "1" or "2". It is incremented
     * before the next fetch and compared against the server's page total.
     */
    private int hotPageNum=0;//最热跳转页
    private boolean lgStatus=true;
    private PullToRefreshScrollView song_sheet_pull_refresh;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private View newsLayout;
    private BaseFillDialog mfdg;
    RelativeLayout layout_content;
    //筛选按钮
    private TextView order_vip_btn;
    private TextView most_hot_btn;
    private TextView most_new_btn;
    private boolean isMostNew=true;//是否是最新
    /**
     * Created with no explicit Looper, so handleMessage runs on the Looper of the thread that
     * built the fragment. Every view and adapter change after a fetch goes through here.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment is detached are dropped, because the
            // branches below need the Activity for resources and toasts.
            if (getActivity() == null) {
                return;
            }

            if (msg.what == MSG_REFRESH_ARTISTS) {
                mLoadingAndRetryManager.showRetry();
            }else if (msg.what == MSG_EMPTY) {
                mLoadingAndRetryManager.showEmpty();
            }else if (msg.what == 404) {
                if (order == 2 && tabId.equals("1")) {//视频最新
                    // Both new-order tabs stop the listView load-more indicator before choosing
                    // between the no_more toast and the retry view.
                    listView.finishLoadingMore();
                    if (VideoListFragment_42.this.pageNum > 0) {
                        Log.e("wzl", "no more 66666");
                        ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
                    }
                    if (VideoListFragment_42.this.pageNum == 0){
                        mLoadingAndRetryManager.showRetry();
                    }

                }else if (order == 2 && tabId.equals("2")) {//音频最新
                    listView.finishLoadingMore();
                    if (VideoListFragment_42.this.pageNum > 0) {
                        Log.e("wzl", "no more 66666");
                        ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
                    }
                    if (VideoListFragment_42.this.pageNum == 0){
                        mLoadingAndRetryManager.showRetry();
                    }

                }else {//最热
                    if (VideoListFragment_42.this.hotPageNum > 0) {
                        Log.e("wzl", "no more 66666");
                        ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
                    }
                    if (VideoListFragment_42.this.hotPageNum == 0){
                        mLoadingAndRetryManager.showRetry();
                    }
                    hotListView.finishLoadingMore();
                }
            }else if (msg.what == MSG_LOAD_SUCCESS_ONE) {
                // For tab "1" the page is appended to videoList, and the banner is set up from
                // bannerList. bannerList keeps the value from the last response that carried
                // banner data.
                if (order == 2 && tabId.equals("1")) {//视频
                    videoList.addAll(tempList);
                    simpleAdapter.notifyDataSetChanged();
                    listView.finishLoadingMore();
                    if (bannerList != null && bannerList.size() > 0) {
                        // A new PicassoImageLoader and click listener are set each time a tab "1"
                        // page is appended, so the banner is set up again on every successful
                        // load.
                        banner.setImageLoader(new PicassoImageLoader());
                        banner.setViewUrls(bannerList);
                        banner.setOnBannerItemClickListener(new BnnrLayoutWithCanScoll.OnBannerItemClickListener() {
                            @Override
                            public void onItemClick(int position) {
                                StartActivityUtils.recomJump(bannerList.get(position), (Activity) getContext());
                            }
                        });
                        // With more than one banner image the banner scrolls; with exactly one,
                        // autoplay and scrolling are turned off; with none or a null list the
                        // banner is hidden.
                        if (bannerList.size() > 1) {
                            banner.setScroll(true);
                        } else {
                            banner.setAutoPlay(false);
                            banner.setScroll(false);
                        }
                    }else {
                        banner.setVisibility(View.GONE);
                    }

                }else if (order == 2 && tabId.equals("2")) {//音频
                    // The audio new-order list has no banner, so the banner is hidden before
                    // showTempList is appended.
                    banner.setVisibility(View.GONE);
                    showVideoList.addAll(showTempList);
                    showNewAdapter.notifyDataSetChanged();
                    listView.finishLoadingMore();
                }else {
                    // Only a first hot page with at least three items feeds the featured area:
                    // items 0, 1 and 2 fill the big image and the two small images, and the rest
                    // from index 3 go into the grid. For example, ten items put three on top and
                    // seven in hotVideoList, while exactly three items leave the grid unchanged. A
                    // first page with fewer than three items, or any later page, is appended whole
                    // in the else branch.
                    if (hotPageNum == 0 && hotTempList.size() >= 3) {
                        if (hotTempList.size() > 3 ) {
                            hotVideoList.addAll(hotTempList.subList(3, hotTempList.size()));
                            hotAdapter.notifyDataSetChanged();
                        }
                        hotListView.finishLoadingMore();
                        // 前三条放在顶部大图和两张小图中
                        final VideoListMod.DataBean.ItemBean bigBean = hotTempList.get(0);
                        hotImgBig.setOnClickListener(new View.OnClickListener() {//视频点击
                            @Override
                            public void onClick(View v) {
                                StartActivityUtils.startVideoPlayerActivity(getActivity(), bigBean.getId());
                            }
                        });
                        PicassoUtils.loadImageUrl(getActivity(), bigBean.getImg(), R.drawable.zhuanji_img, R.drawable.zhuanji_img, hotImgBig);
                        hotTvBigName.setText(bigBean.getName());
                        // A font-size preference of 2 selects the larger x36 dimension for the
                        // subtitle and play count, and any other value selects x24. The same test
                        // repeats for each featured slot.
                        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
                            hotTvBigTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.x36));
                            hotTvBigPlayNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.x36));
                        } else {
                            hotTvBigTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.x24));
                            hotTvBigPlayNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.x24));
                        }
                        hotTvBigTitle.setText(Utils.arrayToString(bigBean.getActor()));
                        hotTvBigPlayNum.setText(bigBean.getPlay_count());
                        //视频布局
                        int width = (DeviceInfoUtils.getDisplayMetrics(getActivity()).widthPixels - getActivity().getResources().getDimensionPixelSize(R.dimen.x10)) / 2;
                        int heght = (int) (width * 0.565f);
                        ViewGroup.LayoutParams layoutParams = hotImgSmall1.getLayoutParams();
                        layoutParams.width=width;
                        layoutParams.height=heght;
                        hotImgSmall1.setLayoutParams(layoutParams);
                        final VideoListMod.DataBean.ItemBean small1Bean = hotTempList.get(1);
                        hotImgSmall1.setOnClickListener(new View.OnClickListener() {//视频点击
                            @Override
                            public void onClick(View v) {
                                StartActivityUtils.startVideoPlayerActivity(getActivity(), small1Bean.getId());
                            }
                        });
                        PicassoUtils.loadImageUrl(getActivity(), small1Bean.getImg(), R.drawable.zhuanji_img, R.drawable.zhuanji_img, hotImgSmall1);
                        hotTvSmall1Name.setText(small1Bean.getName());
                        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
                            hotTvSmall1Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.x36));
                            hotTvSmall1PlayNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.x36));
                        } else {
                            hotTvSmall1Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.x24));
                            hotTvSmall1PlayNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.x24));
                        }
                        hotTvSmall1Title.setText(Utils.arrayToString(small1Bean.getActor()));
                        hotTvSmall1PlayNum.setText(small1Bean.getPlay_count());
                        // The second small slot reuses the size computed for the first.
                        final VideoListMod.DataBean.ItemBean small2Bean = hotTempList.get(2);
                        ViewGroup.LayoutParams layoutParamsSmall2 = hotImgSmall2.getLayoutParams();
                        layoutParamsSmall2.width=width;
                        layoutParamsSmall2.height=heght;
                        hotImgSmall2.setLayoutParams(layoutParamsSmall2);
                        hotImgSmall2.setOnClickListener(new View.OnClickListener() {//视频点击
                            @Override
                            public void onClick(View v) {
                                StartActivityUtils.startVideoPlayerActivity(getActivity(), small2Bean.getId());
                            }
                        });
                        PicassoUtils.loadImageUrl(getActivity(), small2Bean.getImg(), R.drawable.zhuanji_img, R.drawable.zhuanji_img, hotImgSmall2);
                        hotTvSmall2Name.setText(small2Bean.getName());
                        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
                            hotTvSmall2Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.x36));
                            hotTvSmall2PlayNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.x36));
                        } else {
                            hotTvSmall2Title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.x24));
                            hotTvSmall2PlayNum.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity().getResources().getDimension(R.dimen.x24));
                        }
                        hotTvSmall2Title.setText(Utils.arrayToString(small2Bean.getActor()));
                        hotTvSmall2PlayNum.setText(small2Bean.getPlay_count());
                    }else {
                        // Later hot pages, or a first page with fewer than three items, are
                        // appended to the grid without touching the featured slots.
                        hotVideoList.addAll(hotTempList);
                        hotAdapter.notifyDataSetChanged();
                        hotListView.finishLoadingMore();
                    }

                }
                // Reached after any of the three success branches, replacing the loading view with
                // the content.
                mLoadingAndRetryManager.showContent();
            }else if (msg.what == 66) {
                // Code 66 starts another fetch with the current order and page counters.
                initdata();
            }
        }
    };

    /**
     * Factory that stores tabId in the arguments bundle under tab_id, where onCreate reads it
     * back. Arguments are kept by the framework when the fragment is recreated.
     */
    public static VideoListFragment_42 newInstance(String tabId) {
        KLog.e("videoListTabId===" + tabId);
        VideoListFragment_42 f = new VideoListFragment_42();
        Bundle args = new Bundle();
        args.putString("tab_id", tabId);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCache = ACache.get(getActivity());
        // Without arguments, tabId is an empty string, which equals neither "1" nor "2". The
        // fragment then builds the two-column list, and every order test falls into the hot
        // branch.
        tabId = getArguments() != null ? getArguments().getString("tab_id") : "";
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FontsManager.initFormAssets(getActivity(), "fonts/PingFangRegular.ttf");
        newsLayout = inflater.inflate(R.layout.video_list_fragment_42, container, false);
        // Views and adapters must exist before initdata runs, since its callbacks post messages
        // whose handling touches them. layoutSuccess records that the view was built.
        createSuccessView(newsLayout);
        layoutSuccess = 1;
        initdata();
        return newsLayout;
    }

    /**
     * 初始化筛选条件
     * @param contentView
     */
    private void initTabs(View contentView) {
        // Binds the three sort buttons to this fragment's onClick and highlights most_new_btn,
        // matching the initial order of 2.
        order_vip_btn = (TextView) contentView.findViewById(R.id.order_vip_btn);
        most_hot_btn = (TextView) contentView.findViewById(R.id.most_hot_btn);
        most_new_btn = (TextView) contentView.findViewById(R.id.most_new_btn);
        most_new_btn.setTextColor(getResources().getColor(R.color.cf9264e));
        most_hot_btn.setOnClickListener(this);
        most_new_btn.setOnClickListener(this);
        order_vip_btn.setOnClickListener(this);
        // A font-size preference of 2 picks the larger x40 text size for the new and hot buttons,
        // and otherwise x28. order_vip_btn keeps its layout size.
        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
            most_new_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x40));
            most_hot_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x40));
        }else {
            most_new_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x28));
            most_hot_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x28));
        }
    }

    @SuppressLint("NewApi")
    private void createSuccessView(View newsLayout) {
        // Builds every view the handler later updates: the sort tabs, the banner, the new-order
        // list, the hot header and grid, the loading and retry wrapper, and the pull-up listener.
        initTabs(newsLayout);
        song_sheet_pull_refresh=(PullToRefreshScrollView) newsLayout.findViewById(R.id.song_sheet_pull_refresh);
        layout_content=(RelativeLayout) newsLayout.findViewById(R.id.content);
        layoutNew=(LinearLayout) newsLayout.findViewById(R.id.videoListFrag_layout_new);
        //banner
        banner=(BnnrLayoutWithCanScoll)newsLayout.findViewById(R.id.banner);
        ViewGroup.LayoutParams layoutParams = banner.getLayoutParams();
        layoutParams.width = DeviceInfoUtils.getDisplayMetrics(getContext()).widthPixels;
        // The banner keeps a 530:250 ratio of the screen width. On a 1080 px wide screen the
        // height is (int) (1080 / 530.0 * 250) = 509.
        layoutParams.height = (int) ((double)DeviceInfoUtils.getDisplayMetrics(getContext()).widthPixels / 530 * 250);
        banner.setLayoutParams(layoutParams);
        listView =(ExRecyclerView)  newsLayout.findViewById(R.id.pull_refresh_list);
        // Tab "1" uses a single-column grid with SpacesItemDecoration, and every other tab uses
        // two columns with 10-unit white dividers. The list layout therefore depends only on
        // tabId, not on order.
        if (tabId.equals("1")) {//视频列表
            simpleAdapter=new VideoListAdapter_42(getActivity());
            simpleAdapter.setmDatas(videoList);
            listView.setAdapter(simpleAdapter);
            listView.setNestedScrollingEnabled(false);
            listView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.addItemDecoration(new SpacesItemDecoration(UIUtil.dip2px(getActivity(), 5)));
        }else {//音频列表
            showNewAdapter=new VideoListAdapter(getActivity());
            showNewAdapter.setDataList(showVideoList);
            listView.setAdapter(showNewAdapter);
            listView.setNestedScrollingEnabled(false);
            listView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            listView.setItemAnimator(new DefaultItemAnimator());
            listView.addItemDecoration(new GridDividerItemDecoration(10, Color.parseColor("#ffffff")));
        }
        layoutHot=(LinearLayout) newsLayout.findViewById(R.id.videoListFrag_layout_hot);
        hotImgBig = (ImageView) newsLayout.findViewById(R.id.videoListFragHot_img_big);
        hotTvBigName = (TextView) newsLayout.findViewById(R.id.videoListFragHot_tv_bigName);
        hotTvBigTitle = (TextView) newsLayout.findViewById(R.id.videoListFragHot_tv_bigTitle);
        hotTvBigPlayNum = (TextView) newsLayout.findViewById(R.id.videoListFragHot_tv_playNum);
        hotImgSmall1 = (ImageView) newsLayout.findViewById(R.id.videoListFragHot_img_small1);
        hotTvSmall1Name = (TextView) newsLayout.findViewById(R.id.videoListFragHot_tv_smallName1);
        hotTvSmall1Title = (TextView) newsLayout.findViewById(R.id.videoListFragHot_tv_smallTitle1);
        hotTvSmall1PlayNum = (TextView) newsLayout.findViewById(R.id.videoListFragHot_tv_playNum1);
        hotImgSmall2 = (ImageView) newsLayout.findViewById(R.id.videoListFragHot_img_small2);
        hotTvSmall2Name = (TextView) newsLayout.findViewById(R.id.videoListFragHot_tv_smallName2);
        hotTvSmall2Title = (TextView) newsLayout.findViewById(R.id.videoListFragHot_tv_smallTitle2);
        hotTvSmall2PlayNum = (TextView) newsLayout.findViewById(R.id.videoListFragHot_tv_playNum2);
        hotListView= (ExRecyclerView) newsLayout.findViewById(R.id.pull_refresh_hotList);
        // Load-more on the hot grid advances hotPageNum first and sends 404 once it passes the
        // total from the last hot response. With a total of 3, pages 1 to 3 are fetched, and the
        // request for page 4 shows no_more instead.
        hotListView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                hotPageNum++;
                if (hotPageNum > hotListMod.getData().getPageInfo().getTotal()) {
                    Message msg=new Message();
                    msg.what=404;
                    handler.sendMessage(msg);
                    return;
                }
                initdata();
            }
        });
        hotAdapter=new VideoListHotAdapter_42(getActivity());
        hotListView.setNestedScrollingEnabled(false);
        hotListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        hotListView.setItemAnimator(new DefaultItemAnimator());
        hotListView.addItemDecoration(new GridDividerItemDecoration(10, Color.parseColor("#ffffff")));
        hotListView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {//列表点击事件
            @Override
            public void onItemClick(RecyclerViewHolder holder) {
                // Item taps are refused with a timeout toast while HOperaApp.netWork is false.
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.comm_error_timeout));
                    return;
                }
                // The data index is the holder's layout position minus one. Types 0 and 41 open
                // the video player by id. Any other type is copied into a ReEntity and routed
                // through recomJump, the same call banner taps use.
                if (hotVideoList.get(holder.getLayoutPosition() - 1).getType() == 0 || hotVideoList.get(holder.getLayoutPosition() -1).getType() == 41) {//视频
                    StartActivityUtils.startVideoPlayerActivity(getActivity(), hotVideoList.get(holder.getLayoutPosition() - 1).getId());
                }else {
                    RecomMod.Entity.ReEntity reEntity = new RecomMod.Entity.ReEntity();
                    reEntity.setType(hotVideoList.get(holder.getLayoutPosition() - 1).getType());
                    reEntity.setImg(hotVideoList.get(holder.getLayoutPosition() - 1).getImg());
                    reEntity.setDataid(hotVideoList.get(holder.getLayoutPosition() - 1).getId());
                    reEntity.setName(hotVideoList.get(holder.getLayoutPosition() - 1).getName());
                    reEntity.setUrl(hotVideoList.get(holder.getLayoutPosition() - 1).getUrl());
                    reEntity.setIs_vip(hotVideoList.get(holder.getLayoutPosition() - 1).getIs_vip());
                    StartActivityUtils.recomJump(reEntity, getActivity());
                }
            }
        });
        hotAdapter.setDataList(hotVideoList);
        hotListView.setAdapter(hotAdapter);
        // Wraps the pull-to-refresh view so it can switch between the loading, empty, retry and
        // content states. The retry view's button is wired by retryRefreashTextView.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(
                song_sheet_pull_refresh, new OnLoadingAndRetryListener() {

                    @Override
                    public void setRetryEvent(View retryView) {
                        retryRefreashTextView(retryView);
                    }
                });
        // Starts in the loading state until the first fetch answers through handler.
        mLoadingAndRetryManager.showLoading();
        //上拉监听
        song_sheet_pull_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        song_sheet_pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Log.e("wzl", "more");
                // The pull indicator is closed at once; the new page shows through handler when it
                // arrives.
                song_sheet_pull_refresh.onRefreshComplete();
                // Tab "1" in new order does not page here, so pulling up does nothing for it.
                if (order == 2 && tabId.equals("1")) {
                    //视频最新：不在此处加载更多
                }else if (order == 2 && tabId.equals("2")) {
                    //音频最新
                    pageNum++;
                    // pageNum has already been advanced. With no earlier audio response there is
                    // nothing to page, so 404 is sent, which toasts no_more because pageNum is now
                    // above 0.
                    if (showNewListMod == null) {

                        Message msg=new Message();
                        msg.what=404;
                        handler.sendMessage(msg);
                        return;
                    }
                    initdata();
                }else {
                    //最热
                    hotPageNum++;
                    // hotPageNum is already advanced. The request is skipped with 404 when no hot
                    // response exists yet or when the new page is beyond its total.
                    if (hotListMod == null || hotPageNum > hotListMod.getData().getPageInfo().getTotal()) {
                        Message msg=new Message();
                        msg.what=404;
                        handler.sendMessage(msg);
                        return;
                    }
                    initdata();
                }
            }
        });
    }

    public void retryRefreashTextView(View view) {
        View btn_refresh = view.findViewById(R.id.btn_refresh);
        // The retry button resets only the counter of the current mode and fetches again, showing
        // the loading view meanwhile.
        btn_refresh.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mLoadingAndRetryManager.showLoading();
                if (order == 2 && tabId.equals("1")) {//视频
                    pageNum = 0;
                }else if (order == 2 && tabId.equals("2")) {//音频
                    pageNum = 0;
                }else {
                    hotPageNum = 0;
                }
                initdata();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_vip_btn:
                // Each button reloads only when it changes order, so tapping the selected button
                // again does not refetch. The selected button gets the cf9264e color and the
                // others get c333333.
                if (order!=1){
                    order=1;
                    order_vip_btn.setTextColor(getResources().getColor(R.color.cf9264e));
                    most_new_btn.setTextColor(getResources().getColor(R.color.c333333));
                    most_hot_btn.setTextColor(getResources().getColor(R.color.c333333));
                    reLoadList();
                }

                break;
            case R.id.most_hot_btn:
                if (order!=3){
                    order=3;
                    order_vip_btn.setTextColor(getResources().getColor(R.color.c333333));
                    most_new_btn.setTextColor(getResources().getColor(R.color.c333333));
                    most_hot_btn.setTextColor(getResources().getColor(R.color.cf9264e));
                    reLoadList();
                }

                break;
            case R.id.most_new_btn:
                if (order!=2){
                    order=2;
                    order_vip_btn.setTextColor(getResources().getColor(R.color.c333333));
                    most_new_btn.setTextColor(getResources().getColor(R.color.cf9264e));
                    most_hot_btn.setTextColor(getResources().getColor(R.color.c333333));
                    reLoadList();
                }

                break;
            default:
                break;
        }
    }

    /**
     * 切换排序方式刷新数据
     */
    private void reLoadList() {
        mLoadingAndRetryManager.showLoading();
        // Shows the layout for the new order and clears only that mode's list, so the fetched page
        // starts from an empty list. Order 1 falls into the hot branch here, as in every other
        // order test.
        if (order == 2 && tabId.equals("1")) {//视频--最新
            layoutNew.setVisibility(View.VISIBLE);
            layoutHot.setVisibility(View.GONE);
            if (videoList != null) {
                videoList.clear();
                simpleAdapter.notifyDataSetChanged();
            }
        }else if (order == 2 && tabId.equals("2")) {//音频--最新
            layoutNew.setVisibility(View.VISIBLE);
            layoutHot.setVisibility(View.GONE);
            if (showVideoList != null) {
                showVideoList.clear();
                showNewAdapter.notifyDataSetChanged();
            }
        }else {//最热
            layoutNew.setVisibility(View.GONE);
            layoutHot.setVisibility(View.VISIBLE);
            if (hotVideoList != null) {
                hotVideoList.clear();
                hotAdapter.notifyDataSetChanged();
            }
        }
        // Both counters return to 0 whatever the mode, so the first page is fetched next.
        pageNum = 0;
        hotPageNum = 0;
        initdata();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the kept newsLayout from its parent when the fragment's view is destroyed.
        if (newsLayout != null) {
            ((ViewGroup) newsLayout.getParent()).removeView(newsLayout);
        }
    }

    /**
     * 初始化数据
     */
    private void initdata() {
        // The request runs on the thread behind AsynchronousHandler.handlerUserThread. Its
        // response callbacks do not touch views; they pass results to handler as messages.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                // order is captured when the request starts, so onSuccess can discard a response
                // whose sort was switched while the request was in flight.
                final int reqOrder = order;
                KLog.e("HOperaApp.ArtistPositionHOperaApp.ArtistPositionHOperaApp.ArtistPosition==" + HOperaApp.ArtistPosition);
                RequestParams params = new RequestParams();
                params.add("tab_id", tabId);
                params.add("order", order+ "");
                // New-order requests on tab "1" or "2" send pageNum, and all others send
                // hotPageNum. For example, tab "2" with order 3 and hotPageNum 2 posts page=2.
                params.add("page",order == 2 && tabId.equals("1")?pageNum + ""
                        :order == 2 && tabId.equals("2")?pageNum + "":hotPageNum + "");
                try {
                    HttpClients.syncPost(AppConstants.URL_VIDEO_LIST_TAG, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String str) {
                            // A stale response is dropped without any message, leaving the state
                            // to the request that replaced it.
                            if (reqOrder != order) {
                                return;
                            }
                            try {
                                // The branch is picked from the current order and tabId, matching
                                // the request parameters and the handler's branches.
                                if (order == 2 && tabId.equals("1")) {
                                    mVideoListMod = Utils.parserData(str, VideoListMod_42.class);
                                    if (mVideoListMod == null) {
                                        Message msg=new Message();
                                        msg.what=404;
                                        handler.sendMessage(msg);
                                    }else {
                                        // A response with items stores them in tempList and the
                                        // first banner group's items in bannerList, then asks
                                        // handler to append.
                                        if (mVideoListMod.getData().getItem() != null) {
                                            tempList = mVideoListMod.getData().getItem();
                                            if(mVideoListMod.getData().getBanner()!=null&&mVideoListMod.getData().getBanner().size()>0){
                                                //设置banner
                                                bannerList=mVideoListMod.getData().getBanner().get(0).getItem();
                                            }
                                            handler.sendEmptyMessage(MSG_LOAD_SUCCESS_ONE);
                                        } else {
                                            // With no items, a pageNum above 1 sends 404, and a
                                            // pageNum of 0 or 1 shows the empty view.
                                            if (pageNum > 1) {
                                                Message msg=new Message();
                                                msg.what=404;
                                                handler.sendMessage(msg);
                                            }else {
                                                Message msg=new Message();
                                                msg.what=MSG_EMPTY;
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    }
                                }else if (order == 2 && tabId.equals("2")) {
                                    showNewListMod = Utils.parserData(str, VideoListMod.class);
                                    if (showNewListMod == null) {
                                        Message msg = new Message();
                                        msg.what = 404;
                                        handler.sendMessage(msg);
                                    } else {
                                        // The audio list follows the same pattern: items go to
                                        // showTempList, and a page with no items shows the empty
                                        // view on page 0 or sends 404 on a later page.
                                        if (showNewListMod.getData().getItem() != null) {
                                            showTempList = showNewListMod.getData().getItem();
                                            handler.sendEmptyMessage(MSG_LOAD_SUCCESS_ONE);
                                        } else {
                                            if (pageNum > 0) {
                                                Message msg = new Message();
                                                msg.what = 404;
                                                handler.sendMessage(msg);
                                            } else {
                                                Message msg = new Message();
                                                msg.what = MSG_EMPTY;
                                                handler.sendMessage(msg);
                                            }
                                        }
                                    }
                                }else {
                                    // Hot responses with no items show the empty view whatever
                                    // hotPageNum is.
                                    hotListMod = Utils.parserData(str, VideoListMod.class);
                                    if (hotListMod == null) {
                                        Message msg=new Message();
                                        msg.what=404;
                                        handler.sendMessage(msg);
                                    }else {
                                        if (hotListMod.getData().getItem() != null) {
                                            hotTempList = hotListMod.getData().getItem();
                                            handler.sendEmptyMessage(MSG_LOAD_SUCCESS_ONE);
                                        } else {
                                            Message msg=new Message();
                                            msg.what=MSG_EMPTY;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg=new Message();
                                msg.what=404;
                                handler.sendMessage(msg);
                            }

                        }

                        // A failed request is reported with the same 404 message.
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String str,
                                Throwable throwable) {
                            Message msg=new Message();
                            msg.what=404;
                            handler.sendMessage(msg);
                        }

                    });
                } catch (TaskException e) {
                    e.printStackTrace();
                        Message msg=new Message();
                        msg.what=404;
                        handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 设置item距边
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        /**
         * Half the given space goes to the side edge and the full space to the bottom. For
         * example, UIUtil.dip2px(…, 5) at density 2 gives 10 px, so space is 5 and each item gets
         * a 5 px side inset and 10 px below it.
         */
        public SpacesItemDecoration(int space) {
            this.space = space / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            // Odd positions get the inset on the right and even positions on the left, alternating
            // by adapter position. The cast requires the list to use a GridLayoutManager.
            GridLayoutManager layoutManager=(GridLayoutManager) parent.getLayoutManager();
            int position = layoutManager.getPosition(view);
            if (position % 2 != 0) {
                outRect.top = 0;
                outRect.bottom = space*2;
                outRect.left = 0;
                outRect.right = space;
            }else {
                outRect.top = 0;
                outRect.bottom = space*2;
                outRect.left = space;
                outRect.right = 0;
            }
        }
    }

    /**
     * 设置banner图片
     */
    class PicassoImageLoader implements BnnrLayoutWithCanScoll.ImageLoader {

        @Override
        public void displayImage(Context context, String path, ImageView imageView) {

            // Loads the banner URL with Picasso straight into the view, with no placeholder or
            // error image.
            Picasso.with(context)
                    .load(path)
                    .into(imageView);
        }
    }
}
