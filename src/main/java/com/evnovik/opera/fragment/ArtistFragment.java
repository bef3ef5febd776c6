/*
 * Shows a list of artists that is filtered by category, with a collapsible panel of category grids
 * for choosing which category to list. onCreateView builds the views and starts the category
 * request. Both that request and a background read of cached categories post message 66 to the
 * handler, which builds the two category grids and requests the first page of artists through
 * initdata. Artist pages come back as MSG_LOAD_SUCCESS_ONE, which appends them to the shared data
 * list, or as 404, which means no more results or shows the retry page. The fields limit (page
 * index), airaDataid (selected category) and the parsed category models are shared between the
 * request callbacks and the handler, and every change to the views is made from handler messages.
 */
package com.evnovik.opera.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.adapter.BfAdapter;
import com.evnovik.opera.adapter.NfAdapter;
import com.evnovik.opera.bean.AiraMod;
import com.evnovik.opera.bean.AiraModNew;
import com.evnovik.opera.bean.ArtistsMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.ArtistDumpEvent;
import com.evnovik.opera.eventbus.bean.OnClickStatus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.DividerItemDecoration;
import com.evnovik.opera.utils.GridDividerItemDecoration;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.MyGridLayoutManager;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.BaseFillDialog;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * One onClick method handles every click the fragment receives, choosing the action by view id:
 * the list/grid toggle, the hot and new buttons, and the button that opens or closes the category
 * panel.
 */
