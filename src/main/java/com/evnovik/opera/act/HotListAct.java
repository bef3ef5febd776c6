/*
 * Shows one ranking chart's songs. onCreate reads id, type and title from the intent, and initData
 * posts a request to a background thread whose callback turns the response's data field into
 * HotItem objects and reports CONTENT, EMPTY or RETRY to mHandler. mHandler, on the main thread,
 * swaps the adapter data, the count label and the LoadingAndRetryManager state. Tapping a row
 * plays that one song, play-all replaces the play list with the whole chart, and each row's more
 * button calls doChoiceMore, whose reply comes back as MENU and opens a popup menu.
 */
package com.evnovik.opera.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.HotListBean;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicEntityListBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sloop.utils.fonts.FontsManager;

import org.apache.http.Header;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 单个排行榜的曲目列表
 */
public class HotListAct extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for mHandler: CONTENT, EMPTY and RETRY come from the list request and MENU
     * from the more-menu request, so the four values must stay distinct.
     */
    private static final int CONTENT = 100;
    private static final int EMPTY = 101;
    private static final int RETRY = 102;
    private static final int MENU = 1;

    /**
     * Chart id and type from the launching intent; both default to 0 and are sent as the list
     * request's parameters.
     */
    private int id;
    private int type;
    /**
     * Starts empty rather than null, so play-all and row clicks before the first load see zero
     * items instead of failing.
     */
    private List<HotListBean.HotItem> hotItems = new ArrayList<>();
    private HotListAdapter mAdapter;
    private ExRecyclerView mRecyclerView;
    private TextView tv_count;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private Dialog loadingDialog;

    /**
     * Created without a Looper on the thread that builds the activity, the main thread, so view
     * updates from the network callbacks happen here on the UI thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case CONTENT:
                    // Replaces the list wholesale; both the adapter and the count label read the
                    // new list.
                    hotItems = (List<HotListBean.HotItem>) msg.obj;
                    mAdapter.setmDatas(hotItems);
                    // For example, 12 items put 12 between the two unit strings inside full-width
                    // brackets.
                    tv_count.setText("（" + getResources().getString(R.string.hotlist_act_left_unit) + hotItems.size()
                            + getResources().getString(R.string.aira_unit) + "）");
                    mLoadingAndRetryManager.showContent();
                    break;
                case EMPTY:
                    mLoadingAndRetryManager.showEmpty();
                    break;
                case RETRY:
                    mLoadingAndRetryManager.showRetry();
                    break;
                case MENU:
                    loadingDialog.dismiss();
                    List<MusicEntity> datas = ((MusicEntityListBean) msg.obj).getData();
                    // A null or empty menu list counts as failure; exactly one entry uses the
                    // single-entity popup overload and two or more use the list overload.
                    if (datas == null || datas.isEmpty()) {
                        ToastUtils.showToast(getResources().getString(R.string.operation_failed));
                    } else if (datas.size() > 1) {
                        PopWindowUtils.showMenuPopWindow(HotListAct.this, getWindow(), mRecyclerView, datas);
                    } else {
                        PopWindowUtils.showMenuPopWindow(HotListAct.this, getWindow(), mRecyclerView, datas.get(0));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FontsManager.initFormAssets(this, "fonts/PingFangRegular.ttf");
        setContentView(R.layout.act_hotlist);
        AutoUtils.auto(this);
        id = getIntent().getIntExtra("id", 0);
        type = getIntent().getIntExtra("type", 0);
        initView();
        // initView must come first because it creates mLoadingAndRetryManager, which showLoading
        // uses.
        mLoadingAndRetryManager.showLoading();
        initData();
    }

    private void initView() {
        loadingDialog = UIUtils.createLoadingDialog(this);
        findViewById(R.id.act_hotlist_img_back).setOnClickListener(this);
        findViewById(R.id.rl_act_hotlist_playall).setOnClickListener(this);
        ((TextView) findViewById(R.id.act_hotlist_tv_title)).setText(getIntent().getStringExtra("title"));
        tv_count = (TextView) findViewById(R.id.act_detail_tv_count);
        mRecyclerView = (ExRecyclerView) findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder holder) {
                // Holder positions run one ahead of list indexes, so position 1 maps to
                // hotItems[0]; anything outside the list, such as position 0, is ignored.
                int position = holder.getPosition() - 1;
                if (position >= 0 && position < hotItems.size()) {
                    MusicEntity entity = StartActivityUtils.hotItem2MusicEntity(hotItems.get(position));
                    // Hands only this one item to the play-list controller and then opens the
                    // player, unlike play-all, which replaces the whole list.
                    AppInfoContorller.getInstance().getPlayListController().instertPlayItem(entity, true, false);
                    StartActivityUtils.startMusicActivity(HotListAct.this, null);
                }
            }
        });
        mAdapter = new HotListAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(mRecyclerView, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same order as onCreate: the loading state first, then a fresh request.
                        mLoadingAndRetryManager.showLoading();
                        initData();
                    }
                });
            }
        });
    }

    private void initData() {
        // The request runs on AsynchronousHandler's user thread, and results come back only
        // through mHandler messages.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("id", String.valueOf(id));
                    params.add("type", String.valueOf(type));
                    HttpClients.syncPost(AppConstants.URL_RANK_HOTLIST, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            Message msg = new Message();
                            try {
                                // getString throws when data is missing, which lands in the catch
                                // and shows retry; a value that Utils.isEmpty accepts gives null
                                // items and so the empty view.
                                String data = new JSONObject(responseString).getString("data");
                                List<HotListBean.HotItem> items = Utils.isEmpty(data) ? null
                                        : JSON.parseArray(data, HotListBean.HotItem.class);
                                // For example, data "[]" parses to an empty list and also ends as
                                // EMPTY.
                                if (items == null || items.isEmpty()) {
                                    msg.what = EMPTY;
                                } else {
                                    msg.what = CONTENT;
                                    msg.obj = items;
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                msg.what = RETRY;
                            }
                            // Each successful response sends exactly one message: CONTENT with the
                            // list, EMPTY, or RETRY.
                            mHandler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // Network failures and exceptions thrown while posting the request
                            // both end in the retry view.
                            mHandler.sendEmptyMessage(RETRY);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(RETRY);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_hotlist_img_back:
                finish();
                break;
            case R.id.rl_act_hotlist_playall:
                // Until the first load finishes, hotItems is still the empty start list, so this
                // toast also shows then.
                if (hotItems.isEmpty()) {
                    ToastUtils.showToast(getResources().getString(R.string.no_play_aria));
                    return;
                }
                List<MusicEntity> entitys = new ArrayList<MusicEntity>();
                for (HotListBean.HotItem item : hotItems) {
                    entitys.add(StartActivityUtils.hotItem2MusicEntity(item));
                }
                // Existing entries are removed only when there are some; all chart items are then
                // inserted and index 0 starts, so playback begins at the chart's first song.
                if (AppInfoContorller.getInstance().getPlayListController().getPlayList() != null
                        && AppInfoContorller.getInstance().getPlayListController().getPlayList().size() > 0) {
                    AppInfoContorller.getInstance().getPlayListController().removeAllPlaylist();
                }
                AppInfoContorller.getInstance().getPlayListController().instertPlayList(entitys);
                AppInfoContorller.getInstance().getPlayListController().playMusicEntity(0, true, false);
                StartActivityUtils.startMusicActivity(this, null);
                break;
            default:
                break;
        }
    }

    /**
     * 曲目的更多菜单
     */
    private void doChoiceMore(final String dataid) {
        // The dialog is shown on the UI thread before the request, and the MENU case in mHandler
        // dismisses it.
        loadingDialog.show();
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    // The item's id is sent as "id"; the response is parsed into
                    // MusicEntityListBean and handed to mHandler as MENU.
                    params.add("id", dataid);
                    HttpClients.syncPost(AppConstants.URL_CHOICE_MORE, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String json) {
                            try {
                                Message msg = new Message();
                                msg.what = MENU;
                                // A TaskException from parsing is only printed, so no MENU message
                                // is sent in that case.
                                msg.obj = Utils.parserData(json, MusicEntityListBean.class);
                                mHandler.sendMessage(msg);
                            } catch (TaskException e) {
                                e.printStackTrace();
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

    /**
     * Binds one HotItem per row and reads the activity's hotItems to work out the row number.
     */
    class HotListAdapter extends CommonRecyclerAdapter<HotListBean.HotItem> {

        public HotListAdapter() {
            super(R.layout.item_hotlist);
        }

        @Override
        public void convert(RecyclerViewHolder holder, final HotListBean.HotItem item) {
            // The row number is the item's index in hotItems plus one, so the third item shows 3.
            holder.setText(R.id.item_hotlist_tv_index, (hotItems.indexOf(item) + 1) + "");
            holder.setText(R.id.item_hotlist_tv_name, item.getTitle());
            holder.setText(R.id.item_hotlist_tv_desc, item.getJckd());
            // Play count, the qj icon and the checkbox are hidden on this page.
            holder.getView(R.id.item_hotlist_tv_playCount).setVisibility(View.GONE);
            holder.getView(R.id.item_hotlist_iv_qj).setVisibility(View.GONE);
            holder.getView(R.id.item_hotlist_checkbox).setVisibility(View.GONE);
            // Utils.setTag fills the three tag labels from the item's tag value.
            Utils.setTag(item.getTag(), (TextView) holder.getView(R.id.item_hotlist_tv_tag1),
                    (TextView) holder.getView(R.id.item_hotlist_tv_tag2), (TextView) holder.getView(R.id.item_hotlist_tv_tag3));
            ImageView open = (ImageView) holder.getView(R.id.item_hotlist_iv_open);
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Checks the app-wide network flag kept by HOperaApp before requesting the
                    // menu.
                    if (!HOperaApp.netWork) {
                        ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                        return;
                    }
                    doChoiceMore(item.getId());
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Calling super first passes the result to MusicItemPayController through BaseActivity,
        // then PopWindowUtils receives the same result.
        PopWindowUtils.onMineActivityResult(this, requestCode, resultCode, data);
    }
}
