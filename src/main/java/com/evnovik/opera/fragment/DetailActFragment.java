/*
 * A fragment that shows a paged list of detail items for one activity and runs bulk actions on a
 * chosen subset: collect, add to the play list, download, open the item menu, or play all. The id
 * and request URL come from static fields on DetailActNew when the view is created, and the item
 * list is replaced whenever a DetailActEventBean arrives over EventBus. Pulling up calls
 * doGetDetail, and every action fills choiceItems and sets choiceType before calling doChoiceMore.
 * Both requests run on a worker thread and report back through handler messages, where what 0 and
 * 444 mean page results and what 1 means action results. The fields details, choiceItems,
 * choiceType, refreshType, limit and loadingDialog are shared between the click handlers, the
 * network callbacks and the handler.
 */
package com.evnovik.opera.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.evnovik.opera.act.DetailActNew;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.VIPServiceAct;
import com.evnovik.opera.bean.DetailBean;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicEntityListBean;
import com.evnovik.opera.bean.PageInfoEntity;
import com.evnovik.opera.bean.StoreBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.db.StoreDBHelper;
import com.evnovik.opera.download.DownLoadInfoBean;
import com.evnovik.opera.eventbus.bean.DetailActEventBean;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.LogUtils;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.DialogClickListener;
import com.evnovik.opera.view.PromptDialog;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * A single onClick serves the select, done, play-all, download, collect and add buttons, and it
 * tells them apart by view id.
 */
public class DetailActFragment extends BaseFragment implements OnClickListener {
    /**
     * 活动详情列表
     */
    private TextView act_detail_tv_select;
    /**
     * The play-all row and the select-all row swap visibility when multi-select mode is entered or
     * left in onClick.
     */
    private RelativeLayout rl_act_detail_palyAll;
    private RelativeLayout rl_act_hotlist_selectall;
    private TextView tv_act_hotlist_download, tv_act_hotlist_collect;
    private TextView tv_act_hotlist_add;
    private TextView tv_playAll;
    private TextView tv_act_hotlist_done;
    /**
     * 当前data
     **/
    private DetailBean detailBean;
    /**
     * 当前activity的id
     */
    private int id;
    /**
     * listview
     **/
    private PullToRefreshListView pullrefreshlist;
    /**
     * This is the inner ListView of pullrefreshlist. Its item click positions count one leading
     * row before the data, so onItemClick reads details at position - 1.
     */
    private ListView lv;
    /**
     * url
     **/
    private String urls;
    /**
     * Shows the total item count from the page info, set in onEventMainThread.
     */
    private TextView tv_count;
    private CheckBox cb_act_hotlist_selectall;
    private LinearLayout ll_act_hotlist_bottom;
    /**
     * Multi-select mode flag, also copied into HOperaApp.needCheckbox. getView reads it to choose
     * between a row checkbox and the row menu icon.
     */
    private boolean needCheckbox = false;
    /**
     * Backs the adapter. onEventMainThread replaces the reference with the bean's own list, while
     * the handler clears it or appends to it in place.
     */
    private ArrayList<DetailBean.DetailEntity.Detail> details = new ArrayList<>();

    private MyAdapter adapter;
    /**
     * Items sent by doChoiceMore. contains and remove rely on Detail's equals, so duplicates are
     * only avoided as far as that equality holds.
     */
    ArrayList<DetailBean.DetailEntity.Detail> choiceItems = new ArrayList<>();
    /**
     * choiceType takes one of these values before doChoiceMore runs, and the what == 1 branch of
     * handler uses it to decide what to do with the returned entities.
     */
    private static final int TYPE_STORE = 1;
    private static final int TYPE_DOWNLOAD = 2;
    private static final int TYPE_ADD = 3;
    private static final int TYPE_PLAY_ALL = 4;
    private static final int TYPE_MENU = 5;
    /**
     * Stored in refreshType. The handler replaces details on REFRESH and appends on LOADMORE.
     */
    private static final int REFRESH = 10;
    private static final int LOADMORE = 11;
    private int choiceType;
    private int refreshType;//REFRESH为刷新，LOADMORE为加载更多
    /**
     * Page index for doGetDetail, which sends limit * 20 as the "limit" parameter. For example,
     * after two pull-ups limit is 2 and "40" is sent.
     */
    private int limit = 0;
    /**
     * Created and shown in initView. It is dismissed by the event, by both network callbacks, and
     * by the handler.
     */
    private Dialog loadingDialog;
    private DownloadManager downloadManager;

