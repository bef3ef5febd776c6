/*
 * Shows the signed-in user's own song libraries as a paged, expandable list, along with counters
 * for downloads, play history, collections and purchases, and buttons that open related screens.
 * initData runs each server request on a background thread and reports back to mhandler through
 * message codes: 100 for page data, 101 for failure or no data, 200 when a create, delete or edit
 * succeeds, and 104 when the request throws. The shared limit field is the page index: pull-up
 * raises it, refresh paths reset it to 0, and its value decides whether a page replaces
 * listAllLook or is appended to it. updateNumber reads the counters from local databases on its
 * own thread and hands them to the second handler, which writes them to the views. EventBus events
 * trigger reloads, counter refreshes and badge changes; the fragment registers in onCreate and
 * unregisters in onDestroy.
 */
package com.evnovik.opera.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.DownloadActNew;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.MusicLibraryDetailAct;
import com.evnovik.opera.act.PlayHistoryAct;
import com.evnovik.opera.act.PushWebViewNew;
import com.evnovik.opera.act.SeachActivity;
import com.evnovik.opera.act.StoreAct;
import com.evnovik.opera.act.UserPayListAct;
import com.evnovik.opera.bean.MineListenBean;
import com.evnovik.opera.bean.MineListenNumber;
import com.evnovik.opera.bean.NewsEventBean;
import com.evnovik.opera.bean.PlayHistroyBean;
import com.evnovik.opera.bean.StoreBean;
import com.evnovik.opera.bean.VideoPlayHistroyBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.db.PlayHistoryHelper;
import com.evnovik.opera.db.StoreDBHelper;
import com.evnovik.opera.db.VideoHistoryHelper;
import com.evnovik.opera.eventbus.MineListen;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.bean.SongSheetChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.itempay.MusicItemPayController;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.PictureUtil;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.BadgeFactory;
import com.evnovik.opera.view.BadgeView;
import com.evnovik.opera.view.QKDeleteDialog;
import com.evnovik.opera.view.QKPromptDialog;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 曲库界面
 */
