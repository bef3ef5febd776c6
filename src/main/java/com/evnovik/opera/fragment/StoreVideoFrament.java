/*
 * Lists the stored video entries that StoreDBHelper returns for type 201 and lets the user select
 * some or all of them and delete them. onCreateView builds or reuses a LoadingPage that gets this
 * fragment as its callback, so onLoad fills the data and createSuccessView builds the list screen.
 * The stores list is shared by the adapter, item clicks, select-all, deletion and the event
 * handler, and each of them refills it in place. The selection mode is held in needCheckbox and
 * choiceItems, which onClick changes and StoreAdapter.convert reads. The fragment is registered
 * with EventBus from onCreate until onDestroy, and a StoreStatusChangeEventBus event reloads the
 * list.
 */
package com.evnovik.opera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.StoreBean;
import com.evnovik.opera.db.StoreDBHelper;
import com.evnovik.opera.eventbus.bean.StoreStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.ViewUtils;
import com.evnovik.opera.view.LoadingPage;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.sloop.utils.fonts.FontsManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 收藏视频
 */
public class StoreVideoFrament extends BaseFragment implements LoadingPage.OnLoadingPageCallback, View.OnClickListener {
    private final String TAG = StoreVideoFrament.class.getSimpleName();

    /**
     * Rows shown by the list. onLoad, the delete path and the event handler each clear it and then
     * refill it from the database, so the query results are never appended twice.
     */
    List<StoreBean> stores = new ArrayList<StoreBean>();

    /**
     * In normal mode the play-all bar is shown, and in selection mode the select-all bar is shown.
     * onClick swaps them.
     */
    private RelativeLayout rl_act_hotlist_selectall, rl_act_hotlist_playall;

    /**
     * Binds one StoreBean per row. The row's checkbox is drawn from the fragment's needCheckbox
     * and choiceItems, so notifyDataSetChanged is enough to redraw the selection.
     */
    public class StoreAdapter extends CommonRecyclerAdapter<StoreBean> {

        public StoreAdapter(Context context, int layoutId) {
            super(layoutId);
        }