    /**
     * Handles what 1 (a MusicEntityListBean from doChoiceMore), what 0 (a DetailBean page) and
     * what 444 (an empty page). The no-argument Handler constructor binds it to the looper of the
     * thread that creates the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Once the fragment is detached, getActivity() is null and the getResources calls
            // below would fail, so the message is dropped after closing the dialog.
            if (getActivity() == null) {
                loadingDialog.dismiss();
                return;
            }
            if (msg.what == 1) {
                loadingDialog.dismiss();
                List<MusicEntity> datas = ((MusicEntityListBean) msg.obj).getData();
                // A null or empty entity list, whatever the action, ends in the operation_failed
                // toast.
                if (null != datas && datas.size() > 0) {
                    if (choiceType == TYPE_STORE) {
                        for (MusicEntity entity : datas) {
                            StoreBean bean = StartActivityUtils.musicEntity2StoreBean(entity);
                            // Every collected entity is written to the store database with its
                            // type set to 2.
                            bean.setType(2);
                            StoreDBHelper.getHelper(getActivity()).insert(bean);
                        }
                        ToastUtils.showToast(getResources().getString(R.string.success_collection));

                    } else if (choiceType == TYPE_ADD) {
                        if (!HOperaApp.netWork) {
                            ToastUtils.showToast(getResources().getString(R.string.comm_error_timeout));
                            return;
                        }
                        if (datas != null)
                            for (int i = 0; i < datas.size(); i++) {
                                AppInfoContorller.getInstance().getPlayListController().instertPlayItem(datas.get(i), false, false);
                            }
                        // A play list whose size equals the number of entities just added is taken
                        // as one that was empty before, so playback starts at index 0. For
                        // example, an empty list plus 3 inserted items gives size 3, which equals
                        // 3, so playback starts.
                        if (AppInfoContorller.getInstance().getPlayListController().getPlayList().size() == datas.size()) {
                            AppInfoContorller.getInstance().getPlayListController().playMusicEntity(0, true, false);
                        }
                        ToastUtils.showToast(getResources().getString(R.string.add_success));

                    } else if (choiceType == TYPE_DOWNLOAD) {
                        if (!HOperaApp.netWork) {
                            ToastUtils.showToast(getResources().getString(R.string.comm_error_timeout));
                            return;
                        }
                        // Queuing downloads needs a logged-in user and then a VIP user. Each
                        // failed check shows a prompt whose right button leads to login or to the
                        // VIP page, and then returns without queuing anything.
                        if (!UserManager.getInstance().isLogin()) {
                            new PromptDialog(getActivity(), getResources().getString(R.string.leave), getResources().getString(R.string.good),
                                    new DialogClickListener() {
                                        @Override
                                        public void onClickRight() {
                                            startActivity(new Intent(getActivity(), LoginRegisterAct.class));
                                        }

                                        @Override
                                        public void onClickLeft() {

                                        }
                                    }).show(getResources().getString(R.string.no_vip_go_login), null, true);
                            return;
                        }
                        if (!UserManager.getInstance().isVIP()) {
                            new PromptDialog(getActivity(), getResources().getString(R.string.refuse), getResources().getString(R.string.rich),
                                    new DialogClickListener() {
                                        @Override
                                        public void onClickRight() {
                                            Utils.countOfToVipService("音频列表多选下载");
                                            Intent t = new Intent(getActivity(), VIPServiceAct.class);
                                            t.putExtra("showProduct", true);
                                            getActivity().startActivity(t);
                                        }

                                        @Override
                                        public void onClickLeft() {

                                        }
                                    }).show(getResources().getString(R.string.vip_down), null, true);
                            return;
                        }
                        for (MusicEntity entity : datas) {
                            DownLoadInfoBean downloadInfoBean = StartActivityUtils.musicEntity2DownloadInfoBean(entity);
                            // For each entity the manager is fetched, a GET request is built, and
                            // a task is added only when the entity's URL is non-empty. That URL is
                            // also passed as the first argument of addTask.
                            downloadManager = DownloadService.getDownloadManager();
                            GetRequest request = OkGo.get(downloadInfoBean.getUrl())
                                    .headers("headerKey1", "headerValue1")
                                    .headers("headerKey2", "headerValue2")
                                    .params("paramKey1", "paramValue1")
                                    .params("paramKey2", "paramValue2");
                            if (!TextUtils.isEmpty(downloadInfoBean.getUrl())) {
                                downloadManager.addTask(downloadInfoBean.getUrl(), downloadInfoBean, request, null);
                            }
                        }
                        ToastUtils.showToast(getResources().getString(R.string.add_mine_down));

                    } else if (choiceType == TYPE_MENU) {
                        if (!HOperaApp.netWork) {
                            ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                            return;
                        }
                        // More than one entity opens the multi-item menu, and exactly one opens
                        // the single-entity menu. The selection is then cleared so the next action
                        // starts empty.
                        if (datas.size() > 1) {
                            PopWindowUtils.showMenuPopWindow(getActivity(), getActivity().getWindow(), lv, datas);
                        } else {
                            MusicEntity entity = datas.get(0);
                            PopWindowUtils.showMenuPopWindow(getActivity(), getActivity().getWindow(), lv, entity);
                        }
                        choiceItems.clear();

                    } else if (choiceType == TYPE_PLAY_ALL) {
                        // Offline, play-all can only use finished downloads whose dataid matches
                        // the first returned entity. Each match is inserted and the player opened,
                        // and count tallies non-matches. With 3 downloads and none matching, count
                        // is 3, which equals the size, so the toast shows; an empty download list
                        // gives 0 == 0 and also shows it.
                        if (!HOperaApp.netWork) {
                            downloadManager = DownloadService.getDownloadManager();
                            List<DownloadInfo> downloadFinishList = downloadManager.getDownFinishList();
                            if (!HOperaApp.netWork && downloadFinishList == null) {
                                ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                                return;
                            } else if (!HOperaApp.netWork && downloadFinishList != null) {
                                int count = 0;
                                for (int i = 0; i < downloadFinishList.size(); i++) {
                                    if (downloadFinishList.get(i).getDataid() == datas.get(0).getDataid()) {
                                        MusicEntity musicEntity = StartActivityUtils.downloadToMusicEntity(downloadFinishList.get(i));
                                        AppInfoContorller.getInstance().getPlayListController().instertPlayItem(musicEntity, true, false);
                                        StartActivityUtils.startMusicActivity(getActivity(), null);
                                    } else count += 1;
                                }
                                if (count == downloadFinishList.size())
                                    ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                                return;
                            }
                        }

                        // Online, the current play list is emptied, the first entity is inserted
                        // as the one to play, the whole list is inserted after it, and the player
                        // opens.
                        if (AppInfoContorller.getInstance().getPlayListController().getPlayList() != null && AppInfoContorller.getInstance().getPlayListController().getPlayList().size() > 0) {
                            AppInfoContorller.getInstance().getPlayListController().removeAllPlaylist();
                        }

                        AppInfoContorller.getInstance().getPlayListController().instertPlayItem(datas.get(0), true, false);
                        AppInfoContorller.getInstance().getPlayListController().instertPlayList(datas);
                        StartActivityUtils.startMusicActivity(getActivity(), null);
                        choiceItems.clear();
                    }

                } else {
                    ToastUtils.showToast(getResources().getString(R.string.operation_failed));
                }
            } else if (msg.what == 0) {
                // On REFRESH, pull-down is re-enabled and details is replaced. On LOADMORE, the
                // new items are appended. Either way, a page without data or items leaves details
                // unchanged.
                detailBean = (DetailBean) msg.obj;
                if (refreshType == REFRESH) {
                    pullrefreshlist.setMode(PullToRefreshBase.Mode.BOTH);
                    if (detailBean.getData() != null && detailBean.getData().getItem() != null) {
                        details.clear();
                        details.addAll(detailBean.getData().getItem());
                        adapter.notifyDataSetChanged();
                    }
                } else if (refreshType == LOADMORE) {
                    if (detailBean.getData() != null && detailBean.getData().getItem() != null) {
                        details.addAll(detailBean.getData().getItem());
                        adapter.notifyDataSetChanged();
                    }
                }
                // The refresh indicator is stopped before the page info is read, so it stops even
                // when no more pages follow.
                pullrefreshlist.onRefreshComplete();
                PageInfoEntity pageInfoEntity = detailBean.getData().getPageinfo();
                Log.e("getTotal", "" + pageInfoEntity.getTotal());
                Log.e("getCurrtotal", "" + pageInfoEntity.getCurrtotal());
                // A current-page count of zero or less shows no_more and leaves the mode
                // unchanged. Otherwise pull-up stays enabled for the next page.
                if (pageInfoEntity.getCurrtotal() <= 0) {
                    ToastUtils.showToast(getResources().getString(R.string.no_more));
                } else {
                    pullrefreshlist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                }
            } else if (msg.what == 444) {
                pullrefreshlist.onRefreshComplete();
                ToastUtils.showToast(getResources().getString(R.string.no_more));
            }
            super.handleMessage(msg);
        }

    };

    /**
     * Named for EventBus main-thread delivery. It points details at the bean's item list; the
     * adapter reads the field on every call, so it sees the new list, and a null item list makes
     * getCount return 0.
     */
    public void onEventMainThread(DetailActEventBean eventBean) {
        detailBean = eventBean.getDetailBean();
        details = detailBean.getData().getItem();
        // Builds the count label from the total, wrapped in full-width parentheses between two
        // unit strings.
        tv_count.setText("（" + getResources().getString(R.string.hotlist_act_left_unit) + detailBean.getData().getPageinfo().getTotal() + getResources().getString(R.string.aira_unit) + "）");
        adapter.notifyDataSetChanged();
        loadingDialog.dismiss();
    }

