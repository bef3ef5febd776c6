/*
 * Shows one home-page module as a paged vertical list, chosen by the intent extras type, dataid
 * and title. onCreate reads the extras, initView picks a row adapter by type and sets up the
 * pull-to-load-more view and the loading/empty/retry overlay, and initData fetches a page off the
 * main thread. Results come back as Message objects to mHandler, which appends them to the adapter
 * and settles the overlay and pull state. The per-row more button calls doChoiceMore, whose result
 * goes through the second handler to a popup menu.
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
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.HomeModeItem;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.MusicEntityListBean;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

public class HomeModeAct extends BaseActivity implements View.OnClickListener {

    private HomeModeItem mHomeModeItem;
    private PullToRefreshScrollView pull_refresh_modle;
    /**
     * Starts as the empty list that the chosen adapter keeps; after each successful load it is
     * reassigned to just that page's data, while the adapter keeps appending into the original
     * instance.
     */
    private List<HomeModeItem.DataBean> beanList;
    private ImageView act_modle_img_back;
    private TextView act_modle_tv_title;
    /**
     * Zero-based page index for the module request; the server receives 20 * limit as the "limit"
     * parameter, so page 2 sends "40".
     */
    private int limit =0;
    private ExRecyclerView home_mode_ex;
    /**
     * At most one of these three adapters is created, matching type "16", "17" or "18"; the others
     * stay null and are only touched in the branch for their own type.
     */
    private MyConAdapter myConAdapter;
    private MyConAdapter17 myConAdapter17;
    private MyConAdapter18 myConAdapter18;
    /**
     * Wraps the pull-to-refresh view so it can switch between the loading, content, empty and
     * retry states.
     */
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * Modal loading dialog shown only while doChoiceMore is waiting for its response.
     */
    private  Dialog loadingDialog;
    /**
     * Must be non-null, since initView and mHandler call equals on it directly; "19" or any
     * unknown value leaves the list with no adapter.
     */
    private String type;
    /**
     * Sent unchanged as the "dataid" request parameter on every page load.
     */
    private String dataId;
    private String title;
    /**
     * Extras are read before initView and initData because both depend on type, title and dataId.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.homemodeact);
        // Runs after setContentView so the inflated layout already exists when it is passed in.
        AutoUtils.auto(this);
        type = getIntent().getStringExtra("type");
        dataId =getIntent().getStringExtra("dataid");
        title = getIntent().getStringExtra("title");
        initView();
        initData();
    }

    /**
     * Builds the views in a fixed order: the adapter must be attached to the recycler view before
     * initData can deliver results, and the loading overlay is shown last so it covers the list
     * until the first response.
     */
    private  void  initView(){
        loadingDialog = UIUtils.createLoadingDialog(HomeModeAct.this);
        beanList = new ArrayList<>();
        act_modle_img_back= (ImageView) findViewById(R.id.act_modle_img_back);
        act_modle_img_back.setOnClickListener(this);
        act_modle_tv_title= (TextView) findViewById(R.id.act_modle_tv_title);
        // A missing title extra becomes an empty string so setText never gets null.
        if(title==null){
            title ="";
        }
        act_modle_tv_title.setText(title);
        pull_refresh_modle = (PullToRefreshScrollView) findViewById(R.id.pull_refresh_modle);
        // Only pulling up from the end is enabled, so the pull-down callback below is never the
        // trigger for a load.
        pull_refresh_modle.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        home_mode_ex = (ExRecyclerView) this.findViewById(R.id.home_mode_ex);
        // The recycler view sits inside the pull-to-refresh scroll view, so nested scrolling is
        // turned off and the outer view does the scrolling.
        home_mode_ex.setNestedScrollingEnabled(false);
        home_mode_ex.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.VERTICAL,false));
        // The row layout depends on type: "16" and "18" share home_mode_act_item but bind it
        // differently, and "17" uses new_dcx_layout.
        if(type.equals("16")){
            myConAdapter = new MyConAdapter(beanList);
            home_mode_ex.setAdapter(myConAdapter);
        }else if(type.equals("17")){
            myConAdapter17 = new MyConAdapter17(beanList);
            home_mode_ex.setAdapter(myConAdapter17);
        }else if(type.equals("18")){
            myConAdapter18 = new MyConAdapter18(beanList);
            home_mode_ex.setAdapter(myConAdapter18);
        }else if(type.equals("19")){
        }

        // Pull-down is left empty because the mode above only allows pull-up; pull-up fetches the
        // next page.
        pull_refresh_modle.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                // The page index is advanced before the request, so the new request asks for the
                // next block of 20 items.
                limit++;
                initData();
            }
        });

        // Uses the retry view callback to wire its refresh button to retryRefreashTextView; the
        // empty view keeps its default behaviour.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(pull_refresh_modle, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryRefreashTextView(retryView);
            }

            @Override
            public void setEmptyEvent(View emptyView) {
                super.setEmptyEvent(emptyView);
            }
        });
        // The list starts hidden behind the loading state until mHandler receives either 200 or
        // 404.
        mLoadingAndRetryManager.showLoading();
    }

    /**
     * Fetches the page given by limit with a synchronous POST on the background thread from
     * AsynchronousHandler, and reports back by sending exactly one Message to mHandler: 200 with a
     * HomeModeItem in obj, or 404 for any failure or empty data.
     */
    private  void initData(){
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                // One Message per request; every exit path below fills in what and sends it, so
                // the main thread learns the outcome whatever happens.
                final Message message = new Message();
                RequestParams params = new RequestParams();
                params.add("dataid", dataId);
                // With limit 0 the offset is "0"; after three pull-ups it is "60".
                params.add("limit", 20 * limit + "");
                try {
                    // Because the call is synchronous, the callbacks run before run() returns; an
                    // exception thrown by the call itself is handled by the outer catch as a 404.
                    HttpClients.syncPost(AppConstants.HOMEMODULE_URL, params, new TextHttpResponseHandler() {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            message.what = 404;
                            mHandler.sendMessage(message);
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseString);
                                String subString = jsonObject.getString("data");
                                // An empty array or empty string under "data" means no more items
                                // and is treated the same as a failure; a missing "data" key
                                // throws from getString and ends up as 404 in the catch below.
                                if(subString.equals("[]")||subString.equals("")){
                                    message.what = 404;
                                    mHandler.sendMessage(message);
                                }else{
                                    // A null, empty or literal "null" body is mapped to 404 before
                                    // it is handed to the parser.
                                    if(responseString==null||responseString.equals("")||responseString.equals("null")){
                                        message.what = 404;
                                        mHandler.sendMessage(message);
                                    }else {
                                        // The whole response is parsed, not just the data field; a
                                        // null result or null data list is also reported as 404.
                                        HomeModeItem homeModeItem = com.evnovik.opera.utils.Utils.parserData(responseString, HomeModeItem.class);
                                        if(homeModeItem!=null && homeModeItem.getData()!=null){
                                            message.what = 200;
                                            message.obj = homeModeItem;
                                        }else{
                                            message.what = 404;
                                        }
                                        mHandler.sendMessage(message);
                                    }
                                }
                            } catch (Exception ex) {
                                // JSON errors and parse exceptions both end as 404 so the loading
                                // state and pull view are still released.
                                ex.printStackTrace();
                                message.what = 404;
                                mHandler.sendMessage(message);
                            }
                        }
                    });
                } catch (Exception e) {
                    // Covers failures thrown by syncPost itself, including anything raised before
                    // a callback runs.
                    e.printStackTrace();
                    message.what = 404;
                    mHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     * Runs on the thread that created the activity and is the only place that touches views after
     * a page load, so the background request never updates the UI directly.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 200:

                    // Any successful page, including later ones, swaps the overlay to the content
                    // state.
                    mLoadingAndRetryManager.showContent();
                    mHomeModeItem = (HomeModeItem) msg.obj;
                    // getData returns only the page just loaded; setDataList below appends it to
                    // the adapter's own list, so rows from earlier pages stay.
                    beanList = mHomeModeItem.getData();
                    // The same type check as in initView picks the adapter that was actually
                    // created; for "19" no list is updated but the content state is still shown.
                    if(type.equals("16")){
                        myConAdapter.setDataList(beanList);
                        myConAdapter.notifyDataSetChanged();
                    }else if(type.equals("17")){
                        KLog.e("qqqqqqqqqqqq==="+beanList.size());
                        myConAdapter17.setDataList(beanList);
                        myConAdapter17.notifyDataSetChanged();
                    }else if(type.equals("18")){
                        myConAdapter18.setDataList(beanList);
                        myConAdapter18.notifyDataSetChanged();
                    }else if(type.equals("19")){
                    }
                    // The no-more toast is only for later pages; an empty first page is reported
                    // through the 404 branch instead.
                    if (limit > 0) {
                        if (beanList == null || beanList.isEmpty()) {
                            ToastUtils.showToast(getResources().getString(R.string.prompt_error_no_more));
                        }
                    }
                    // Ends the pull-up animation so another pull-up can start a new request.
                    pull_refresh_modle.onRefreshComplete();
                    break;
                case 404:
                    // The empty view is shown only when the first page fails; on a later page the
                    // rows already loaded stay visible.
                    if (limit == 0) {
                        mLoadingAndRetryManager.showEmpty();
                    }
                    pull_refresh_modle.onRefreshComplete();
                    // Shown on every 404, whether the cause was a network error, a parse error or
                    // an empty page.
                    ToastUtils.showToast(getResources().getString(R.string.prompt_error_no_more));
                    break;
            }
        }
    };

    /**
     * Handles only what == 11 from doChoiceMore: it closes the loading dialog, then opens a popup
     * menu for the returned entries, or shows a toast when there are none or when
     * HOperaApp.netWork is false.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 11) {
                // The dialog opened in doChoiceMore is closed here first, so it goes away whatever
                // the result is.
                loadingDialog.dismiss();
                MusicEntityListBean musicEntityListBean = (MusicEntityListBean) msg.obj;
                List<MusicEntity> musicEntityList = musicEntityListBean.getData();
                if (musicEntityList == null || musicEntityList.size() <= 0) {
                    ToastUtils.showToast(getResources().getString(R.string.operation_failed));

                } else {
                    // The network flag is checked only after a non-empty result, so an empty list
                    // shows operation_failed even when offline.
                    if (!HOperaApp.netWork) {
                        ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                        return;
                    }
                    // Two or more entries use the overload that takes the whole list; exactly one
                    // entry uses the overload that takes that single MusicEntity.
                    if(musicEntityList.size()>1){
                        PopWindowUtils.showMenuPopWindow(HomeModeAct.this, getWindow(), home_mode_ex, musicEntityList);
                    }else {
                        MusicEntity musicEntity = musicEntityList.get(0);
                        PopWindowUtils.showMenuPopWindow(HomeModeAct.this, getWindow(), home_mode_ex, musicEntity);
                    }

                }

            }

        }
    };


    /**
     * Only the back image is registered with this listener, and it closes the activity.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.act_modle_img_back:
                finish();
                break;
        }
    }


    /**
     * 加载失败重试按钮点击事件
     *
     * @param retryView
     */
    public void retryRefreashTextView(View retryView) {
        // Each time the retry view is handed over, its refresh button gets a listener that shows
        // loading again and reloads from the first page.
        retryView.findViewById(R.id.btn_refresh)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mLoadingAndRetryManager.showLoading();
                        // Resetting to 0 makes the request start again from offset 0, and it lets
                        // a failed first page show the empty view again.
                        limit =0;
                        initData();
                    }
                });
    }


    /**
     * 首页列表点击更多
     */

    private void doChoiceMore(final String id) {
        // The dialog is shown on the calling thread before the request is posted, and every
        // outcome below dismisses it, either directly or through handler.
        loadingDialog.show();
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("id", id);
                    // Sends the row's dataid as "id"; on success the parsed MusicEntityListBean
                    // goes to handler as what 11.
                    HttpClients.syncPost(AppConstants.URL_CHOICE_MORE, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            try {
                                // A TaskException from parsing skips the message, so the dialog is
                                // closed and the failure toast is shown right here.
                                MusicEntityListBean musicEntityListBean = Utils.parserData(responseString, MusicEntityListBean.class);
                                Message message = new Message();
                                message.what = 11;
                                message.obj = musicEntityListBean;
                                handler.sendMessage(message);

                            } catch (TaskException e) {
                                e.printStackTrace();
                                loadingDialog.dismiss();
                                ToastUtils.showToast(getResources().getString(R.string.operation_failed));
                            }

                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            loadingDialog.dismiss();
                            // The toast shows the raw response text of the failed request.
                            ToastUtils.showToast(responseString);
                        }
                    });
                } catch (Exception e) {
                    // Any other exception only closes the dialog, with no message to the user.
                    loadingDialog.dismiss();
                }


            }
        });
    }

    /**
     * Adapter for type "16": the first three rows get image badges modle_one, modle_two and
     * modle_three, later rows show their 1-based number, and each row has a more button that calls
     * doChoiceMore.
     */
    private class MyConAdapter extends   RecyclerView.Adapter<MyConAdapter.MyViewHolder>{
        private List<HomeModeItem.DataBean> catelistBeen;
        public MyConAdapter(List<HomeModeItem.DataBean> catelistBeen) {
            this.catelistBeen = catelistBeen;
        }
        /**
         * Appends rather than replaces, which is how pages accumulate; nothing is added if the
         * list given to the constructor was null.
         */
        public void setDataList(List<HomeModeItem.DataBean> catelistBeen) {
            if (this.catelistBeen != null) {
                this.catelistBeen.addAll(catelistBeen);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(HomeModeAct.this).inflate(R.layout.home_mode_act_item, parent,false);
            MyViewHolder myViewHolder = new MyViewHolder(inflate);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Positions 0 to 2 show an image badge and hide the number text; position 0 also uses
            // the ten_line divider instead of one_line.
            if(position ==0){
                holder.modle_left_iv.setVisibility(View.VISIBLE);
                holder.modle_left_tv.setVisibility(View.GONE);
                holder.modle_left_iv.setImageResource(R.drawable.modle_one);
                holder.one_line_homemodle.setVisibility(View.GONE);
                holder.ten_line_homemodle.setVisibility(View.VISIBLE);
            }else if(position ==1){
                holder.modle_left_iv.setVisibility(View.VISIBLE);
                holder.modle_left_tv.setVisibility(View.GONE);
                holder.modle_left_iv.setImageResource(R.drawable.modle_two);
                holder.one_line_homemodle.setVisibility(View.VISIBLE);
                holder.ten_line_homemodle.setVisibility(View.GONE);
            }else if(position ==2){
                holder.modle_left_iv.setVisibility(View.VISIBLE);
                holder.modle_left_tv.setVisibility(View.GONE);
                holder.modle_left_iv.setImageResource(R.drawable.modle_three);
                holder.one_line_homemodle.setVisibility(View.VISIBLE);
                holder.ten_line_homemodle.setVisibility(View.GONE);
            }else{
                // From position 3 on, the number text replaces the badge; position 3 uses the
                // ten_line divider and every later row uses one_line.
                if(position ==3){
                    holder.one_line_homemodle.setVisibility(View.GONE);
                    holder.ten_line_homemodle.setVisibility(View.VISIBLE);
                }else {
                    holder.one_line_homemodle.setVisibility(View.VISIBLE);
                    holder.ten_line_homemodle.setVisibility(View.GONE);
                }
                holder.modle_left_iv.setVisibility(View.GONE);
                holder.modle_left_tv.setVisibility(View.VISIBLE);
            }
            // The number is position + 1, so position 5 shows "6"; it is set on every row, even
            // when the text view is hidden behind a badge.
            holder.modle_left_tv.setText(position+1+"");
            holder.modle_name_iv_tv.setText(catelistBeen.get(position).getName());

            // The same tag is passed to two Utils helpers, each filling a different text view
            // given in a different argument slot.
            Utils.setTag(catelistBeen.get(position).getTag(), holder.modle_author_iv_tv, null, null);
            Utils.setprefixTag(catelistBeen.get(position).getTag(), null, holder.modle_author_iv_tv1, null);

            // The listener captures the bind-time position, so the dataid sent to doChoiceMore is
            // the one of the row as it was when bound.
            holder.modle_more_bottom_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doChoiceMore(catelistBeen.get(position).getDataid());
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecomMod.Entity.ReEntity reEntity = new RecomMod.Entity.ReEntity();
                    // Rows with no type do nothing on click; otherwise type and dataid must be
                    // numeric strings, because both go through Integer.parseInt.
                    if (catelistBeen.get(position).getType() == null) {
                        return;
                    }
                    // The row's fields are copied into a ReEntity so StartActivityUtils.recomJump
                    // can choose the screen to open from its type.
                    reEntity.setType(Integer.parseInt(catelistBeen.get(position).getType()));
                    reEntity.setImg(catelistBeen.get(position).getImg());
                    reEntity.setDataid(Integer.parseInt(catelistBeen.get(position).getDataid()));
                    reEntity.setName(catelistBeen.get(position).getName());
                    reEntity.setUrl(catelistBeen.get(position).getWapurl());
                    StartActivityUtils.recomJump(reEntity, HomeModeAct.this);
                }
            });
        }
        @Override
        public int getItemCount() {
            // The isEmpty check gives the same result as size alone; the list must not be null
            // here.
            return catelistBeen.isEmpty() ? 0 : catelistBeen.size();
        }

        /**
         * Holds the row's views, looked up once when the holder is created, so binding does not
         * repeat findViewById.
         */
        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView modle_left_iv;
            TextView modle_left_tv;
            TextView  modle_name_iv_tv;
            TextView modle_author_iv_tv;
            TextView modle_author_iv_tv1;
            ImageView modle_more_bottom_iv;
            View ten_line_homemodle;
            View one_line_homemodle;
            public MyViewHolder(View itemView) {
                super(itemView);

                modle_left_iv= (ImageView) itemView.findViewById(R.id.modle_left_iv);
                modle_more_bottom_iv = (ImageView) itemView.findViewById(R.id.modle_more_bottom_iv);
                modle_left_tv = (TextView) itemView.findViewById(R.id.modle_left_tv);
                modle_name_iv_tv= (TextView) itemView.findViewById(R.id.modle_name_iv_tv);
                modle_author_iv_tv= (TextView) itemView.findViewById(R.id.modle_author_iv_tv);
                modle_author_iv_tv1= (TextView) itemView.findViewById(R.id.modle_author_iv_tv1);
                ten_line_homemodle = (View) itemView.findViewById(R.id.ten_line_homemodle);
                one_line_homemodle = (View) itemView.findViewById(R.id.one_line_homemodle);
                AutoUtils.auto(itemView);
            }
        }
    }

    /**
     * Adapter for type "17": each row loads an image from its img URL, shows the name and a
     * prefixed tag, and opens the item on click; it has no more button.
     */
    private class MyConAdapter17 extends   RecyclerView.Adapter<MyConAdapter17.MyViewHolder>{
        private List<HomeModeItem.DataBean> catelistBeen;
        public MyConAdapter17(List<HomeModeItem.DataBean> catelistBeen) {
            this.catelistBeen = catelistBeen;
        }
        public void setDataList(List<HomeModeItem.DataBean> catelistBeen) {
            if (this.catelistBeen != null) {
                this.catelistBeen.addAll(catelistBeen);
            }
        }

        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(HomeModeAct.this).inflate(R.layout.new_dcx_layout, parent,false);
            MyViewHolder myViewHolder = new MyViewHolder(inflate);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {
            // Only the first row shows the ten_line divider; one_line is visible on every row.
            if(position ==0){
                holder.ten_line_xdcx_v.setVisibility(View.VISIBLE);
                holder.one_line_xdcx_v.setVisibility(View.VISIBLE);
            }else{
                holder.ten_line_xdcx_v.setVisibility(View.GONE);
                holder.one_line_xdcx_v.setVisibility(View.VISIBLE);
            }

            // The image is loaded from the row's img URL into xdcx_item_iv with the two numeric
            // arguments left at 0.
            PicassoUtils.loadImageUrl(HomeModeAct.this, catelistBeen.get(position).getImg(), 0, 0, holder.xdcx_item_iv);
            holder.xdcx_name_tv.setText(catelistBeen.get(position).getName());
            // The tag text goes into xdcx_aut_tv, passed in the first slot rather than the second
            // slot used by the other two adapters.
            Utils.setprefixTag(catelistBeen.get(position).getTag(), holder.xdcx_aut_tv, null, null);

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecomMod.Entity.ReEntity reEntity = new RecomMod.Entity.ReEntity();
                    if (catelistBeen.get(position).getType() == null) {
                        return;
                    }
                    reEntity.setType(Integer.parseInt(catelistBeen.get(position).getType()));
                    reEntity.setImg(catelistBeen.get(position).getImg());
                    reEntity.setDataid(Integer.parseInt(catelistBeen.get(position).getDataid()));
                    reEntity.setName(catelistBeen.get(position).getName());
                    reEntity.setUrl(catelistBeen.get(position).getWapurl());
                    StartActivityUtils.recomJump(reEntity, HomeModeAct.this);
                }
            });
        }
        @Override
        public int getItemCount() {
            return catelistBeen.isEmpty() ? 0 : catelistBeen.size();
        }

        class MyViewHolder extends RecyclerView.ViewHolder {
            private View ten_line_xdcx_v;
            private View one_line_xdcx_v;
            private ImageView xdcx_item_iv;
            private TextView xdcx_name_tv;
            private TextView xdcx_aut_tv;

            public MyViewHolder(View itemView) {
                super(itemView);
                ten_line_xdcx_v = (View)itemView.findViewById(R.id.ten_line_xdcx_v);
                one_line_xdcx_v = (View)itemView.findViewById(R.id.one_line_xdcx_v);
                xdcx_item_iv= (ImageView) itemView.findViewById(R.id.xdcx_item_iv);
                xdcx_name_tv= (TextView) itemView.findViewById(R.id.xdcx_name_tv);
                xdcx_aut_tv = (TextView) itemView.findViewById(R.id.xdcx_aut_tv);
                AutoUtils.auto(itemView);
            }
        }
    }


    /**
     * Adapter for type "18": same row layout, more button and click handling as the type "16"
     * adapter, but with no rank badge or number on any row.
     */
    private class MyConAdapter18 extends   RecyclerView.Adapter<MyConAdapter18.MyViewHolder>{
        private List<HomeModeItem.DataBean> catelistBeen;
        public MyConAdapter18(List<HomeModeItem.DataBean> catelistBeen) {
            this.catelistBeen = catelistBeen;
        }
        public void setDataList(List<HomeModeItem.DataBean> catelistBeen) {
            if (this.catelistBeen != null) {
                this.catelistBeen.addAll(catelistBeen);
            }
        }
        @Override
        public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View inflate = LayoutInflater.from(HomeModeAct.this).inflate(R.layout.home_mode_act_item, parent,false);
            MyViewHolder myViewHolder = new MyViewHolder(inflate);
            return myViewHolder;
        }

        @Override
        public void onBindViewHolder(final MyViewHolder holder, final int position) {

            // Both left-side views are hidden on every row; only the divider differs, with
            // ten_line on the first row and one_line on all later rows.
            if(position ==0){
                holder.modle_left_iv.setVisibility(View.GONE);
                holder.modle_left_tv.setVisibility(View.GONE);
                holder.one_line_homemodle.setVisibility(View.GONE);
                holder.ten_line_homemodle.setVisibility(View.VISIBLE);
            }else{
                holder.one_line_homemodle.setVisibility(View.VISIBLE);
                holder.ten_line_homemodle.setVisibility(View.GONE);
                holder.modle_left_iv.setVisibility(View.GONE);
                holder.modle_left_tv.setVisibility(View.GONE);
            }
            // Name and tags are bound exactly as in the type "16" adapter.
            holder.modle_name_iv_tv.setText(catelistBeen.get(position).getName());
            Utils.setTag(catelistBeen.get(position).getTag(), holder.modle_author_iv_tv, null, null);

            Utils.setprefixTag(catelistBeen.get(position).getTag(), null, holder.modle_author_iv_tv1, null);

            // Captures the bind-time position, so the dataid sent to doChoiceMore belongs to the
            // row as it was bound.
            holder.modle_more_bottom_iv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    doChoiceMore(catelistBeen.get(position).getDataid());
                }
            });
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RecomMod.Entity.ReEntity reEntity = new RecomMod.Entity.ReEntity();
                    if (catelistBeen.get(position).getType() == null) {
                        return;
                    }
                    reEntity.setType(Integer.parseInt(catelistBeen.get(position).getType()));
                    reEntity.setImg(catelistBeen.get(position).getImg());
                    reEntity.setDataid(Integer.parseInt(catelistBeen.get(position).getDataid()));
                    reEntity.setName(catelistBeen.get(position).getName());
                    reEntity.setUrl(catelistBeen.get(position).getWapurl());
                    StartActivityUtils.recomJump(reEntity, HomeModeAct.this);
                }
            });
        }

        @Override
        public int getItemCount() {
            return catelistBeen.isEmpty() ? 0 : catelistBeen.size();
        }
        class MyViewHolder extends RecyclerView.ViewHolder {
            ImageView modle_left_iv;
            TextView modle_left_tv;
            TextView  modle_name_iv_tv;
            TextView modle_author_iv_tv;
            ImageView modle_more_bottom_iv;
            TextView modle_author_iv_tv1;
            View ten_line_homemodle;
            View one_line_homemodle;
            public MyViewHolder(View itemView) {
                super(itemView);
                modle_left_iv= (ImageView) itemView.findViewById(R.id.modle_left_iv);
                modle_more_bottom_iv = (ImageView) itemView.findViewById(R.id.modle_more_bottom_iv);
                modle_left_tv = (TextView) itemView.findViewById(R.id.modle_left_tv);
                modle_name_iv_tv= (TextView) itemView.findViewById(R.id.modle_name_iv_tv);
                modle_author_iv_tv= (TextView) itemView.findViewById(R.id.modle_author_iv_tv);
                modle_author_iv_tv1= (TextView) itemView.findViewById(R.id.modle_author_iv_tv1);
                ten_line_homemodle = (View) itemView.findViewById(R.id.ten_line_homemodle);
                one_line_homemodle = (View) itemView.findViewById(R.id.one_line_homemodle);
                AutoUtils.auto(itemView);
            }
        }
    }

    /**
     * Releases the UMShareAPI instance tied to this activity after the base class has been
     * destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    /**
     * Results from activities started here go first to UMShareAPI and then to PopWindowUtils,
     * which handles results for the popup menu opened from the more buttons.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        PopWindowUtils.onMineActivityResult(HomeModeAct.this, requestCode, resultCode, data);
    }
}