        @Override
        public void convert(RecyclerViewHolder holder, final StoreBean item) {
            // A null or empty name leaves the title view's current text untouched.
            if (!TextUtils.isEmpty(item.getName())) {
                holder.setText(R.id.zhuanjiming, item.getName());
            }
            holder.setImageUrl(R.id.suolue_image, item.getImg());
            FontsManager.changeFonts((View) holder.getView(R.id.zhuanjiming));
            TextView tag1 = (TextView) holder.getView(R.id.tag1);
            tag1.setText(item.getActorlist());
            FontsManager.changeFonts(tag1);

            CheckBox item_hotlist_checkbox = (CheckBox) holder.getView(R.id.item_hotlist_checkbox);
            FontsManager.changeFonts(item_hotlist_checkbox);
            if (needCheckbox) {
                item_hotlist_checkbox.setVisibility(View.VISIBLE);
                // The listener is attached before setChecked below. That way setChecked fires this
                // item's listener, not a listener left over from a recycled row. Because of the
                // contains guards, that call does not change choiceItems.
                item_hotlist_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // The contains checks keep each bean in choiceItems at most once. The
                            // checks compare beans with equals.
                            if (!choiceItems.contains(item))
                                choiceItems.add(item);
                        } else {
                            if (choiceItems.contains(item))
                                choiceItems.remove(item);
                        }

                    }
                });
                if (choiceItems.contains(item))
                    item_hotlist_checkbox.setChecked(true);
                else
                    item_hotlist_checkbox.setChecked(false);
            } else {
                // In normal mode the checkbox is only hidden, and its listener stays attached.
                item_hotlist_checkbox.setVisibility(View.GONE);
            }

        }

    }

    /**
     * Kept across view recreations, so a second onCreateView reuses the same page.
     */
    private LoadingPage mLayout;
    private RelativeLayout fsaa_empt_view_rl;
    private TextView tv_act_hotlist_done, act_detail_tv_select, act_detail_tv_count, act_detail_tv_playAll;
    private CheckBox cb_act_hotlist_selectall;
    private ExRecyclerView mRecyclerView;
    private StoreAdapter mAdapter;
    private LinearLayout ll_store_album_delete;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here and not in onCreateView means events can arrive before the success view
        // exists. For that reason onEventMainThread checks mAdapter and act_detail_tv_count for
        // null.
        EventBus.getDefault().register(this);
        mPageName = "收藏-视频";
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle bundle) {
        super.layoutInit(inflater, bundle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The LoadingPage is built only on the first call. After that it is detached from its old
        // parent, because Android refuses to add a view that already has a parent.
        if (null == mLayout) {
            mLayout = new LoadingPage(UIUtils.getContext(), getResources().getString(R.string.collection_video_empty_detail));
            mLayout.init(getResources().getString(R.string.collection_video_empty_detail), R.drawable.ic_empty_page_all);
            mLayout.setOnLoadingPageCallback(this);
        } else {
            ViewUtils.removeSelfFromParent(mLayout);
        }
        layoutInit(inflater, savedInstanceState);
        mLayout.loadDatabaseResultAndChangePage();
        return mLayout;
    }

    @Override
    public LoadingPage.LoadResult onLoad(String pageIndex) throws TaskException {
        // The list is emptied before the query so that reloading does not duplicate rows.
        if (!stores.isEmpty()) {
            stores.clear();
        }

        stores.addAll(StoreDBHelper.getHelper(getActivity()).queryByType(201));

        // Zero rows returns STATE_EMPTY without reversing. Any rows are reversed and return
        // STATE_SUCCESS.
        if (null == stores || stores.size() <= 0) {
            return LoadingPage.LoadResult.STATE_EMPTY;
        } else {
            // The list is shown in the reverse of query order. For example, rows [a, b, c] from
            // the helper are shown as c, b, a.
            Collections.reverse(stores);
            return LoadingPage.LoadResult.STATE_SUCCESS;
        }
    }

    @Override
    public boolean checkInnerInfo() {
        // Returns false only when stores exists and is empty. For example, 0 rows gives false and
        // 3 rows gives true.
        return !(null != stores && stores.size() <= 0);
    }

    @Override
    public View createSuccessView() {
        View view = UIUtils.inflate(R.layout.frag_store_album);
        mRecyclerView = (ExRecyclerView) view.findViewById(R.id.recycler_view);

        rl_act_hotlist_playall = (RelativeLayout) view.findViewById(R.id.rl_act_hotlist_playall);
        act_detail_tv_playAll = (TextView) view.findViewById(R.id.act_detail_tv_playAll);
        act_detail_tv_playAll.setText(R.string.video);
        rl_act_hotlist_selectall = (RelativeLayout) view.findViewById(R.id.rl_act_hotlist_selectall);
        tv_act_hotlist_done = (TextView) view.findViewById(R.id.tv_act_hotlist_done);
        FontsManager.changeFonts(tv_act_hotlist_done);
        tv_act_hotlist_done.setOnClickListener(this);
        fsaa_empt_view_rl = (RelativeLayout) view.findViewById(R.id.fsaa_empt_view_rl);

        cb_act_hotlist_selectall = (CheckBox) view.findViewById(R.id.cb_act_hotlist_selectall);
        FontsManager.changeFonts(cb_act_hotlist_selectall);
        FontsManager.changeFonts((View) view.findViewById(R.id.act_detail_tv_playAll));
        cb_act_hotlist_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking clears every selection. Checking replaces the selection with every
                // bean in stores. Both branches then redraw the rows so the checkboxes follow
                // choiceItems.
                if (!isChecked) {
                    choiceItems.clear();
                } else {
                    choiceItems.clear();
                    choiceItems.addAll(stores);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        act_detail_tv_select = (TextView) view.findViewById(R.id.act_detail_tv_select);
        FontsManager.changeFonts(act_detail_tv_select);
        act_detail_tv_select.setOnClickListener(this);
        ll_store_album_delete = (LinearLayout) view.findViewById(R.id.ll_store_album_delete);
        FontsManager.changeFonts(ll_store_album_delete);
        ll_store_album_delete.setOnClickListener(this);
        act_detail_tv_count = (TextView) view.findViewById(R.id.act_detail_tv_count);
        // The title count is filled from a format string with stores.size().
        act_detail_tv_count.setText(String.format(getResources().getString(R.string.collection_video_title_format), stores.size()));
        FontsManager.changeFonts(act_detail_tv_count);
        mRecyclerView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(RecyclerViewHolder holder) {
                // HOperaApp.netWork gates playback. With no network only a toast is shown and no
                // activity starts.
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                    return;
                } else {
                    // The holder position indexes stores directly. This works only because no
                    // header view is set below.
                    StoreBean bean = stores.get(holder.getPosition());
                    StartActivityUtils.startVideoPlayerActivity(getActivity(), bean.getDataid());
                }
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);

        // Load-more does nothing, because every row comes from one database query.
        mRecyclerView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {

            @Override
            public void onLoadMore() {
            }

        });
        mAdapter = new StoreAdapter(getBaseActivity(), R.layout.item_collection_video);
        mAdapter.setmDatas(stores);
        mRecyclerView.setAdapter(mAdapter);
        // No header, footer or scroll listener is set, so adapter positions match indices in
        // stores, which onItemClick relies on.
        mRecyclerView.setOnScrollListener(null);
        mAdapter.setCustomFooterView(null);
        mAdapter.setCustomHeaderView(null);
        return view;
    }

    @Override
    public String requestNet() {
        return null;
    }

    @Override
    public void refreshView() {
        // Rebinds the shared list and redraws all rows.
        mAdapter.setmDatas(stores);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Read by StoreAdapter.convert to show or hide each row's checkbox. It is set true by the
     * select button and false by done.
     */
    private boolean needCheckbox = false;
    /**
     * Beans currently ticked. Rows, select-all, done and delete all change it.
     */
    ArrayList<StoreBean> choiceItems = new ArrayList<StoreBean>();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.act_detail_tv_select:
            // Enters selection mode. The rows are redrawn so that their checkboxes appear, and the
            // play-all bar is swapped for the select-all and delete bars.
            needCheckbox = true;
            mAdapter.notifyDataSetChanged();
            rl_act_hotlist_playall.setVisibility(View.GONE);
            rl_act_hotlist_selectall.setVisibility(View.VISIBLE);
            ll_store_album_delete.setVisibility(View.VISIBLE);
            break;
        case R.id.tv_act_hotlist_done:
            needCheckbox = false;
            mAdapter.notifyDataSetChanged();
            rl_act_hotlist_playall.setVisibility(View.VISIBLE);
            rl_act_hotlist_selectall.setVisibility(View.GONE);
            ll_store_album_delete.setVisibility(View.GONE);
            // If select-all was checked, unchecking it fires its listener, which clears
            // choiceItems. CompoundButton does not fire the listener when the state is unchanged,
            // so the explicit clear below also covers that case.
            cb_act_hotlist_selectall.setChecked(false);
            choiceItems.clear();
            break;
        case R.id.ll_store_album_delete:
            // Each selected bean is deleted by its data id. The list is then reloaded from the
            // database instead of being edited in memory, so the rows match what remains stored.
            if (choiceItems.size() > 0) {

                for (StoreBean bean : choiceItems) {
                    StoreDBHelper.getHelper(getActivity()).deleteByDataId(bean.getDataid());
                }
                ToastUtils.showToast(getResources().getString(R.string.delete_success));
                // 更新集合
                stores.clear();
                stores.addAll(StoreDBHelper.getHelper(getActivity()).queryByType(201));
                Collections.reverse(stores);
                if (null != stores && stores.size() > 0) {
                    // The count text is built from string pieces. For example, 3 rows remaining
                    // gives "(" + hotlist_act_left_unit + "3" + zhang + ")".
                    act_detail_tv_count.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + stores.size()
                            + getResources().getString(R.string.zhang) + ")");
                } else {
                    act_detail_tv_count.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + "0"
                            + getResources().getString(R.string.zhang) + ")");
                }
                // If select-all was checked, unchecking it runs its listener, which clears the
                // selection and redraws the rows.
                cb_act_hotlist_selectall.setChecked(false);
                mAdapter.notifyDataSetChanged();
                // When no rows remain, the empty view is shown and the delete bar is hidden.
                // Otherwise the empty view is hidden.
                if (mAdapter.getCount() == 0) {
                    fsaa_empt_view_rl.setVisibility(View.VISIBLE);
                    ll_store_album_delete.setVisibility(View.GONE);
                } else if (mAdapter.getCount() > 0) {
                    fsaa_empt_view_rl.setVisibility(View.GONE);
                }
            } else {
                // If nothing is selected, nothing is deleted and only a prompt toast is shown.
                ToastUtils.showToast(getResources().getString(R.string.please_delete_video));
            }
            break;
        default:
            break;
        }
    }

    /**
     * Runs for each StoreStatusChangeEventBus event received while registered. It reloads the same
     * query in the same reversed order as onLoad.
     */
    public void onEventMainThread(StoreStatusChangeEventBus eventBus) {
        stores.clear();
        stores.addAll(StoreDBHelper.getHelper(getActivity()).queryByType(201));
        Collections.reverse(stores);
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        // the count view only exists once the success view has been created
        if (null == act_detail_tv_count) {
            return;
        }
        // Same count text as the delete path. For example, an empty result shows "0" between the
        // unit strings.
        if (null != stores && stores.size() > 0) {
            act_detail_tv_count.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + stores.size()
                    + getResources().getString(R.string.zhang) + ")");
        } else {
            act_detail_tv_count.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + "0"
                    + getResources().getString(R.string.zhang) + ")");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate. After this the fragment gets no more store
        // change events.
        EventBus.getDefault().unregister(this);
    }
}