public class ArtistFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = "ArtistFragment";
    private ExRecyclerView listView; // 列表
    AiraMod airaMod;
    ArtistsMod artistsMod;
    /**
     * Set to 1 only after createSuccessView has bound every view, so onEventMainThread ignores
     * events that arrive before the views exist.
     */
    private int layoutSuccess;
    private TextView most_hot_btn, most_new_btn, tab_selected_btn;
    private View newsLayout;
    private ScrollView scroll_view_tabs;
    private ImageView listview_gridview_model, tab_selected_icon;
    private MyConAdapter simpleAdapter;
    private LinearLayoutManager linearLayoutManager;
    /**
     * Backing list for simpleAdapter, passed in once through setmDatas; it is cleared and appended
     * in place and the adapter is then notified, so the list object itself is never replaced.
     */
    private List<ArtistsMod.Artists.ArtistsItem> data = new ArrayList<>();

    /**
     * Codes 0 and 1 reach the handler as no-ops; code 3 delivers a page of artists, while the
     * literal codes 404 (failure or no more data) and 66 (categories ready) are sent directly.
     */
    private static final int MSG_LOAD_SUCCESS = 0;
    private static final int MSG_REFRESH_ARTISTS = 1;
    private static final int MSG_LOAD_SUCCESS_ONE = 3;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private ACache mCache;
    /**
     * Category id sent as the "id" request parameter, and only when it is above 0. It is
     * overwritten by onCreate (1 when the fragment has no arguments), by the first category id in
     * the tab-list response, and by each selectedTab call.
     */
    int airaDataid = -1;
    /**
     * Zero-based page index; initdata sends limit * 20 as the offset, so limit 2 sends "40".
     * Load-more increments it, and a tab change or a retry resets it to 0.
     */
    private int limit = 0;
    /**
     * Layout mode passed to updateLayout: true selects the 3-column grid and false the linear
     * manager. The toggle flips it before that call.
     */
    private boolean lgStatus = true;
    /**
     * True while the category panel (scroll_view_tabs) is showing in place of the artist list.
     */
    private boolean isShowTabs = false;
    /**
     * Tracks which of the hot and new buttons is current; clicking the current button does
     * nothing, and switching to the other one reloads the current category through selectedTab.
     */
    private boolean isMostNew = true;

    private LinearLayout lltContentInfo_aria, show_tabs_ll, tab_rank_ll;
    private TextView aria_bf_title_tv, aria_nf_title_tv,
            aria_bf_qb_tv, aria_nf_qb_tv;
    private ExRecyclerView aria_bf_recyclerview,
            aria_nf_recyclerview;
    private BfAdapter mBfAdapter;
    private NfAdapter mNfAdapter;
    private View aria_bf_include, aria_nf_include;
    private RelativeLayout aria_qbbf_rl, aria_qbnf_rl;
    Dialog loadingDialog;
    /**
     * bfMod and nfMod hold the category groups found under the keys "1" and "2" of the response's
     * "data" object. allMod holds their lists joined, bf first, and the restored history index is
     * looked up in it.
     */
    private AiraModNew bfMod, nfMod, allMod;
    private LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(getActivity());
    /**
     * Three-column grid that updateLayout uses when lgStatus is true.
     */
    private GridLayoutManager mGridLayoutManager = new GridLayoutManager(getActivity(), 3);
    private BaseFillDialog mfdg;
    View view_content;
    private ScrollView aria_ft_sv;
    /**
     * Set when message 66 is handled. Before that, retry refetches the categories and every 404
     * shows the retry page; after it, retry reloads artists and 404 means there are no more pages.
     */
    private boolean isTabDataSuccess = false;

    /**
     * @param dataid the initial airaDataid argument
     * @return a new instance of ArtistFragment
     */
    public static ArtistFragment newInstance(int dataid) {
        ArtistFragment artistFragment = new ArtistFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("airaDataid", dataid);
        artistFragment.setArguments(bundle);
        return artistFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The registration is paired with the unregister in onDestroy, so onEventMainThread can
        // receive ArtistDumpEvent for the fragment's whole life, even while it has no view.
        EventBus.getDefault().register(this);
        mCache = ACache.get(getActivity());
        // Falls back to category 1 when the fragment was created without arguments rather than
        // through newInstance.
        airaDataid = getArguments() != null ? getArguments().getInt(
                "airaDataid") : 1;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        newsLayout = inflater.inflate(R.layout.frag_artist, container, false);
        // Must run before the category request starts, because the handler's 66 and 404 branches
        // use listView, mLoadingAndRetryManager and the tab views that this call binds.
        createSuccessView(newsLayout);
        layoutSuccess = 1;
        // Starts the category fetch. Its success (message 66) is what triggers the first artist
        // page request.
        getAritstTabList();
        return newsLayout;
    }

    /**
     * Restores a saved category selection. It acts only when the views are built,
     * HOperaApp.firstArtist is 0, the event's position is "1", and the categories have loaded into
     * allMod.
     */
    public void onEventMainThread(ArtistDumpEvent artistDumpEvent) {
        if (layoutSuccess == 1 && HOperaApp.firstArtist == 0) {
            KLog.e(artistDumpEvent.getArtistId() + "=====" + TAG + "===="
                    + artistDumpEvent.getPosition());
            if (artistDumpEvent.getPosition().equals("1")) {
                // The cached value is read as "index:rest", where index points into allMod's
                // combined list: "3:x" selects the fourth category counting the first group and
                // then the second. A non-numeric index throws NumberFormatException here.
                String artistId = mCache
                        .getAsString("ArtistFragmentNewHistory");
                if (allMod != null && artistId != null && artistId.contains(":")) {
                    String[] numList = artistId.split(":");
                    String pos = numList[0] == null ? "0" : numList[0];
                    // Updates the label first, then reloads using that category's id, then closes
                    // the panel, which is the same order onTabItemClick uses.
                    tab_selected_btn.setText(allMod.getCatelist()
                            .get(Integer.parseInt(pos)).getCatename());
                    selectedTab(Integer.parseInt(allMod.getCatelist()
                            .get(Integer.parseInt(pos)).getId()));
                    hideTabs();
                }
            }
        }
    }


    /**
     * Binds the tab bar and the category panel container. The fragment handles clicks on hot, new
     * and the panel toggle through onClick.
     */
    private void initTabs(View view) {
        most_hot_btn = (TextView) view.findViewById(R.id.most_hot_btn);
        most_new_btn = (TextView) view.findViewById(R.id.most_new_btn);
        tab_selected_btn = (TextView) view.findViewById(R.id.tab_selected_btn);
        scroll_view_tabs = (ScrollView) view
                .findViewById(R.id.scroll_view_tabs);
        tab_selected_icon = (ImageView) view
                .findViewById(R.id.tab_selected_icon);
        lltContentInfo_aria = (LinearLayout) view
                .findViewById(R.id.lltContentInfo_aria);
        show_tabs_ll = (LinearLayout) view.findViewById(R.id.show_tabs_ll);
        tab_rank_ll = (LinearLayout) view.findViewById(R.id.tab_rank_ll);
        most_hot_btn.setOnClickListener(this);
        most_new_btn.setOnClickListener(this);
        show_tabs_ll.setOnClickListener(this);
    }

    @SuppressLint("NewApi")
    private void createSuccessView(View rootView) {
        initTabs(rootView);
        // init list view
        listview_gridview_model = (ImageView) rootView
                .findViewById(R.id.listview_gridview_model);
        listview_gridview_model.setOnClickListener(this);
        listView = (ExRecyclerView) rootView.findViewById(R.id.pull_refresh_list);
        listView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // The page index is advanced before the check. When the last response reports
                // currtotal equal to total (for example 45 of 45), message 404 is sent and no
                // request is made; otherwise the next page offset, limit * 20, is requested.
                limit = limit + 1;
                if (artistsMod.getData().getPageinfo().getCurrtotal() == artistsMod
                        .getData().getPageinfo().getTotal()) {
                    Message message = new Message();
                    message.what = 404;
                    handler.sendMessage(message);
                } else {
                    initdata();
                }
            }
        });
        simpleAdapter = new MyConAdapter(getActivity());
        // A linear manager whose smoothScrollToPosition starts a custom scroller after the default
        // one. Starting the second scroller replaces the first, so only the capped-duration
        // scroller runs.
        linearLayoutManager = new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false) {
            @Override
            public void smoothScrollToPosition(RecyclerView recyclerView,
                                               RecyclerView.State state, final int position) {
                Log.e("linearLayoutManager",
                        "linearLayoutManager==========" + position
                );
                super.smoothScrollToPosition(recyclerView, state, position);
                LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(
                        recyclerView.getContext()) {
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // cap the scroll distance used for the duration at 2000
                        int time = super.calculateTimeForScrolling(dx > 2000 ? 2000 : dx);
                        return time;
                    }

                    @Override
                    public PointF computeScrollVectorForPosition(
                            int targetPosition) {
                        // Hands the direction calculation to the enclosing manager so the custom
                        // scroller knows which way to move toward targetPosition.
                        return linearLayoutManager
                                .computeScrollVectorForPosition(targetPosition);
                    }
                };
                linearSmoothScroller.setTargetPosition(position);
                startSmoothScroll(linearSmoothScroller);
            }
        };
        final DividerItemDecoration mDividerItemDecoration = new DividerItemDecoration(
                getActivity());
        listView.setNestedScrollingEnabled(false);
        listView.setLayoutManager(linearLayoutManager);
        // The later call replaces linearLayoutManager, so the list starts as a 4-column grid until
        // updateLayout swaps managers.
        listView.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        listView.setItemAnimator(new DefaultItemAnimator());
        listView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder vh) {
                // HOperaApp.netWork is checked first: when it is false, a timeout toast is shown
                // and the detail screen is not opened.
                if(!HOperaApp.netWork){
                    ToastUtils.showToast(getActivity().getResources().getString(R.string.comm_error_timeout));
                    return;
                }
                ArtistsMod.Artists.ArtistsItem artistsItem = (ArtistsMod.Artists.ArtistsItem) simpleAdapter
                        .getmDatas().get(vh.getPosition() - 1);
                // Opens the detail screen with the fixed type 10 and the artist's dataid, name and
                // image.
                StartActivityUtils.startDetailActivity(getActivity(), 10,
                        artistsItem.getDataid(), artistsItem.getName(),
                        artistsItem.getImg());
            }
        });
        simpleAdapter.setmDatas(data);
        listView.setAdapter(simpleAdapter);
        // Reads the cached categories on a separate thread; this can post message 66 before the
        // network category response arrives.
        initDialogData();
        // The manager wraps listView with loading, retry and content states. Its retry view gets
        // its refresh button wired by retryRefreashTextView.
        mLoadingAndRetryManager = LoadingAndRetryManager
                .generate(
                        listView,
                        new OnLoadingAndRetryListener() {
                            @Override
                            public void setRetryEvent(View retryView) {
                                ArtistFragment.this.retryRefreashTextView(retryView);
                            }
                        }
                );
        mLoadingAndRetryManager.showLoading();
    }

    /**
     * Wires the retry page's refresh button. If categories have loaded, it resets to page 0,
     * empties the list and requests artists again; otherwise it requests the category list again.
     */
    public void retryRefreashTextView(View contentView) {
        View mErrorBtnTV = contentView.findViewById(R.id.btn_refresh);
        mErrorBtnTV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTabDataSuccess) {
                    mLoadingAndRetryManager.showLoading();
                    limit = 0;
                    if (data != null) {
                        data.clear();
                        simpleAdapter.notifyDataSetChanged();
                    }
                    initdata();
                } else {
                    getAritstTabList();
                }
            }
        });
    }

    /**
     * Rebuilds bfMod and nfMod from the JSON cached under "ArtistFragmentNew", using the same
     * "data" keys "1" and "2" as the network response, then posts 66. Any exception is only
     * printed and no message is sent, so grid building then waits for the network path.
     */
    private void initDialogData() {
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    String asString = mCache.getAsString("ArtistFragmentNew");
                    JSONObject initMap = new JSONObject(asString);
                    JSONObject data = initMap.getJSONObject("data");
                    String bfData = data.getString("1");
                    String nfData = data.getString("2");
                    bfMod = Utils.parserData(bfData, AiraModNew.class);
                    nfMod = Utils.parserData(nfData, AiraModNew.class);
                    if (bfMod != null && bfMod.getCatelist() != null
                            && !bfMod.getCatelist().isEmpty()) {
                        // Category names exactly two characters long get a space inserted after
                        // the first character, so "AB" becomes "A B"; names of any other length
                        // are left unchanged.
                        for (int i = 0; i < bfMod.getCatelist().size(); i++) {
                            if (bfMod.getCatelist().get(i).getCatename()
                                    .length() == 2) {
                                StringBuffer sb = new StringBuffer(bfMod
                                        .getCatelist().get(i).getCatename());
                                bfMod.getCatelist()
                                        .get(i)
                                        .setCatename(
                                                sb.insert(1, " ").toString());
                            }
                        }
                    }
                    if (nfMod != null && nfMod.getCatelist() != null
                            && !nfMod.getCatelist().isEmpty()) {
                        for (int i = 0; i < nfMod.getCatelist().size(); i++) {
                            if (nfMod.getCatelist().get(i).getCatename()
                                    .length() == 2) {
                                StringBuffer sb = new StringBuffer(nfMod
                                        .getCatelist().get(i).getCatename());
                                nfMod.getCatelist()
                                        .get(i)
                                        .setCatename(
                                                sb.insert(1, " ").toString());
                            }
                        }
                    }
                    // Tells the handler to build the category grids and request the current page,
                    // just as the network category path does.
                    Message msg = new Message();
                    msg.what = 66;
                    handler.sendMessage(msg);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * Every view update from the background request callbacks passes through this handler. The
     * callbacks only send message codes, and this code acts on the shared fields.
     */
    Handler handler = new Handler() {
        private RecyclerView.LayoutManager mLayoutManager;
        private String artistHistory;

        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_SUCCESS:

                    break;
                case MSG_REFRESH_ARTISTS:

                    break;
                case MSG_LOAD_SUCCESS_ONE:

                    // On page 0 the list is replaced; on later pages it is appended to. For
                    // example, at limit 2 the new items go after those already shown, and then the
                    // adapter is notified once.
                    if (limit == 0 && data != null) {
                        data.clear();
                    }
                    data.addAll(artistsMod.getData().getItem());
                    simpleAdapter.notifyDataSetChanged();
                    // Switches the wrapper from loading or retry to the list and ends the
                    // load-more indicator.
                    mLoadingAndRetryManager.showContent();
                    listView.finishLoadingMore();

                    break;

                // After categories have loaded, 404 shows the "no more" toast (only while attached
                // to an activity) and ends load-more. The retry page appears only while limit is
                // still 0, meaning the first page failed. Before categories load, any 404 shows
                // the retry page.
                case 404:
                    if (isTabDataSuccess) {
                        Log.e("wzl", "no more 77777");
                        if (getActivity() != null) {
                            ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
                        }
                        listView.finishLoadingMore();
                        if (limit < 1) {
                            mLoadingAndRetryManager.showRetry();
                        }
                    } else {
                        mLoadingAndRetryManager.showRetry();
                    }

                    break;
                // Marks categories as loaded, binds both grids inside lltContentInfo_aria, then
                // requests the current page. The cache path and the network path each send 66, so
                // this branch can run twice.
                case 66:
                    isTabDataSuccess = true;
                    initThebfView(lltContentInfo_aria);
                    initThenfView(lltContentInfo_aria);
                    initdata();
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.listview_gridview_model:
                // Flips the icon and lgStatus together, then applies the new value, so a click
                // while in grid mode switches to the linear manager.
                if (lgStatus) {
                    listview_gridview_model
                            .setImageResource(R.drawable.gridview_image);
                    lgStatus = false;
                } else {
                    listview_gridview_model
                            .setImageResource(R.drawable.listview_image);
                    lgStatus = true;
                }
                updateLayout(lgStatus);
                break;
            case R.id.most_hot_btn:
                // Acts only when the selection actually changes, then reloads the current
                // airaDataid from page 0 and closes the panel.
                if (isMostNew) {
                    isMostNew = false;
                    selectedTab(airaDataid);
                    hideTabs();
                }
                break;
            case R.id.most_new_btn:
                if (!isMostNew) {
                    isMostNew = true;
                    selectedTab(airaDataid);
                    hideTabs();
                }
                break;
            case R.id.show_tabs_ll:
                // Opens or closes the category panel, showing either the panel or the list and
                // swapping the arrow icon; hideTabs performs the same closing step for the other
                // callers.
                if (isShowTabs) {
                    isShowTabs = false;
                    tab_selected_icon
                            .setImageResource(R.drawable.more_yishujia);
                    scroll_view_tabs.setVisibility(View.GONE);
                    listView.setVisibility(View.VISIBLE);
                } else {
                    isShowTabs = true;
                    tab_selected_icon
                            .setImageResource(R.drawable.more_yishujia1);
                    scroll_view_tabs.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Swaps the layout manager (3-column grid for true, linear for false), passes the mode to
     * ExRecyclerView, scrolls to position data.size() at the end of the list, and rebinds every
     * row.
     */
    private void updateLayout(boolean lgstatus) {
        if (lgstatus) {
            listView.setLayoutManager(mGridLayoutManager);
            listView.setMyListviewOrGridivew(lgstatus);
            listView.smoothScrollToPosition(data.size(), false);
            simpleAdapter.notifyDataSetChanged();
        } else {
            listView.setLayoutManager(mLinearLayoutManager);
            listView.setMyListviewOrGridivew(lgstatus);
            listView.smoothScrollToPosition(data.size(), false);
            simpleAdapter.notifyDataSetChanged();
        }
    }

    private void initDialogView(View rootView) {
        ImageView aria_title_iv = (ImageView) rootView
                .findViewById(R.id.all_cq_iv);
        aria_title_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mfdg.dismiss();
                EventBus.getDefault().post(new OnClickStatus(false));
            }
        });
        aria_ft_sv = (ScrollView) rootView.findViewById(R.id.aria_ft_sv);
        view_content = UIUtils.inflate(R.layout.aria_fragment_content);
        initThebfView(view_content);
        initThenfView(view_content);
        aria_ft_sv.addView(view_content);
    }

    /**
     * Builds the first category group's grid inside rootView: a non-scrolling 4-column grid with
     * white gaps of dimen x20 and the group's name as its title. At most 12 categories are shown,
     * with a text toggle that expands the list or collapses it back to 12.
     */
    private void initThebfView(View rootView) {
        aria_bf_include = rootView.findViewById(R.id.aria_bf_include);
        aria_bf_title_tv = (TextView) aria_bf_include
                .findViewById(R.id.aria_title_tv);
        FontsManager.changeFonts(aria_bf_title_tv);
        aria_bf_recyclerview = (ExRecyclerView) aria_bf_include
                .findViewById(R.id.aria_recyclerview);
        MyGridLayoutManager mgm = new MyGridLayoutManager(getActivity(), 4);
        // Scrolling is turned off so the grid does not scroll by itself inside the panel's scroll
        // view.
        mgm.setScrollEnabled(false);
        aria_bf_recyclerview.setLayoutManager(mgm);
        int space = getActivity().getResources().getDimensionPixelSize(
                R.dimen.x20);
        aria_bf_recyclerview.addItemDecoration(new GridDividerItemDecoration(
                space, Color.parseColor("#ffffff")));
        aria_bf_qb_tv = (TextView) aria_bf_include.findViewById(R.id.aria_qb_tv);
        FontsManager.changeFonts(aria_bf_qb_tv);
        aria_qbbf_rl = (RelativeLayout) aria_bf_include
                .findViewById(R.id.aria_qb_rl);
        // Visibility is reset to visible first, so rebuilding with a non-empty group shows a
        // section that an earlier build had hidden.
        aria_bf_include.setVisibility(View.VISIBLE);
        if (bfMod == null || bfMod.getCatelist() == null
                || bfMod.getCatelist().isEmpty()) {
            aria_bf_include.setVisibility(View.GONE);
        }
        if (bfMod != null) {
            aria_bf_title_tv.setText(bfMod.getName());
            // The expand row is hidden when 12 or fewer categories exist. With 15, it stays
            // visible and the adapter below starts with the first 12.
            if (bfMod.getCatelist().size() <= 12) {
                aria_qbbf_rl.setVisibility(View.GONE);
            }
        }
        // A group of 12 or fewer, or a null one, is passed whole; a larger one is passed as
        // subList(0, 12), a view over the first twelve entries of the catelist.
        if (bfMod == null || bfMod.getCatelist() == null
                || bfMod.getCatelist().size() <= 12) {
            mBfAdapter = new BfAdapter(getActivity(), bfMod == null ? null : bfMod
                    .getCatelist());
        } else {
            mBfAdapter = new BfAdapter(getActivity(), bfMod.getCatelist()
                    .subList(0, 12));
        }
        // The clicked position indexes bfMod's full catelist. Because the visible items are always
        // a prefix of that list, the index matches in both collapsed and expanded states.
        mBfAdapter.setOnItemClickListener(new BfAdapter.OnMyRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onTabItemClick(position, bfMod);
            }
        });
        aria_bf_recyclerview.setAdapter(mBfAdapter);
        // Decides by the label's current text: aria_all expands to the full list and relabels to
        // aria_shouqi, aria_shouqi collapses back to the first 12, and any other text does
        // nothing.
        aria_bf_qb_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aria_bf_qb_tv.getText().toString()
                        .equals(getActivity().getResources().getString(R.string.aria_all))) {
                    aria_bf_qb_tv.setText(getActivity().getResources()
                            .getString(R.string.aria_shouqi));
                    mBfAdapter.setDataList(bfMod.getCatelist());
                    mBfAdapter.notifyDataSetChanged();
                } else if (aria_bf_qb_tv.getText().toString()
                        .equals(getActivity().getResources().getString(R.string.aria_shouqi))) {
                    aria_bf_qb_tv.setText(getActivity().getResources()
                            .getString(R.string.aria_all));
                    mBfAdapter.setDataList(bfMod.getCatelist().subList(0, 12));
                    mBfAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Mirror of initThebfView for the second group nfMod, using NfAdapter. It follows the same
     * 12-item limit, visibility rules and expand/collapse toggle.
     */
    private void initThenfView(View rootView) {
        aria_nf_include = rootView.findViewById(R.id.aria_nf_include);
        aria_nf_title_tv = (TextView) aria_nf_include
                .findViewById(R.id.aria_title_tv);
        FontsManager.changeFonts(aria_nf_title_tv);
        aria_nf_recyclerview = (ExRecyclerView) aria_nf_include
                .findViewById(R.id.aria_recyclerview);
        MyGridLayoutManager mgm = new MyGridLayoutManager(getActivity(), 4);
        mgm.setScrollEnabled(false);
        aria_nf_recyclerview.setLayoutManager(mgm);
        int space = getActivity().getResources().getDimensionPixelSize(
                R.dimen.x20);
        aria_nf_recyclerview.addItemDecoration(new GridDividerItemDecoration(
                space, Color.parseColor("#ffffff")));
        aria_nf_qb_tv = (TextView) aria_nf_include.findViewById(R.id.aria_qb_tv);
        FontsManager.changeFonts(aria_nf_qb_tv);
        aria_qbnf_rl = (RelativeLayout) aria_nf_include
                .findViewById(R.id.aria_qb_rl);
        aria_nf_include.setVisibility(View.VISIBLE);
        if (nfMod == null || nfMod.getCatelist() == null
                || nfMod.getCatelist().isEmpty()) {
            aria_nf_include.setVisibility(View.GONE);
        }
        if (nfMod != null) {
            aria_nf_title_tv.setText(nfMod.getName());
            if (nfMod.getCatelist().size() <= 12) {
                aria_qbnf_rl.setVisibility(View.GONE);
            }
        }
        // Same choice as for the first group: the whole list when there are 12 or fewer
        // categories, otherwise a view over the first 12.
        if (nfMod == null || nfMod.getCatelist() == null
                || nfMod.getCatelist().size() <= 12) {
            mNfAdapter = new NfAdapter(getActivity(), nfMod == null ? null : nfMod
                    .getCatelist());
        } else {
            mNfAdapter = new NfAdapter(getActivity(), nfMod.getCatelist()
                    .subList(0, 12));
        }
        mNfAdapter.setOnItemClickListener(new NfAdapter.OnRecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int postion) {
                onTabItemClick(postion, nfMod);
            }
        });
        aria_nf_recyclerview.setAdapter(mNfAdapter);
        // Toggles between the full nfMod list and its first 12 entries, deciding by whether the
        // label currently reads aria_all or aria_shouqi.
        aria_nf_qb_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (aria_nf_qb_tv.getText().toString()
                        .equals(getActivity().getResources().getString(R.string.aria_all))) {
                    aria_nf_qb_tv.setText(getActivity().getResources()
                            .getString(R.string.aria_shouqi));
                    mNfAdapter.setDataList(nfMod.getCatelist());
                    mNfAdapter.notifyDataSetChanged();
                } else if (aria_nf_qb_tv.getText().toString()
                        .equals(getActivity().getResources().getString(R.string.aria_shouqi))) {
                    aria_nf_qb_tv.setText(getActivity().getResources()
                            .getString(R.string.aria_all));
                    mNfAdapter.setDataList(nfMod.getCatelist().subList(0, 12));
                    mNfAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in onCreate, so events stop once the fragment is destroyed, not
        // when its view is.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (newsLayout != null) {
            ((ViewGroup) newsLayout.getParent()).removeView(newsLayout);
        }
    }

    /**
     * Requests one page of artists on the user thread handler for the current airaDataid and
     * limit. Request failure, a TaskException or a parsing exception all send 404. A response with
     * items sends MSG_LOAD_SUCCESS_ONE; one without items sends 404 only when limit is 0 or above
     * 1.
     */
    private void initdata() {
        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                KLog.e("HOperaApp.ArtistPositionHOperaApp.ArtistPositionHOperaApp.ArtistPosition=="+HOperaApp.ArtistPosition);
                RequestParams requestParams = new RequestParams();
                if (airaDataid > 0) {
                    requestParams.add("id", airaDataid + "");
                }
                // The offset is the page index times a page size of 20; page 0 sends "0" and page
                // 3 sends "60".
                requestParams.add("limit", (limit * 20) + "");
                try {
                    HttpClients.syncPost(
                            AppConstants.URL_ARTIST_LIST,
                            requestParams, new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int arg0,
                                                      Header[] arg1, String arg2, Throwable arg3) {
                                    Message msg = new Message();
                                    msg.what = 404;
                                    handler.sendMessage(msg);
                                }

                                @Override
                                public void onSuccess(int arg0,
                                                      Header[] arg1, String arg2) {
                                    try {
                                        ArtistsMod artistsMod = Utils
                                                .parserData(
                                                        arg2, ArtistsMod.class);
                                        // Saved in the field so that the handler's success branch
                                        // and the load-more check against pageinfo read this
                                        // response.
                                        ArtistFragment.this.artistsMod = artistsMod;
                                        if (artistsMod == null
                                                && ArtistFragment.this.artistsMod
                                                .getData().getItem() == null) {
                                            Message msg = new Message();
                                            msg.what = 404;
                                            handler.sendMessage(msg);
                                        } else {
                                            if (ArtistFragment.this.artistsMod
                                                    .getData().getItem() != null) {
                                                handler.sendEmptyMessage(MSG_LOAD_SUCCESS_ONE);
                                            } else {
                                                // When the response has no items and limit is
                                                // exactly 1, no message is sent at all; at 0 or at 2
                                                // and above, 404 goes out.
                                                if (limit == 0 || limit > 1) {
                                                    Message msg = new Message();
                                                    msg.what = 404;
                                                    handler.sendMessage(msg);
                                                }
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Message msg = new Message();
                                        msg.what = 404;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }
                    );
                } catch (TaskException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 404;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * Switches to a category: it stores the id, closes the panel, shows loading, resets to page 0
     * and empties the list before requesting, so the first page arrives to an empty list.
     */
    private void selectedTab(int dataid) {
        airaDataid = dataid;
        scroll_view_tabs.setVisibility(View.GONE);
        mLoadingAndRetryManager.showLoading();
        limit = 0;
        if (data != null) {
            data.clear();
            simpleAdapter.notifyDataSetChanged();
        }
        initdata();
    }

    /**
     * Requests the category list with type 2. It parses the groups under "data" keys "1" and "2"
     * into bfMod and nfMod, builds allMod as the bf list followed by the nf list, selects the
     * first category's id, pads two-character names, and posts 66. Any failure sends 404, which
     * shows the retry page while isTabDataSuccess is still false.
     */
    private void getAritstTabList() {
        AsynchronousHandler.handlerUserThread().post(new Runnable() {

            @Override
            public void run() {
                try {
                    RequestParams requestParams = new RequestParams();
                    requestParams.add("type", 2 + "");
                    HttpClients.syncPost(
                            AppConstants.CATELIST_URL,
                            requestParams, new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int arg0,
                                                      Header[] arg1, String arg2, Throwable arg3) {
                                    Message msg = new Message();
                                    msg.what = 404;
                                    handler.sendMessage(msg);
                                }

                                @Override
                                public void onSuccess(int arg0,
                                                      Header[] arg1, String arg2) {
                                    try {
                                        JSONObject initMap = new JSONObject(
                                                arg2);
                                        JSONObject data = initMap
                                                .getJSONObject("data");
                                        String bfData = data.getString("1");
                                        String nfData = data.getString("2");
                                        bfMod = Utils.parserData(
                                                bfData, AiraModNew.class);
                                        nfMod = Utils.parserData(
                                                nfData, AiraModNew.class);
                                        allMod = new AiraModNew();
                                        List<AiraModNew.CatelistBean> catelist = new ArrayList<AiraModNew.CatelistBean>();
                                        catelist.addAll(bfMod.getCatelist());
                                        catelist.addAll(nfMod.getCatelist());
                                        allMod.setCatelist(catelist);
                                        // The first category of the joined list becomes the
                                        // current one, replacing the id passed to newInstance. An
                                        // empty list throws here, and the catch below turns that
                                        // into 404.
                                        airaDataid = Integer
                                                .parseInt(catelist.get(0)
                                                        .getId());
                                        if (bfMod != null
                                                && bfMod.getCatelist() != null
                                                && !bfMod.getCatelist()
                                                .isEmpty()) {
                                            for (int i = 0; i < bfMod
                                                    .getCatelist().size(); i++) {
                                                if (bfMod.getCatelist().get(i)
                                                        .getCatename().length() == 2) {
                                                    StringBuffer sb = new StringBuffer(
                                                            bfMod.getCatelist()
                                                                    .get(i)
                                                                    .getCatename());
                                                    bfMod.getCatelist()
                                                            .get(i)
                                                            .setCatename(
                                                                    sb.insert(
                                                                            1,
                                                                            " ")
                                                                            .toString());
                                                }
                                            }
                                        }
                                        if (nfMod != null
                                                && nfMod.getCatelist() != null
                                                && !nfMod.getCatelist()
                                                .isEmpty()) {
                                            for (int i = 0; i < nfMod
                                                    .getCatelist().size(); i++) {
                                                if (nfMod.getCatelist().get(i)
                                                        .getCatename().length() == 2) {
                                                    StringBuffer sb = new StringBuffer(
                                                            nfMod.getCatelist()
                                                                    .get(i)
                                                                    .getCatename());
                                                    nfMod.getCatelist()
                                                            .get(i)
                                                            .setCatename(
                                                                    sb.insert(
                                                                            1,
                                                                            " ")
                                                                            .toString());
                                                }
                                            }
                                        }
                                        Message msg = new Message();
                                        msg.what = 66;
                                        handler.sendMessage(msg);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        Message msg = new Message();
                                        msg.what = 404;
                                        handler.sendMessage(msg);
                                    }
                                }
                            }
                    );
                } catch (TaskException e) {
                    e.printStackTrace();
                    Message msg = new Message();
                    msg.what = 404;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * The position indexes the given group's full catelist. The tab label is set to that
     * category's name and the list reloads with its id parsed as an int.
     */
    private void onTabItemClick(int position, AiraModNew mode) {
        hideTabs();
        tab_selected_btn.setText(mode.getCatelist().get(position).getCatename());
        selectedTab(Integer.parseInt(mode.getCatelist().get(position).getId()));
    }

    /**
     * Closes the category panel and shows the list again. Tab clicks, the hot and new buttons and
     * the restore event all call it.
     */
    private void hideTabs() {
        isShowTabs = false;
        tab_selected_icon.setImageResource(R.drawable.more_yishujia);
        scroll_view_tabs.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
    }

    /**
     * Binds one artist row: a 100x100 image with the yishujia_img drawable as both placeholder and
     * error image, the category name and the artist name, with a text size taken from the
     * font-size preference.
     */
    private class MyConAdapter extends
            CommonRecyclerAdapter<ArtistsMod.Artists.ArtistsItem> {

        public MyConAdapter(Context context) {
            super(R.layout.artist_collection_item_older);
        }

        @Override
        public void convert(RecyclerViewHolder vh, ArtistsMod.Artists.ArtistsItem mode) {
            ImageView view = (ImageView) vh
                    .getView(R.id.artist_profile_image_item);
            // An item without an image URL still goes through Picasso with the same resize and the
            // same placeholder and error drawables.
            if (TextUtils.isEmpty(mode.getImg())) {
                Picasso.with(getActivity()).load("1111111111").resize(100, 100)
                        .placeholder(R.drawable.yishujia_img)
                        .error(R.drawable.yishujia_img).into(view);
            } else {
                Picasso.with(getActivity()).load(mode.getImg()).resize(100, 100)
                        .placeholder(R.drawable.yishujia_img)
                        .error(R.drawable.yishujia_img).into(view);
            }
            TextView tview = (TextView) vh.getView(R.id.artist_name_item);
            // The preference value 2 selects the larger x40 dimension; any other value selects
            // x20. Both are set in pixels, because getDimension returns pixels.
            if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
                tview.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.x40));
            }else{
                tview.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.x20));
            }
            // The category is shown with a "#" prefix, so the category name "Tenor" displays as
            // "#Tenor". Each text view is made visible and given the custom font only when its
            // value is non-null.
            if (mode.getCatename() != null) {
                vh.setText(R.id.artist_name_item, "#" + mode.getCatename());
                vh.getView(R.id.artist_name_item).setVisibility(View.VISIBLE);
                FontsManager.changeFonts((View) vh.getView(R.id.artist_name_item));
            }
            if (mode.getName() != null) {
                vh.getView(R.id.artist_name_dec_item).setVisibility(View.VISIBLE);
                vh.setText(R.id.artist_name_dec_item, mode.getName());
                FontsManager.changeFonts((TextView) vh
                        .getView(R.id.artist_name_dec_item));
            }
        }
    }
}
