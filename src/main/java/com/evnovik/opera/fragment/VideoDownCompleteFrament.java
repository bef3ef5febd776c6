/*
 * Shows the user's finished video downloads, read from the okserver DownloadManager, and lets the
 * user play them, select several and delete them. The LoadingPage calls onLoad to fill the
 * downloads list, then createSuccessView builds a list whose MyAdapter reads that same field. The
 * selection mode flag needCheckbox and the choiceItems list are shared by the header buttons, the
 * row checkboxes and the delete bar. Deleting also updates the app's play list controller through
 * delDownloadToMusicEntity, while play-all builds entries with downloadToMusicEntity. The fragment
 * registers with EventBus in onCreate and unregisters in onDestroy; between those calls,
 * download-complete events reload the list.
 */
package com.evnovik.opera.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicEntityListBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.download.DownLoadInfoBean;
import com.evnovik.opera.eventbus.bean.VideoDownCompleteEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.FileUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.utils.ViewUtils;
import com.evnovik.opera.view.LoadingPage;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.Header;

/**
 * Acts as its own LoadingPage callback, so the LoadingPage decides when onLoad runs and when
 * createSuccessView builds the list. It also serves as the click listener for the header buttons,
 * which onClick dispatches by view id.
 */
public class VideoDownCompleteFrament extends BaseFragment implements LoadingPage.OnLoadingPageCallback,View.OnClickListener{
    private final String TAG="DownloadCompleteFrament";
    private LoadingPage mLayout;

    private ListView listView;
    private PullToRefreshListView pullrefreshlist;
    private MyAdapter adapter;

    private TextView act_detail_tv_count;
    private CheckBox cb_act_hotlist_selectall;
    private TextView act_detail_tv_playAll;
    private TextView act_detail_tv_select;
    private TextView tv_act_hotlist_done;
    private RelativeLayout downd_empt_view_rl;
    private RelativeLayout rl_act_hotlist_playall;
    private RelativeLayout rl_act_hotlist_selectall;
    private TextView tv_video_text;
    private TextView tv_video_text_count;
    private ImageView act_detail_iv_play;

    private Dialog loadingDialog;
    LinearLayout layout_del;
    private DownloadManager downloadManager;

