/*
 * Shows a paged video list for one tab, with three sort buttons that switch between two
 * RecyclerViews. When the tab id is "1" and the order is 2, the single-column list filled from
 * VideoListMod_41 is used; every other combination uses the two-column list filled from
 * VideoListMod. initdata posts a request to a background handler thread, parses the reply there,
 * and parks the page in tempList or hotTempList. Control then returns through handler messages,
 * which append that page to the shared list, refresh the adapter and switch between the loading,
 * empty, retry and content views. Paging state lives in pageNum and hotPageNum, and each is
 * bounded by the page total of the last parsed response.
 */
package com.evnovik.opera.fragment;

import android.annotation.SuppressLint;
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
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.adapter.VideoListAdapter;
import com.evnovik.opera.adapter.VideoListAdapter_41;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.bean.VideoListMod;
import com.evnovik.opera.bean.VideoListMod_41;
import com.evnovik.opera.bean.VideoListMod_42;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.GridDividerItemDecoration;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.BaseFillDialog;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.apache.http.Header;

/**
 * Every branch below picks its list with the same test, order == 2 together with tabId "1", so any
 * new branch must repeat it to stay in step with initdata and the handler.
 */
public class VideoListFragment extends Fragment implements View.OnClickListener {

    /**
     * Root view inflated in onCreateView; onDestroyView detaches it from its parent again.
     */
    private View newsLayout;

    /**
     * Adapter for the single-column list used only when order is 2 on tab "1".
     */
    private VideoListAdapter_41 simpleAdapter;
    /**
     * Holds the last parsed page for the single-column list between the background parse and the
     * handler append.
     */
    private List<VideoListMod_41.DataBean.ItemBean> tempList;
    /**
     * Passed to simpleAdapter once; later changes are made in place with addAll or clear, followed
     * by notifyDataSetChanged.
     */
    private List<VideoListMod_41.DataBean.ItemBean> videoList = new ArrayList<VideoListMod_41.DataBean.ItemBean>();

    /**
     * Backing list for the two-column list, also changed in place and then announced to
     * hotAdapter.
     */
    private List<VideoListMod.DataBean.ItemBean> hotVideoList = new ArrayList<VideoListMod.DataBean.ItemBean>();

    private VideoListAdapter hotAdapter;
    /**
     * Last parsed page for the two-column list, appended to hotVideoList when MSG_LOAD_SUCCESS_ONE
     * arrives.
     */
    private List<VideoListMod.DataBean.ItemBean> hotTempList;

    private TextView order_vip_btn;
    private TextView most_hot_btn;
    private TextView most_new_btn;

    /**
     * Switches the pull-to-refresh container between loading, retry, empty and content states.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;
    RelativeLayout layout_content;
    private static final String TAG = "VideoListFragment";
    private ExRecyclerView listView;
    private ExRecyclerView hotListView;
    private int layoutSuccess;
    private PullToRefreshScrollView song_sheet_pull_refresh;
    private ACache mCache;
    /**
     * Handler message codes; the handler also acts on the literal 404 (failure or no more pages)
     * and 66 (run initdata again).
     */
    private static final int MSG_LOAD_SUCCESS = 0;
    private static final int MSG_REFRESH_ARTISTS = 1;
    private static final int MSG_LOAD_SUCCESS_ONE = 3;
    private static final int MSG_EMPTY = 4;
    /**
     * Empty when no arguments were supplied, so the equals("1") checks below never run on null in
     * that case.
     */
    String tabId = "";
    /**
     * Sort order sent to the server: 1 for order_vip_btn, 2 for most_new_btn (the default, which
     * is why it starts highlighted) and 3 for most_hot_btn.
     */
    int order = 2;
    /**
     * One-based page counters for the two lists; pull-up increments them before checking against
     * the page total.
     */
    private int pageNum = 1;
    private int hotPageNum = 1;

