/*
 * Shows one video category as a two-column grid that loads from the server one page at a time.
 * onCreate reads video_type and title from the intent, then initView wires the views and
 * listeners, and initData requests the current pageNum on a background thread. The response
 * callbacks never touch views. They store the parsed result in videoListMod and tempList and post
 * a message to handler, which switches between the loading, empty, retry and content views.
 * Pull-up and the list's load-more both raise pageNum before calling initData, and the retry
 * button resets it to 1.
 */
package com.evnovik.opera.act;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.adapter.VideoListAdapter;
import com.evnovik.opera.bean.VideoListMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.GridDividerItemDecoration;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 视频列表更多页面
 */
public class VideoListNewMoreAct extends BaseActivity implements View.OnClickListener{

    //进来时传过来的video_type，首次请求根据这个来请求数据
    String video_type, title;
    /**
     * Grid of videos. Its load-more callback and the pull-up gesture both drive paging through the
     * shared pageNum.
     */
    ExRecyclerView listView;
    VideoListAdapter adapter;
    /**
     * Last parsed response, set on the worker thread and read by the paging checks to find the
     * last page. It is null until a response parses.
     */
    VideoListMod videoListMod;
    private Context context;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Page sent by the next initData call, starting at 1. The handler also reads it to tell a
     * first-page failure apart from running past the last page.
     */
    private int pageNum = 1;
    private static final int MSG_LOAD_SUCCESS = 0;
    private static final int MSG_REFRESH_ARTISTS = 1;
    /**
     * Codes for messages from the request callbacks. Message 404 and message 66 are handled as raw
     * numbers in handler.
     */
    private static final int MSG_LOAD_SUCCESS_ONE = 3;
    private static final int MSG_EMPTY = 4;
    private List<VideoListMod.DataBean.ItemBean> videoList = new ArrayList<>();
    /**
     * Items of the latest page, handed from the worker thread to handler, which appends them to
     * videoList.
     */
    private List<VideoListMod.DataBean.ItemBean> tempList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_video_list_new_more);
        AutoUtils.auto(this);
        context = this;
        // A missing extra gives null, and initData then sends video_type as the text "null"
        // because it appends an empty string to it.
        video_type = getIntent().getStringExtra("video_type");
        title = getIntent().getStringExtra("title");

        // initView must run before initData because it creates mLoadingAndRetryManager and the
        // adapter that handler uses when the first page arrives.
        initView();
        initData();
    }

    private void initView() {
        findViewById(R.id.act_videoListNewMore_img_back).setOnClickListener(this);
        ((TextView) findViewById(R.id.act_videoListNewMore_tv_title)).setText(title);

        final PullToRefreshScrollView pullToRefreshScrollView = (PullToRefreshScrollView) findViewById(R.id.act_videoListNewMore_pull_refresh);
        // Wraps the pull-to-refresh view so it can swap in loading, retry, empty and content
        // states. The callback passes the retry view to retryRefreashTextView so its button can
        // restart loading.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(pullToRefreshScrollView, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryRefreashTextView(retryView);
            }
        });
        mLoadingAndRetryManager.showLoading();

        // Only pulling from the bottom is enabled, so the gesture serves only to load the next
        // page.
        pullToRefreshScrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                Log.e("opera_debug", "more");
                // The pull header closes at once. Progress is shown through
                // mLoadingAndRetryManager and the list instead.
                pullToRefreshScrollView.onRefreshComplete();
                pageNum++;
                // Compares the already raised page with getTotal() as the last page number. For
                // example, with a total of 3 and page 3 loaded, the next pull makes pageNum 4, so
                // message 404 is sent instead of a request. While videoListMod is still null the
                // request always goes out.
                if (videoListMod != null && pageNum > videoListMod.getData().getPageInfo().getTotal()) {
                    Message message = new Message();
                    message.what = 404;
                    handler.sendMessage(message);
                } else {
                    VideoListNewMoreAct.this.initData();
                }
            }

        });

        listView = ((ExRecyclerView) findViewById(R.id.act_videoListNewMore_list));
        listView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Uses the same rule as the pull-up listener, so either gesture advances the
                // shared pageNum.
                pageNum++;
                if (videoListMod != null && pageNum > videoListMod.getData().getPageInfo().getTotal()) {
                    Message message = new Message();
                    message.what = 404;
                    handler.sendMessage(message);
                } else {
                    VideoListNewMoreAct.this.initData();
                }
            }
        });
        adapter = new VideoListAdapter(this);
        // Nested scrolling is off so the grid moves with the surrounding pull-to-refresh scroll
        // view rather than scrolling on its own.
        listView.setNestedScrollingEnabled(false);
        listView.setLayoutManager(new GridLayoutManager(this, 2));
        listView.setItemAnimator(new DefaultItemAnimator());

        // Adds a white divider of width 10 between the grid cells.
        listView.addItemDecoration(new GridDividerItemDecoration(10, Color.parseColor("#ffffff")));

        listView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder) {
                // With no network, a tap only shows the timeout message.
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(getResources().getString(R.string.comm_error_timeout));
                    return;
                }
                holder.getLayoutPosition();
            }
        });
        // videoList is handed over while still empty. Each page is later appended to this same
        // field before notifyDataSetChanged.
        adapter.setDataList(videoList);
        listView.setAdapter(adapter);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // The request runs off the UI thread because syncPost blocks until the response handler
        // has run. Only messages to handler reach the views.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.add("video_type", video_type + "");
                // The page number is sent as text, starting from 1.
                params.add("page", pageNum + "");
                try {
                    HttpClients.syncPost(AppConstants.URL_VIDEO_LIST_MORE, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String response) {

                            try {
                                videoListMod = Utils.parserData(response, VideoListMod.class);
                                // A null parse result goes to the 404 branch. On page 1 that
                                // branch shows retry, and on later pages it reports that there is
                                // no more data.
                                if (videoListMod == null) {
                                    Message message = new Message();
                                    message.what = 404;
                                    handler.sendMessage(message);
                                } else if (videoListMod.getData().getItem() != null){
                                    tempList = videoListMod.getData().getItem();
                                    handler.sendEmptyMessage(MSG_LOAD_SUCCESS_ONE);
                                } else {
                                    Message message = new Message();
                                    message.what = MSG_EMPTY;
                                    handler.sendMessage(message);
                                }
                            } catch (TaskException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            // Any HTTP failure shows the retry view, whichever page was being
                            // loaded.
                            handler.sendEmptyMessage(MSG_REFRESH_ARTISTS);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Built with the default looper of the thread that creates the activity, so every branch runs
     * there and may change views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_REFRESH_ARTISTS) {
                mLoadingAndRetryManager.showRetry();
            } else if (msg.what == MSG_EMPTY) {    //返回数据为空
                mLoadingAndRetryManager.showEmpty();
            } else if (msg.what == 404) {   //已经是最后一页或数据解析失败
                // pageNum is above 1 only after paging has run, so only then does the no-more
                // toast appear. A failure on page 1 shows retry instead.
                if (pageNum > 1) {
                    Log.e("opera_debug", "no more 66666");
                    ToastUtils.showToast(getResources().getString(R.string.no_more));
                }
                if (pageNum == 1) {
                    mLoadingAndRetryManager.showRetry();
                }
                // Ends the list's load-more state in both cases so another load-more can start.
                listView.finishLoadingMore();
            } else if (msg.what == MSG_LOAD_SUCCESS_ONE) {
                // Appends rather than replaces, so the pages build up in the order they arrive.
                videoList.addAll(tempList);

                adapter.notifyDataSetChanged();

                listView.finishLoadingMore();
                // Swaps the loading or retry view for the grid once data lands.
                mLoadingAndRetryManager.showContent();
            } else if (msg.what == 66) {
                initData();
            }
        }
    };

    /**
     * 刷新转圈
     *
     * @param view
     */
    public void retryRefreashTextView(View view) {
        view.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Restarts from page 1. The loading view stays until handler receives the outcome
                // of the new request.
                mLoadingAndRetryManager.showLoading();
                pageNum = 1;
                VideoListNewMoreAct.this.initData();
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The back arrow closes the screen.
            case R.id.act_videoListNewMore_img_back:    //返回
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