    /**
     * Backs MyAdapter and is the source for play, delete and select-all. onLoad and the
     * download-complete event replace it outright, so code must read the field each time rather
     * than keep an old reference.
     */
    List<DownloadInfo> downloads = new ArrayList<DownloadInfo>();
    /**
     * Holds the rows ticked in selection mode. Its entries are the same DownloadInfo objects held
     * in downloads, which is what lets contains and remove find them in both lists.
     */
    List<DownloadInfo> choiceItems=new ArrayList<DownloadInfo>();
    /**
     * True while selection mode is on: rows show checkboxes and tapping an item no longer opens
     * the player.
     */
    private boolean  needCheckbox=false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "我的下载-已下载";
        // Paired with the unregister in onDestroy; this registration is what routes
        // VideoDownCompleteEventBus events to onEventMainThread.
        EventBus.getDefault().register(this);
        // Fetched once here; onLoad, delete and the event reload all query this same manager.
        downloadManager=DownloadService.getDownloadManager();
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // mLayout outlives view teardown, so a later onCreateView reuses it. A View can have only
        // one parent, so the else branch detaches it from its old container before it is returned
        // again.
        if (mLayout == null) {
            mLayout = new LoadingPage(UIUtils.getContext(), getResources().getString(R.string.down_empty_textview));
            mLayout.init(getResources().getString(R.string.down_empty_textview), R.drawable.ic_empty_page_all);
            mLayout.setOnLoadingPageCallback(this);
        } else {
            ViewUtils.removeSelfFromParent(mLayout);
        }
        layoutInit(inflater, savedInstanceState);
        // Asks the LoadingPage to load and switch to the page that matches the LoadResult returned
        // by onLoad.
        mLayout.loadDatabaseResultAndChangePage();
        return mLayout;
    }

    @Override
    public String requestNet() {
        // No URL is needed, because onLoad reads from the local download manager and ignores its
        // argument.
        return null;
    }

    @Override
    public LoadingPage.LoadResult onLoad(String url) throws TaskException {
        downloads = downloadManager.getDownFinishListVideo();
        KLog.e("已下载的大小==================：："+downloads.size());
        // A non-empty list is reversed in place, so row 0 and the first track of play-all are the
        // manager's last entry. An empty list returns STATE_EMPTY, which shows the empty page set
        // up in onCreateView.
        if (downloads != null && downloads.size() > 0) {
            Collections.reverse(downloads);
            return LoadingPage.LoadResult.STATE_SUCCESS;
        }else {
            return LoadingPage.LoadResult.STATE_EMPTY;
        }
    }
    @Override
    public boolean checkInnerInfo() {
        if (downloads == null || downloads.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public VideoDownCompleteFrament() {}

    @Override
    public View createSuccessView() {
        // Runs after onLoad has reported success, so downloads holds at least one entry here. All
        // the lookups share one try; an exception is only printed and the partly wired view is
        // still returned.
        View view = UIUtils.inflate(R.layout.frag_download_complete);
        try {
            tv_video_text=(TextView)view.findViewById(R.id.tv_video_text);
            tv_video_text_count=(TextView)view.findViewById(R.id.tv_video_text_count);
            tv_video_text.setVisibility(View.VISIBLE);
            tv_video_text_count.setVisibility(View.VISIBLE);
            // Fills the title count format resource with the number of downloads; for example,
            // five entries put 5 into that string.
            tv_video_text_count.setText(String.format(getResources().getString(R.string.collection_video_title_format),downloads.size()));
            loadingDialog =UIUtils.createLoadingDialog(getActivity());
            rl_act_hotlist_playall = (RelativeLayout) view.findViewById(R.id.rl_act_hotlist_playall);
            rl_act_hotlist_selectall = (RelativeLayout) view.findViewById(R.id.rl_act_hotlist_selectall);
            act_detail_tv_playAll = (TextView) view.findViewById(R.id.act_detail_tv_playAll);
            FontsManager.changeFonts(act_detail_tv_playAll);
            act_detail_tv_playAll.setOnClickListener(this);

            // The play-all text and its icon start hidden on this screen, although onClick still
            // handles the play-all id.
            act_detail_tv_playAll.setVisibility(View.GONE);
            act_detail_tv_select = (TextView) view.findViewById(R.id.act_detail_tv_select);
            act_detail_iv_play=(ImageView) view.findViewById(R.id.act_detail_iv_play);
            act_detail_iv_play.setVisibility(View.GONE);
            FontsManager.changeFonts(act_detail_tv_select);
            act_detail_tv_select.setOnClickListener(this);
            downd_empt_view_rl = (RelativeLayout) view.findViewById(R.id.downd_empt_view_rl);
            cb_act_hotlist_selectall= (CheckBox) view.findViewById(R.id.cb_act_hotlist_selectall);
            FontsManager.changeFonts(cb_act_hotlist_selectall);
            // Select-all drives the selection directly: checking it copies every entry of
            // downloads into choiceItems, and unchecking it empties choiceItems. The adapter
            // refresh then rebinds each row's checkbox from choiceItems.
            cb_act_hotlist_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if(!isChecked){
                        choiceItems.clear();
                    }else {
                        choiceItems.clear();
                        choiceItems.addAll(downloads);
                    }
                    adapter.notifyDataSetChanged();
                }
            });
            tv_act_hotlist_done= (TextView) view.findViewById(R.id.tv_act_hotlist_done);
            FontsManager.changeFonts(tv_act_hotlist_done);
            tv_act_hotlist_done.setOnClickListener(this);
            act_detail_tv_count = (TextView) view.findViewById(R.id.act_detail_tv_count);
            FontsManager.changeFonts(act_detail_tv_count);
            layout_del = (LinearLayout) view.findViewById(R.id.frag_downloadComplete_layout_del);
            FontsManager.changeFonts(layout_del);
            // Deletes every ticked download. For each one, the task is removed from the manager by
            // its URL and the entry is dropped from downloads. If the entry matches the item
            // currently loaded in the play list controller, that controller is updated as well.
            layout_del.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Log.e("choiceItemschoiceItems", "" + choiceItems.size());
                    if (choiceItems.size()>0) {
                        try {
                            for (DownloadInfo download : choiceItems) {
                                downloadManager.removeTask(download.getUrl(), true);
                                downloads.remove(download);
                                //首先先删除当前播放歌曲
                                MusicEntity delDowmloadEntity = delDownloadToMusicEntity(download);
                                // The id comparison only runs when a current entity exists and has
                                // a non-zero dataid, so a download is never matched against an
                                // empty or id-less current item.
                                if(AppInfoContorller.getInstance().getPlayListController().getCurMusicEntity()!=null&&AppInfoContorller.getInstance().getPlayListController().getCurMusicEntity().getDataid()!= 0){
                                    if(download.getDataid()==AppInfoContorller.getInstance().getPlayListController().getCurMusicEntity().getDataid()){
                                        Log.e("item.getDataid() ", "id:" + download.getDataid());
                                        //判断有无网络
                                        if (Utils.isNetValid()) {
                                            AppInfoContorller.getInstance().getPlayListController().requestCurMusicEntity(delDowmloadEntity, true, false);
                                        } else {
                                            //无网络时暂停并从播放列表移除当前播放歌曲
                                            AppInfoContorller.getInstance().getPlayListController().pause();
                                            AppInfoContorller.getInstance().getPlayListController().removeFromPlaylist(delDowmloadEntity);

                                        }
                                        AppInfoContorller.getInstance().getPlayListController().removeFromPlaylist(delDowmloadEntity);
                                    }
                                }
                                Log.e("choiceItemschoiceItems", "deldeldel");
                            }
                            // After the loop the adapter is refreshed. With no rows left, the
                            // empty view shows and the delete bar hides; otherwise the empty view
                            // is hidden.
                            adapter.notifyDataSetChanged();
                            if (adapter.getCount() == 0) {
                                downd_empt_view_rl.setVisibility(View.VISIBLE);
                                layout_del.setVisibility(View.GONE);
                            } else if (adapter.getCount() > 0) {
                                downd_empt_view_rl.setVisibility(View.GONE);
                            }
                            // Unticks select-all after deleting; if it was ticked, its listener
                            // also clears choiceItems.
                            cb_act_hotlist_selectall.setChecked(false);
                            if (downloads != null) {
                                // The count label is "(" followed by the prefix resource, the
                                // count, the unit resource and ")"; for example, four remaining
                                // downloads place 4 between the two resource strings.
                                act_detail_tv_count.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + downloads.size() + getResources().getString(R.string.aira_unit) + ")");
                            }

                        }catch (Exception e){
                            e.printStackTrace();
                        }


                    }else {
                        // Pressing delete with nothing ticked only shows a prompt toast.
                        ToastUtils.showToast(getResources().getString(R.string.please_delete_aria));
                    }

                }
            });
            pullrefreshlist = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
            // The pull gesture is disabled, so the empty refresh listener is not reached by
            // pulling; the list is reloaded by the download-complete event instead.
            pullrefreshlist.setMode(PullToRefreshBase.Mode.DISABLED);
            pullrefreshlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                }
            });
            listView = pullrefreshlist.getRefreshableView();
            listView.setVerticalScrollBarEnabled(true);
            listView.setBackgroundColor(Color.parseColor("#f0f0f0"));
            adapter = new MyAdapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // In selection mode a tap only toggles checkboxes through the row listeners
                    // and must not open the player.
                    if (needCheckbox)
                        return;

                    // The pull-to-refresh library adds a header row to the wrapped ListView, so
                    // the clicked position is one past the index in downloads; position 1 maps to
                    // downloads.get(0).
                    DownloadInfo info = downloads.get(position-1);
                    StartActivityUtils.startVideoPlayerActivity(getBaseActivity(),info.getDataid(),info.getUrl(),info.getOperaName(),1);

                }
            });

            if (downloads != null) {
                act_detail_tv_count.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + downloads.size() + getResources().getString(R.string.aira_unit) + ")");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }
    @Override
    public void refreshView() {
        Log.e("refreshView","refreshView");
       if(adapter!=null)
       {
           adapter.notifyDataSetChanged();
       }
        act_detail_tv_count.setText("(" + getResources().getString(R.string.hotlist_act_left_unit)+downloads.size()+getResources().getString(R.string.aira_unit)+")");
    }

    /**
     * Reads the fragment's downloads field on every call, so after that field is replaced or
     * changed, notifyDataSetChanged picks up the new contents. getCount treats a null list as
     * empty.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return downloads == null ? 0 : downloads.size();
        }

        @Override
        public Object getItem(int position) {
            return downloads.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the row position as the id, so ids move when earlier rows are deleted.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // View-holder reuse: each newly inflated row has its views looked up and scaled by
            // AutoUtils once, and a recycled row gets them back from its tag.
            if (convertView == null) {
                convertView = View.inflate(getActivity(), R.layout.item_download_complete, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) convertView.findViewById(R.id.item_download_tv_name);
                holder.item_download_tv_size = (TextView) convertView.findViewById(R.id.item_download_tv_size);
                holder.item_download_tv_tag1 = (TextView) convertView.findViewById(R.id.item_download_tv_tag1);
                holder.item_download_tv_tag2 = (TextView) convertView.findViewById(R.id.item_download_tv_tag2);
                holder.item_download_tv_tag3 = (TextView) convertView.findViewById(R.id.item_download_tv_tag3);
                holder.item_download_iv_add = (ImageView) convertView.findViewById(R.id.item_download_iv_add);
                holder.item_hotlist_checkbox = (CheckBox) convertView.findViewById(R.id.item_hotlist_checkbox);
                AutoUtils.auto(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final DownloadInfo item = downloads.get(position);
            DownLoadInfoBean data = (DownLoadInfoBean) item.getData();
            // A recycled row still carries the listener for the item it showed before, so a
            // listener bound to this item is installed first. The setChecked call that follows can
            // then only fire for this item, and because it matches choiceItems, the add or remove
            // it triggers changes nothing.
            if (needCheckbox) {
                holder.item_hotlist_checkbox.setVisibility(View.VISIBLE);
                holder.item_hotlist_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        // The contains checks keep duplicates out of choiceItems and make repeated
                        // check events harmless.
                        if(isChecked){
                            if(!choiceItems.contains(item)){
                                choiceItems.add(item);
                            }
                        }else {
                            if(choiceItems.contains(item)){
                                choiceItems.remove(item);
                            }
                        }
                    }
                });
                holder.item_hotlist_checkbox.setChecked(choiceItems.contains(item));
            } else {
                holder.item_hotlist_checkbox.setVisibility(View.GONE);
            }
            holder.tv_name.setText(item.getOperaName());
            holder.item_download_tv_tag1.setText(item.getExtraFielda());
            holder.item_download_iv_add.setVisibility(View.GONE);

            // Passes the item's dataid as text to doChoiceMore; for example, 42 becomes "42".
            holder.item_download_iv_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doChoiceMore(item.getDataid() + "");
                }
            });

            return convertView;
        }

        class ViewHolder {
            TextView tv_name;
            TextView item_download_tv_size;
            TextView item_download_tv_tag1;
            TextView item_download_tv_tag2;
            TextView item_download_tv_tag3;
            ImageView item_download_iv_add;
            CheckBox item_hotlist_checkbox;
        }

    }

    /**
     * Built while the fragment is constructed, so it handles messages on that thread's looper. The
     * background request in doChoiceMore reaches the UI through it with an ADD_MORE message that
     * carries the parsed MusicEntityListBean.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // First dismisses the dialog shown by doChoiceMore. If the app's network flag is
                // off, it shows a toast and stops. More than one entity opens the menu popup with
                // the whole list, exactly one opens it with that entity, and none shows a failure
                // toast.
                case ADD_MORE:
                    loadingDialog.dismiss();
                    MusicEntityListBean musicEntityListBean = (MusicEntityListBean) msg.obj;

                    List<MusicEntity> choiceEntitys = musicEntityListBean.getData();
                    if (choiceEntitys!=null&&choiceEntitys.size()>0) {
                        if(!HOperaApp.netWork){
                            ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                            return;
                        }
                         if(choiceEntitys.size()>1){
                             PopWindowUtils.showMenuPopWindow(getActivity(),getActivity().getWindow(),listView,choiceEntitys);
                         }else {
                             MusicEntity entity=choiceEntitys.get(0);
                             PopWindowUtils.showMenuPopWindow(getActivity(), getActivity().getWindow(), listView,entity);
                         }
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.operation_failed));
                    }
                    break;
            }
        }
    };
    /**
     * Message code shared by the sender in doChoiceMore and the case in handler.
     */
    private final int ADD_MORE = 11;
    /**
     * Shows the loading dialog, then posts the id to URL_CHOICE_MORE with a synchronous request on
     * AsynchronousHandler's user thread, keeping network work off the caller's thread. On success
     * the response is parsed and sent to handler as ADD_MORE; on failure the dialog is dismissed
     * and the response body is shown as a toast.
     */
    private void doChoiceMore(final String id) {
        loadingDialog.show();
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params=new RequestParams();
                    params.add("id", id);
                    HttpClients.syncPost(AppConstants.URL_CHOICE_MORE,params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers,
                                              String responseString) {
                            try {
                                MusicEntityListBean musicEntityListBean = Utils.parserData(responseString, MusicEntityListBean.class);
                                Message message = new Message();
                                message.what = ADD_MORE;
                                message.obj = musicEntityListBean;
                                handler.sendMessage(message);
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
                }catch (Exception e){
                    loadingDialog.dismiss();
                }

            }
        });
    }
    /**
     * Dispatches the header buttons by view id; ids not listed here do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_detail_tv_playAll:
                // Play-all replaces any existing playlist. The first entry is converted, inserted
                // and opened in the music activity at once. Then every entry, the first one
                // included, is converted, removed from the play list map and added to a list that
                // is inserted in one call.
                if (downloads.size()>0) {
                    if (AppInfoContorller.getInstance().getPlayListController().getPlayList()!=null&&AppInfoContorller.getInstance().getPlayListController().getPlayList().size()>0){
                        AppInfoContorller.getInstance().getPlayListController().removeAllPlaylist();
                    }
                    //播放第一首
                    MusicEntity entityZero=downloadToMusicEntity(downloads.get(0));
                    AppInfoContorller.getInstance().getPlayListController().instertPlayItem(entityZero, true, false);
                    StartActivityUtils.startMusicActivity(getActivity(), entityZero);
                    ArrayList<MusicEntity> listmusicEntitys = new ArrayList<MusicEntity>();
                    //将所有添加播放列表
                    for (DownloadInfo temdownloads : downloads) {
                        MusicEntity addentity=downloadToMusicEntity(temdownloads);
                        listmusicEntitys.add(addentity);
                        AppInfoContorller.getInstance().getPlayListController().removeFromPlayListMap(addentity);
                    }
                    AppInfoContorller.getInstance().getPlayListController().instertPlayList(listmusicEntitys);
                }else {
                    ToastUtils.showToast(getResources().getString(R.string.no_play_aria));
                }
                break;
            case R.id.act_detail_tv_select:
                // Entering selection mode swaps the play-all bar for the select-all bar, shows the
                // delete bar and redraws the rows with checkboxes.
                needCheckbox=true;
                rl_act_hotlist_playall.setVisibility(View.GONE);
                rl_act_hotlist_selectall.setVisibility(View.VISIBLE);
                layout_del.setVisibility(View.VISIBLE);
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_act_hotlist_done:
                // Leaving selection mode restores the header, unticks select-all and empties
                // choiceItems, so a later delete starts with nothing selected.
                needCheckbox=false;
                rl_act_hotlist_playall.setVisibility(View.VISIBLE);
                rl_act_hotlist_selectall.setVisibility(View.GONE);
                cb_act_hotlist_selectall.setChecked(false);
                layout_del.setVisibility(View.GONE);
                choiceItems.clear();
                adapter.notifyDataSetChanged();
                break;
            case R.id.cb_act_hotlist_selectall:
                for (int i = 0; i < downloads.size(); i++) {
                    downloads.get(i).setChecked(cb_act_hotlist_selectall.isChecked());
                }
                if (cb_act_hotlist_selectall.isChecked()) {
                    choiceItems.clear();
                } else {
                    choiceItems.clear();
                    choiceItems.addAll(downloads);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }
    /**
     * Builds a playable entity for a finished download. When the DownloadInfo's own dataid is 0,
     * the fields come from the DownLoadInfoBean attached as its data; otherwise they come from the
     * DownloadInfo itself. The actor list always comes from getExtraFielda. The file path is the
     * download directory plus "/" plus the dataid, so dataid 42 gives that directory's path ending
     * in /42. The same path is used as the playing URL so playback reads the local file, and the
     * tags string is split into an array by Utils.stringToArray.
     */
    private MusicEntity downloadToMusicEntity(DownloadInfo downloadInfo){
        DownLoadInfoBean bean=(DownLoadInfoBean )downloadInfo.getData();
        MusicEntity musicEntity=new MusicEntity();
        if(downloadInfo.getDataid()==0){
            musicEntity.setDataid(bean.getDataid());
            musicEntity.setImg(bean.getImg());
            musicEntity.setLyric(bean.getLyric());
            musicEntity.setActorlist(downloadInfo.getExtraFielda());
            musicEntity.setName(bean.getName());
            musicEntity.setShareurl(bean.getShareUrl());
            musicEntity.setArtistname(bean.getArtistname());
            musicEntity.setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath()+"/"+bean.getDataid());
            musicEntity.setHasDownloaded(true);
            musicEntity.setIsDrm(bean.isDrm());
            musicEntity.setPlayingUrl(musicEntity.getFilePath());
            musicEntity.setDescdetail(bean.getDesdetail());
            musicEntity.setNetComplete(true);
            musicEntity.setContentid(bean.getContentid());
            musicEntity.setCatename(bean.getCatename());
            musicEntity.setRuntime(bean.getRuntime());
            musicEntity.setTag(Utils.stringToArray(bean.getTags()));
            KLog.e("............................"+downloadInfo.getCatename());
        }else {
            musicEntity.setDataid(downloadInfo.getDataid());
            musicEntity.setImg(downloadInfo.getImg());
            musicEntity.setLyric(downloadInfo.getLyric());
            musicEntity.setActorlist(downloadInfo.getExtraFielda());
            musicEntity.setName(downloadInfo.getOperaName());
            musicEntity.setShareurl(downloadInfo.getShareUrl());
            musicEntity.setArtistname(downloadInfo.getArtistname());
            musicEntity.setFilePath(FileUtils.getPath("/evnovik/download/").getAbsolutePath()+"/"+downloadInfo.getDataid());
            musicEntity.setHasDownloaded(true);
            musicEntity.setIsDrm(downloadInfo.isDrm());
            musicEntity.setPlayingUrl(musicEntity.getFilePath());
            musicEntity.setDescdetail(downloadInfo.getDesdetail());
            musicEntity.setNetComplete(true);
            musicEntity.setContentid(downloadInfo.getContentid());
            musicEntity.setCatename(downloadInfo.getCatename());
            musicEntity.setRuntime(downloadInfo.getRuntime());
            musicEntity.setTag(Utils.stringToArray(downloadInfo.getTags()));
            KLog.e("............."+downloadInfo.getTags()+"..............."+downloadInfo.getCatename());
        }
        return musicEntity;
    }


    /**
     * Uses the same field sources as downloadToMusicEntity, but for a deleted download: the file
     * path and playing URL are null, hasDownloaded is false and no tags are set. The entity handed
     * to the play list controller therefore points at no local file.
     */
    private MusicEntity delDownloadToMusicEntity(DownloadInfo downloadInfo){
        DownLoadInfoBean bean=(DownLoadInfoBean )downloadInfo.getData();
        MusicEntity musicEntity=new MusicEntity();
        if(downloadInfo.getDataid()==0){
            musicEntity.setDataid(bean.getDataid());
            musicEntity.setImg(bean.getImg());
            musicEntity.setLyric(bean.getLyric());
            musicEntity.setActorlist(downloadInfo.getExtraFielda());
            musicEntity.setName(bean.getName());
            musicEntity.setShareurl(bean.getShareUrl());
            musicEntity.setArtistname(bean.getArtistname());
            musicEntity.setFilePath(null);
            musicEntity.setHasDownloaded(false);
            musicEntity.setIsDrm(bean.isDrm());
            musicEntity.setPlayingUrl(null);
            musicEntity.setDescdetail(bean.getDesdetail());
            musicEntity.setNetComplete(true);
            musicEntity.setContentid(bean.getContentid());
            musicEntity.setCatename(bean.getCatename());
            musicEntity.setRuntime(bean.getRuntime());
        }else {
            musicEntity.setDataid(downloadInfo.getDataid());
            musicEntity.setImg(downloadInfo.getImg());
            musicEntity.setLyric(downloadInfo.getLyric());
            musicEntity.setActorlist(downloadInfo.getExtraFielda());
            musicEntity.setName(downloadInfo.getOperaName());
            musicEntity.setShareurl(downloadInfo.getShareUrl());
            musicEntity.setArtistname(downloadInfo.getArtistname());
            musicEntity.setFilePath(null);
            musicEntity.setHasDownloaded(false);
            musicEntity.setIsDrm(downloadInfo.isDrm());
            musicEntity.setPlayingUrl(null);
            musicEntity.setDescdetail(downloadInfo.getDesdetail());
            musicEntity.setNetComplete(true);
            musicEntity.setContentid(downloadInfo.getContentid());
            musicEntity.setCatename(downloadInfo.getCatename());
            musicEntity.setRuntime(downloadInfo.getRuntime());
        }
        return musicEntity;
    }



    /**
     * Named for the EventBus main-thread delivery, so it can touch views directly. It re-reads the
     * finished downloads, then refreshes the adapter and the empty view, guarding against the
     * adapter being null before createSuccessView has run. Finally it asks the LoadingPage to
     * reload.
     */
    public void onEventMainThread(VideoDownCompleteEventBus event) {
        Log.e("onEventMainThread", "DownloadCompleteEventBus");
        if(!downloads.isEmpty()){
            downloads.clear();
        }
        downloads = downloadManager.getDownFinishListVideo();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                downd_empt_view_rl.setVisibility(View.VISIBLE);
                layout_del.setVisibility(View.GONE);
            } else if (adapter.getCount() > 0) {
                downd_empt_view_rl.setVisibility(View.GONE);
            }
        }
        mLayout.reLoadResultAndChangePage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; without it, the bus would keep delivering events
        // to a destroyed fragment.
        EventBus.getDefault().unregister(this);
    }
}
