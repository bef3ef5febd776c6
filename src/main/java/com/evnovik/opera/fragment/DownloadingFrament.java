/*
 * Shows the download manager's unfinished downloads as a list inside a LoadingPage, with buttons
 * to pause, start or clear them all, and lets each row be paused, resumed or deleted. onCreate
 * fetches the DownloadManager and registers for the executor's all-tasks-ended event. onCreateView
 * asks the LoadingPage to load, and this fragment answers its callbacks. onLoad fills the shared
 * downloads field, createSuccessView builds the list and MyAdapter binds rows from that field.
 * Each bound row gets a MyDownloadListener whose user tag is its ViewHolder, so progress events
 * redraw that holder. The listener registered in onCreate is removed in onDestroyView.
 */
package com.evnovik.opera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.eventbus.bean.DownloadCompleteEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.utils.ViewUtils;
import com.evnovik.opera.view.LoadingPage;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.lzy.okserver.listener.DownloadListener;
import com.lzy.okserver.task.ExecutorWithListener;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;

import java.util.List;

/**
 * Acts as the LoadingPage callback, which supplies data and the success view, and as the
 * executor's listener for when every task has ended.
 */
public class DownloadingFrament extends BaseFragment implements LoadingPage.OnLoadingPageCallback, ExecutorWithListener.OnAllTaskEndListener {


    private final String TAG = "DownloadingFrament";
    private PullToRefreshListView pullrefreshlist;
    private LoadingPage mLayout;
    private ListView listView;
    MyAdapter adapter;
    private LoadingPage.OnLoadingPageCallback onLoadingPageCallback;
    private RelativeLayout downing_empt_view_rl;
    /**
     * Fetched once in onCreate; the buttons, row clicks and each reload go through this one
     * instance.
     */
    private DownloadManager downloadManager;


    /**
     * Registering here pairs with removeOnAllTaskEndListener in onDestroyView, so the executor
     * stops calling onAllTaskEnd once the view is gone.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "我的下载-下载中";
        onLoadingPageCallback = this;

        downloadManager = DownloadService.getDownloadManager();
        downloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(this);

    }

    /**
     * Rebinds every visible row so states that changed while the fragment was paused are redrawn;
     * adapter is null until createSuccessView has run.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
    }

    /**
     * mLayout survives view recreation, so on a later call it is detached from its old parent
     * first, because Android throws if a view that already has a parent is added again. The load
     * is then run again so the page reflects the current list.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        FontsManager.initFormAssets(getActivity(), "fonts/PingFangRegular.ttf");
        downloadingFrament = this;
        if (mLayout == null) {
            mLayout = new LoadingPage(UIUtils.getContext(), getResources().getString(R.string.downing_empty_textview));    // 创建自定义帧布局
            mLayout.init(getResources().getString(R.string.downing_empty_textview), R.drawable.ic_empty_page_all);        // 初始化空页的提示信息和图片
            mLayout.setOnLoadingPageCallback(this);        // 设置加载回调
        } else {
            ViewUtils.removeSelfFromParent(mLayout);        // 从父布局中移除自身
        }
        layoutInit(inflater, savedInstanceState);
        mLayout.loadDatabaseResultAndChangePage();
        return mLayout;
    }

    /**
     * Set to this in onCreateView and used in onDestroyView to remove this fragment through the
     * FragmentManager.
     */
    private DownloadingFrament downloadingFrament;

    /**
     * Re-reads the unfinished list on each load and replaces the shared downloads field; a null or
     * zero-size list gives STATE_EMPTY.
     */
    @Override
    public LoadingPage.LoadResult onLoad(String type) throws TaskException {
        downloads = downloadManager.getDownNoFinishList();
        if (downloads != null && downloads.size() > 0) {
            return LoadingPage.LoadResult.STATE_SUCCESS;
        } else
            return LoadingPage.LoadResult.STATE_EMPTY;
    }

    /**
     * Uses the same emptiness test as onLoad: true when there is nothing unfinished to show.
     */
    @Override
    public boolean checkInnerInfo() {
        if (downloads == null || downloads.size() <= 0) {
            return true;
        }
        return false;
    }

