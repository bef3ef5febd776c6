/*
 * Shows a paged list of comments for one video, or the replies under one parent comment when a pid
 * is given, and handles collecting a comment. onCreateView builds the views and calls initdata,
 * which posts a blocking request to a background thread, parses the reply into CommentListMod and
 * reports back only through handler messages. The handler runs on the looper of the thread that
 * built the fragment: code 3 appends tempList to videoList, 505 means a parsed page with no items
 * and 404 means a failure or no further page. pageNum, mVideoListMod and tempList are shared
 * between the worker thread and the handler. Collect events arrive on the event bus in stages 1, 3
 * and 4.
 */
package com.evnovik.opera.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.adapter.VideoCommentListAdapter;
import com.evnovik.opera.bean.CommentListMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.ChangeCollectBean;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.video.utils.ToastUtil;
import com.evnovik.opera.video.view.CommentView;
import com.evnovik.opera.view.BaseFillDialog;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.PromptDialog;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 视频评论列表界面
 */
public class VideoCommentFragment extends Fragment implements View.OnClickListener {

    /**
     * 日志标签
     */
    private static final String TAG = "VideoCommentListFragment";
    /**
     * The handler switches on the literal 3, which equals MSG_LOAD_SUCCESS_ONE, and on the
     * literals 404, 505 and 66 as well as MSG_REFRESH_ARTISTS.
     */
    private static final int MSG_LOAD_SUCCESS = 0;
    private static final int MSG_LOAD_SUCCESS_ONE = 3;
    private static final int MSG_REFRESH_ARTISTS = 1;
    private int layoutSuccess;
    private ExRecyclerView listView;
    private BaseFillDialog mfdg;
    /**
     * adapter
     **/
    private VideoCommentListAdapter simpleAdapter;
    private View newsLayout;
    private Dialog loadingDialog;
    private ACache mCache;

    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Stays -1 when the fragment was created without arguments.
     */
    private int videoId;
    /**
     * A non-null pid puts the fragment in reply mode: it is sent as the request's pid, passed as a
     * flag to the adapter and forwarded when writing a new comment.
     */
    private String pid;
    private LinearLayout comment_write_btn;
    /**
     * When non-null it fills the header with the parent comment and its reply count; when null the
     * header layout is hidden.
     */
    private CommentListMod.DataBean.ItemBean mParentCommentBean;
    private TextView tv_total_comments;
    private CommentView ll_video_comment;
    private LinearLayout ll_parent_comment;

    /**
     * The keys written here are the ones onCreate reads back; the parent bean is stored with
     * putSerializable, so it must be Serializable.
     */
    public static VideoCommentFragment newInstance(int videoId, String pid, CommentListMod.DataBean.ItemBean mParentCommentBean) {

        VideoCommentFragment contractFragment = new VideoCommentFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("video_id", videoId);
        bundle.putString("comment_pid", pid);
        bundle.putSerializable("comment_bean", mParentCommentBean);
        contractFragment.setArguments(bundle);
        return contractFragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so onEventMainThread keeps
        // receiving events while the view is destroyed and rebuilt.
        EventBus.getDefault().register(this);
        mCache = ACache.get(getActivity());
        videoId = getArguments() != null ? getArguments().getInt("video_id") : -1;
        pid = getArguments() != null ? getArguments().getString("comment_pid") : null;
        mParentCommentBean = getArguments() != null ? (CommentListMod.DataBean.ItemBean) getArguments().getSerializable("comment_bean") : null;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        newsLayout = inflater.inflate(R.layout.comment_list_fragment, container, false);
        // createSuccessView must run before initdata, because every handler message touches
        // listView, simpleAdapter or mLoadingAndRetryManager.
        createSuccessView(newsLayout);
        layoutSuccess = 1;
        initdata();
        return newsLayout;
    }

