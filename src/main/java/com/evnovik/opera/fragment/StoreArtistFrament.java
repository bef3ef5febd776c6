/*
 * Shows the artists stored as favourites (type 4) in StoreDBHelper inside a LoadingPage, with a
 * selection mode for deleting them. onCreateView builds or reuses the LoadingPage and calls
 * loadDatabaseResultAndChangePage on it; onLoad, checkInnerInfo, createSuccessView and refreshView
 * are its callbacks, which fill stores and build the list. The select button, the select-all
 * checkbox, the row checkboxes and the delete button share stores, choiceItems and needCheckbox,
 * and each change calls notifyDataSetChanged so that convert redraws the rows from that state. A
 * StoreStatusChangeEventBus event, received on the main thread between onCreate and onDestroy,
 * reloads the list.
 */
package com.evnovik.opera.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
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
import com.evnovik.opera.utils.PicassoUtils;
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
 * 功能：收藏界面中的艺术家Fragment（收藏类型 4）
 */
public class StoreArtistFrament extends BaseFragment implements LoadingPage.OnLoadingPageCallback, View.OnClickListener {
    private ExRecyclerView mRecyclerView;
    /**
     * Favourite artists, newest first; refilled in place by queryStores and read by the adapter,
     * the count text and item clicks by position.
     */
    List<StoreBean> stores = new ArrayList<>();
    private LoadingPage mLayout;