public class MineListenFragment extends BaseFragment implements View.OnClickListener {
    private View mRootView;
    private RelativeLayout mine_listen_history_re, mine_listen_down_re, mine_listen_cenen_re, mine_pay_list_re;
    private TextView mine_listen_history_tv, mine_listen_down_tv, mine_listen_cenen_tv, mine_pay_list_tv, act_listen_tv_title;
    /**
     * mMineListenBean holds the last parsed list page (type "4"); mMineListenBean1 holds the last
     * parsed reply to a create, delete or edit request.
     */
    private MineListenBean mMineListenBean, mMineListenBean1;
    private MyConAdapter myConAdapter;
    private ExRecyclerView home_listen_ex;
    /**
     * The adapter's own row list, which onBindViewHolder and getItemCount read; setDataList
     * refills it from listAllLook.
     */
    private List<MineListenBean.DataBean.ItemBean> mListBean;
    private PullToRefreshScrollView pull_refresh_listen;
    /**
     * Type of the most recent request, set on the background thread inside initData and read in
     * both the response callback and the handler, so it reflects whichever request ran last.
     */
    private String mType;
    /**
     * Zero-based page index for type "4" requests, sent as limit * 10. A value of 0 means the next
     * page replaces the list; any higher value means it is appended.
     */
    private int limit = 0;
    private ACache mCache;
    private BadgeView newView;
    private ImageView act_listen_news_img, creat_qk_iv, act_listen_search_iv;
    private TextView  act_listen_news_tips_tv;
    private FrameLayout act_listen_news_tips_ft, creat_qk_fl;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private Dialog loadingDialog;
    /**
     * Every page loaded since the last reset, in order; it is cleared whenever limit returns to 0
     * and is copied into the adapter after each page arrives.
     */
    private List<MineListenBean.DataBean.ItemBean> listAllLook;
    /**
     * Created on the main thread, so its messages run there and may touch views; background code
     * in initData only ever posts messages to it.
     */
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    // The dialog is only shown for types other than "4", so this dismiss is a
                    // no-op for plain page loads.
                    loadingDialog.dismiss();
                    mLoadingAndRetryManager.showContent();
                    List<MineListenBean.DataBean.ItemBean> listen = (List<MineListenBean.DataBean.ItemBean>) msg.obj;
                    // On a page after the first, the pull-up spinner must be stopped whether or
                    // not data came back; an empty page ends paging with a toast and leaves the
                    // list unchanged.
                    if (limit > 0) {
                        pull_refresh_listen.onRefreshComplete();
                        if (listen == null || listen.isEmpty()) {
                            Log.e("wzl", "no more 33333");
                            ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
                            return;
                        }
                    }
                    // The first page replaces everything, so refreshing after paging does not
                    // leave old rows behind.
                    if (limit == 0) {
                        listAllLook.clear();
                    }
                    listAllLook.addAll(listen);
                    // setDataList copies the rows into the adapter's own list, so listAllLook and
                    // mListBean remain separate lists.
                    myConAdapter.setDataList(listAllLook);
                    myConAdapter.notifyDataSetChanged();
                    break;
                case 101:
                    loadingDialog.dismiss();
                    // Failures while loading the list show only the empty view; failures of
                    // create, delete or edit also show a toast.
                    if (!mType.equals("4")) {
                        ToastUtils.showToast(getActivity().getResources().getString(R.string.operation_failed));
                    }
                    mLoadingAndRetryManager.showEmpty();
                    break;
                // A create, delete or edit succeeded: reset to page 0 and reload the full list so
                // it shows the change.
                case 200:
                    mLoadingAndRetryManager.showContent();
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.send_yzm_success));
                    limit = 0;
                    if (!listAllLook.isEmpty()) {
                        listAllLook.clear();
                    }
                    initData("4","","");
                    break;
                case 300:
                    loadingDialog.dismiss();
                    mLoadingAndRetryManager.showContent();
                    break;
                // Sent when syncPost itself throws rather than returning a failure; it switches to
                // the retry page, whose button is wired in setRetryEvent.
                case 104:
                    mLoadingAndRetryManager.showRetry();
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Snapshots filled by updateNumber's background thread and read by the second handler when its
     * message 100 arrives.
     */
    private List<PlayHistroyBean> playHistoryList;
    private List<VideoPlayHistroyBean> VideoPlayHistroyList;
    private DownloadManager downloadManager;
    /**
     * All finished downloads: the audio finished list with the video finished list appended to it.
     */
    List<DownloadInfo> downloads;
    private int payVideoNum;
    private int payAudioNum;
    /**
     * Collection lists by store type: stores1 is type 2, stores2 type 3, stores3 type 4 and
     * stores4 type 201; the collection counter shows their combined size.
     */
    List<StoreBean> stores1;
    List<StoreBean> stores2;
    List<StoreBean> stores3;
    List<StoreBean> stores4;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AutoUtils.auto(getActivity());
        // Paired with the unregister in onDestroy, so the onEventMainThread methods receive events
        // for the fragment's whole lifetime.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept across view re-creation, so view setup, the loading manager and
        // the first load run only once per fragment instance.
        if (mRootView == null) {
            mRootView = inflater.inflate(R.layout.mine_listen_fragment, container, false);
            mCache = ACache.get(getActivity());
            initView();
            // Wraps the pull-to-refresh view so it can be swapped for loading, retry, empty or
            // content states; the two callbacks let this fragment fill in the retry and empty
            // layouts.
            mLoadingAndRetryManager = LoadingAndRetryManager.generate(pull_refresh_listen, new OnLoadingAndRetryListener() {
                @Override
                public void setRetryEvent(View retryView) {
                    MineListenFragment.this.setRetryEvent(retryView);
                }

                @Override
                public void setEmptyEvent(View retryView) {
                    MineListenFragment.this.emptyView(retryView);
                }
            });
            mLoadingAndRetryManager.showLoading();
            loadingDialog = UIUtils.createLoadingDialog(getActivity());
            // The first page loads with limit still 0; the loading manager's loading state, not
            // the dialog, covers this request.
            initData("4","","");
        }
        // Runs on every onCreateView call, including the ones that reuse mRootView, so any rows
        // gathered earlier are dropped from listAllLook.
        listAllLook = new ArrayList<>();
        return mRootView;
    }
    /**
     * Wires the retry page's refresh button to restart from page 0: the accumulated rows are
     * cleared and limit is reset before reloading.
     */
    public void setRetryEvent(View v) {
        View btnRefresh = v.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mLoadingAndRetryManager.showLoading();
                if (!listAllLook.isEmpty()) {
                    listAllLook.clear();
                }
                limit = 0;
                initData("4", "", "");
            }
        });
    }
    /**
     * Fills in the empty page with the library image, a "library empty" title and a prompt to
     * create one, and shows the two bottom views that are otherwise hidden.
     */
    private void emptyView(View v){
        ImageView iv_empty = (ImageView) v.findViewById(R.id.iv_empty);
        TextView tv_empty = (TextView) v.findViewById(R.id.tv_empty);
        TextView tv_empty_context = (TextView) v.findViewById(R.id.tv_empty_context);
        tv_empty_context.setVisibility(View.VISIBLE);
        iv_empty.setImageDrawable(PictureUtil.ResToBitmap(R.drawable.ic_empty_page_quku));
        tv_empty.setText(getResources().getString(R.string.libray_null));
        tv_empty_context.setText(getResources().getString(R.string.creat_mine_library));
        View loading_bot_left = v.findViewById(R.id.loading_bot_left);
        View loading_bot_right = v.findViewById(R.id.loading_bot_right);
        loading_bot_left.setVisibility(View.VISIBLE);
        loading_bot_right.setVisibility(View.VISIBLE);
    }

    public void initView() {
        mListBean = new ArrayList<>();
        // The download manager is kept in a field because updateNumber reads both finished lists
        // from it on a background thread.
        downloadManager = DownloadService.getDownloadManager();
        newView = BadgeFactory.create(getActivity());
        act_listen_news_tips_ft = (FrameLayout) mRootView.findViewById(R.id.act_listen_news_tips_ft);
        act_listen_news_tips_ft.setOnClickListener(this);
        act_listen_news_img = (ImageView) mRootView.findViewById(R.id.act_listen_news_img);
        act_listen_news_img.setOnClickListener(this);
        act_listen_news_tips_tv = (TextView) mRootView.findViewById(R.id.act_listen_news_tips_tv);
        act_listen_news_tips_tv.setOnClickListener(this);
        act_listen_tv_title = (TextView) mRootView.findViewById(R.id.act_listen_tv_title);
        act_listen_tv_title.setText(getActivity().getResources().getString(R.string.mine_len_41));
        mine_listen_down_tv = (TextView) mRootView.findViewById(R.id.mine_listen_down_tv);
        mine_listen_history_tv = (TextView) mRootView.findViewById(R.id.mine_listen_history_tv);
        mine_pay_list_tv = (TextView) mRootView.findViewById(R.id.mine_pay_list_tv);
        mine_listen_cenen_tv = (TextView) mRootView.findViewById(R.id.mine_listen_cenen_tv);
        mine_listen_history_re = (RelativeLayout) mRootView.findViewById(R.id.mine_listen_history_re);
        mine_listen_history_re.setOnClickListener(this);
        mine_listen_down_re = (RelativeLayout) mRootView.findViewById(R.id.mine_listen_down_re);
        mine_listen_down_re.setOnClickListener(this);
        mine_listen_cenen_re = (RelativeLayout) mRootView.findViewById(R.id.mine_listen_cenen_re);
        mine_listen_cenen_re.setOnClickListener(this);
        mine_pay_list_re = (RelativeLayout) mRootView.findViewById(R.id.mine_pay_list_re);
        mine_pay_list_re.setOnClickListener(this);
        act_listen_search_iv = (ImageView) mRootView.findViewById(R.id.act_listen_search_iv);
        act_listen_search_iv.setOnClickListener(this);
        creat_qk_iv = (ImageView) mRootView.findViewById(R.id.creat_qk_iv);
        creat_qk_iv.setOnClickListener(this);
        creat_qk_fl = (FrameLayout) mRootView.findViewById(R.id.creat_qk_fl);
        creat_qk_fl.setOnClickListener(this);
        pull_refresh_listen = (PullToRefreshScrollView) mRootView.findViewById(R.id.pull_refresh_listen);
        // Only pull-up from the bottom is enabled, which is why onPullDownToRefresh below does
        // nothing; pulling up loads the next page.
        pull_refresh_listen.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        home_listen_ex = (ExRecyclerView) mRootView.findViewById(R.id.home_listen_ex);
        // The list sits inside the pull-to-refresh scroll view, so nested scrolling is turned off
        // and the outer view handles scrolling.
        home_listen_ex.setNestedScrollingEnabled(false);
        home_listen_ex.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        myConAdapter = new MyConAdapter(mListBean);
        home_listen_ex.setAdapter(myConAdapter);
        TextView creat_qk_tv = (TextView)mRootView.findViewById(R.id.creat_qk_tv);
        // Icon size for the four entry labels: 20dp normally, or 28dp with a larger text size when
        // the font-size preference is 2.
        int dp = UIUtil.dip2px(getActivity(),20);
        creat_qk_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.x23));
        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig()==2){
            dp =  UIUtil.dip2px(getActivity(),28);
            creat_qk_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.x30));
        }
        TextView offline_library_tv = (TextView)mRootView.findViewById(R.id.offline_library_tv);
        Drawable drawable2 = getActivity().getResources().getDrawable(R.drawable.offline_library_iv_iv);
        // setCompoundDrawables draws a drawable only at the bounds already set on it, so each icon
        // gets bounds of dp by dp before it is attached.
        drawable2.setBounds(0, 0, dp, dp);// 设置边界
        offline_library_tv.setCompoundDrawables(null, drawable2, null, null);

        TextView new_zj_play_tv = (TextView)mRootView.findViewById(R.id.new_zj_play_tv);
        Drawable drawable3 = getActivity().getResources().getDrawable(R.drawable.new_zj_play_iv);
        drawable3.setBounds(0, 0, dp, dp);// 设置边界
        new_zj_play_tv.setCompoundDrawables(null, drawable3, null, null);

        TextView mine_pay_list_tip_tv = (TextView)mRootView.findViewById(R.id.mine_pay_list_tip_tv);
        Drawable drawable4 = getActivity().getResources().getDrawable(R.drawable.mine_paylist_icon);
        drawable4.setBounds(0, 0, dp, dp);
        mine_pay_list_tip_tv.setCompoundDrawables(null,drawable4,null,null);

        TextView mine_conection_new_tv = (TextView)mRootView.findViewById(R.id.mine_conection_new_tv);
        Drawable drawable5 = getActivity().getResources().getDrawable(R.drawable.mine_conection_new);
        drawable5.setBounds(0,0,dp,dp);
        mine_conection_new_tv.setCompoundDrawables(null,drawable5,null,null);
        // The unread count is a string held on the app object; "0" removes any badge, and any
        // other value is shown as the badge text.
        if (HOperaApp.newsNumber.equals("0")) {
            KLog.e("Polling0");
            newView.bind(act_listen_news_tips_tv).unbind();
            newView.bind(act_listen_news_tips_tv).unbind();
        } else {
            KLog.e("Polling");
            newView.setBadgeCount(HOperaApp.newsNumber).setTextSize(8).setWidthAndHeight(16, 16).setMargin(2, 0, 2, 0).bind(act_listen_news_tips_tv);
        }
        // Fills the download, history and collection counters as soon as the views exist.
        updateNumber();
        pull_refresh_listen.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // Moves to the next page; an empty result from that page ends paging with the "no
                // more" toast in mhandler.
                limit++;
                initData("4","","");
            }
        });
    }

    /**
     * Sends one request to the library endpoint. type "1" creates a library with name, "2" deletes
     * the library id, "3" renames library id to name, and "4" fetches a page of the list. The
     * first three reset limit to 0, so the 200 reload that follows starts from the first page.
     */
    private void initData(final String type, final String name, final String id) {
        // Create, delete and edit block the screen with the loading dialog; page loads rely on the
        // loading manager instead.
        if (!type.equals("4")){
           loadingDialog.show();
        }
        // The request runs on a background thread, and every result goes back through mhandler so
        // views are changed only on the main thread.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                RequestParams requestParams = new RequestParams();
                mType = type;
                requestParams.add("type", type);
                requestParams.add("uid", UserManager.getInstance().getUserUid() + "");
                if (type.equals("1")) {
                    limit = 0;
                    requestParams.add("name", name);
                } else if (type.equals("2")) {
                    limit = 0;
                    requestParams.add("id", id);
                } else if (type.equals("3")) {
                    limit = 0;
                    requestParams.add("name", name);
                    requestParams.add("id", id);
                } else if (type.equals("4")) {
                    // The page index becomes the row limit in steps of 10 while offset stays at
                    // 10. For example, with limit = 2 the request carries limit "20" and offset
                    // "10".
                    requestParams.add("limit", String.valueOf(limit * 10));
                    requestParams.add("offset", "" + 10);
                }
                try {
                    HttpClients.syncPost(AppConstants.LISTENBOOK_URL, requestParams, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            Message message = new Message();
                            message.what = 101;
                            mhandler.sendMessage(message);
                        }

                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            KLog.e("测试曲库tiajian===" + s);
                            try {
                                JSONObject jsonObject = new JSONObject(s);
                                // fails into the catch below when data.item is missing
                                jsonObject.getJSONObject("data").getString("item");
                                // mType here is the value this same request stored in run, unless
                                // another initData call has overwritten it in the meantime.
                                if (mType.equals("4")) {
                                    mMineListenBean = Utils.parserData(s, MineListenBean.class);
                                    if (mMineListenBean != null && mMineListenBean.getData() != null && mMineListenBean.getData().getItem() != null) {
                                        Message message = new Message();
                                        message.what = 100;
                                        message.obj = mMineListenBean.getData().getItem();
                                        mhandler.sendMessage(message);
                                    } else {
                                        // No item list on the first page means the user has no
                                        // libraries, so 101 shows the empty view. On later pages
                                        // the null list is posted as 100 so that the handler shows
                                        // the "no more" toast.
                                        if (limit == 0) {
                                            Message message = new Message();
                                            message.what = 101;
                                            mhandler.sendMessage(message);
                                        } else {
                                            Message message = new Message();
                                            message.what = 100;
                                            message.obj = mMineListenBean.getData().getItem();
                                            mhandler.sendMessage(message);
                                        }
                                    }
                                } else {
                                    mMineListenBean1 = Utils.parserData(s, MineListenBean.class);
                                    // For create, delete and edit, rescode 0 counts as success and
                                    // triggers the 200 reload; any other reply goes to the failure
                                    // path.
                                    if (mMineListenBean1 != null && mMineListenBean1.getRescode() == 0) {
                                        Message message = new Message();
                                        message.what = 200;
                                        mhandler.sendMessage(message);
                                    } else {
                                        Message message = new Message();
                                        message.what = 101;
                                        mhandler.sendMessage(message);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Message message = new Message();
                                message.what = 101;
                                mhandler.sendMessage(message);
                            }

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 104;
                    mhandler.sendMessage(message);
                }
            }
        });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.creat_qk_iv:
            case R.id.creat_qk_fl:
                // Creating a library needs a signed-in user; otherwise a dialog offers to open the
                // login screen, and the prompt is not shown.
                if (!UserManager.getInstance().isLogin()) {
                    QKDeleteDialog dialog = new QKDeleteDialog(getActivity(), getActivity().getResources().getString(R.string.is_logging), new QKDeleteDialog.QKDialogClickListener() {
                        @Override
                        public void onClickLeft() {

                        }

                        @Override
                        public void onClickRight(String str) {
                            startActivity(new Intent(getActivity(), LoginRegisterAct.class));
                        }
                    });
                    dialog.show(true);
                    return;
                }
                QKPromptDialog promptDialog = new QKPromptDialog(getActivity(), getActivity().getResources().getString(R.string.creat_library), new QKPromptDialog.QKDialogClickListener() {
                    @Override
                    public void onClickLeft() {
                        UIUtils.hideSoftKe(getActivity());
                    }

                    @Override
                    public void onClickRight(String inputText) {
                        KLog.e("onClickRight==" + inputText);
                        UIUtils.hideSoftKe(getActivity());
                        // An empty name is ignored. Otherwise any expanded row is collapsed first,
                        // so the reloaded list starts with every row closed.
                        if (!inputText.equals("")) {
                            myConAdapter.colsePosition();
                            initData("1", inputText, "");
                        }
                    }
                });
                promptDialog.show(true);
                break;
            case R.id.act_listen_search_iv:
                startActivity(new Intent(getActivity(), SeachActivity.class));
                break;
            case R.id.mine_pay_list_re:
                startActivity(new Intent(getActivity(), UserPayListAct.class));
                break;
            case R.id.mine_listen_history_re:
                startActivity(new Intent(getActivity(), PlayHistoryAct.class));
                break;
            case R.id.mine_listen_cenen_re:
                startActivity(new Intent(getActivity(), StoreAct.class));
                break;
            case R.id.mine_listen_down_re:
                startActivity(new Intent(getActivity(), DownloadActNew.class));
                break;
            case R.id.act_listen_news_img:
            case R.id.act_listen_news_tips_tv:
                //消息中心 数据点
                MobclickAgent.onEvent(getActivity(), "nav", "消息中心");
                HOperaApp.newsNumber = "0";
                long news_time = System.currentTimeMillis() / 1000;
                mCache.put("news_time", news_time + "");
                newView.bind(act_listen_news_tips_tv).unbind();
                newView.bind(act_listen_news_tips_tv).unbind();
                Intent intent = new Intent(getActivity(), PushWebViewNew.class);
                intent.putExtra("title", getActivity().getResources().getString(R.string.message_center));
                intent.putExtra("wapurl", AppConstants.NEWS_URL);
                intent.putExtra("showtitle", "1");
                intent.putExtra("type", "2");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    /**
     * On logout the adapter's rows are cleared and the empty view is shown without a request; on
     * login the list is reloaded from page 0.
     */
    public void onEventMainThread(LoginStatusChangeEventBus loginStatusChangeEventBus) {
        if (!loginStatusChangeEventBus.isLogin()) {
            if (mListBean!=null && !mListBean.isEmpty()){
                mListBean.clear();
                if (myConAdapter!=null){
                    myConAdapter.notifyDataSetChanged();
                }
            }
            mLoadingAndRetryManager.showEmpty();
        } else {
            if (!listAllLook.isEmpty()) {
                listAllLook.clear();
            }
            limit = 0;
            initData("4","","");
        }
    }
    /**
     * A MineListen event whose status is true forces a full reload from page 0; a false status
     * does nothing.
     */
    public void onEventMainThread(MineListen mMine) {
        if (mMine.isStatus()) {
            if (!listAllLook.isEmpty()) {
                listAllLook.clear();
            }
            limit = 0;
            initData("4","","");
        }
    }
    /**
     * Only refreshes the local counters; the library list is left as it is.
     */
    public void onEventMainThread(MineListenNumber number) {
        updateNumber();
    }
    /**
     * An event carrying pay numbers sets the purchase counter to audio plus video purchases (for
     * example 3 + 2 shows "5") and returns. Any other event refreshes the counters and updates the
     * message badge.
     */
    public void onEventMainThread(NewsEventBean newsEventBean) {
        if (newsEventBean.payNumber){
            payAudioNum = newsEventBean.payAuidoNum;
            payVideoNum = newsEventBean.payVideoNum;
            int payNumner = payAudioNum + payVideoNum;
            if (mine_pay_list_tv!=null) {
                mine_pay_list_tv.setText("" + payNumner);
            }
            return;
        }
        updateNumber();
        // The event can arrive before initView has run; in that case there is no badge view to
        // update yet.
        if (act_listen_news_tips_tv==null){
            return;
        }
        if (newsEventBean.getNumber().equals("0")) {
            KLog.e("Polling0");
            newView.bind(act_listen_news_tips_tv).unbind();
            newView.bind(act_listen_news_tips_tv).unbind();
        } else {
            KLog.e("Polling");
            HOperaApp.newsNumber = newsEventBean.getNumber();
            // Counts above 99 are capped for display: an event number of "150" is stored and shown
            // as "99+".
            if (Integer.parseInt(newsEventBean.getNumber()) > 99) {
                HOperaApp.newsNumber = "99+";
            }
            newView.setBadgeCount(HOperaApp.newsNumber).setTextSize(8).setWidthAndHeight(16, 16).setMargin(2, 0, 2, 0).bind(act_listen_news_tips_tv);
        }
    }

    /**
     * Refreshes the local counters: the pay item number is requested, then a new thread reads
     * finished downloads, audio and video play history, and the four collection types, and posts
     * message 100 to handler, which writes the totals on the main thread.
     */
    private void updateNumber() {
        MusicItemPayController.getInstance().getPayItemNumber();
        new Thread() {
            @Override
            public void run() {
                super.run();
                downloads = downloadManager.getDownFinishList();
                if (downloads!=null) {
                    downloads.addAll(downloadManager.getDownFinishListVideo());
                }
                playHistoryList = PlayHistoryHelper.getHelper(getActivity()).queryAll();
                VideoPlayHistroyList = VideoHistoryHelper.getHelper(getActivity()).queryAll();
                stores1 = StoreDBHelper.getHelper(getActivity()).queryByType(2);
                stores3 = StoreDBHelper.getHelper(getActivity()).queryByType(4);
                stores2 = StoreDBHelper.getHelper(getActivity()).queryByType(3);
                stores4 = StoreDBHelper.getHelper(getActivity()).queryByType(201);
                Message message = new Message();
                message.what = 100;
                // This check only decides whether to log the sizes; message 100 is sent either
                // way.
                if (downloads.isEmpty() || playHistoryList.isEmpty() || stores1.isEmpty() || stores2.isEmpty() || stores3.isEmpty() || stores4.isEmpty()) {
                    KLog.d("downloads==" + downloads.size() + "==playHistoryList==" + playHistoryList.size() + "==stores1==" + stores1.size() + "==stores2==" + stores2.size() + "==stores3==" + stores3.size());
                }
                handler.sendMessage(message);
            }
        }.start();
    }

    /**
     * Separate from mhandler; its code 100 means "counter snapshots ready", not "page data", and
     * it reads the lists that updateNumber has just filled.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 100) {
                if (!downloads.isEmpty() && downloads.size() > 0) {
                    mine_listen_down_tv.setText(downloads.size() + "");
                } else {
                    mine_listen_down_tv.setText("0");
                }
                if (playHistoryList.isEmpty() && VideoPlayHistroyList.isEmpty()) {
                    mine_listen_history_tv.setText("0");
                } else {
                    // History shows audio plus video entries; for example, 4 audio and 2 video
                    // entries show "6".
                    int size = playHistoryList.size() + VideoPlayHistroyList.size();
                    mine_listen_history_tv.setText(size + "");
                }
                if (stores1.isEmpty() && stores2.isEmpty() && stores3.isEmpty() && stores4.isEmpty()) {
                    mine_listen_cenen_tv.setText("0");
                } else {
                    // Collections show the sum of the four store types; for example, sizes 3, 0, 2
                    // and 1 show "6".
                    mine_listen_cenen_tv.setText(stores1.size() + stores2.size() + stores3.size() + stores4.size() + "");
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reloads using the current limit without resetting it, so after paging it fetches the current
     * page and appends it instead of starting again from page 0.
     */
    public void onEventMainThread(SongSheetChangeEventBus event) {
        initData("4","","");
    }

    /**
     * Inner adapter whose row data is the fragment's mListBean. At most one row is expanded at a
     * time to show its edit and delete panel; mPosition is that row, or -1 when none is selected.
     */
    private class MyConAdapter extends RecyclerView.Adapter<MyConAdapter.MyViewHolder> {
        private int mPosition = -1;

        public MyConAdapter(List<MineListenBean.DataBean.ItemBean> listen) {
        }
        /**
         * When the adapter already has rows they are replaced in place. Otherwise mListBean is
         * replaced by a new list, which stays empty when the incoming list is null or empty.
         */
        public void setDataList(List<MineListenBean.DataBean.ItemBean> list){
            if (mListBean!=null && !mListBean.isEmpty()){
                mListBean.clear();
                mListBean.addAll(list);
            }else{
                mListBean = new ArrayList<>();
                if (list == null || list.isEmpty()) {
                    return;
                }
                mListBean.addAll(list);
            }
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.mine_listen_fragment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            PicassoUtils.loadImageUrl(getContext(), mListBean.get(position).getImg(), R.drawable.mine_listen_left_iv, R.drawable.mine_listen_left_iv, holder.listen_name_iv);
            holder.listen_name_tv.setText(mListBean.get(position).getName());
            // A count of "0" leaves the count label blank; any other count is shown followed by
            // the unit string.
            if (mListBean.get(position).getCount().equals("0")) {
                holder.listen_number_tv.setText("");
            } else {
                holder.listen_number_tv.setText(mListBean.get(position).getCount() + getActivity().getResources().getString(R.string.aspect));
            }
            // Each bind of the selected row flips its checked flag and panel. For example, tapping
            // row 2 sets mPosition to 2 and expands it; tapping row 2 again collapses it, and
            // tapping row 5 expands row 5 while row 2 is bound as collapsed.
            if (mPosition == position) {
                if (mListBean.get(position).isChecked()) {
                    holder.listen_bottom_ll.setVisibility(View.GONE);
                    holder.listen_right_iv.setImageResource(R.drawable.listen_down_iv);
                    mListBean.get(position).setChecked(false);
                } else {
                    holder.listen_bottom_ll.setVisibility(View.VISIBLE);
                    holder.listen_right_iv.setImageResource(R.drawable.listen_up_iv);
                    mListBean.get(position).setChecked(true);
                }
            } else {
                mListBean.get(position).setChecked(false);
                holder.listen_bottom_ll.setVisibility(View.GONE);
                holder.listen_right_iv.setImageResource(R.drawable.listen_down_iv);
            }
            // Each listener captures the position from the bind that created it, which is the row
            // it acts on until that row is bound again.
            holder.listen_right_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    currentCheckedItemPosition(position);
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(getActivity(), MusicLibraryDetailAct.class);
                    intent.putExtra("bid", mListBean.get(position).getDataid());
                    startActivity(intent);
                }
            });
            holder.listen_bottom_delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QKDeleteDialog dialog = new QKDeleteDialog(getActivity(), getActivity().getResources().getString(R.string.is_delete_library), new QKDeleteDialog.QKDialogClickListener() {
                        @Override
                        public void onClickLeft() {

                        }

                        @Override
                        public void onClickRight(String str) {
                            colsePosition();
                            // Collapses the list first, then asks the server to delete this
                            // library by its data id (type "2"); on success the 200 handler
                            // reloads page 0.
                            initData("2", "", mListBean.get(position).getDataid());
                        }
                    });
                    dialog.show(true);
                }
            });

            holder.listen_bottom_edit_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    QKPromptDialog promptDialog = new QKPromptDialog(getActivity(), getActivity().getResources().getString(R.string.edit_library), new QKPromptDialog.QKDialogClickListener() {
                        @Override
                        public void onClickLeft() {
                            UIUtils.hideSoftKe(getActivity());
                        }

                        @Override
                        public void onClickRight(String inputText) {
                            KLog.e("onClickRight==" + inputText);
                            UIUtils.hideSoftKe(getActivity());
                            // An empty name is ignored; otherwise the list is collapsed and a
                            // rename of this library to the entered text is sent as type "3".
                            if (!inputText.equals("")) {
                                myConAdapter.colsePosition();
                                initData("3", inputText, mListBean.get(position).getDataid());
                            }
                        }
                    });
                    promptDialog.show(true);
                }
            });

            holder.listen_bottom_edit_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });

            holder.listen_bottom_delete_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }

        /**
         * Clears the selection and every row's checked flag so that no panel stays open after the
         * list reloads.
         */
        public void colsePosition() {
            mPosition = -1;
            for (int i = 0; i < mListBean.size(); i++) {
                mListBean.get(i).setChecked(false);
                notifyDataSetChanged();
            }
        }

        private void currentCheckedItemPosition(int position) {
            mPosition = position;
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            // Returns 0 for an empty list and the list size otherwise.
            return mListBean.isEmpty() ? 0 : mListBean.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView listen_name_iv, listen_right_iv;
            private TextView listen_name_tv, listen_number_tv, listen_bottom_edit_tv, listen_bottom_delete_tv;
            private LinearLayout listen_bottom_ll;
            private RelativeLayout listen_right_rl, listen_bottom_edit_rl, listen_bottom_delete_rl;

            public MyViewHolder(View rooView) {
                super(rooView);
                listen_name_iv = (ImageView) rooView.findViewById(R.id.listen_name_iv);
                listen_right_iv = (ImageView) rooView.findViewById(R.id.listen_right_iv);
                listen_name_tv = (TextView) rooView.findViewById(R.id.listen_name_tv);
                listen_number_tv = (TextView) rooView.findViewById(R.id.listen_number_tv);
                listen_bottom_edit_tv = (TextView) rooView.findViewById(R.id.listen_bottom_edit_tv);
                listen_bottom_delete_tv = (TextView) rooView.findViewById(R.id.listen_bottom_delete_tv);
                listen_bottom_ll = (LinearLayout) rooView.findViewById(R.id.listen_bottom_ll);
                listen_right_rl = (RelativeLayout) rooView.findViewById(R.id.listen_right_rl);
                listen_bottom_edit_rl = (RelativeLayout) rooView.findViewById(R.id.listen_bottom_edit_rl);
                listen_bottom_delete_rl = (RelativeLayout) rooView.findViewById(R.id.listen_bottom_delete_rl);

                // The edit and delete icons get 15dp bounds because setCompoundDrawables draws
                // each drawable only at the bounds already set on it.
                Drawable drawableTop = getActivity().getResources().getDrawable(R.drawable.edit_quku_iv);
                drawableTop.setBounds(0, 0, UIUtil.dip2px(getActivity(), 15), UIUtil.dip2px(getActivity(), 15));
                listen_bottom_edit_tv.setCompoundDrawables(null, drawableTop, null, null);

                Drawable drawableBottom = getActivity().getResources().getDrawable(R.drawable.delete_quku_iv);
                drawableBottom.setBounds(0, 0, UIUtil.dip2px(getActivity(), 15), UIUtil.dip2px(getActivity(), 15));
                listen_bottom_delete_tv.setCompoundDrawables(null, drawableBottom, null, null);
            }
        }
    }
}