    /**
     * 成功加载布局 初始化
     */
    @SuppressLint("NewApi")
    private void createSuccessView(View v) {
        loadingDialog = UIUtils.createLoadingDialog(getActivity());

        ll_parent_comment = (LinearLayout) v.findViewById(R.id.ll_parent_comment);
        tv_total_comments = (TextView) v.findViewById(R.id.tv_total_comments);
        comment_write_btn = (LinearLayout) v.findViewById(R.id.comment_write_btn);
        ll_video_comment = (CommentView) v.findViewById(R.id.ll_video_comment);
        comment_write_btn.setOnClickListener(this);
        listView = (ExRecyclerView) v.findViewById(R.id.pull_refresh_list);
        listView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
                // pageNum is raised before the check and getTotal() is treated as the last page
                // number: with a total of 3, scrolling past page 3 gives 4 > 3 and sends 404.
                // Because pageNum is then not 1, the handler shows the no-more toast.
                pageNum++;
                if (mVideoListMod == null || pageNum > mVideoListMod.getData().getPageInfo().getTotal()) {
                    Message msg = new Message();
                    msg.what = 404;
                    handler.sendMessage(msg);
                    return;
                } else {
                    initdata();
                }
            }
        });
        // The third argument tells the adapter whether it lists replies (pid present) or top-level
        // comments.
        simpleAdapter = new VideoCommentListAdapter(getActivity(), videoId, pid != null);
        listView.setNestedScrollingEnabled(false);
        listView.setLayoutManager(new LinearLayoutManager(getActivity()));

        mLoadingAndRetryManager = LoadingAndRetryManager.generate(listView, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryRefreashTextView(retryView);
            }
        });

        // The adapter holds the same videoList instance, so the handler's addAll followed by
        // notifyDataSetChanged updates the display without handing over a new list.
        simpleAdapter.setmDatas(videoList);
        listView.setAdapter(simpleAdapter);
        // The loading view stays up until the first handler message switches to content, empty or
        // retry.
        mLoadingAndRetryManager.showLoading();
        if (mParentCommentBean != null) {
            // The reply count from the parent bean is inserted into the format string from
            // resources.
            tv_total_comments.setText(String.format(getResources().getString(R.string.video_comment_reply_all_format), mParentCommentBean.getReply_num()));
            ll_video_comment.refreshView(mParentCommentBean, videoId, false, null);
        } else {
            ll_parent_comment.setVisibility(View.GONE);
        }
    }

    //错误重试,点击加载按钮
    public void retryRefreashTextView(View retryView) {
        retryView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying shows the loading view again and requests from the first page.
                mLoadingAndRetryManager.showLoading();
                pageNum = 1;
                initdata();
            }
        });
    }

    /**
     * True only between onStart and onStop; the event handler uses it so that only a visible
     * fragment shows prompts, dialogs and toasts.
     */
    private boolean isShow = false;

    @Override
    public void onStart() {
        super.onStart();
        isShow = true;
    }

    @Override
    public void onStop() {
        isShow = false;
        super.onStop();
    }

    /**
     * One-based page number sent as the "page" parameter; 1 also tells the handler that the first
     * page is loading.
     */
    private int pageNum = 1;
    /**
     * Last parsed response, written on the worker thread; load-more reads its page total and
     * treats null as no further page.
     */
    CommentListMod mVideoListMod;
    private List<CommentListMod.DataBean.ItemBean> videoList = new ArrayList<>();
    /**
     * Holds the page just received until handler case 3 appends it to videoList.
     */
    private List<CommentListMod.DataBean.ItemBean> tempList;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.comment_write_btn) {
            // A user who is not logged in gets a prompt instead; its right button opens
            // LoginRegisterAct and its left button does nothing.
            if (!UserManager.getInstance().isLogin()) {
                new PromptDialog(getActivity(), getResources().getString(R.string.leave),
                        getResources().getString(R.string.good), new DialogClickListener() {
                    @Override
                    public void onClickRight() {
                        startActivity(new Intent(getActivity(), LoginRegisterAct.class));
                    }

                    @Override
                    public void onClickLeft() {

                    }
                }).show(getResources().getString(R.string.no_vip_go_login), null, true);
                return;
            } else {
                // videoId and pid are passed on so the new comment is sent for the same video and,
                // in reply mode, the same parent.
                StartActivityUtils.startSendCommentActivity(getActivity(), videoId, pid);
            }
        }
    }


    private boolean lgStatus = true;
    Handler handler = new Handler() {
        private String artistHistory;
        private RecyclerView.LayoutManager mLayoutManager;

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_REFRESH_ARTISTS:
                    mLoadingAndRetryManager.showRetry();
                    break;
                // The page parsed but had no item list: on the first page this shows the empty
                // view, on later pages a no-more toast.
                case 505:
                    //加载完毕
                    listView.finishLoadingMore();
                    if (pageNum == 1) {
                        mLoadingAndRetryManager.showEmpty();
                    } else {
                        //没有数据了
                        Log.e("wzl", "no more 88888");
                        if (getActivity() != null)
                            ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
                    }
                    break;
                // Request failure, parse error or paging past the total: on the first page this
                // shows the retry view, on later pages a no-more toast.
                case 404:
                    //加载完毕
                    listView.finishLoadingMore();
                    if (pageNum == 1) {
                        mLoadingAndRetryManager.showRetry();
                    } else {
                        //没有数据了
                        Log.e("wzl", "no more 00000");
                        if (getActivity() != null)
                            ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
                    }
                    break;
                case 3:
                    // tempList was set on the worker thread just before code 3 was sent, so this
                    // appends exactly the page that arrived.
                    videoList.addAll(tempList);
                    mLoadingAndRetryManager.showContent();
                    simpleAdapter.notifyDataSetChanged();
                    //加载完毕
                    listView.finishLoadingMore();
                    break;
                case 66:
                    // Code 66 requests the current pageNum again without changing the list.
                    initdata();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Unlike load-more, a full reload empties videoList first so page 1 is not appended to old
     * rows.
     */
    private void reLoadList() {
        mLoadingAndRetryManager.showLoading();
        if (videoList != null) {
            videoList.clear();
        }
        pageNum = 1;
        initdata();
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Drops pending messages so results that arrive late do not touch the views or adapter
        // after destroy.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (newsLayout != null) {

            ((ViewGroup) newsLayout.getParent()).removeView(newsLayout);
        }
    }


    private void initdata() {
        // The request runs on a background thread because syncPost blocks; the results reach the
        // UI only through handler messages.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                KLog.e("HOperaApp.ArtistPositionHOperaApp.ArtistPositionHOperaApp.ArtistPosition==" + HOperaApp.ArtistPosition);

                RequestParams params = new RequestParams();
                // uid is always sent, pid only in reply mode, and order is fixed at "1".
                params.add("video_id", "" + videoId);
                params.add("uid", "" + UserManager.getInstance().getUserUid());
                if (pid != null) {
                    params.add("pid", "" + pid);
                }
                params.add("page", "" + pageNum);
                params.add("order", "1");
                try {
                    HttpClients.syncPost(AppConstants.URL_VIDEO_COMMENT_LIST, params,
                            new TextHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers, String result) {
                                    try {
                                        // Three outcomes: a null parse result sends 404, a
                                        // non-null item list sends 3, a null item list sends 505;
                                        // any exception, such as a missing data object, also ends
                                        // in 404.
                                        CommentListMod videoListMod = Utils.parserData(result, CommentListMod.class);
                                        mVideoListMod = videoListMod;
                                        if (videoListMod == null) {
                                            //请求出错
                                            Message msg = new Message();
                                            msg.what = 404;
                                            handler.sendMessage(msg);
                                            return;
                                        } else if (mVideoListMod.getData().getItem() != null) {
                                            // tempList must be assigned before the message is
                                            // sent, since handler case 3 reads it.
                                            tempList = mVideoListMod.getData().getItem();
                                            handler.sendEmptyMessage(3);
                                        } else {
                                            Message msg = new Message();
                                            msg.what = 505;
                                            handler.sendMessage(msg);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();

                                        Message msg = new Message();
                                        msg.what = 404;
                                        handler.sendMessage(msg);
                                    }
                                }

                                @Override
                                public void onFailure(int statusCode, Header[] headers, String result, Throwable error) {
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
        });
    }

    /**
     * Handles collect events in stages. Type 1 from a visible fragment checks the login and
     * re-posts the request as type 2. Type 3 shows the loading dialog. Type 4 carries the result
     * and is handled even when hidden, so every open list keeps its collect state in step while
     * only the visible one shows dialogs and toasts.
     */
    public void onEventMainThread(ChangeCollectBean bean) {
        if (bean != null) {
            // 详情的收藏
            if (isShow && bean.eventType == 1) {
                if (!UserManager.getInstance().isLogin()) {
                    new PromptDialog(getActivity(), getResources().getString(R.string.leave),
                            getResources().getString(R.string.good), new DialogClickListener() {
                        @Override
                        public void onClickRight() {
                            startActivity(new Intent(getContext(), LoginRegisterAct.class));
                        }

                        @Override
                        public void onClickLeft() {

                        }
                    }).show(getResources().getString(R.string.no_vip_go_login), null, true);
                    return;
                } else {
                    // 前往服务器接口请求收藏
                    EventBus.getDefault().post(new ChangeCollectBean(2,
                            bean.commentId, bean.collectType, false));
                }
            }
            // 收藏按钮显示出loading动画
            else if (isShow && bean.eventType == 3) {
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
            }
            //收藏接口请求通知本界面更新列表
            else if (bean.eventType == 4) {
                if (isShow) {
                    if (loadingDialog != null)
                        loadingDialog.hide();
                }
                if (bean.success) {
                    if (isShow) {
                        ToastUtil.makeToast(R.string.video_comment_collect_suc);
                    }
                    // The header CommentView exists even when the header is hidden, so refreshing
                    // it here is harmless in top-level mode.
                    if (ll_video_comment != null) {
                        ll_video_comment.refreshCollect(bean.commentId, bean.collectType);
                    }
                    // The adapter updates the matching row by commentId and collectType;
                    // simpleAdapter is only set in createSuccessView, so this relies on the view
                    // having been created.
                    simpleAdapter.refreshCollect(bean.commentId, bean.collectType);
                } else {
                    if (isShow) {
                        ToastUtil.makeToast(R.string.video_comment_collect_failed);
                    }
                }
            }
        }
    }
}
