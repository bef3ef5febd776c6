/*
 * Shows the user's purchased audio as a paged list by POSTing the user id, type 2 and a page
 * number to the pay-order list URL on AsynchronousHandler's user thread. The network callbacks
 * never touch views. They store the parsed model in mVideoListMod and the page's items in
 * tempList, then send a message code to the handler, which appends the page, shows the empty or
 * retry view, or opens the per-item menu. pageNum is the shared cursor: onCreateView and the retry
 * button set it to 1, load-more increments it, and a failed later page decrements it. Tapping a
 * row queues that track and opens the player, while the play-all controls replace the whole play
 * list with every loaded item.
 */
package com.evnovik.opera.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.MusicActivityNew;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicEntityListBean;
import com.evnovik.opera.bean.UserPayOrderMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.LoadingPage;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 *
 * 已购买的音频列表
 */
public class MusicPayListFragment extends BaseFragment implements View.OnClickListener{
    /*-------------------- Definition----------------*/
    /** MusicPayListFragment */
    private static final String TAG = MusicPayListFragment.class.getSimpleName();

    /** 刷新艺术家内容 **/
    private static final int MSG_REFRESH_ARTISTS = 1;
    /** 刷新数据加载 **/
    private static final int MSG_LOAD_SUCCESS = 0;
    /**
     * Message code sent once a page of items has arrived; the handler then appends tempList to the
     * displayed list.
     */
    private static final int MSG_LOAD_SUCCESS_ONE = 3;
    /**
     * Adapter bound to playHistoryList itself, so new pages appear by adding to that list and
     * notifying the adapter.
     */
    private PlayHistoryAdapter mAdapter;
    private ExRecyclerView mRecyclerView;
    private DownloadManager downloadManager;
    private LoadingPage mLayout;
    private int layoutSuccess;
    private ACache mCache;
    private TextView tv_playhistory_playall,tv_playhistory_clear,tv_playhistory_count;
    private ImageView act_detail_iv_play;
    private Dialog loadingDialog;
    private boolean isNeedReload = false;
    /**
     * Every loaded page in load order; the adapter, row clicks and play-all all read this same
     * list.
     */
    private List<UserPayOrderMod.DataBean.ItemBean> playHistoryList = new ArrayList<>();
    private boolean isShow = false;
    private  View rl_subtracks_content;
    /**
     * 1-based page cursor. It is read when the background runnable runs, not when initdata is
     * called, so it must be set before calling initdata.
     */
    private int pageNum = 1;
    private boolean lgStatus = true;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Items of the latest page, written in the network callback just before MSG_LOAD_SUCCESS_ONE
     * is sent and read by the handler when it appends.
     */
    private List<UserPayOrderMod.DataBean.ItemBean> tempList;
    /**
     * Last parsed response. It is null until the first success and set back to null when parsing
     * yields null; load-more uses its page info total as the upper bound for pageNum.
     */
    UserPayOrderMod mVideoListMod;
    /**
     * 刷新列表数据Handler
     */
    private Handler handler = new Handler() {
        // Dispatches on msg.what: 11 is the item-menu reply, 1 and 404 lead to the retry view, 505
        // means empty or no more, 3 appends a page and 66 reloads with the current pageNum.
        @Override
        public void handleMessage(Message msg) {
            // Reply from doChoiceMore. The dialog is dismissed first, so it closes even when the
            // fragment is no longer attached.
            if (msg.what == 11) {
                loadingDialog.dismiss();
                if (getActivity() == null) {
                    return;
                }
                MusicEntityListBean mMusicEntity = (MusicEntityListBean) msg.obj;
                List<MusicEntity> list = mMusicEntity != null ? mMusicEntity.getData() : null;
                // A null body or an empty data list falls through to the operation-failed toast
                // below.
                if (list != null && list.size() > 0) {
                    if (!HOperaApp.netWork) {
                        ToastUtils.showToast(getActivity().getResources()
                                .getString(R.string.network_not_connected_tips));
                        return;
                    } else {
                        // Both branches open the menu with the first entity, so a list of one and
                        // a list of several behave the same.
                        if (list.size() > 1) {
                            MusicEntity bean = list.get(0);
                            PopWindowUtils.showMenuPopWindow(getActivity(),
                                    getActivity().getWindow(), mRecyclerView, bean);
                            return;
                        }
                        MusicEntity bean = list.get(0);
                        PopWindowUtils.showMenuPopWindow(getActivity(),
                                getActivity().getWindow(), mRecyclerView, bean);
                        return;
                    }
                }
                ToastUtils.showToast(getActivity().getResources()
                        .getString(R.string.operation_failed));
            }
            // The 11 branch has no else, so every message also reaches this chain; codes not
            // listed are ignored.
            if (msg.what== MSG_REFRESH_ARTISTS) {
                mLoadingAndRetryManager.showRetry();
            }else if (msg.what == 505){
                mRecyclerView.finishLoadingMore();
                if (pageNum == 1) {
                    mLoadingAndRetryManager.showEmpty();
                }else {
                    Log.e("wzl", "no more 44444");
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
                }
            }else if (msg.what == 404){
                // Failure: on page 1 the retry view replaces the list. On a later page, the
                // load-more increment is undone so the next scroll asks for the same page again.
                // Example: page 3 fails, pageNum goes from 3 to 2, and the next load-more requests
                // 3.
                mRecyclerView.finishLoadingMore();
                if (pageNum == 1) {
                    mLoadingAndRetryManager.showRetry();
                }else {
                    Log.e("wzl","no more 123");
                    pageNum--;
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.operation_failed));
                }
            }else if (msg.what==MSG_LOAD_SUCCESS_ONE) {
                // Appends rather than replaces, so page 2 follows page 1; finishLoadingMore ends
                // the load-more state so scrolling can trigger the next page.
                playHistoryList.addAll(tempList);
                mLoadingAndRetryManager.showContent();
                mAdapter.notifyDataSetChanged();
                mRecyclerView.finishLoadingMore();
            }else if (msg.what == 66){
                initdata();
            }
        }
    };

    /****************** 初始化View *********/
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mPageName = "播放历史";

        downloadManager = DownloadService.getDownloadManager();
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);



    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.frag_playhistory,
                container, false);
        // Views, adapter and loading manager must exist before initdata, because the handler uses
        // them as soon as the first reply arrives.
        createSuccessView(view);

        layoutSuccess = 1;

        // Clearing the list and resetting the cursor make a recreated view start at page 1 instead
        // of appending to pages kept from an earlier view.
        playHistoryList.clear();
        pageNum = 1;
        initdata();
        return view;
    }

    @SuppressLint("NewApi")
    private void createSuccessView(View view) {
        KLog.e("createSuccessViewcreateSuccessView");
        // Dialog shown while a per-item menu request runs.
        loadingDialog = UIUtils.createLoadingDialog(getContext());
        tv_playhistory_count = (TextView) view.findViewById(R.id.tv_playhistory_count);
        tv_playhistory_playall = (TextView) view.findViewById(R.id.tv_playhistory_playall);
        FontsManager.changeFonts(tv_playhistory_playall);
        tv_playhistory_playall.setOnClickListener(this);
        tv_playhistory_clear = (TextView) view.findViewById(R.id.tv_playhistory_clear);
        FontsManager.changeFonts(tv_playhistory_clear);
        tv_playhistory_clear.setOnClickListener(this);
        act_detail_iv_play = (ImageView) view.findViewById(R.id.act_detail_iv_play);
        // The clear control stays hidden. It still gets a click listener, but onClick has no case
        // for its id.
        tv_playhistory_clear.setVisibility(View.GONE);
        act_detail_iv_play.setOnClickListener(this);
        rl_subtracks_content = view.findViewById(R.id.rl_subtracks_content);
        mRecyclerView = (ExRecyclerView)view.findViewById(R.id.recycler_view);
        mRecyclerView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page is advanced before the checks, so they test the page about to be
                // requested. Example: with total 3 and pages 1 to 3 loaded, pageNum becomes 4, 4 >
                // 3, and 505 shows "no more" without any request.
                pageNum++;
                // No successful response yet is treated as a failure, and the 404 branch rolls
                // pageNum back.
                if (mVideoListMod == null) {
                    handler.sendEmptyMessage(404);
                } else if (pageNum>mVideoListMod.getData().getPageInfo().getTotal()) {
                    Message message = new Message();
                    message.what=505;
                    handler.sendMessage(message);
                }else {
                    initdata();
                }
            }
        });
        mRecyclerView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder) {
                // Holder positions are one ahead of data indexes, so the item index is position -
                // 1. The check drops position 0 and anything past the end of the list.
                if(mAdapter.getmDatas() != null && holder.getPosition()-1 < mAdapter.getmDatas().size() && holder
                        .getPosition()-1 >= 0){
                    final UserPayOrderMod.DataBean.ItemBean videoBean = mAdapter.getmDatas().get(holder
                            .getPosition()-1);

                    // Without a connection nothing is queued and only a toast is shown.
                    if (!HOperaApp.netWork) {
                        ToastUtils.showToast(getActivity().getResources().getString(R.string.nodown_noplay));
                    }else{
                        // The purchase item is converted and inserted into the shared play list
                        // before any player screen is opened.
                        MusicEntity musicEntity = StartActivityUtils.payBean2MusicEntityNet(videoBean);
                        //点击播放新的
                        AppInfoContorller.getInstance().getPlayListController().instertPlayItem(musicEntity, true, true);
                        if (!HOperaApp.netWork) {
                            StartActivityUtils.startMusicActivity(getActivity(), musicEntity);
                        } else {
                            // A musicVoice value of 66 goes through StartActivityUtils.musicVioce
                            // instead of opening MusicActivityNew.
                            if (HOperaApp.musicVoice == 66) {
                                StartActivityUtils.musicVioce(getActivity());
                            }else {
                                // The player is opened with the continue extra set, for request
                                // code 1, sliding in from the bottom.
                                Intent intent = new Intent(getActivity(), MusicActivityNew.class);
                                intent.putExtra("continue",true);
                                startActivityForResult(intent, 1);
                                getActivity().overridePendingTransition(R.anim.push_bottom_in, R
                                        .anim.base_stay_orig);
                            }
                        }
                    }
                }
            }
        });
        // Wraps the recycler so the loading, empty, retry and content views can be swapped; the
        // retry view gets its button wired when it is created.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mRecyclerView, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryRefreashTextView(retryView);
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new PlayHistoryAdapter(getActivity());
        mAdapter.setmDatas(playHistoryList);
        mRecyclerView.setAdapter(mAdapter);
        // The loading view stays until the handler shows content, the empty view or the retry
        // view.
        mLoadingAndRetryManager.showLoading();
    }

    /**
     * Retry restarts paging from page 1 and shows the loading view until the handler replies.
     */
    public void retryRefreashTextView(View retryView) {
        retryView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingAndRetryManager.showLoading();
                pageNum = 1;
                initdata();
            }
        });
    }

    //查看更多
    private void doChoiceMore(final String id) {
        // The dialog is shown before the request is posted. Every failure path below dismisses it,
        // and on success the handler's 11 branch does.
        loadingDialog.show();
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("id", id);
                    // The response handler parses the reply into MusicEntityListBean and passes it
                    // to the handler as message 11.
                    HttpClients.syncPost(AppConstants.URL_CHOICE_MORE, params,
                            new TextHttpResponseHandler() {

                                @Override
                                public void onSuccess(int arg0, Header[] arg1,
                                                      String arg2) {
                                    MusicEntityListBean mMusicEntity;
                                    try {
                                        mMusicEntity = (MusicEntityListBean) Utils
                                                .parserData(arg2,
                                                        MusicEntityListBean.class);
                                        Message message = new Message();
                                        message.what = 11;
                                        message.obj = mMusicEntity;
                                        handler.sendMessage(message);
                                    } catch (TaskException e) {
                                        e.printStackTrace();
                                        loadingDialog.dismiss();
                                    }
                                }

                                @Override
                                public void onFailure(int arg0, Header[] arg1,
                                                      String arg2, Throwable arg3) {
                                    loadingDialog.dismiss();
                                    // The failure body is used as the toast text.
                                    ToastUtils.showToast(arg2);
                                }
                            });
                } catch (Exception e) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    /***
     * 加载数据
     */
    private void initdata() {
        // The request runs on the user thread from AsynchronousHandler, and pageNum is read only
        // when the runnable executes.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                RequestParams params = new RequestParams();
                params.add("uid", UserManager.getInstance().getUserUid() + "");
                params.add("type", "2");
                params.add("page", pageNum + "");
                try {
                    HttpClients.syncPost(AppConstants.URL_PAY_ORDER_LIST, params,
                            new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int i, Header[] headers, String s) {
                                    try {
                                        // Outcomes map to messages: a null model gives 404, a null
                                        // item list gives 505, items give code 3, and any
                                        // exception while parsing or reading gives 404.
                                        UserPayOrderMod mod= Utils.parserData(s, UserPayOrderMod.class);
                                        mVideoListMod = mod;
                                        if (mVideoListMod == null) {
                                            Message message = new Message();
                                            message.what=404;
                                            handler.sendMessage(message);
                                        }else {
                                            // If getData() returns null, the resulting exception
                                            // is caught below and reported as 404.
                                            if (mVideoListMod.getData().getItem()!=null) {
                                                // tempList is set before the message is sent, so the
                                                // handler appends this page.
                                                tempList = mVideoListMod.getData().getItem();
                                                handler.sendEmptyMessage(MSG_LOAD_SUCCESS_ONE);
                                            }else {
                                                Message message = new Message();
                                                message.what=505;
                                                handler.sendMessage(message);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // 加载失败
                                        Message message = new Message();
                                        message.what=404;
                                        handler.sendMessage(message);
                                    }
                                }

                                @Override
                                public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                                    // A network failure here and a TaskException from setting up
                                    // the request below both report 404, so the handler rolls the
                                    // page back or shows retry.
                                    Message message = new Message();
                                    message.what=404;
                                    handler.sendMessage(message);
                                }
                            });
                } catch (TaskException e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what=404;
                    handler.sendMessage(message);
                }
            }
        });

    }

    /**
     * Binds each purchased item to item_playhistory: the name and actor text get the shared font,
     * the end time is hidden, and the menu icon fetches menu entries for that item.
     */
    class PlayHistoryAdapter extends CommonRecyclerAdapter<UserPayOrderMod.DataBean.ItemBean> {
        boolean showJing;
        boolean isSinglePic = false;
        int picWidth;


        public PlayHistoryAdapter(Context context) {
            super(R.layout.item_playhistory);
        }

        @Override
        public void convert(RecyclerViewHolder helper, final UserPayOrderMod.DataBean.ItemBean item) {
            helper.setText(R.id.item_playhistory_tv_name, item.getName());
            FontsManager.changeFonts((TextView)helper.getView(R.id.item_playhistory_tv_name));
            helper.getView(R.id.item_playhistory_tv_endTime).setVisibility(View.GONE);
            TextView tag1 = (TextView) helper.getView(R.id.tag1);
            helper.setText(R.id.tag1, item.getActor());
            FontsManager.changeFonts((TextView)helper.getView(R.id.tag1));

            ((ImageView) helper
                    .getView(R.id.item_playhistory_img_menu))
                    .setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The id is sent as a string; the reply opens the popup menu through
                            // message 11.
                            doChoiceMore(item.getId()+"");
                        }
                    });

        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_detail_iv_play:
            // Both play controls share this case. Only pages loaded so far are converted and
            // queued, in list order.
            case R.id.tv_playhistory_playall:{
                List<MusicEntity> musics = new ArrayList<>();
                for (UserPayOrderMod.DataBean.ItemBean payBean : playHistoryList) {
                    musics.add(StartActivityUtils.payBean2MusicEntityNet(payBean));
                }
                // The existing play list is cleared only when it is present and non-empty, then
                // replaced by the loaded items.
                if (AppInfoContorller.getInstance().getPlayListController().getPlayList()!=null
                        &&AppInfoContorller.getInstance().getPlayListController().getPlayList().size()>0) {
                    AppInfoContorller.getInstance().getPlayListController().removeAllPlaylist();
                }
                AppInfoContorller.getInstance().getPlayListController().instertPlayList(musics);
                // Playback starts at index 0, and then the player screen opens with no specific
                // entity passed.
                AppInfoContorller.getInstance().getPlayListController().playMusicEntity(0, true, false);

                //点击播放
                StartActivityUtils.startMusicActivity(getActivity(), null);
            }
                break;
            default:
                break;
        }
    }
}