    @Override
    public String getTitle() {
        return "ListView1";
    }

    /**
     * The arguments bundle stays empty, because the id and URL are read from DetailActNew in
     * onCreateView instead.
     */
    public static DetailActFragment newInstance() {
        Bundle args = new Bundle();
        DetailActFragment fragment = new DetailActFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so each view lifetime registers once and
        // unregisters once.
        EventBus.getDefault().unregister(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.act_detail_new_fragment, container, false);
        // DetailActNew.acId and UrlByType must already be set when the view is created, because
        // doGetDetail sends these copies.
        id = DetailActNew.acId;
        urls = DetailActNew.UrlByType;

        // The download, collect and add buttons in the bottom bar all route to onClick.
        tv_act_hotlist_download = (TextView) view.findViewById(R.id.tv_act_hotlist_download);
        tv_act_hotlist_download.setOnClickListener(this);
        view.findViewById(R.id.tv_act_hotlist_collect).setOnClickListener(this);
        view.findViewById(R.id.tv_act_hotlist_add).setOnClickListener(this);
        ll_act_hotlist_bottom = (LinearLayout) view.findViewById(R.id.ll_act_hotlist_bottom);

        initView(view);
        return view;
    }

    private void initView(View v) {

        act_detail_tv_select = (TextView) v.findViewById(R.id.act_detail_tv_select); // 多选
        act_detail_tv_select.setOnClickListener(this);
        rl_act_detail_palyAll = (RelativeLayout) v.findViewById(R.id.rl_act_detail_palyAll);// 播放全部
        rl_act_hotlist_selectall = (RelativeLayout) v.findViewById(R.id.rl_act_hotlist_selectall);// 全选
        tv_playAll = (TextView) v.findViewById(R.id.act_detail_tv_playAll);
        tv_playAll.setOnClickListener(this);
        tv_count = (TextView) v.findViewById(R.id.act_detail_tv_count);

        tv_act_hotlist_done = (TextView) v.findViewById(R.id.tv_act_hotlist_done);// 完成
        tv_act_hotlist_done.setOnClickListener(this);
        cb_act_hotlist_selectall = (CheckBox) v.findViewById(R.id.cb_act_hotlist_selectall);
        // Checking copies every loaded item into the selection, and unchecking empties it.
        // notifyDataSetChanged then redraws each row's checkbox from choiceItems.
        cb_act_hotlist_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked == false) {
                    choiceItems.clear();
                } else {
                    choiceItems.clear();
                    choiceItems.addAll(details);
                }
                adapter.notifyDataSetChanged();
            }
        });

        pullrefreshlist = (PullToRefreshListView) v.findViewById(R.id.id_stickynavlayout_innerscrollview);
        // Only pull-from-end is enabled at first, so the first gesture can only load more. The
        // handler switches to BOTH after a REFRESH page.
        pullrefreshlist.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        lv = pullrefreshlist.getRefreshableView();
        adapter = new MyAdapter();
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // filmtype is parsed as an int, so a non-numeric value throws
                // NumberFormatException here. Type 2 opens the list popup and needs the network.
                final DetailBean.DetailEntity.Detail detail = details.get(position - 1);
                if (Integer.parseInt(detail.getFilmtype()) == 2) {
                    if (!HOperaApp.netWork) {
                        ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                        return;
                    }
                    PopWindowUtils.showListPopWindow(getActivity(), getActivity().getWindow(), lv, detail.getDataid(), detail.getName());
                    PopWindowUtils.setTagList(detail.getTag());
                } else {
                    // For other types, when offline with no finished-download list, a toast is
                    // shown. When offline with that list, only a downloaded copy whose dataid
                    // equals this item's parsed dataid is played, and the toast shows when none
                    // match.
                    downloadManager = DownloadService.getDownloadManager();
                    List<DownloadInfo> downloadFinishList = downloadManager.getDownFinishList();
                    if (!HOperaApp.netWork && downloadFinishList == null) {
                        ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                        return;
                    } else if (!HOperaApp.netWork && downloadFinishList != null) {
                        int count = 0;
                        for (int i = 0; i < downloadFinishList.size(); i++) {
                            if (downloadFinishList.get(i).getDataid() == Integer.parseInt(detail.getDataid())) {
                                MusicEntity musicEntity = StartActivityUtils.downloadToMusicEntity(downloadFinishList.get(i));
                                AppInfoContorller.getInstance().getPlayListController().instertPlayItem(musicEntity, true, false);
                                StartActivityUtils.startMusicActivity(getActivity(), null);
                            } else count += 1;
                        }
                        if (count == downloadFinishList.size())
                            ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                        return;
                    }

                    // Online playback happens only when the category image is non-empty. The
                    // entity is then built with that image and inserted as the item to play; every
                    // other case shows cannot_play.
                    if (HOperaApp.netWork && !TextUtils.isEmpty(detailBean.getData().getCate().getImg())) {
                        MusicEntity entity = null;
                        if (detailBean != null && detailBean.getData() != null && detailBean.getData().getCate() != null && detailBean.getData().getCate().getImg() != null && !detailBean.getData().getCate().getImg().equals("")) {
                            entity = StartActivityUtils.detail2MusicEntity(detail, detailBean.getData().getCate().getImg());
                        } else {
                            entity = StartActivityUtils.detail2MusicEntity(detail, null);
                        }
                        AppInfoContorller.getInstance().getPlayListController().instertPlayItem(entity, true, false);
                        StartActivityUtils.startMusicActivity(getActivity(), null);
                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.cannot_play));
                        return;
                    }
                }
            }
        });
        pullrefreshlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Each pull-up advances the page index by one and loads that page as LOADMORE.
                // Pull-down does nothing.
                limit = limit + 1;
                refreshType = LOADMORE;
                doGetDetail();
            }
        });
        loadingDialog = UIUtils.createLoadingDialog(getActivity());
        // The dialog is shown before any data exists and stays up until the event or a network
        // callback dismisses it.
        loadingDialog.show();
    }

    /**
     * 有关popupwindow中分享的回调
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the share library so share flows started from popups can finish.
        super.onActivityResult(requestCode, resultCode, data);
        // 友盟分享回调
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Reads the outer details field on every call, so it follows when onEventMainThread replaces
     * the list.
     */
    class MyAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return details == null ? 0 : details.size();
        }

        @Override
        public Object getItem(int position) {
            return details.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the row position, so it changes when items are inserted before a row.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v = convertView;
            ViewHolder holder;
            // A new row inflates the layout and caches its views in a ViewHolder tag, and recycled
            // rows reuse that tag.
            if (v == null) {
                v = View.inflate(getActivity(), R.layout.item_detail, null);
                holder = new ViewHolder();
                holder.tv_name = (TextView) v.findViewById(R.id.item_detial_tv_name);
                holder.tv_tag1 = (TextView) v.findViewById(R.id.item_detial_tv_tag1);
                holder.tv_tag2 = (TextView) v.findViewById(R.id.item_detial_tv_tag2);
                holder.tv_tag3 = (TextView) v.findViewById(R.id.item_detial_tv_tag3);
                holder.img_menu = (ImageView) v.findViewById(R.id.item_detial_img_menu);
                holder.img_list = (ImageView) v.findViewById(R.id.item_detial_img_list);
                holder.item_hotlist_checkbox = (CheckBox) v.findViewById(R.id.item_hotlist_checkbox);
                v.setTag(holder);
            } else {
                holder = (ViewHolder) v.getTag();
            }
            final DetailBean.DetailEntity.Detail detail = details.get(position);

            if (needCheckbox == true) {
                holder.item_hotlist_checkbox.setVisibility(View.VISIBLE);
                holder.img_menu.setVisibility(View.INVISIBLE);

                // The listener is replaced before setChecked. On a recycled row the old listener
                // would otherwise fire for the previous row's item; with this order the new
                // listener fires with this item, and since the state already matches contains,
                // nothing changes.
                holder.item_hotlist_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked == true) {
                            if (!choiceItems.contains(detail)) {
                                choiceItems.add(detail);
                            }
                        } else {
                            if (choiceItems.contains(detail)) {
                                choiceItems.remove(detail);
                            }
                        }
                    }
                });
                holder.item_hotlist_checkbox.setChecked(choiceItems.contains(detail));
            } else {
                holder.item_hotlist_checkbox.setVisibility(View.GONE);
                holder.img_menu.setVisibility(View.VISIBLE);

                // Outside multi-select the bottom action bar is also hidden here, so each redraw
                // keeps it closed.
                if (ll_act_hotlist_bottom != null)
                    ll_act_hotlist_bottom.setVisibility(View.GONE);

            }
            holder.tv_name.setText(detail.getName());
            // One, two, or three-plus tags each pick a matching Utils helper and hide the unused
            // tag views. With zero tags none of these branches runs, and the tag views keep their
            // recycled state.
            if (detail.getTag().length == 1) {
                Utils.setTag1(detail.getTag(), holder.tv_tag1, holder.tv_tag2, holder.tv_tag3);
                holder.tv_tag2.setVisibility(View.GONE);
                holder.tv_tag3.setVisibility(View.GONE);
            }
            if (detail.getTag().length == 2) {
                Utils.setTag2(detail.getTag(), holder.tv_tag1, holder.tv_tag2, holder.tv_tag3);
                holder.tv_tag3.setVisibility(View.GONE);
            }
            if (detail.getTag().length >= 3) {
                Utils.setTag(detail.getTag(), holder.tv_tag1, holder.tv_tag2, holder.tv_tag3);
            }
            // The menu icon replaces any selection with this single item and runs the menu action
            // through doChoiceMore.
            holder.img_menu.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!HOperaApp.netWork) {
                        ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                        return;
                    }
                    choiceType = TYPE_MENU;
                    choiceItems.clear();
                    choiceItems.add(detail);
                    doChoiceMore();
                }
            });
            // Only type 2 rows show the list icon, which opens the same list popup as tapping the
            // row.
            if (Integer.parseInt(detail.getFilmtype()) == 2) {
                holder.img_list.setVisibility(View.VISIBLE);
                holder.img_list.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        PopWindowUtils.showListPopWindow(getActivity(), getActivity().getWindow(), v, detail.getDataid(), detail.getName());
                        PopWindowUtils.setTagList(detail.getTag());
                    }
                });
            } else {
                holder.img_list.setVisibility(View.GONE);
            }

            return v;
        }

        class ViewHolder {
            TextView tv_name, tv_tag1, tv_tag2, tv_tag3;
            ImageView img_menu, img_list;
            CheckBox item_hotlist_checkbox;
        }
    }

    /**
     * 活动详情
     */
    private void doGetDetail() {
        // The request runs on the user thread from AsynchronousHandler, with id and offset limit *
        // 20. Results reach the UI only through handler messages.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("id", String.valueOf(id));
                    params.add("limit", String.valueOf(limit * 20));
                    HttpClients.syncPost(urls, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            Message msg;
                            try {
                                loadingDialog.dismiss();

                                msg = new Message();
                                JSONObject jsonObject = new JSONObject(s);
                                // getString also returns a JSON array as text, so an empty array
                                // arrives as "[]". A missing data field throws, the exception is
                                // caught below, and no message is sent, so the refresh indicator
                                // keeps spinning.
                                String meiyou = jsonObject.getString("data");
                                if (meiyou.equals("") || meiyou.equals("[]")) {
                                    msg.what = 444;
                                    handler.sendMessage(msg);
                                    return;
                                }
                                LogUtils.copyToFile(s);
                                // A parse failure is also caught below. In that case the dialog is
                                // already dismissed but no what 0 message is sent.
                                DetailBean dataBean = Utils.parserData(s, DetailBean.class);
                                msg.what = 0;
                                msg.obj = dataBean;
                                handler.sendMessage(msg);

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            loadingDialog.dismiss();
                        }

                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Enters multi-select: the bottom bar and select-all row show, the play-all row hides,
            // and rows redraw with checkboxes.
            case R.id.act_detail_tv_select:// 多选
                ll_act_hotlist_bottom.setVisibility(View.VISIBLE);
                rl_act_detail_palyAll.setVisibility(View.GONE);
                rl_act_hotlist_selectall.setVisibility(View.VISIBLE);
                needCheckbox = true;
                HOperaApp.needCheckbox = needCheckbox;
                adapter.notifyDataSetChanged();
                break;
            // Leaves multi-select. Clearing the select-all box also runs its listener, which
            // clears the selection again and notifies the adapter.
            case R.id.tv_act_hotlist_done:// 完成
                ll_act_hotlist_bottom.setVisibility(View.GONE);
                rl_act_detail_palyAll.setVisibility(View.VISIBLE);
                rl_act_hotlist_selectall.setVisibility(View.GONE);
                choiceItems.clear();
                cb_act_hotlist_selectall.setChecked(false);
                needCheckbox = false;
                HOperaApp.needCheckbox = needCheckbox;
                adapter.notifyDataSetChanged();
                break;
            // Download needs the network and at least one selected item. Login and VIP are checked
            // later, in the handler.
            case R.id.tv_act_hotlist_download:
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                    return;
                }
                if (choiceItems.size() <= 0) {
                    ToastUtils.showToast(getResources().getString(R.string.please_select_down_qm));
                    return;
                }
                choiceType = TYPE_DOWNLOAD;
                doChoiceMore();

                break;
            // Collect needs only a non-empty selection. There is no network check at this point.
            case R.id.tv_act_hotlist_collect:
                Log.e("tv_act_hotlist_collect", "tv_act_hotlist_collect");

                if (choiceItems.size() <= 0) {
                    ToastUtils.showToast(getResources().getString(R.string.please_select_collection_qm));//请选择要收藏的曲目！
                    return;
                }
                choiceType = TYPE_STORE;
                doChoiceMore();

                break;
            case R.id.tv_act_hotlist_add:
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                    return;
                }
                if (choiceItems.size() <= 0) {
                    ToastUtils.showToast(getResources().getString(R.string.please_select_add_qm));
                    return;
                }
                choiceType = TYPE_ADD;
                doChoiceMore();
                break;

            // Play-all needs the network, and it always replaces any selection with every loaded
            // item; both branches end with choiceItems holding a copy of details.
            case R.id.act_detail_tv_playAll:
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                    return;
                }
                choiceType = TYPE_PLAY_ALL;
                if (choiceItems != null && !choiceItems.isEmpty()) {
                    choiceItems.clear();
                    choiceItems.addAll(details);
                } else if (choiceItems != null) {
                    choiceItems.addAll(details);
                }
                doChoiceMore();
                break;

            default:
                break;
        }
    }

    /**
     * Shows the loading dialog and posts the request. The dataids of choiceItems are joined with
     * commas and the trailing comma is cut, so ids 5 and 8 give "5,8," and then "5,8". An empty
     * selection makes substring(0, -1) throw, the catch at the end dismisses the dialog, and
     * nothing is sent.
     */
    private void doChoiceMore() {
        loadingDialog.show();
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    StringBuffer stringBuffer = new StringBuffer();
                    for (DetailBean.DetailEntity.Detail detail : choiceItems) {
                        stringBuffer.append(detail.getDataid());
                        stringBuffer.append(",");
                    }
                    RequestParams params = new RequestParams();
                    params.add("id", stringBuffer.substring(0, stringBuffer.length() - 1));
                    HttpClients.syncPost(AppConstants.URL_CHOICE_MORE, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            try {
                                // A parse failure throws TaskException, which only dismisses the
                                // dialog, so no action runs.
                                MusicEntityListBean listBean = Utils.parserData(s, MusicEntityListBean.class);
                                Message msg = new Message();
                                msg.what = 1;
                                msg.obj = listBean;
                                handler.sendMessage(msg);
                            } catch (TaskException e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            loadingDialog.dismiss();
                            ToastUtils.showToast(s);
                        }
                    });
                } catch (Exception e) {
                    loadingDialog.dismiss();
                }
            }
        });
    }
}
