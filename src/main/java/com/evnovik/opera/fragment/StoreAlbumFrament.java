/*
 * Shows the album entries (type 3) saved in the local favorites database as a list inside a
 * LoadingPage, which switches between a success view and an empty page. onLoad, delete and the
 * StoreStatusChangeEventBus handler each refill the shared stores list in the reverse of the order
 * queryByType returns, then notify the adapter that reads that list. Tapping the select text
 * enters edit mode (needCheckbox), where each row shows a checkbox and checked entries collect in
 * choiceItems. The delete bar removes those entries by data id and reloads, and the done text
 * leaves edit mode. The event registration made in onCreate is undone in onDestroy.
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
import com.evnovik.opera.utils.Utils;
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
 * 功能：收藏界面中的专辑Fragment
 */
public class StoreAlbumFrament extends BaseFragment implements LoadingPage.OnLoadingPageCallback, View.OnClickListener {
    private final String TAG = "StoreAlbumFrament";
    private ExRecyclerView mRecyclerView;
    /**
     * Shared by onLoad, the adapter and the click and event handlers; it is cleared and refilled
     * in place and never reassigned.
     */
    List<StoreBean> stores = new ArrayList<>();
    private LoadingPage mLayout;

    private CheckBox cb_act_hotlist_selectall;
    private LinearLayout ll_store_album_delete;
    private TextView tv_act_hotlist_done;
    private RelativeLayout rl_act_hotlist_selectall;
    private RelativeLayout rl_act_hotlist_playall;
    private RelativeLayout fsaa_empt_view_rl;
    private TextView act_detail_tv_count;
    private StoreAdapter mAdapter;
    private TextView act_detail_tv_select;
    /**
     * Edit-mode flag: when true, rows show checkboxes and item clicks do not open the detail
     * screen.
     */
    private boolean needCheckbox = false;
    /**
     * Entries chosen for deletion; contains and remove here depend on StoreBean equality.
     */
    ArrayList<StoreBean> choiceItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must stay paired with the unregister in onDestroy, or events would keep reaching a
        // destroyed fragment.
        EventBus.getDefault().register(this);
        mPageName = "收藏-专辑";
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The LoadingPage is built once and reused when the view is recreated, so it must first be
        // detached from its old parent; Android throws if a view that still has a parent is added
        // to another.
        if (mLayout == null) {
            mLayout = new LoadingPage(UIUtils.getContext(), getResources().getString(R.string.collection_album_empty_detail));
            mLayout.init(getResources().getString(R.string.collection_album_empty_detail), R.drawable.ic_empty_page_all);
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
        // Clearing first keeps repeated loads from duplicating entries.
        if (!stores.isEmpty()) {
            stores.clear();
        }
        // 3 = 专辑类型
        stores.addAll(StoreDBHelper.getHelper(getActivity()).queryByType(3));
        // For example, a query returning [A, B, C] leaves stores as [C, B, A] and reports success;
        // an empty result reports STATE_EMPTY.
        if (stores != null && (stores.size()) > 0) {
            Collections.reverse(stores);
            return LoadingPage.LoadResult.STATE_SUCCESS;
        }
        return LoadingPage.LoadResult.STATE_EMPTY;
    }

    @Override
    public boolean checkInnerInfo() {
        // True whenever the list has entries; a null list also counts as true.
        return stores == null || stores.size() > 0;
    }

