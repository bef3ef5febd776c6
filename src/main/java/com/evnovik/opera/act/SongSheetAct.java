/*
 * Shows the user's song libraries in a paged list and lets the user create, rename or delete a
 * library, or tap one to add the song whose id came in the launching Intent. Server calls go
 * through initData or the adapter's currentCheckedItemPosition on a background thread, and each
 * reply becomes a Message whose what code (100, 101, 200, 0, 5012) mhandler turns into view
 * updates. The type string chosen by the caller is kept in mType, so the reply parsing and the
 * failure handling know which request was made. Fetched pages pile up in listAllLook and are
 * copied into the adapter's list; limit counts pages and is reset together with listAllLook before
 * each full reload. A login event reloads from page zero, and a logout empties the rows.
 */
package com.evnovik.opera.act;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.evnovik.opera.R;
import com.evnovik.opera.bean.MineListenBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.MineListen;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.AutofitTextView;
import com.evnovik.opera.view.QKDeleteDialog;
import com.evnovik.opera.view.QKPromptDialog;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/*****************************************************
 * @ClassName: SongSheetAct
 * @description:曲库页面
 ******************************************************/

public class SongSheetAct extends BaseActivity implements View.OnClickListener {
    private ImageView song_sheet_img_back;
    private FrameLayout creat_qk_fl;//创建新曲库
    private ImageView song_sheet_creat_qk_iv;//创建新曲库
    private AutofitTextView creat_qk_tv;// 创建新曲库
    private PullToRefreshScrollView song_sheet_pull_refresh;//下拉刷新控件
    private Dialog loadingDialog;
    /**
     * Rows the adapter draws; the adapter constructor stores this list back into the same field,
     * and setDataList refills it from listAllLook after each page.
     */
    private List<MineListenBean.DataBean.ItemBean> mListBean;
    private ExRecyclerView song_sheet_ex;
    /**
     * Parsed reply of the latest library page request (type "4").
     */
    private MineListenBean mMineListenBean;
    /**
     * Parsed reply of the latest create, delete or rename request (types "1" to "3"); only its
     * rescode is checked.
     */
    private MineListenBean mMineListenBean1;
    /**
     * Song id from the launching Intent's "id" extra; it is sent as "id" when a library row is
     * tapped to add the song.
     */
    private String id;
    /**
     * Type of the most recent initData call, written on the background thread before the request
     * goes out; the 101 branch of mhandler reads it to decide how to report a failure.
     */
    private String mType;
    /**
     * Page index, not a row count: a page request sends limit * 10 as "limit" and a fixed "10" as
     * "offset", so after two pull-ups limit is 2 and the request carries limit=20, offset=10.
     */
    private int limit = 0;
    private MyConAdapter myConAdapter;
    /**
     * All items fetched so far across pages; clearing it together with setting limit to 0 is how
     * each full reload starts.
     */
    private List<MineListenBean.DataBean.ItemBean> listAllLook;
    /**
     * Wraps the pull-to-refresh view to switch between loading, content, retry and empty states.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.song_sheet_act);
        AutoUtils.auto(SongSheetAct.this);
        // Registration makes onEventMainThread receive login changes; onDestroy unregisters.
        EventBus.getDefault().register(this);
        id = getIntent().getStringExtra("id");
        initView();

        // Must follow initView, because the manager wraps song_sheet_pull_refresh, which initView
        // assigns.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(
                song_sheet_pull_refresh, new OnLoadingAndRetryListener() {
                    @Override
                    public void setRetryEvent(View retryView) {
                        SongSheetAct.this.setRetryEvent(retryView);
                    }

                    @Override
                    public void setEmptyEvent(View emptyView) {
                        emptyView(emptyView);
                    }
                });
        mLoadingAndRetryManager.showLoading();
        // The first page uses type "4", which skips the blocking loadingDialog; the manager's
        // loading view covers the wait instead.
        initData("4", "", "");
    }

    /**
     * 刷新
     */
    private void setRetryEvent(View retryView) {
        retryView.findViewById(R.id.btn_refresh).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Retry restarts paging from the first page; clearing listAllLook and
                        // zeroing limit first keeps the reloaded page from being appended after
                        // stale items.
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
     * 空
     * 曲库
     */
    private void emptyView(View view) {
        ImageView mEmptyImage = (ImageView) view.findViewById(R.id.iv_empty);
        TextView mEmptyTitle = (TextView) view.findViewById(R.id.tv_empty);
        TextView mEmptyContext = (TextView) view.findViewById(R.id.tv_empty_context);
        // Fills the empty-state view with a library-specific picture and texts, and makes the
        // secondary hint line visible.
        mEmptyContext.setVisibility(View.VISIBLE);
        Picasso.with(this).load(R.drawable.ic_empty_page_quku).into(mEmptyImage);
        mEmptyTitle.setText(getResources().getString(R.string.libray_null));
        mEmptyContext.setText(getResources().getString(R.string.creat_mine_library));
    }

    /**
     * 获取数据
     */
    private void initData(final String type, final String dataname, final String dataId) {
        // type picks the request: "1" creates a library named dataname, "2" deletes dataId, "3"
        // renames dataId to dataname, "4" fetches a page. Only types "1" to "3" show the blocking
        // loadingDialog.
        if (!type.equals("4")) {
            loadingDialog.show();
        }
        // The request runs on AsynchronousHandler's user thread; every outcome is sent to mhandler
        // as a Message instead of touching views here.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                RequestParams requestParams = new RequestParams();
                mType = type;
                requestParams.add("type", type);
                requestParams.add("uid", UserManager.getInstance().getUserUid() + "");
                // Types "1" to "3" reset limit to 0, so a failed create, rename or delete is not
                // taken by the 101 branch for a failed pull-up page.
                if (type.equals("1")) {
                    limit = 0;
                    requestParams.add("name", dataname);
                } else if (type.equals("2")) {
                    limit = 0;
                    requestParams.add("id", dataId);
                } else if (type.equals("3")) {
                    limit = 0;
                    requestParams.add("name", dataname);
                    requestParams.add("id", dataId);
                } else if (type.equals("4")) {
                    // Page parameters come from limit; for the first page (limit 0) this sends
                    // limit=0, offset=10.
                    requestParams.add("limit", String.valueOf(limit * 10));
                    requestParams.add("offset", "10");
                }
                try {
                    HttpClients.syncPost(AppConstants.LISTENBOOK_URL,
                            requestParams, new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers,
                                                      String responseString,
                                                      Throwable throwable) {
                                    // A transport failure is reported as 101, the same code used
                                    // for bad replies.
                                    Message message = new Message();
                                    message.what = 101;
                                    mhandler.sendMessage(message);
                                }

                                @Override
                                public void onSuccess(int statusCode,
                                                      Header[] headers,
                                                      String responseString) {
                                    KLog.e("测试曲库tiajian===" + responseString);
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseString);
                                        JSONObject dataJsonObject = jsonObject.getJSONObject("data");
                                        // 校验 data.item 字段存在，缺失时抛出异常
                                        dataJsonObject.getString("item");
                                        if (mType.equals("4")) {
                                            // A list reply with a non-null item list goes to the
                                            // handler as 100 with the items in obj.
                                            mMineListenBean = Utils.parserData(responseString, MineListenBean.class);
                                            if (mMineListenBean != null && mMineListenBean.getData() != null && mMineListenBean.getData().getItem() != null) {
                                                Message message = new Message();
                                                message.what = 100;
                                                message.obj = mMineListenBean.getData().getItem();
                                                mhandler.sendMessage(message);
                                            } else {
                                                // With no item list, the first page reports 101 so
                                                // the empty view appears; a later page sends 100
                                                // with the missing list, which the handler reads as
                                                // no more data.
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
                                            // Create, rename and delete replies are judged only by
                                            // rescode: 0 becomes 200, which triggers a reload, and
                                            // anything else becomes 101.
                                            mMineListenBean1 = Utils.parserData(responseString, MineListenBean.class);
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
                                        // A JSON error, including a missing data object or
                                        // data.item field, ends as 101.
                                        e.printStackTrace();
                                        Message message = new Message();
                                        message.what = 101;
                                        mhandler.sendMessage(message);
                                    }
                                }
                            });
                } catch (Exception e) {
                    // An exception thrown by syncPost itself is also reported as 101, so the
                    // loading view or dialog is closed the same way as for a failed reply.
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = 101;
                    mhandler.sendMessage(message);
                }

            }
        });
    }

    /**
     * 初始化控件
     */
    private void initView() {
        // The dialog is created here, before any non-"4" initData call can show it.
        loadingDialog = UIUtils.createLoadingDialog(this);
        mListBean = new ArrayList<>();
        song_sheet_img_back = (ImageView) findViewById(R.id.song_sheet_img_back);
        song_sheet_img_back.setOnClickListener(this);

        song_sheet_creat_qk_iv = (ImageView) findViewById(R.id.song_sheet_creat_qk_iv);
        song_sheet_creat_qk_iv.setOnClickListener(this);

        creat_qk_fl = (FrameLayout) findViewById(R.id.creat_qk_fl);
        creat_qk_fl.setOnClickListener(this);

        creat_qk_tv = (AutofitTextView) findViewById(R.id.creat_qk_tv);
        creat_qk_tv.setOnClickListener(this);

        song_sheet_pull_refresh = (PullToRefreshScrollView) findViewById(R.id.song_sheet_pull_refresh);
        song_sheet_ex = (ExRecyclerView) findViewById(R.id.song_sheet_ex);

        // Only pull-up is enabled, and it loads the next page; the pull-down callback below is
        // left empty.
        song_sheet_pull_refresh.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        // With nested scrolling off, the RecyclerView scrolls along with the surrounding
        // ScrollView of the pull-to-refresh control.
        song_sheet_ex.setNestedScrollingEnabled(false);
        song_sheet_ex.setLayoutManager(new LinearLayoutManager(SongSheetAct.this, LinearLayoutManager.VERTICAL, false));
        // The adapter receives mListBean and assigns it back to the same activity field, so both
        // share one list.
        myConAdapter = new MyConAdapter(mListBean);
        song_sheet_ex.setAdapter(myConAdapter);
        listAllLook = new ArrayList<MineListenBean.DataBean.ItemBean>();
        song_sheet_pull_refresh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // limit is raised before the request; if that page fails, the 101 branch of
                // mhandler lowers it again.
                limit += 1;
                initData("4", "", "");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the frame, text and icon for creating a library share one case.
        switch (v.getId()) {
            case R.id.song_sheet_img_back:
                finish();
                break;
                case R.id.creat_qk_fl:
                    case R.id.creat_qk_tv:
                        case R.id.song_sheet_creat_qk_iv:
                // A guest gets a login prompt whose right button opens LoginRegisterAct; the
                // return keeps the create dialog from opening.
                if (!UserManager.getInstance().isLogin()) {
                    new QKDeleteDialog(SongSheetAct.this, getResources().getString(R.string.is_logging), new QKDeleteDialog.QKDialogClickListener() {
                        @Override
                        public void onClickLeft() {

                        }

                        @Override
                        public void onClickRight(String tag) {
                            startActivity(new Intent(SongSheetAct.this, LoginRegisterAct.class));
                        }
                    }).show(true);

                    return;
                }
                new QKPromptDialog(SongSheetAct.this, "创建曲库", new QKPromptDialog.QKDialogClickListener() {
                    @Override
                    public void onClickLeft() {
                        UIUtils.hideSoftKe(SongSheetAct.this);
                    }

                    @Override
                    public void onClickRight(String tag) {
                        KLog.e("onClickRight==" + tag);
                        UIUtils.hideSoftKe(SongSheetAct.this);
                        // An empty name is ignored; otherwise rows are collapsed and a type "1"
                        // create request is sent with the entered name.
                        if (!tag.equals("")) {
                            myConAdapter.colsePosition();
                            initData("1", tag, "");
                        }
                    }
                }).show(true);
                break;
        }
    }

    /**
     * Draws each library row from the activity's mListBean and wires its tap, edit and delete
     * actions; it declares no list of its own, so mListBean here is the activity field.
     */
    private class MyConAdapter extends RecyclerView.Adapter<MyConAdapter.MyViewHolder> {
        /**
         * Index of the expanded row; -1 means none.
         */
        private int mPosition;

        public MyConAdapter(List<MineListenBean.DataBean.ItemBean> mListBean) {
            SongSheetAct.this.mListBean = mListBean;
            mPosition = -1;
        }

        public void setDataList(List<MineListenBean.DataBean.ItemBean> list) {
            // A non-empty current list is cleared and refilled from list. Otherwise a new list
            // replaces the field and is filled unless list is null or empty. The rows are a copy,
            // so clearing listAllLook later leaves them in place until the next call. Callers must
            // call notifyDataSetChanged afterwards, as the 100 branch of mhandler does.
            if (mListBean != null && !mListBean.isEmpty()) {
                mListBean.clear();
                mListBean.addAll(list);
            } else {
                mListBean = new ArrayList<>();
                if (list == null || list.isEmpty()) return;
                mListBean.addAll(list);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new MyViewHolder(LayoutInflater.from(SongSheetAct.this).inflate(R.layout.mine_listen_fragment_item, parent, false));
        }

        @Override
        public void onBindViewHolder(final MyViewHolder myViewHolder, final int position) {
            // The same drawable serves as placeholder and error image for the library cover.
            PicassoUtils.loadImageUrl(SongSheetAct.this, mListBean.get(position).getImg(), R.drawable.mine_listen_left_iv,
                    R.drawable.mine_listen_left_iv, myViewHolder.listen_name_iv);
            myViewHolder.listen_name_tv.setText(mListBean.get(position).getName());
            myViewHolder.listen_number_tv_sonsh.setVisibility(View.VISIBLE);
            // A count of "0" leaves the label blank; any other count is shown with the 首 suffix,
            // e.g. "12" becomes "12首".
            if (mListBean.get(position).getCount().equals("0")) {
                myViewHolder.listen_number_tv_sonsh.setText("");
            } else {
                myViewHolder.listen_number_tv_sonsh.setText(mListBean.get(position).getCount() + "首");
            }

            // 如果等于当前选中position 要显示
            if (mPosition == position) {
                if (mListBean.get(position).isChecked()) {
                    myViewHolder.listen_bottom_ll.setVisibility(View.GONE);
                    myViewHolder.listen_right_iv.setImageResource(R.drawable.listen_down_iv);
                    mListBean.get(position).setChecked(false);
                } else {
                    myViewHolder.listen_bottom_ll.setVisibility(View.VISIBLE);
                    myViewHolder.listen_right_iv.setImageResource(R.drawable.listen_up_iv);
                    mListBean.get(position).setChecked(true);
                }

            } else {
                // Rows other than mPosition are collapsed and unchecked on each bind, so a
                // recycled holder does not keep another row's expanded edit and delete bar.
                mListBean.get(position).setChecked(false);
                myViewHolder.listen_bottom_ll.setVisibility(View.GONE);
                myViewHolder.listen_right_iv.setImageResource(R.drawable.listen_down_iv);
            }
            // The plain count label and the right-hand area are hidden on this screen.
            myViewHolder.listen_number_tv.setVisibility(View.GONE);
            myViewHolder.listen_right_rl.setVisibility(View.GONE);
            //防止冒泡事件
            myViewHolder.listen_right_rl.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            myViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row adds the launching song to that library; it does not expand
                    // the row.
                    currentCheckedItemPosition(position);
                }
            });
            //删除
            myViewHolder.listen_bottom_delete_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new QKDeleteDialog(SongSheetAct.this, "是否确认删除曲库", new QKDeleteDialog.QKDialogClickListener() {
                        @Override
                        public void onClickLeft() {

                        }

                        @Override
                        public void onClickRight(String tag) {
                            // After confirmation, rows are collapsed and a type "2" delete is sent
                            // for the dataid at the position captured when the row was bound.
                            colsePosition();
                            initData("2", "", mListBean.get(position).getDataid());
                        }
                    }).show(true);
                }
            });
            //编辑
            myViewHolder.listen_bottom_edit_tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new QKPromptDialog(SongSheetAct.this, "编辑曲库", new QKPromptDialog.QKDialogClickListener() {
                        @Override
                        public void onClickLeft() {
                            UIUtils.hideSoftKe(SongSheetAct.this);
                        }

                        @Override
                        public void onClickRight(String tag) {
                            KLog.e("onClickRight==" + tag);
                            UIUtils.hideSoftKe(SongSheetAct.this);
                            // Unlike create, a rename is sent whenever the tag is non-null, so an
                            // empty string still goes out as a type "3" request.
                            if (tag != null) {
                                myConAdapter.colsePosition();
                                initData("3", tag, mListBean.get(position).getDataid());
                            }
                        }
                    }).show(true);
                }
            });
        }

        /**
         * 关闭position
         */
        public void colsePosition() {
            // Collapses every row and clears all checked flags, refreshing the adapter; it runs
            // before create, rename and delete so no row stays expanded across the reload.
            mPosition = -1;
            for (int i = 0; i < mListBean.size(); i++) {
                mListBean.get(i).setChecked(false);
                notifyDataSetChanged();
            }
        }

        /**
         * 将当前歌曲添加到所选曲库
         */
        private void currentCheckedItemPosition(final int position) {

            // Posts BOOKINFO_URL with type "1", the library's dataid as "bid" and the song id as
            // "id". rescode "0" becomes what 0 and "5012" becomes 5012. Any other code, a parse
            // error, a failure or an exception from syncPost becomes 101. One Message is reused,
            // and each path sends it once.
            AsynchronousHandler.handlerUserThread().post(new Runnable() {
                @Override
                public void run() {
                    final Message message = new Message();

                    RequestParams requestParams = new RequestParams();
                    requestParams.add("type", "1");
                    requestParams.add("bid", mListBean.get(position).getDataid() + "");
                    requestParams.add("id", id + "");

                    try {
                        HttpClients.syncPost(AppConstants.BOOKINFO_URL, requestParams, new TextHttpResponseHandler() {
                            @Override
                            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                                message.what = 101;
                                mhandler.sendMessage(message);
                            }

                            @Override
                            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                                KLog.e("测试曲库tiajian===" + responseString);
                                try {
                                    JSONObject jsonObject = new JSONObject(responseString);
                                    String rescode = jsonObject.getString("rescode");
                                    if (rescode.equals("0")) {
                                        message.what = 0;
                                    } else if (rescode.equals("5012")) {
                                        message.what = 5012;
                                    } else {
                                        message.what = 101;
                                    }
                                    mhandler.sendMessage(message);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    message.what = 101;
                                    mhandler.sendMessage(message);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                        message.what = 101;
                        mhandler.sendMessage(message);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Returns 0 for an empty list, otherwise its size.
            return mListBean.isEmpty() ? 0 : mListBean.size();
        }

        /**
         * Looks up the row's views once per holder and applies the same AutoUtils scaling the
         * activity uses for its own layout.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            private ImageView listen_name_iv;
            private ImageView listen_right_iv;
            private TextView listen_name_tv;
            private TextView listen_number_tv;
            private TextView listen_number_tv_sonsh;

            private TextView listen_bottom_edit_tv;
            private TextView listen_bottom_delete_tv;
            private LinearLayout listen_bottom_ll;
            private RelativeLayout listen_right_rl;

            public MyViewHolder(View itemView) {
                super(itemView);
                listen_name_iv = (ImageView) itemView.findViewById(R.id.listen_name_iv);
                listen_right_iv = (ImageView) itemView.findViewById(R.id.listen_right_iv);
                listen_name_tv = (TextView) itemView.findViewById(R.id.listen_name_tv);
                listen_number_tv = (TextView) itemView.findViewById(R.id.listen_number_tv);
                listen_number_tv_sonsh = (TextView) itemView.findViewById(R.id.listen_number_tv_sonsh);
                listen_bottom_edit_tv = (TextView) itemView.findViewById(R.id.listen_bottom_edit_tv);
                listen_bottom_delete_tv = (TextView) itemView.findViewById(R.id.listen_bottom_delete_tv);
                listen_bottom_ll = (LinearLayout) itemView.findViewById(R.id.listen_bottom_ll);
                listen_right_rl = (RelativeLayout) itemView.findViewById(R.id.listen_right_rl);
                AutoUtils.auto(itemView);
            }
        }
    }

    /**
     * 登录成功和失败
     */
    public void onEventMainThread(LoginStatusChangeEventBus event) {
        // On login, paging restarts from page zero with a fresh listAllLook.
        if (event.isLogin()) {
            if (!listAllLook.isEmpty()) {
                listAllLook.clear();
            }
            limit = 0;
            initData("4", "", "");
        } else {
            // On logout, only the displayed rows are cleared and redrawn; listAllLook and limit
            // are left as they are.
            if (mListBean != null && !mListBean.isEmpty()) {
                mListBean.clear();
                if (myConAdapter != null) {
                    myConAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }

    /**
     * The Handler is built with the activity on the main thread and bound to its looper, so
     * handleMessage runs there and may touch views.
     */
    private Handler mhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100: //拿到曲库
                    //加载成功
                    mLoadingAndRetryManager.showContent();
                    loadingDialog.dismiss();
                    // For pull-up pages (limit > 0) the refresh indicator is closed first; an
                    // empty or missing page shows the no-more toast and returns before appending,
                    // so the rows stay unchanged.
                    List<MineListenBean.DataBean.ItemBean> mBeanList = (List<MineListenBean.DataBean.ItemBean>) msg.obj;
                    if (limit > 0) {
                        song_sheet_pull_refresh.onRefreshComplete();
                        if (mBeanList == null || mBeanList.isEmpty()) {
                            ToastUtils.showToast(getResources().getString(R.string.no_more));
                            return;
                        }
                    }

                    // The new page is appended to listAllLook, the whole accumulation is copied
                    // into the adapter, and a MineListen(true) event is posted.
                    listAllLook.addAll(mBeanList);
                    myConAdapter.setDataList(listAllLook);
                    myConAdapter.notifyDataSetChanged();
                    KLog.e(myConAdapter.getItemCount());
                    EventBus.getDefault().post(new MineListen(true));
                    break;
                case 101:
                    //加载失败
                    if (mType.equals("4") && limit > 0 && song_sheet_pull_refresh.isRefreshing()) {
                        loadingDialog.dismiss();
                        song_sheet_pull_refresh.onRefreshComplete();
                        limit -= 1;
                        break;
                    }
                    // Other failures switch to the empty view; a failed page load is silent, while
                    // a failed create, rename or delete also shows the operation_failed toast.
                    mLoadingAndRetryManager.showEmpty();
                    loadingDialog.dismiss();
                    if (mType.equals("4")) {

                    } else {
                        ToastUtils.showToast(getResources().getString(R.string.operation_failed));

                    }
                    break;
                    case 200:
                        //操作成功，重新加载曲库
                        mLoadingAndRetryManager.showContent();
                        ToastUtils.showToast(getResources().getString(R.string.send_yzm_success));
                        limit = 0;
                        if (!listAllLook.isEmpty()) {
                            listAllLook.clear();
                        }
                        initData("4", "", "");
                        break;
                // Code 300 is accepted and does nothing.
                case 300:
                    break;
                case 5012:
                    //歌曲已在曲库中
                    mLoadingAndRetryManager.showContent();
                    loadingDialog.dismiss();
                    ToastUtils.showToast(getResources().getString(R.string.song_existence));
                    break;
                case 0:
                    // The song was added: the success toast shows, a MineListen(true) event is
                    // posted, and the screen closes.
                    mLoadingAndRetryManager.showContent();
                    loadingDialog.dismiss();
                    ToastUtils.showToast(getResources().getString(R.string.add_success));
                    EventBus.getDefault().post(new MineListen(true));
                    finish();
                    break;
            }
        }
    };
}
