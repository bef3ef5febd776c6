/*
 * Shows the video downloads that have not finished, lets the user pause, resume or delete them one
 * at a time or all together, and keeps each row current as the download library reports progress.
 * LoadingPage is given this fragment as its callback: onLoad fills the shared downloads list from
 * DownloadManager and returns success or empty, and createSuccessView builds the list and its
 * bulk-action buttons. MyAdapter draws rows from that same downloads list. Each row's ViewHolder
 * is attached as the user tag of a MyDownloadListener on its DownloadInfo, so progress callbacks
 * redraw that row. A listener for the end of all tasks is added in onCreate and removed in
 * onDestroyView.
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
import com.evnovik.opera.eventbus.bean.VideoDownCompleteEventBus;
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

public class DownloadingVideoF extends BaseFragment implements LoadingPage.OnLoadingPageCallback, ExecutorWithListener.OnAllTaskEndListener {

    private PullToRefreshListView pullrefreshlist;
    private ListView listView;
    private LoadingPage mLayout;
    private LoadingPage.OnLoadingPageCallback onLoadingPageCallback;
    private RelativeLayout downing_empt_view_rl;
    private final String TAG = "DownloadingFrament";
    private DownloadManager downloadManager;
    /**
     * Unfinished downloads shared by onLoad, the adapter, the row click handlers and the
     * finished-state branch of ViewHolder.refresh; null until onLoad first runs.
     */
    List<DownloadInfo> downloads;
    MyAdapter adapter;
    /**
     * Set to this in onCreateView so that onDestroyView can remove the fragment only after a view
     * has been created.
     */
    private DownloadingVideoF downloadingFrament;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "我的下载-下载中";
        onLoadingPageCallback = this;
        // The manager comes from DownloadService, and every download action in this class goes
        // through it.
        downloadManager = DownloadService.getDownloadManager();
        // Registered here and removed in onDestroyView, so onAllTaskEnd only fires between those
        // two calls.
        downloadManager.getThreadPool().getExecutor().addOnAllTaskEndListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The adapter exists only after createSuccessView has run, so it is checked for null. Rows
        // are redrawn on resume so that they show progress made while the fragment was hidden.
        if (null != adapter) {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void layoutInit(LayoutInflater mInflater, Bundle savedInstanceState) {
        super.layoutInit(mInflater, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater mInflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(mInflater, container, savedInstanceState);
        FontsManager.initFormAssets(getActivity(), "fonts/PingFangRegular.ttf");
        downloadingFrament = this;
        // The LoadingPage is built once and kept across view recreations. On later calls it is
        // detached from its old parent, because a view can have only one parent before it is
        // returned again.
        if (null == mLayout) {
            mLayout = new LoadingPage(UIUtils.getContext(), getResources().getString(R.string.downing_empty_textview));
            mLayout.init(getResources().getString(R.string.downing_empty_textview),
                    R.drawable.ic_empty_page_all);
            mLayout.setOnLoadingPageCallback(onLoadingPageCallback);
        } else {
            ViewUtils.removeSelfFromParent(mLayout);
        }

        layoutInit(mInflater, savedInstanceState);
        // Makes the page run the load and switch to the success or empty view through this
        // fragment's callback methods.
        mLayout.loadDatabaseResultAndChangePage();
        return mLayout;
    }

    @Override
    public View createSuccessView() {
        View view = UIUtils.inflate(R.layout.frag_downloading);
        pullrefreshlist = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        // Pull-to-refresh is turned off, so the empty refresh listener below never has work to do.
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
        view.findViewById(R.id.frag_downloading_tv_pauseAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    downloadManager.pauseAllTaskVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        FontsManager.changeFonts(view.findViewById(R.id.frag_downloading_tv_pauseAll));

        view.findViewById(R.id.frag_downloading_tv_startAll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    downloadManager.startAllTaskVideo();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        FontsManager.changeFonts(view.findViewById(R.id.frag_downloading_tv_startAll));

        // Clearing removes every unfinished task and then reloads the page, so onLoad runs again
        // and the page can switch to its empty state.
        view.findViewById(R.id.frag_downloading_tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    downloadManager.removeAllNoFinishTaskVideo();
                    mLayout.loadDatabaseResultAndChangePage();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        FontsManager.changeFonts(view.findViewById(R.id.frag_downloading_tv_clear));

        return view;
    }

    @Override
    public boolean checkInnerInfo() {
        // Reports "empty" when the list is null or has no items. onLoad uses the same test in the
        // opposite direction.
        if (null == downloads || downloads.size() <= 0) {
            return true;
        }
        return false;
    }


    @Override
    public LoadingPage.LoadResult onLoad(String pageName) throws TaskException {
        // Replaces the shared list that the adapter reads. A null or empty result gives
        // STATE_EMPTY.
        downloads = downloadManager.getDownNoFinishListVideo();
        if (null != downloads && downloads.size() > 0) {
            return LoadingPage.LoadResult.STATE_SUCCESS;
        } else {
            return LoadingPage.LoadResult.STATE_EMPTY;
        }
    }

    @Override
    public void refreshView() {

    }

    @Override
    public String requestNet() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // After the view is destroyed, the fragment also removes itself through its
        // FragmentManager. This is skipped when there is no manager or the manager is already
        // destroyed.
        if (null != downloadingFrament) {
            FragmentManager fm = getFragmentManager();
            if (null != fm && !fm.isDestroyed()) {
                FragmentTransaction ft = fm.beginTransaction();
                if (null != ft) {
                    ft.remove(downloadingFrament).commit();
                }
            }
        }

        downloadManager.getThreadPool().getExecutor().removeOnAllTaskEndListener(this);
    }

    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // A null list counts as zero rows, so the ListView can ask for a count before onLoad
            // has filled the list.
            return null == downloads ? 0 : downloads.size();
        }

        @Override
        public Object getItem(int position) {
            return downloads.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Standard view recycling: the holder is created once per inflated row, then read back
            // from the view's tag when the row is reused.
            if (null == convertView) {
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
                AutoUtils.auto(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Each call binds the holder to the item at this position. After that, the holder's
            // click handling and refresh act on this item until the view is recycled.
            DownloadInfo downloadInfo = downloads.get(position);
            if (null != downloadInfo) {
                holder.refresh(downloadInfo);
            }

            //设置标签
            if (!TextUtils.isEmpty(downloadInfo.getTags())) {
                String[] tags = downloadInfo.getTags().split(",");
                Utils.setTag(tags, holder.item_download_tv_tag1, null, null);
                Utils.setprefixTag(tags, null,holder.item_download_tv_tag2, null);
            }
            holder.tv_name.setText(downloadInfo.getOperaName());

            // Runs after the tag helpers, so tag1's final text is the item's extra field value.
            holder.item_download_tv_tag1.setText(downloadInfo.getExtraFielda());
            holder.img_del.setOnClickListener(holder);
            holder.content_click_rl.setOnClickListener(holder);
            // A new listener is set on every bind, with this holder as its user tag, so later
            // progress callbacks redraw whichever row last displayed this item.
            DownloadListener downloadListener = new MyDownloadListener();
            downloadListener.setUserTag(holder);
            downloadInfo.setListener(downloadListener);

            // Hidden on every bind, even though refresh sets this view's text for several states.
            holder.tv_status.setVisibility(View.GONE);
            return convertView;
        }

        /**
         * Holds the views of one row plus the DownloadInfo currently bound to it. The delete icon
         * and the content area both use this holder as their click listener.
         */
        class ViewHolder implements View.OnClickListener {
            private TextView tv_name;
            private TextView tv_progress;
            private TextView tv_status;
            private ProgressBar pb;
            private LinearLayout item_download_layout_pb;
            private RelativeLayout content_click_rl;

            private ImageView img_del;
            private TextView item_download_bfb_tv;
            private TextView item_download_ws_tv;
            private DownloadInfo downloadInfo;
            private TextView item_download_tv_tag1;
            private TextView item_download_tv_tag2;
            private TextView item_download_tv_tag3;

            /**
             * Binds a new item and redraws it. The no-argument refresh only redraws the item
             * already bound.
             */
            public void refresh(DownloadInfo downloadInfo) {
                this.downloadInfo = downloadInfo;
                refresh();
            }

            private void refresh() {
                try {
                    // Sizes are formatted for display, for example 1048576 of 2097152 bytes reads
                    // "1.00 MB/2.00 MB"; the exact text depends on the platform locale.
                    String downloadLength = Formatter.formatFileSize(getActivity(), downloadInfo.getDownloadLength());
                    String totalLength = Formatter.formatFileSize(getActivity(), downloadInfo.getTotalLength());
                    tv_progress.setText(downloadLength + "/" + totalLength);

                    if (null != item_download_ws_tv
                            && null != downloadInfo) {
                        // The percentage keeps two decimals. For example, a progress of 0.12345
                        // becomes 1234.5 after multiplying by 10000, rounds to 1235, and divided
                        // by 100 gives "12.35%". A progress of zero or less leaves the text
                        // unchanged, unless a state branch below rewrites it.
                        if (downloadInfo.getProgress() > 0) {
                            item_download_ws_tv.setText(getActivity().getResources().getString(R.string.down_progress) + ": "
                                    + ((float)(Math.round(downloadInfo.getProgress() * 10000)) * 1.0f) / 100.f + "%");
                        }
                    }

                    // The state is cast to int and selects which status string and progress text
                    // the row shows. Any state without a case keeps the previous texts.
                    switch ((int) downloadInfo.getState()) {
                        case 0:
                            tv_status.setText(HOperaApp.getMyApplication().getResources().getString(R.string.down_stop));
                            item_download_ws_tv.setText(getActivity().getResources().getString(R.string.down_progress) + ": "
                                    + ((float)(Math.round(downloadInfo.getProgress() * 10000)) * 1.0f) / 100.f + "%");
                            break;
                        case 1:
                            tv_status.setText(HOperaApp.getMyApplication().getResources().getString(R.string.down_waiting));
                            item_download_ws_tv.setText(getActivity().getResources().getString(R.string.down_progress) + ": "
                                    + ((float)(Math.round(downloadInfo.getProgress() * 10000)) * 1.0f) / 100.f + "%");
                            break;
                        case 2:
                            Formatter.formatFileSize(getActivity(), downloadInfo.getNetworkSpeed());
                            break;
                        case 5:
                            tv_status.setText(HOperaApp.getMyApplication().getResources().getString(R.string.down_error));
                            // In this state the percentage is forced to zero, so the row reads
                            // "0.0%" whatever progress was made.
                            item_download_ws_tv.setText(getActivity().getResources().getString(R.string.down_progress) + ": "
                                    + ((float)(Math.round(0)) * 1.0f) / 100.f + "%");
                            break;
                        // When the row reaches the finished state, the unfinished list is fetched
                        // again. Then the empty view is toggled, an event carrying 0 (nothing
                        // left) or 1 (items remain) is posted, and the whole list is redrawn
                        // without the finished item.
                        case 4:
                            tv_status.setText(getContext().getResources().getString(R.string.down_finish));
                            downloads = downloadManager.getDownNoFinishListVideo();
                            if (downloads.isEmpty()) {
                                downing_empt_view_rl.setVisibility(View.VISIBLE);
                                EventBus.getDefault().post(new VideoDownCompleteEventBus(true,0));
                            }else {
                                EventBus.getDefault().post(new VideoDownCompleteEventBus(true,1));
                                downing_empt_view_rl.setVisibility(View.GONE);
                            }
                            MyAdapter.this.notifyDataSetChanged();
                            KLog.e("下载完成-----》" + downloads.size());
                            break;
                        case 3:
                            tv_status.setText(HOperaApp.getMyApplication().getString(R.string.down_pauseing));
                            item_download_ws_tv.setText(getActivity().getResources().getString(R.string.down_progress) + ": "
                                    + ((float)(Math.round(downloadInfo.getProgress() * 10000)) * 1.0f) / 100.f + "%");
                            break;
                    }
                    // Max and progress are both raw byte counts narrowed to int, so the bar's fill
                    // ratio equals downloaded bytes over total bytes.
                    pb.setMax((int) downloadInfo.getTotalLength());
                    pb.setProgress((int) downloadInfo.getDownloadLength());
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onClick(View v) {
                // Tapping the content area toggles the download. In states 0, 3 and 5 the task is
                // added again with its own URL, request and current listener. In state 2 the task
                // is paused. Other states are ignored.
                if (v.getId() == content_click_rl.getId()) {
                    switch ((int) downloadInfo.getState()) {
                        case 0:
                        case 3:
                        case 5:
                            // An item with an empty URL cannot be restarted, so the tap does
                            // nothing in that case.
                            if (!TextUtils.isEmpty(downloadInfo.getUrl())) {
                                downloadManager.addTaskVideo(downloadInfo.getUrl(),
                                        downloadInfo.getRequest(),downloadInfo.getListener());
                            }
                            break;
                        case 2:
                            downloadManager.pauseTask(downloadInfo.getUrl());
                            break;
                        default:
                            break;
                    }
                    // Redraws right away so the row reflects the new action without waiting for
                    // the next progress callback.
                    refresh();
                } else if (v.getId() == img_del.getId()) {
                    try {
                        // The item is removed from the local list first and then from the manager,
                        // and the list is redrawn. Errors are printed and ignored, so a failed
                        // removal can leave the two lists different.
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

    @Override
    public void onAllTaskEnd() {
        // Logging only. It reads the shared list's size when the executor reports that all tasks
        // have ended.
        KLog.e("onAllTaskEnd======downloads.size()==" + downloads.size());
    }

    /**
     * 下载进度变化时，通过 userTag 刷新对应的条目
     */
    private class MyDownloadListener extends DownloadListener {

        @Override
        public void onProgress(DownloadInfo downloadInfo) {
            if (getUserTag() == null) return;
            MyAdapter.ViewHolder viewHolder = (MyAdapter.ViewHolder) getUserTag();
            // Calls the no-argument refresh, so the holder redraws the item bound to it now, not
            // necessarily the DownloadInfo passed to this callback.
            viewHolder.refresh();
        }

        @Override
        public void onFinish(DownloadInfo downloadInfo) {

        }

        @Override
        public void onError(DownloadInfo downloadInfo, String errorMsg, Exception e) {

        }
    }
}
