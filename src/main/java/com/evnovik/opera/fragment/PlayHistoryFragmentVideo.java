/*
 * Shows the video play history stored in the local database as a list, inside a LoadingPage that
 * switches between an empty page and the list. onLoad reads every row and reverses the order, then
 * setDownStus marks which entries also have a finished video download. createSuccessView then
 * builds the list from that data. The same read, reverse and mark steps run again when the
 * fragment becomes visible, after an activity result and, through the LoadingPage, on every start
 * after the first. Tapping a row opens the video player, online by id or offline from the
 * downloaded file, and the clear button wipes the table after the user confirms.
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
import com.evnovik.opera.bean.MineListenNumber;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicEntityListBean;
import com.evnovik.opera.bean.VideoPlayHistroyBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.db.VideoHistoryHelper;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.utils.ViewUtils;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.LoadingPage;
import com.evnovik.opera.view.PromptDialog;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

public class PlayHistoryFragmentVideo extends BaseFragment implements LoadingPage.OnLoadingPageCallback, View.OnClickListener {

    private TextView tv_playhistory_count;
    private TextView tv_playhistory_playall;
    private TextView tv_playhistory_clear;
    private ExRecyclerView mRecyclerView;

    private PlayHistoryAdapter mAdapter;
    private List<VideoPlayHistroyBean> playHistoryList;
    private ImageView act_detail_iv_play;
    private TextView act_detail_tv_playAll;
    private TextView act_detail_tv_count;
    private View rl_subtracks_content;

    private Dialog loadingDialog;
    private LoadingPage mLayout;
    /**
     * Set in onStop, so the first onStart skips the reload and every later onStart reloads through
     * the LoadingPage.
     */
    private boolean isNeedReload = false;

    private DownloadManager downloadManager;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        KLog.e("onCreateViewonCreateViewonCreateView");
        // The LoadingPage is built once and kept across view recreations; on reuse it is detached
        // from its old parent first, because Android refuses to add a view that still has a
        // parent.
        if (mLayout == null) {
            mLayout = new LoadingPage(getActivity(), getActivity().getString(R.string.no_play_lately));
            mLayout.init(getActivity().getResources().getString(R.string.no_play_lately),
                    R.drawable.ic_empty_page_all);
            mLayout.setOnLoadingPageCallback(this);
        } else {
            ViewUtils.removeSelfFromParent(mLayout);
        }
        layoutInit(inflater, savedInstanceState);
        mLayout.loadDatabaseResultAndChangePage();
        return mLayout;
    }

    @Override
    public LoadingPage.LoadResult onLoad(String url) throws TaskException {
        KLog.e("onLoadonLoadonLoadonLoad");
        // Runs as the LoadingPage's load step and ignores url. The result is STATE_SUCCESS only
        // when at least one row exists; null or zero rows give STATE_EMPTY.
        playHistoryList = VideoHistoryHelper.getHelper(getActivity()).queryAll();
        if (playHistoryList != null && playHistoryList.size() > 0) {
            // Reversal puts the last row returned by queryAll at the top of the list.
            Collections.reverse(playHistoryList);
            setDownStus(playHistoryList);
            return LoadingPage.LoadResult.STATE_SUCCESS;
        }
        return LoadingPage.LoadResult.STATE_EMPTY;
    }

    /**
     * Compares every history entry with every finished video download (a nested loop, history size
     * times download size). On a matching dataid, for example 5 in both lists, the entry is marked
     * downloaded and takes its image, artist list and name from the download record. Entries with
     * no match keep their stored values and flags.
     */
    private void setDownStus(List<VideoPlayHistroyBean> mDatas) {
        if (playHistoryList != null) {
            List<DownloadInfo> downFinishList = downloadManager.getDownFinishListVideo();
            for (int i = 0; i < playHistoryList.size(); i++) {
                for (int j = 0; j < downFinishList.size(); j++) {
                    if (playHistoryList.get(i).getDataid() == downFinishList.get(j).getDataid()) {
                        playHistoryList.get(i).setDownStatus(true);
                        playHistoryList.get(i).setImg(downFinishList.get(j).getImg());
                        playHistoryList.get(i).setActorlist(downFinishList.get(j).getArtistname());
                        playHistoryList.get(i).setName(downFinishList.get(j).getOperaName());
                    }
                }
            }
        }
    }

    @Override
    public void refreshView() {
    }

    @Override
    public boolean checkInnerInfo() {
        // True when the list has not been loaded yet or holds at least one entry; false only for
        // an empty loaded list.
        return playHistoryList == null || playHistoryList.size() > 0;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Rebuilds the history exactly as onLoad does: read all rows, reverse, mark downloads. The
        // adapter is then asked to redraw if the list view already exists.
        playHistoryList = new ArrayList<VideoPlayHistroyBean>();
        playHistoryList.addAll(VideoHistoryHelper.getHelper(getActivity()).queryAll());
        Collections.reverse(playHistoryList);
        setDownStus(playHistoryList);
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Log.e("getUserVisibleHint", "getUserVisibleHint==" + this.getUserVisibleHint());
        // Refreshes only once onLoad has created the list. The list is cleared and refilled in
        // place rather than replaced, then the adapter is told to redraw.
        if (this.getUserVisibleHint()) {
            if (playHistoryList != null) {
                playHistoryList.clear();
                playHistoryList.addAll(VideoHistoryHelper.getHelper(getActivity()).queryAll());
                Collections.reverse(playHistoryList);
                setDownStus(playHistoryList);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }

    }

    @SuppressLint("NewApi")
    @Override
    public View createSuccessView() {
        KLog.e("createSuccessViewcreateSuccessView");
        // Called only after onLoad returned success, so playHistoryList is non-null here and its
        // size feeds the count label.
        View view = UIUtils.inflate(R.layout.frag_playhistory);
        loadingDialog = UIUtils.createLoadingDialog(getContext());
        tv_playhistory_count = (TextView) view.findViewById(R.id.tv_playhistory_count);
        tv_playhistory_playall = (TextView) view.findViewById(R.id.tv_playhistory_playall);
        FontsManager.changeFonts(tv_playhistory_playall);
        tv_playhistory_playall.setOnClickListener(this);
        // Both play-all controls, the text and the play icon, are registered for clicks but
        // hidden, so in this view onClick only receives the clear button.
        tv_playhistory_playall.setVisibility(View.GONE);
        tv_playhistory_clear = (TextView) view.findViewById(R.id.tv_playhistory_clear);
        FontsManager.changeFonts(tv_playhistory_clear);
        tv_playhistory_clear.setOnClickListener(this);

        act_detail_iv_play = (ImageView) view.findViewById(R.id.act_detail_iv_play);
        act_detail_tv_playAll = (TextView) view.findViewById(R.id.act_detail_tv_playAll);
        act_detail_tv_count = (TextView) view.findViewById(R.id.act_detail_tv_count);

        act_detail_iv_play.setOnClickListener(this);
        act_detail_iv_play.setVisibility(View.GONE);
        act_detail_tv_count.setText(String.format(getResources().getString(R.string.collection_video_title_format),
                playHistoryList.size()));

        act_detail_tv_playAll.setVisibility(View.VISIBLE);
        act_detail_tv_count.setVisibility(View.VISIBLE);

        rl_subtracks_content = view.findViewById(R.id.rl_subtracks_content);

        mRecyclerView = (ExRecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerViewHolder holder) {
                // The holder position is one ahead of the data index, so position 1 maps to entry
                // 0. Positions below 1 or past the last entry are ignored.
                if (mAdapter.getmDatas() == null || ((holder.getPosition() - 1) >= mAdapter.getmDatas().size())
                        || holder.getPosition() - 1 < 0) {
                    return;
                }
                VideoPlayHistroyBean videoPlayHistroyBean = mAdapter.getmDatas().get(holder.getPosition() - 1);
                // With a network connection the player is opened by id alone. Offline, only
                // downloaded entries play, using their download URL, name and current episode
                // number. Anything else shows a toast.
                if (videoPlayHistroyBean.isDownStatus() || HOperaApp.netWork) {
                    if (HOperaApp.netWork) {
                        StartActivityUtils.startVideoPlayerActivity(getActivity(), videoPlayHistroyBean.getDataid());
                    } else {
                        StartActivityUtils.startVideoPlayerActivity(getActivity(), videoPlayHistroyBean.getDataid(),
                                videoPlayHistroyBean.getDownloadUrl(), videoPlayHistroyBean.getName(),
                                videoPlayHistroyBean.getCurNumber());
                    }

                } else {

                    ToastUtils.showToast(getActivity().getResources().getString(R.string.nodown_noplay_video));
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new PlayHistoryAdapter(getActivity());
        mAdapter.setmDatas(playHistoryList);
        // The play-all text is set here even though the control is hidden above.
        tv_playhistory_playall.setText(R.string.video_comment_reply_all);
        mRecyclerView.setAdapter(mAdapter);

        return view;
    }

    /**
     * Binds one history row. The constructor ignores its context and only passes the row layout to
     * the base adapter.
     */
    class PlayHistoryAdapter extends CommonRecyclerAdapter<VideoPlayHistroyBean> {

        public PlayHistoryAdapter(Context context) {
            super(R.layout.item_playhistory_video);
        }

        int picWidth;
        boolean isSinglePic = false;
        boolean showJing;

        @Override
        public void convert(RecyclerViewHolder holder, VideoPlayHistroyBean bean) {
            holder.setText(R.id.item_playhistory_tv_name, bean.getName());
            holder.setText(R.id.tag1, bean.getActorlist());
            holder.setImageUrl(R.id.suolue_image, bean.getImg());
            holder.setText(R.id.the_whole_jj_tv, String.format(
                    getResources().getString(R.string.video_cur_number_format), bean.getCurNumber()));
            FontsManager.changeFonts((TextView) holder.getView(R.id.item_playhistory_tv_name));
            holder.getView(R.id.item_playhistory_tv_endTime).setVisibility(View.GONE);
            // Grey marks a row that cannot play now: it is not downloaded and there is no network.
            // This matches the item-click rule above.
            if (!bean.isDownStatus() && !HOperaApp.netWork) {
                holder.setTextColor(R.id.item_playhistory_tv_name, UIUtils.getColor(R.color.grey));
            } else {
                holder.setTextColor(R.id.item_playhistory_tv_name, UIUtils.getColor(R.color.black));
            }

        }

    }

    /**
     * Created in a field initializer, so it delivers messages on the looper of the thread that
     * constructs the fragment. Message 11 carries the MusicEntityListBean sent by doChoiceMore.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                // The loading dialog shown by doChoiceMore is dismissed before any checks. This
                // way every path through message 11 closes it, including the offline and
                // empty-list toasts.
                loadingDialog.dismiss();
                MusicEntityListBean musicEntityList = (MusicEntityListBean) msg.obj;
                List<MusicEntity> operaList = musicEntityList.getData();
                if (operaList != null && operaList.size() > 0) {
                    if (!HOperaApp.netWork) {
                        ToastUtils.showToast(getActivity().getResources().getString(R.string.network_not_connected_tips));
                        return;
                    }
                    // Both branches show the menu pop-up for the first entity, so a list of three
                    // entries behaves the same as a list of one.
                    if (operaList.size() > 1) {
                        MusicEntity mMusicEntity = operaList.get(0);
                        PopWindowUtils.showMenuPopWindow(getActivity(), getActivity().getWindow(), mRecyclerView,
                                mMusicEntity);

                    } else {
                        MusicEntity mMusicEntity = operaList.get(0);
                        PopWindowUtils.showMenuPopWindow(getActivity(), getActivity().getWindow(), mRecyclerView,
                                mMusicEntity);
                    }
                } else {
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.operation_failed));
                }
            }
        }

    };

    /**
     * Shows the loading dialog, then posts the request to the thread handler from
     * AsynchronousHandler and runs a synchronous POST there with the given id. A parsed success
     * goes to handler as message 11. An HTTP failure or a thrown exception dismisses the dialog
     * directly, and the failure case also toasts the response text.
     */
    private void doChoiceMore(final String id) {
        loadingDialog.show();
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("id", id);
                    HttpClients.syncPost(AppConstants.URL_CHOICE_MORE, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                MusicEntityListBean musicEntityListBean = Utils.parserData(responseString,
                                        MusicEntityListBean.class);
                                Message msg = new Message();
                                msg.what = 11;
                                msg.obj = musicEntityListBean;
                                handler.sendMessage(msg);
                            } catch (TaskException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable error) {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(responseString);
                        }
                    });
                } catch (Exception e) {
                    loadingDialog.dismiss();
                }
            }
        });

    }

    private void reload() {
        // Lets the LoadingPage run its load cycle again, which calls onLoad and switches to the
        // empty or list page.
        mLayout.reLoadResultAndChangePage();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (isNeedReload) {
            reload();

        }
    }

    @Override
    public void onStop() {
        isNeedReload = true;
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_playhistory_clear) {
            // With nothing to clear, the confirmation dialog is not shown at all.
            if (playHistoryList == null || playHistoryList.size() <= 0) {
                return;
            } else {
                new PromptDialog(getActivity(), getActivity().getResources().getString(R.string.cancel),
                        getActivity().getResources().getString(R.string.done), new DialogClickListener() {

                            @Override
                            public void onClickRight() {
                                VideoHistoryHelper.getHelper(getActivity()).clear();// 清空数据库
                                // After the table is emptied the page reloads from the database,
                                // so onLoad finds no rows and the LoadingPage can show its empty
                                // state.
                                mLayout.loadDatabaseResultAndChangePage();
                                EventBus.getDefault().post(new MineListenNumber(true));// 更新我的页面文字的数量
                            }

                            @Override
                            public void onClickLeft() {

                            }
                        }).show(getActivity().getResources().getString(R.string.clear_histery), null, true);
            }
        }
    }

    @Override
    public String requestNet() {
        return null;
    }

}