    @Override
    public View createSuccessView() {
        View view = UIUtils.inflate(R.layout.frag_store_album);
        mRecyclerView = (ExRecyclerView) view.findViewById(R.id.recycler_view);
        rl_act_hotlist_playall = (RelativeLayout) view.findViewById(R.id.rl_act_hotlist_playall);
        rl_act_hotlist_selectall = (RelativeLayout) view.findViewById(R.id.rl_act_hotlist_selectall);
        tv_act_hotlist_done = (TextView) view.findViewById(R.id.tv_act_hotlist_done);
        FontsManager.changeFonts(tv_act_hotlist_done);
        tv_act_hotlist_done.setOnClickListener(this);
        fsaa_empt_view_rl = (RelativeLayout) view.findViewById(R.id.fsaa_empt_view_rl);
        cb_act_hotlist_selectall = (CheckBox) view.findViewById(R.id.cb_act_hotlist_selectall);
        FontsManager.changeFonts(cb_act_hotlist_selectall);
        FontsManager.changeFonts((View) view.findViewById(R.id.act_detail_tv_playAll));
        // Checking copies every entry into choiceItems, and unchecking empties it; the rebind then
        // sets each row's checkbox from choiceItems in convert.
        cb_act_hotlist_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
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
        // The label is "(" + unit + count + unit + ")", so 5 entries show the number 5 between the
        // two strings; it is set again after a delete and on each status event.
        act_detail_tv_count.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + stores.size() + getResources().getString(R.string.zhang) + ")");
        FontsManager.changeFonts(act_detail_tv_count);
        mRecyclerView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder vh) {
                // The network check comes first, so an offline tap shows the toast even in edit
                // mode.
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                    return;
                }
                if (needCheckbox) return;
                // The holder position indexes stores directly, which is also the adapter's data.
                StoreBean bean = stores.get(vh.getPosition());
                StartActivityUtils.startDetailActivity(getActivity(), bean.getType(), bean.getDataid(), bean.getName(), bean.getImg());
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // The load-more callback does nothing, since all entries come from one database query.
        mRecyclerView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
            }
        });
        mAdapter = new StoreAdapter(getBaseActivity(), R.layout.item_recommend_album);
        mAdapter.setmDatas(stores);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setOnScrollListener(null);
        mAdapter.setCustomFooterView(null);
        mAdapter.setCustomHeaderView(null);
        return view;
    }

    /**
     * 重写刷新view的方法
     */
    @Override
    public void refreshView() {
        // Hands the current stores list back to the adapter before redrawing.
        mAdapter.setmDatas(stores);
        mAdapter.notifyDataSetChanged();
    }

    public class StoreAdapter extends CommonRecyclerAdapter<StoreBean> {
        public StoreAdapter(Context mContext, int layoutId) {
            super(layoutId);
        }

        @Override
        public void convert(RecyclerViewHolder vh, final StoreBean item) {
            if (!TextUtils.isEmpty(item.getName())) {
                vh.setText(R.id.zhuanjiming, item.getName());
            }

            if (!TextUtils.isEmpty(item.getImg())) {
                vh.setImageUrl(R.id.suolue_image, item.getImg());
            }
            FontsManager.changeFonts((View) vh.getView(R.id.zhuanjiming));
            // The play count gets the suffix 万 (ten thousand), so 12 shows as 12万.
            vh.setText(R.id.bofangliang, item.getPlayCount() + "万");
            FontsManager.changeFonts((View) vh.getView(R.id.bofangliang));

            TextView tag1 = (TextView) vh.getView(R.id.tag1);
            TextView tag2 = (TextView) vh.getView(R.id.tag2);
            TextView tag3 = (TextView) vh.getView(R.id.tag3);

            FontsManager.changeFonts(tag1);
            FontsManager.changeFonts(tag2);
            FontsManager.changeFonts(tag3);
            if (!Utils.isEmpty(item.getTags())) {
                // Tags are one comma-separated string; "a,b" becomes ["a", "b"]. split never
                // returns null, so the check below always passes.
                String[] temp = item.getTags().split(",");
                if (temp != null) {
                    Utils.setprefixTag(temp, tag1, null, null);
                    Utils.setTag(temp, null, tag1, null);
                }
            }

            CheckBox checkBox = (CheckBox) vh.getView(R.id.item_hotlist_checkbox);
            FontsManager.changeFonts(checkBox);
            // Rows are recycled, so the checkbox's visibility and listener are set again on every
            // bind.
            if (needCheckbox) {
                checkBox.setVisibility(View.VISIBLE);
                // The new listener is attached before setChecked below, so restoring this row's
                // state updates this item and not the item a recycled view showed before.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            // The guard keeps an item from being added twice when the box is set
                            // checked again on rebind.
                            if (!choiceItems.contains(item)) {
                                choiceItems.add(item);
                            }
                        } else {
                            if (choiceItems.contains(item)) {
                                choiceItems.remove(item);
                            }
                        }
                    }
                });
                // The checked state comes from choiceItems, so select-all and scrolling both show
                // the current selection.
                checkBox.setChecked(choiceItems.contains(item));
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Done leaves edit mode: it hides the checkboxes, brings back the play-all bar, hides the
        // select-all and delete bars and empties the selection.
        if (id == R.id.tv_act_hotlist_done) {
            needCheckbox = false;
            mAdapter.notifyDataSetChanged();
            rl_act_hotlist_playall.setVisibility(View.VISIBLE);
            rl_act_hotlist_selectall.setVisibility(View.GONE);
            ll_store_album_delete.setVisibility(View.GONE);
            cb_act_hotlist_selectall.setChecked(false);
            choiceItems.clear();
        } else if (id == R.id.act_detail_tv_select) {
            // Entering edit mode keeps the current choiceItems; the rebind shows checkboxes from
            // that list.
            needCheckbox = true;
            mAdapter.notifyDataSetChanged();
            rl_act_hotlist_playall.setVisibility(View.GONE);
            rl_act_hotlist_selectall.setVisibility(View.VISIBLE);
            ll_store_album_delete.setVisibility(View.VISIBLE);
        } else if (id == R.id.ll_store_album_delete) {
            // For example, with 5 stored albums and 2 selected, both are deleted by data id, the
            // reload returns 3, and the label shows 3.
            if (choiceItems.size() > 0) {
                for (StoreBean bean : choiceItems) {
                    StoreDBHelper.getHelper(getActivity()).deleteByDataId(bean.getDataid());
                }

                ToastUtils.showToast(getResources().getString(R.string.delete_success));
                // Reloads in the same reversed order as onLoad so positions match what the user
                // saw.
                stores.clear();
                stores.addAll(StoreDBHelper.getHelper(getActivity()).queryByType(3));
                Collections.reverse(stores);
                if (stores != null && (stores.size()) > 0) {
                    act_detail_tv_count.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + stores.size() + getResources().getString(R.string.zhang) + ")");
                } else {
                    act_detail_tv_count.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + 0 + getResources().getString(R.string.zhang) + ")");
                }
                // Resets the select-all box; its listener fires only if the box was checked.
                cb_act_hotlist_selectall.setChecked(false);
                mAdapter.notifyDataSetChanged();
                // When nothing is left, the empty view replaces the list and the delete bar is
                // hidden; otherwise the fragment stays in edit mode.
                if (mAdapter.getCount() == 0) {
                    fsaa_empt_view_rl.setVisibility(View.VISIBLE);
                    ll_store_album_delete.setVisibility(View.GONE);
                } else if(mAdapter.getCount() > 0){
                    fsaa_empt_view_rl.setVisibility(View.GONE);
                }
            } else {
                // With nothing selected, only a prompt toast is shown.
                ToastUtils.showToast(getResources().getString(R.string.please_delete_album));
            }
        }
    }

    /**
     * Can arrive before createSuccessView has run, so the adapter and label are null-checked
     * before use.
     */
    public void onEventMainThread(StoreStatusChangeEventBus bus) {//刷新收藏场的EventBus
        // The list is reloaded even when no view exists yet, so onLoad and the next view see fresh
        // data.
        stores.clear();
        stores.addAll(StoreDBHelper.getHelper(getActivity()).queryByType(3));
        Collections.reverse(stores);
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        // 列表视图尚未创建时没有计数控件
        if (act_detail_tv_count == null) {
            return;
        }
        // Same count label as after a delete, with 0 when the reload is empty.
        if (stores != null && (stores.size()) > 0) {
            act_detail_tv_count.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + stores.size() + getResources().getString(R.string.zhang) + ")");
        } else {
            act_detail_tv_count.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + 0 + getResources().getString(R.string.zhang) + ")");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration from onCreate.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String requestNet() {
        return null;
    }
}