    private boolean lgStatus = true;
    private boolean isMostNew = true;
    private BaseFillDialog mfdg;
    /**
     * Last parsed responses, null until the first success; their getPageInfo().getTotal() caps
     * paging, and a null value makes a load-more request end at once with a 404 message.
     */
    VideoListMod_41 mVideoListMod;
    VideoListMod hotListMod;

    /**
     * Stores the tab id in the arguments bundle so onCreate can read it back, including when the
     * system recreates the fragment.
     */
    public static VideoListFragment newInstance(String tabID) {
        KLog.e("videoListTabId===" + tabID);
        VideoListFragment newFragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("tab_id", tabID);
        newFragment.setArguments(bundle);
        return newFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCache = ACache.get(getActivity());
        if (getArguments() != null) {
            tabId = getArguments().getString("tab_id");

        } else {
            tabId = "";

        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Fonts are set up from assets before inflation, so the inflated views can use them.
        FontsManager.initFormAssets(getActivity(), "fonts/PingFangRegular.ttf");
        newsLayout = inflater.inflate(R.layout.video_list_fragment, container, false);
        // Fields outlive the view, so lists and page counters are reset each time the view is
        // recreated; otherwise a new view would append to old data.
        videoList.clear();
        hotVideoList.clear();
        pageNum = 1;
        hotPageNum = 1;
        // Views and adapters must exist before initdata, because its handler messages touch them.
        createSuccessView(newsLayout);

        layoutSuccess = 1;
        initdata();
        return newsLayout;
    }

    private void initTabs(View view) {
        order_vip_btn = (TextView) view.findViewById(R.id.order_vip_btn);
        most_hot_btn = (TextView) view.findViewById(R.id.most_hot_btn);
        most_new_btn = (TextView) view.findViewById(R.id.most_new_btn);
        // The newest button starts highlighted to match the default order of 2.
        most_new_btn.setTextColor(getResources().getColor(R.color.cf9264e));
        most_hot_btn.setOnClickListener(this);
        most_new_btn.setOnClickListener(this);
        order_vip_btn.setOnClickListener(this);
        // A font-size preference of 2 selects the larger x40 dimension for the two sort buttons;
        // any other value uses x28. order_vip_btn keeps its layout size.
        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
            most_new_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x40));
            most_hot_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x40));
        } else {
            most_new_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x28));
            most_hot_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x28));
        }
    }

    @SuppressLint("NewApi")
    private void createSuccessView(View view) {
        initTabs(view);
        song_sheet_pull_refresh = (PullToRefreshScrollView) view.findViewById(R.id.song_sheet_pull_refresh);
        layout_content = (RelativeLayout) view.findViewById(R.id.content); // 整个内容页容器
        listView = (ExRecyclerView) view.findViewById(R.id.pull_refresh_list);

        simpleAdapter = new VideoListAdapter_41(getActivity());
        // Nested scrolling is turned off so the enclosing PullToRefreshScrollView handles the
        // scrolling.
        listView.setNestedScrollingEnabled(false);
        listView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        listView.setItemAnimator(new DefaultItemAnimator());
        // Gives 5dp converted to pixels to SpacesItemDecoration; with a span count of 1, odd and
        // even positions still get their offsets on opposite sides.
        listView.addItemDecoration(new SpacesItemDecoration(UIUtil.dip2px(getActivity(), 5)));
        simpleAdapter.setmDatas(videoList);
        listView.setAdapter(simpleAdapter);

        hotListView = (ExRecyclerView) view.findViewById(R.id.pull_refresh_hotList);
        hotListView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The counter is increased before the check. For example, with a total of 3 and
                // hotPageNum at 3, it becomes 4, which exceeds 3, so a 404 message shows the "no
                // more" toast and requests stop.
                hotPageNum++;

                if (hotListMod == null || hotPageNum > hotListMod.getData().getPageInfo().getTotal()) {
                    Message msg = new Message();
                    msg.what = 404;
                    handler.sendMessage(msg);
                } else {
                    initdata();
                }
            }
        });
        hotAdapter = new VideoListAdapter(getActivity());
        hotListView.setNestedScrollingEnabled(false);
        // A two-column grid with a 10-pixel white divider.
        hotListView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        hotListView.setItemAnimator(new DefaultItemAnimator());
        hotListView.addItemDecoration(new GridDividerItemDecoration((int) 10, Color.parseColor("#ffffff")));
        hotListView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder) {
                // Clicks are ignored while HOperaApp.netWork is false, and the user sees the
                // timeout message instead.
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.comm_error_timeout));
                    return;
                }
                // The layout position is one ahead of the list index: layout position 1 maps to
                // hotVideoList index 0.
                int position = holder.getLayoutPosition() - 1;
                // Types 0 and 41 open the video player with the item id. Any other type is copied
                // into a ReEntity and routed through recomJump.
                if (hotVideoList.get(position).getType() != 0 && hotVideoList.get(position).getType() != 41) {

                    RecomMod.Entity.ReEntity reEntity = new RecomMod.Entity.ReEntity();
                    reEntity.setType(hotVideoList.get(position).getType());
                    reEntity.setImg(hotVideoList.get(position).getImg());
                    reEntity.setDataid(hotVideoList.get(position).getId());
                    reEntity.setName(hotVideoList.get(position).getName());
                    reEntity.setUrl(hotVideoList.get(position).getUrl());
                    reEntity.setIs_vip(hotVideoList.get(position).getIs_vip());
                    StartActivityUtils.recomJump(reEntity, getActivity());
                } else {
                    StartActivityUtils.startVideoPlayerActivity(getActivity(), hotVideoList.get(holder.getLayoutPosition() - 1).getId());
                }
            }
        });
        hotAdapter.setDataList(hotVideoList);
        hotListView.setAdapter(hotAdapter);

        //创建RetryProgressBar

        mLoadingAndRetryManager = LoadingAndRetryManager.generate(song_sheet_pull_refresh, new OnLoadingAndRetryListener() {

            @Override
            public void setRetryEvent(View retryView) {

                retryRefreashTextView(retryView);
            }

        });
        // Loading is shown until the first handler message replaces it with content, empty or
        // retry.
        mLoadingAndRetryManager.showLoading();
        // Only pulling up from the end is enabled, so this container only loads more and never
        // refreshes from the top.
        song_sheet_pull_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        song_sheet_pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {

                Log.e("wzl", "more");
                // The pull indicator is released at once; loading progress is then signalled
                // through the handler and finishLoadingMore.
                song_sheet_pull_refresh.onRefreshComplete();
                // Only the counter of the visible list moves, so the other list keeps its own
                // position.
                if (order == 2 && tabId.equals("1")) {
                    pageNum++;
                    if (mVideoListMod == null || pageNum > mVideoListMod.getData().getPageInfo().getTotal()) {
                        Message msg = new Message();
                        msg.what = 404;
                        handler.sendMessage(msg);
                    } else {
                        initdata();
                    }
                } else {
                    hotPageNum++;
                    if (hotListMod == null || hotPageNum > hotListMod.getData().getPageInfo().getTotal()) {
                        Message msg = new Message();
                        msg.what = 404;
                        handler.sendMessage(msg);
                    } else {
                        initdata();
                    }
                }
            }

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

        });

    }

    /**
     * Wires the retry button in the retry view. It resets only the active list's page counter to 1
     * and does not clear that list, so the reloaded first page is appended to whatever is already
     * shown.
     */
    public void retryRefreashTextView(View view) {
        view.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingAndRetryManager.showLoading();
                if (order == 2 && tabId.equals("1")) {
                    pageNum = 1;
                } else {
                    hotPageNum = 1;
                }
                initdata();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_vip_btn:

                // Each case reloads only when the order actually changes; a repeated tap on the
                // selected button does nothing.
                if (order != 1) {
                    order = 1;
                    order_vip_btn.setTextColor(getResources().getColor(R.color.cf9264e));
                    most_new_btn.setTextColor(getResources().getColor(R.color.c333333));
                    most_hot_btn.setTextColor(getResources().getColor(R.color.c333333));

                    reLoadList();
                }

                break;
            case R.id.most_hot_btn:
                if (order != 3) {
                    order = 3;
                    order_vip_btn.setTextColor(getResources().getColor(R.color.c333333));
                    most_new_btn.setTextColor(getResources().getColor(R.color.c333333));
                    most_hot_btn.setTextColor(getResources().getColor(R.color.cf9264e));
                    reLoadList();
                }

                break;
            case R.id.most_new_btn:
                if (order != 2) {
                    order = 2;
                    order_vip_btn.setTextColor(getResources().getColor(R.color.c333333));
                    most_new_btn.setTextColor(getResources().getColor(R.color.cf9264e));
                    most_hot_btn.setTextColor(getResources().getColor(R.color.c333333));

                    reLoadList();
                }

                break;
        }
    }

    /**
     * Shows the list that matches the new order and hides the other. It clears only the list that
     * is about to be shown, then resets both counters so the first page is requested.
     */
    private void reLoadList() {
        mLoadingAndRetryManager.showLoading();
        if (order == 2 && tabId.equals("1")) {

            listView.setVisibility(View.VISIBLE);
            hotListView.setVisibility(View.GONE);
            if (videoList != null) {
                videoList.clear();
                simpleAdapter.notifyDataSetChanged();
            }

        } else {
            listView.setVisibility(View.GONE);
            hotListView.setVisibility(View.VISIBLE);
            if (hotVideoList != null) {
                hotVideoList.clear();
                hotAdapter.notifyDataSetChanged();
            }

        }
        pageNum = 1;
        hotPageNum = 1;
        initdata();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the cached root view from its parent when the view is destroyed.
        if (newsLayout != null) {
            ((ViewGroup) newsLayout.getParent()).removeView(newsLayout);
        }
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the fragment. The background request reaches the views only through this handler.
     */
    Handler handler = new Handler() {
        private String artistHistory;
        private RecyclerView.LayoutManager mLayoutManager;

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            // Messages that arrive after the fragment has left its activity are dropped, because
            // the branches below need getActivity() and the views.
            if (getActivity() == null) {
                return;
            }

            if (msg.what == MSG_REFRESH_ARTISTS) {
                mLoadingAndRetryManager.showRetry();
            } else if (msg.what == MSG_EMPTY) {
                mLoadingAndRetryManager.showEmpty();
            } else if (msg.what == 404) {
                if (order == 2 && tabId.equals("1")) {
                    listView.finishLoadingMore();
                    if (pageNum > 1) {
                        Log.e("wzl", "no more 66666");
                        // 如果是第一次加载的话，不显示没有更多消息
                        ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
                    }
                    if (pageNum == 1) {
                        mLoadingAndRetryManager.showRetry();
                    }
                } else {
                    if (hotPageNum > 1) {
                        Log.e("wzl", "no more 66666");
                        // 如果是第一次加载的话，不显示没有更多消息
                        ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
                    }
                    if (hotPageNum == 1) {
                        mLoadingAndRetryManager.showRetry();
                    }
                    hotListView.finishLoadingMore();
                }

            } else if (msg.what == MSG_LOAD_SUCCESS_ONE) {
                // arg1 carries the order that was captured when the request ran. If the user
                // switched sort buttons since then, the stale page is discarded instead of being
                // appended to the new list.
                if (msg.arg1 != order) {
                    return;
                }
                if (order == 2 && tabId.equals("1")) {
                    videoList.addAll(tempList);
                    simpleAdapter.notifyDataSetChanged();
                    listView.finishLoadingMore();
                } else {

                    hotVideoList.addAll(hotTempList);
                    hotAdapter.notifyDataSetChanged();
                    hotListView.finishLoadingMore();
                }
                mLoadingAndRetryManager.showContent();

            } else if (msg.what == 66) {
                initdata();
            }
        }

    };

    /**
     * Each call sends one request for the current order and page. Overlapping calls are only
     * guarded against by the arg1 order check in the handler.
     */
    private void initdata() {
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                KLog.e("HOperaApp.ArtistPositionHOperaApp.ArtistPositionHOperaApp.ArtistPosition==" + HOperaApp.ArtistPosition);
                // The order is captured once, so the request parameters, the parser choice and the
                // success message all refer to the same order, even if a button changes the field
                // meanwhile.
                final int reqOrder = order;
                RequestParams params = new RequestParams();
                params.add("tab_id", tabId);
                params.add("order", reqOrder + "");
                // The page parameter uses pageNum for the single-column case and hotPageNum
                // otherwise, following the same test as everywhere else.
                params.add("page", reqOrder == 2 && tabId.equals("1") ? pageNum + "" : hotPageNum + "");
                try {
                    HttpClients.syncPost(AppConstants.URL_VIDEO_LIST_TAG, params, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                if (reqOrder == 2 && tabId.equals("1")) {

                                    mVideoListMod = Utils.parserData(responseString, VideoListMod_41.class);
                                    // VideoListMod_42 is parsed from the same reply as
                                    // VideoListMod_41, which carries the items and page total used
                                    // here.
                                    VideoListMod_42 mVideoListMod_42 = Utils.parserData(responseString, VideoListMod_42.class);
                                    if (mVideoListMod == null) {
                                        Message msg = new Message();
                                        msg.what = 404;
                                        handler.sendMessage(msg);
                                    } else {
                                        // If items are missing on a later page, a 404 is sent,
                                        // which shows "no more". If they are missing on page 1,
                                        // MSG_EMPTY is sent to show the empty view.
                                        if (mVideoListMod.getData().getItem() != null) {
                                            tempList = mVideoListMod.getData().getItem();
                                            handler.obtainMessage(MSG_LOAD_SUCCESS_ONE, reqOrder, 0).sendToTarget();
                                        } else {
                                            if (pageNum > 1) {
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
                                } else {
                                    hotListMod = Utils.parserData(responseString, VideoListMod.class);
                                    if (hotListMod == null) {
                                        Message msg = new Message();
                                        msg.what = 404;
                                        handler.sendMessage(msg);
                                    } else {
                                        // Unlike the single-column branch, missing items send
                                        // MSG_EMPTY whatever the page number, so the empty view
                                        // can also replace a partly loaded list.
                                        if (hotListMod.getData().getItem() != null) {
                                            hotTempList = hotListMod.getData().getItem();
                                            handler.obtainMessage(MSG_LOAD_SUCCESS_ONE, reqOrder, 0).sendToTarget();
                                        } else {
                                            // 数据为空
                                            Message msg = new Message();
                                            msg.what = MSG_EMPTY;
                                            handler.sendMessage(msg);
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message msg = new Message();
                                msg.what = 404;
                                handler.sendMessage(msg);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // HTTP failures are reported the same way as parse errors.
                            Message msg = new Message();
                            msg.what = 404;
                            handler.sendMessage(msg);
                        }
                    });
                } catch (TaskException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 404;
                    handler.sendMessage(msg);
                }
            }
        };
        // The request runs on the handler thread returned by AsynchronousHandler, which keeps the
        // synchronous post off the caller's thread.
        AsynchronousHandler.handlerUserThread().post(runnable);
    }

    /**
     * Splits the spacing between neighbours: even positions get a half space on the left, odd
     * positions on the right, and every item gets a full space below.
     */
    public  class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int halfSpace;

        public SpacesItemDecoration(int space) {
            // Integer division rounds down. At 10 pixels halfSpace is 5 and the bottom gap is 10;
            // at 15 pixels halfSpace is 7 and the bottom gap is 14.
            this.halfSpace = space/2;
        }
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // The cast assumes a GridLayoutManager; both lists in this fragment use one.
            if (((GridLayoutManager)(parent.getLayoutManager())).getPosition(view) % 2 != 0) {
                outRect.top = 0;
                outRect.bottom = halfSpace * 2;
                outRect.left = 0;
                outRect.right = halfSpace;
            } else {
                outRect.top = 0;
                outRect.bottom = halfSpace * 2;
                outRect.left = halfSpace;
                outRect.right = 0;
            }
        }
    }
}