    private CheckBox cb_act_hotlist_selectall;
    private LinearLayout ll_store_album_delete;
    private RelativeLayout rl_act_hotlist_selectall;
    private RelativeLayout rl_act_hotlist_playall;
    private RelativeLayout fsaa_empt_view_rl;
    private TextView act_detail_tv_count;
    private StoreAdapter mAdapter;
    /**
     * True while selection mode is on: rows show checkboxes and item clicks open nothing.
     */
    private boolean needCheckbox = false;
    /**
     * Artists ticked for deletion; contains and remove on this list use StoreBean's equals.
     */
    ArrayList<StoreBean> choiceItems = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so favourite changes arrive even
        // while no view exists; the event handler null-checks the view fields for that reason.
        EventBus.getDefault().register(this);
        // BaseFragment reports this name to MobclickAgent in onResume and onPause.
        mPageName = "收藏-艺术家";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inflateContentView is not overridden here, so the base call inflates no layout and its
        // return value is discarded.
        super.onCreateView(inflater, container, savedInstanceState);
        // The LoadingPage is built once and reused when the view is recreated; a reused page still
        // attached to its old container must leave it first, because Android throws
        // IllegalStateException when adding a view that already has a parent.
        if (mLayout == null) {
            mLayout = new LoadingPage(UIUtils.getContext(), getResources().getString(R.string.collection_artist_empty_detail));
            mLayout.init(getResources().getString(R.string.collection_artist_empty_detail), R.drawable.ic_empty_page_all);
            mLayout.setOnLoadingPageCallback(this);
        } else {
            ViewUtils.removeSelfFromParent(mLayout);
        }
        layoutInit(inflater, savedInstanceState);
        mLayout.loadDatabaseResultAndChangePage();
        return mLayout;
    }

    /** 重新读取收藏的艺术家，最新收藏的在前 */
    private void queryStores() {
        // Clearing first keeps repeated calls from duplicating rows; the list object is refilled
        // rather than replaced.
        stores.clear();
        // 4 = 艺术家类型
        stores.addAll(StoreDBHelper.getHelper(getActivity()).queryByType(4));
        Collections.reverse(stores);
    }

    private void showCount() {
        // Builds "(" + unit + count + suffix + ")"; e.g. three stored artists put 3 between the
        // two resource strings.
        act_detail_tv_count.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + stores.size() + getResources().getString(R.string.position) + ")");
    }

    @Override
    public LoadingPage.LoadResult onLoad(String url) throws TaskException {
        // Reads the local database and ignores url, so no TaskException can come from here; e.g.
        // three stored artists give STATE_SUCCESS and none give STATE_EMPTY.
        queryStores();
        return stores.size() > 0 ? LoadingPage.LoadResult.STATE_SUCCESS : LoadingPage.LoadResult.STATE_EMPTY;
    }

    @Override
    public boolean checkInnerInfo() {
        // Same test as onLoad, applied to the list already loaded, without rereading the database.
        return stores.size() > 0;
    }

    @Override
    public View createSuccessView() {
        // Reuses the album favourites layout; the play-all header is relabelled with the artist
        // title.
        View view = UIUtils.inflate(R.layout.frag_store_album);
        mRecyclerView = (ExRecyclerView) view.findViewById(R.id.recycler_view);
        rl_act_hotlist_playall = (RelativeLayout) view.findViewById(R.id.rl_act_hotlist_playall);
        rl_act_hotlist_selectall = (RelativeLayout) view.findViewById(R.id.rl_act_hotlist_selectall);
        TextView act_detail_tv_playAll = (TextView) view.findViewById(R.id.act_detail_tv_playAll);
        act_detail_tv_playAll.setText(R.string.artist);
        FontsManager.changeFonts(act_detail_tv_playAll);
        TextView tv_act_hotlist_done = (TextView) view.findViewById(R.id.tv_act_hotlist_done);
        FontsManager.changeFonts(tv_act_hotlist_done);
        tv_act_hotlist_done.setOnClickListener(this);
        fsaa_empt_view_rl = (RelativeLayout) view.findViewById(R.id.fsaa_empt_view_rl);
        cb_act_hotlist_selectall = (CheckBox) view.findViewById(R.id.cb_act_hotlist_selectall);
        FontsManager.changeFonts(cb_act_hotlist_selectall);
        // Select-all rebuilds choiceItems from scratch: checked copies every stored artist and
        // unchecked empties it; the redraw then sets each row checkbox from choiceItems.
        cb_act_hotlist_selectall.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                choiceItems.clear();
                if (isChecked) {
                    choiceItems.addAll(stores);
                }
                mAdapter.notifyDataSetChanged();
            }
        });
        TextView act_detail_tv_select = (TextView) view.findViewById(R.id.act_detail_tv_select);
        FontsManager.changeFonts(act_detail_tv_select);
        act_detail_tv_select.setOnClickListener(this);
        ll_store_album_delete = (LinearLayout) view.findViewById(R.id.ll_store_album_delete);
        FontsManager.changeFonts(ll_store_album_delete);
        ll_store_album_delete.setOnClickListener(this);
        act_detail_tv_count = (TextView) view.findViewById(R.id.act_detail_tv_count);
        showCount();
        FontsManager.changeFonts(act_detail_tv_count);
        mRecyclerView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder vh) {
                // The network check comes before the selection-mode test, so without a connection
                // even taps in selection mode show the toast.
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                    return;
                }
                // In selection mode rows are toggled through their checkbox, not opened.
                if (needCheckbox) return;
                // Indexes stores by holder position, matching the order the adapter was given
                // through setmDatas.
                StoreBean bean = stores.get(vh.getPosition());
                StartActivityUtils.startDetailActivity(getActivity(), bean.getType(), bean.getDataid(), bean.getName(), bean.getImg());
            }
        });
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mAdapter = new StoreAdapter(R.layout.item_recommend_album);
        mAdapter.setmDatas(stores);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setCustomFooterView(null);
        mAdapter.setCustomHeaderView(null);
        return view;
    }

    @Override
    public void refreshView() {
        // Passes stores again and redraws, so the rows reflect what queryStores last loaded.
        mAdapter.setmDatas(stores);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each favourite into the shared album row layout, reading needCheckbox and choiceItems
     * from the fragment on every bind.
     */
    public class StoreAdapter extends CommonRecyclerAdapter<StoreBean> {
        public StoreAdapter(int layoutId) {
            super(layoutId);
        }

        @Override
        public void convert(RecyclerViewHolder vh, final StoreBean item) {
            // An empty name leaves the text view as it is.
            if (!TextUtils.isEmpty(item.getName())) {
                vh.setText(R.id.zhuanjiming, item.getName());
            }
            FontsManager.changeFonts((View) vh.getView(R.id.zhuanjiming));
            // 艺术家用头像图
            vh.getView(R.id.suolue_image).setVisibility(View.GONE);
            // Both image views are set on every bind, because RecyclerView reuses holders across
            // rows.
            vh.getView(R.id.suolue_image_ysj).setVisibility(View.VISIBLE);
            // The placeholder and the error image are the same default artist picture.
            PicassoUtils.loadImageUrl(getActivity(), item.getImg(), R.drawable.yishujia_img, R.drawable.yishujia_img, (ImageView) vh.getView(R.id.suolue_image_ysj));
            vh.getView(R.id.bofangliang).setVisibility(View.GONE);
            vh.getView(R.id.xiangqiang_tex).setVisibility(View.GONE);

            TextView tag1 = (TextView) vh.getView(R.id.tag1);
            TextView tag2 = (TextView) vh.getView(R.id.tag2);
            TextView tag3 = (TextView) vh.getView(R.id.tag3);
            FontsManager.changeFonts(tag1);
            FontsManager.changeFonts(tag2);
            FontsManager.changeFonts(tag3);
            // The comma-separated tag string is split into an array and handed to Utils.setTag
            // with the three tag views; e.g. "a,b" gives ["a","b"].
            if (!Utils.isEmpty(item.getTags())) {
                Utils.setTag(item.getTags().split(","), tag1, tag2, tag3);
            }

            CheckBox checkBox = (CheckBox) vh.getView(R.id.item_hotlist_checkbox);
            if (needCheckbox) {
                checkBox.setVisibility(View.VISIBLE);
                // The listener is attached before setChecked, so the change that setChecked fires
                // concerns this row's item: adding is guarded by contains, and removing an absent
                // item does nothing, so choiceItems stays as it was.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                        if (b) {
                            if (!choiceItems.contains(item)) {
                                choiceItems.add(item);
                            }
                        } else {
                            choiceItems.remove(item);
                        }
                    }
                });
                checkBox.setChecked(choiceItems.contains(item));
            } else {
                checkBox.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Done leaves selection mode: rows redraw without checkboxes, the header returns to its
        // normal bar and all choices are dropped.
        if (id == R.id.tv_act_hotlist_done) {
            needCheckbox = false;
            mAdapter.notifyDataSetChanged();
            rl_act_hotlist_playall.setVisibility(View.VISIBLE);
            rl_act_hotlist_selectall.setVisibility(View.GONE);
            ll_store_album_delete.setVisibility(View.GONE);
            // If select-all was ticked, unticking it runs its listener, which also clears
            // choiceItems and redraws; the explicit clear below covers the case where it was
            // already unticked.
            cb_act_hotlist_selectall.setChecked(false);
            choiceItems.clear();
        } else if (id == R.id.act_detail_tv_select) {
            needCheckbox = true;
            mAdapter.notifyDataSetChanged();
            rl_act_hotlist_playall.setVisibility(View.GONE);
            rl_act_hotlist_selectall.setVisibility(View.VISIBLE);
            ll_store_album_delete.setVisibility(View.VISIBLE);
        } else if (id == R.id.ll_store_album_delete) {
            if (choiceItems.size() > 0) {
                // Deletes by data id one row at a time, then rereads the list and the count from
                // the database instead of removing items from stores.
                for (StoreBean bean : choiceItems) {
                    StoreDBHelper.getHelper(getActivity()).deleteByDataId(bean.getDataid());
                }
                ToastUtils.showToast(getResources().getString(R.string.delete_success));
                queryStores();
                showCount();
                cb_act_hotlist_selectall.setChecked(false);
                choiceItems.clear();
                mAdapter.notifyDataSetChanged();
                // Zero rows after the reload shows the empty view and hides the delete button;
                // e.g. deleting both of two artists reaches this branch.
                if (mAdapter.getCount() == 0) {
                    fsaa_empt_view_rl.setVisibility(View.VISIBLE);
                    ll_store_album_delete.setVisibility(View.GONE);
                } else {
                    fsaa_empt_view_rl.setVisibility(View.GONE);
                }
            } else {
                // Nothing is chosen, so only a prompt is shown and the database is not touched.
                ToastUtils.showToast(getResources().getString(R.string.please_delete_artist));
            }
        }
    }

    /**
     * Called by greenrobot on the main thread for each StoreStatusChangeEventBus post; it rereads
     * favourites even before any view exists.
     */
    public void onEventMainThread(StoreStatusChangeEventBus bus) {//刷新收藏的EventBus
        queryStores();
        // The adapter exists only after createSuccessView has run.
        if (null != mAdapter) {
            mAdapter.notifyDataSetChanged();
        }
        // 列表视图尚未创建时没有计数控件
        if (act_detail_tv_count != null) {
            showCount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String requestNet() {
        // No network request: favourites come from the local database in onLoad.
        return null;
    }
}