    /**
     * Returns null because the data comes from the download manager rather than a network request.
     */
    @Override
    public String requestNet() {
        return null;
    }

    /**
     * Builds the list page; pull-to-refresh is disabled and its listener does nothing, so rows
     * change only through adapter notifications.
     */
    @Override
    public View createSuccessView() {


        View view = UIUtils.inflate(R.layout.frag_downloading);
        pullrefreshlist = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        pullrefreshlist.setMode(PullToRefreshBase.Mode.DISABLED);
        pullrefreshlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });
        downing_empt_view_rl = (RelativeLayout) view.findViewById(R.id.downing_empt_view_rl);
        listView = pullrefreshlist.getRefreshableView();
        listView.setVerticalScrollBarEnabled(true);
        listView.setDividerHeight(0);
        listView.setBackgroundColor(Color.parseColor("#F4F4F4"));
        adapter = new MyAdapter();
        listView.setAdapter(adapter);


        // Exceptions from the manager are only printed, so a failed pause leaves the list as it
        // was without telling the user.
        view.findViewById(R.id.frag_downloading_tv_pauseAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    downloadManager.pauseAllTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        FontsManager.changeFonts((View) view.findViewById(R.id.frag_downloading_tv_pauseAll));
        view.findViewById(R.id.frag_downloading_tv_startAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                try {
                    downloadManager.startAllTask();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        FontsManager.changeFonts((View) view.findViewById(R.id.frag_downloading_tv_startAll));
        // After removing every unfinished task the page reloads, so onLoad sees an empty list and
        // the LoadingPage can switch to its empty state.
        view.findViewById(R.id.frag_downloading_tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    downloadManager.removeAllNoFinishTask();
                    mLayout.loadDatabaseResultAndChangePage();
                } catch (Exception e) {
                    e.printStackTrace();
                }


            }
        });
        FontsManager.changeFonts((View) view.findViewById(R.id.frag_downloading_tv_clear));

        return view;
    }






    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void refreshView() {
    }

    List<DownloadInfo> downloads;

    /**
     * Removes this fragment with commitAllowingStateLoss so the commit does not throw if state was
     * already saved, and skips it when the manager is null or destroyed.
     */
    @Override
    public void onDestroyView() {

        super.onDestroyView();

        if (downloadingFrament != null) {
            FragmentManager manager = getFragmentManager();
            if (manager != null && !manager.isDestroyed()) {
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                if (fragmentTransaction != null) {
                    fragmentTransaction.remove(downloadingFrament).commitAllowingStateLoss();
                }
            }
        }

        downloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
    }


    /**
     * Reads the fragment's downloads field directly, so whenever that field is reassigned or
     * changed (onLoad, the FINISH branch, a delete) the adapter must be notified.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Before the first load downloads is null, so the list shows no rows instead of
            // throwing.
            return downloads == null ? 0 : downloads.size();
        }

        @Override
        public Object getItem(int position) {
            return downloads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Uses the ViewHolder pattern: lookups run only when a row is inflated, and recycled rows
         * take their holder from the view tag.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_downloading, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.item_download_tv_name);
                holder.tv_progress = (TextView) convertView.findViewById(R.id.item_download_tv_progress);
                holder.tv_status = (TextView) convertView.findViewById(R.id.item_download_tv_status);
                holder.img_del = (ImageView) convertView.findViewById(R.id.item_download_img_del);
                holder.pb = (ProgressBar) convertView.findViewById(R.id.item_download_pb);


                holder.item_download_layout_pb = (LinearLayout) convertView.findViewById(R.id.item_download_layout_pb);


                holder.item_download_tv_tag1 = (TextView) convertView.findViewById(R.id.item_download_tv_tag1);
                holder.item_download_tv_tag2 = (TextView) convertView.findViewById(R.id.item_download_tv_tag2);
                holder.item_download_tv_tag3 = (TextView) convertView.findViewById(R.id.item_download_tv_tag3);

                holder.item_download_bfb_tv = (TextView) convertView.findViewById(R.id.item_download_bfb_tv);
                holder.item_download_ws_tv = (TextView) convertView.findViewById(R.id.item_download_ws_tv);

                holder.content_click_rl = (RelativeLayout) convertView.findViewById(R.id.content_click_rl);


                //超级重要
                AutoUtils.auto(convertView);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DownloadInfo downloadInfo = downloads.get(position);
            if (downloadInfo != null) {
                holder.refresh(downloadInfo);
            }
            // Tags are comma separated, e.g. "a,b" gives two entries; the first TextView is filled
            // by setTag and the second by setprefixTag, while tag3 is left as is.
            if (!TextUtils.isEmpty(downloadInfo.getTags())) {
                String[] tags = downloadInfo.getTags().split(",");
                Utils.setTag(tags, holder.item_download_tv_tag1, null, null);
                Utils.setprefixTag(tags, null, holder.item_download_tv_tag2, null);
            }



            holder.tv_name.setText(downloadInfo.getOperaName());
            holder.img_del.setOnClickListener(holder);
            holder.content_click_rl.setOnClickListener(holder);

            // A new listener is attached on each bind, with this holder as its user tag, replacing
            // the DownloadInfo's previous listener so progress events redraw the holder now
            // showing this item.
            DownloadListener listener = new MyDownloadListener();
            listener.setUserTag(holder);
            downloadInfo.setListener(listener);
            // The status text is hidden on each bind, even though refresh sets its text.
            holder.tv_status.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Holds the row's views and the DownloadInfo bound last, and handles clicks on both the
         * row body and the delete icon.
         */
        class ViewHolder implements View.OnClickListener {
            private TextView tv_name;
            private TextView tv_progress;
            private TextView tv_status;
            private ImageView img_del;
            private ProgressBar pb;

            private RelativeLayout content_click_rl;

            private LinearLayout item_download_layout_pb;
            private TextView item_download_tv_tag1;
            private TextView item_download_tv_tag2;
            private TextView item_download_tv_tag3;

            private TextView item_download_bfb_tv;
            private TextView item_download_ws_tv;

            private DownloadInfo downloadInfo;

            /**
             * Stores the item and then redraws; the no-argument refresh reuses the stored item
             * when progress events arrive.
             */
            public void refresh(DownloadInfo downloadInfo) {
                this.downloadInfo = downloadInfo;
                this.refresh();
            }

            /**
             * Size text uses Formatter.formatFileSize for downloaded and total bytes, joined by a
             * slash, e.g. "1.2 MB/4.5 MB".
             */
            private void refresh() {
                try {
                    String currentSize = Formatter.formatFileSize(getActivity(),
                            downloadInfo.getDownloadLength());
                    String totalSize = Formatter.formatFileSize(getActivity(),
                            downloadInfo.getTotalLength());
                    tv_progress.setText(currentSize + "/" + totalSize);
                    if (item_download_ws_tv != null) {
                        if (downloadInfo != null) {
                            if (downloadInfo.getProgress() > 0) {
                                // Percent keeps two decimals: progress 0.12345 times 10000 is
                                // 1234.5, rounded to 1235, divided by 100 gives 12.35, shown as
                                // "12.35%". A progress of zero leaves the previous text here.
                                item_download_ws_tv.setText(getActivity().getResources().getString(R.string.down_progress) + ": " + (Math.round(downloadInfo.getProgress() * 10000) * 1.0f / 100) + "%");
                            }
                        }
                    }

                    // Each state sets its own status text and progress line, overriding the line
                    // above even when progress is zero.
                    if (downloadInfo.getState() == DownloadManager.NONE) {
                        tv_status.setText(HOperaApp.getMyApplication().getResources().getString(R.string.down_stop));
                        item_download_ws_tv.setText(getActivity().getResources().getString(R.string.down_progress) + ": " + (Math.round(downloadInfo.getProgress() * 10000) * 1.0f / 100) + "%");
                    } else if (downloadInfo.getState() == DownloadManager.PAUSE) {
                        tv_status.setText(HOperaApp.getMyApplication().getString(R.string.down_pauseing));
                        item_download_ws_tv.setText(getActivity().getResources().getString(R.string.down_progress) + ": " + (Math.round(downloadInfo.getProgress() * 10000) * 1.0f / 100) + "%");
                    } else if (downloadInfo.getState() == DownloadManager.ERROR) {
                        tv_status.setText(HOperaApp.getMyApplication().getResources().getString(R.string.down_error));
                        // Error rows always show 0% whatever the real progress was.
                        item_download_ws_tv.setText(getActivity().getResources().getString(R.string.down_progress) + ": " + (Math.round(0 * 10000) * 1.0f / 100) + "%");
                    } else if (downloadInfo.getState() == DownloadManager.WAITING) {
                        tv_status.setText(HOperaApp.getMyApplication().getResources().getString(R.string.down_waiting));
                        item_download_ws_tv.setText(getActivity().getResources().getString(R.string.down_progress) + ": " + (Math.round(downloadInfo.getProgress() * 10000) * 1.0f / 100) + "%");
                    } else if (downloadInfo.getState() == DownloadManager.FINISH) {
                        tv_status.setText(getContext().getResources().getString(R.string.down_finish));


                        // On finish the unfinished list is read again and the empty view is shown
                        // when nothing remains. A DownloadCompleteEventBus is posted with 0 in
                        // that case and 1 otherwise, and the adapter then rebinds without the
                        // finished item.
                        downloads = downloadManager.getDownNoFinishList();
                        if (downloads.isEmpty()) {
                            downing_empt_view_rl.setVisibility(View.VISIBLE);
                            EventBus.getDefault().post(new DownloadCompleteEventBus(true, 0));
                        } else {
                            EventBus.getDefault().post(new DownloadCompleteEventBus(true, 1));
                            downing_empt_view_rl.setVisibility(View.GONE);
                        }
                        MyAdapter.this.notifyDataSetChanged();
                        KLog.e("下载完成-----》" + downloads.size());
                    } else if (downloadInfo.getState() == DownloadManager.DOWNLOADING) {
                        Formatter.formatFileSize(getActivity(),
                                downloadInfo.getNetworkSpeed());
                    }

                    // ProgressBar takes int, so both lengths are cast from long and keep only
                    // their low 32 bits.
                    pb.setMax((int) downloadInfo.getTotalLength());
                    pb.setProgress((int) downloadInfo.getDownloadLength());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            /**
             * Tapping the row toggles the download; tapping the delete icon removes it.
             */
            @Override
            public void onClick(View v) {

                if (v.getId() == content_click_rl.getId()) {


                    switch (downloadInfo.getState()) {
                        case DownloadManager.PAUSE:
                        case DownloadManager.NONE:
                        case DownloadManager.ERROR:
                            if (!TextUtils.isEmpty(downloadInfo.getUrl())) {
                                // Paused, unstarted and failed items are added again with their
                                // stored URL, request and current listener; an empty URL does
                                // nothing.
                                downloadManager.addTask(downloadInfo.getUrl(), downloadInfo.getRequest(), downloadInfo.getListener());
                            }
                            break;
                        case DownloadManager.DOWNLOADING:
                            downloadManager.pauseTask(downloadInfo.getUrl());// 下载中则暂停
                            break;
                        // Finished items ignore taps.
                        case DownloadManager.FINISH:

                            break;
                    }
                    //刷新
                    refresh();

                } else if (v.getId() == img_del.getId()) {
                    try {
                        // The item leaves the local list first so the row disappears on the next
                        // notify, then the manager drops the task by URL.
                        downloads.remove(downloadInfo);
                        downloadManager.removeTask(downloadInfo.getUrl());
                        adapter.notifyDataSetChanged();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }




    /**
     * onProgress redraws the holder stored as user tag and returns early when there is none;
     * finish and error have empty handlers, so those states appear only through refresh's state
     * branches.
     */
    private class MyDownloadListener extends DownloadListener {
        @Override
        public void onProgress(DownloadInfo downloadInfo) {

            Object listenerUserTag = getUserTag();

            if (listenerUserTag == null) {
                return;
            }
            MyAdapter.ViewHolder holder = (MyAdapter.ViewHolder) listenerUserTag;
            holder.refresh();
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {
        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {
        }
    }

    /**
     * Only logs how many unfinished items the list holds when every task in the executor has
     * ended.
     */
    @Override
    public void onAllTaskEnd() {
        KLog.e("onAllTaskEnd======downloads.size()==" + (downloads == null ? 0 : downloads.size()));
    }


}
