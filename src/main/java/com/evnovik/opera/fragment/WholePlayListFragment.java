/*
 * Shows a paged expandable list of whole-play items filtered by a category id and a sort order,
 * with a category chooser built from two category groups. onCreateView builds the views and starts
 * two category loads: a network fetch in getAritstTabList and a cache read in initDialogData. Each
 * load that succeeds sends MSG_LOAD_SUCCESS_TAB to the handler, which fills the grids and calls
 * initdata for the first page. initdata posts the request to a background handler, and the result
 * comes back as MSG_LOAD_SUCCESS_ONE or 404. limit, order, airaDataid, wholePlayList and
 * wholePlayListAll are shared by the click handlers, the request code and the handler. The header
 * views are static fields copied from WholePlayFragment in onCreate, so that fragment must set
 * them first.
 */
package com.evnovik.opera.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.adapter.BfAdapter;
import com.evnovik.opera.adapter.NfAdapter;
import com.evnovik.opera.adapter.WholePlayExpandAdapter;
import com.evnovik.opera.bean.AiraModNew;
import com.evnovik.opera.bean.WholePlayBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.OnClickStatus;
import com.evnovik.opera.eventbus.bean.WholeDumpEvent;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.GridDividerItemDecoration;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.MyGridLayoutManager;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.BaseFillDialog;
import com.evnovik.opera.view.FillDialog;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Acts as the click listener for the sort buttons, the chooser toggle, the header row and the
 * list/grid icon. The switch in onClick has cases for the first four only.
 */
public class WholePlayListFragment extends Fragment implements OnClickListener {

	private static final String TAG = "ArtistFragment";
	private static final int MSG_LOAD_SUCCESS = 0;
	private static final int MSG_REFRESH_ARTISTS = 1;
	/**
	 * Sent after a non-empty page has been stored in wholePlayList. Every failure or empty page is
	 * sent as the literal code 404 instead.
	 */
	private static final int MSG_LOAD_SUCCESS_ONE = 3;
	PullToRefreshExpandableListView expandableListView;
	/**
	 * Category id sent as "id". A request includes it only while it is greater than 0. onCreate
	 * replaces the default -1 with the argument, or with 1 when there are no arguments. A
	 * successful category fetch then replaces it with the first category's id.
	 */
	int airaDataid = -1;
	private ExpandableListView listView;
	private ACache mCache;
	// 标题布局下控件**************************************************
	private static LinearLayout more_yishujia_ll;
	private static ImageView more_yishujia_iv;
	private static TextView more_yishujia_tv;
	private static ViewPager view_pager;
	private static FragmentContainerHelper fragmentContainerHelper;
	private WholePlayBean wholePlayBean;
	/**
	 * wholePlayList holds only the latest page and is replaced by each response. wholePlayListAll
	 * is the list the adapter renders: it is cleared on page 0 and each new page is appended to
	 * it.
	 */
	private List<WholePlayBean.DataBean.ItemBean> wholePlayList, wholePlayListAll;
	private View newsLayout;
	/**
	 * Zero-based page index. The request sends limit * 20 as the offset, so limit 2 sends "40".
	 */
	private int limit = 0;
	private View mRootView;
	private WholePlayExpandAdapter expandAdapter;
	/**
	 * Set to 1 once the views exist. onEventMainThread does nothing before that.
	 */
	private int layoutSuccess;
	/**
	 * Stores the id under "airaDataid", the key onCreate reads back.
	 */
	public static WholePlayListFragment newInstance(int airaDataid) {
		WholePlayListFragment fragment = new WholePlayListFragment();
		Bundle args = new Bundle();
		args.putInt("airaDataid", airaDataid);
		fragment.setArguments(args);
		return fragment;
	}

	Dialog loadingDialog;
	private LoadingAndRetryManager mLoadingAndRetryManager;
	private boolean lgStatus = true;

	private BaseFillDialog mfdg;
	/**
	 * Goes up by one on each click of the header row and is reset to 1 when the dialog's close
	 * icon is tapped. An even value posts OnClickStatus(true), so starting from 1 the first click
	 * makes it 2 and posts.
	 */
	private int popStatus = 1;
	private int sign = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Pairs with the unregister in onDestroy. Without it, WholeDumpEvent would never reach
		// onEventMainThread.
		EventBus.getDefault().register(this);
		mCache = ACache.get(getActivity());
		airaDataid = getArguments() != null ? getArguments().getInt("airaDataid") : 1;
		more_yishujia_iv = WholePlayFragment.more_yishujia_iv;
		more_yishujia_ll = WholePlayFragment.more_yishujia_ll;
		more_yishujia_tv = WholePlayFragment.more_yishujia_tv;
		fragmentContainerHelper = WholePlayFragment.fragmentContainerHelper;
		view_pager = WholePlayFragment.view_pager;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Both lists must exist before createSuccessView, because the adapter is built over
		// wholePlayListAll. The handler later changes that same list in place and calls
		// notifyDataSetChanged.
		wholePlayList = new ArrayList<>();
		wholePlayListAll = new ArrayList<>();
		newsLayout = inflater.inflate(R.layout.wholeplay_fragment, container, false);
		createSuccessView(newsLayout);
		layoutSuccess=1;
		// The item list is not requested here. initdata runs only after a category load sends
		// MSG_LOAD_SUCCESS_TAB.
		getAritstTabList();
		return newsLayout;
	}

	/**
	 * Called by EventBus for WholeDumpEvent. It acts only when the view is built,
	 * HOperaApp.firstArtist is 0 and the event position is "1". It then restores the category
	 * saved in the "WholePlayFragmentHistory" cache entry.
	 */
	public void onEventMainThread(WholeDumpEvent event) {
		if (layoutSuccess==1 && HOperaApp.firstArtist == 0) {
			KLog.e(event.getArtistId() + "=====WholePlayListFragment====" + event.getPosition());
			if (event.getPosition().equals("1")) {
				//  显示上次浏览历史的tab
				String whilePlayHistory = mCache.getAsString("WholePlayFragmentHistory");
				// allMod stays null until the network category fetch succeeds, so an event that
				// arrives earlier is ignored.
				if (allMod != null && whilePlayHistory != null && whilePlayHistory.contains(":")) {
					String[] split = whilePlayHistory.split(":");
					String tabposition;
					if (split[0] == null) {
						tabposition = "0";
					} else {
						// The text before the first colon is an index into allMod's catelist,
						// which holds the bf categories followed by the nf ones. With 10 bf
						// categories, "12:…" selects the third nf category.
						tabposition = split[0];
					}
					tab_selected_btn.setText(allMod.getCatelist().get(Integer.parseInt(tabposition)).getCatename());
					// The index only locates the entry; selectedTab receives that entry's id.
					selectedTab(Integer.parseInt(allMod.getCatelist().get(Integer.parseInt(tabposition)).getId()));
					hideTabs();
				}
			}
		}
	}

	/**
	 * Sent when bfMod and nfMod are ready, from either the cache thread or the network callback.
	 */
	private static final int MSG_LOAD_SUCCESS_TAB = 66;
	private ImageView listview_gridview_model;
	private TextView tab_selected_btn;
	private TextView most_hot_btn;
	private TextView most_new_btn;
	private ImageView tab_selected_icon;
	private ScrollView scroll_view_tabs;
	private LinearLayout show_tabs_ll;
	/**
	 * True while the chooser scroll view is showing and the list is hidden.
	 */
	private boolean isShowTabs = false;
	/**
	 * Kept in step with order: true means order 0 ("newest"), false means order 1 ("hottest").
	 */
	private boolean isMostNew = true;
	private AiraModNew allMod;
	private TextView aria_bf_title_tv;
	private TextView aria_bf_qb_tv;
	private ExRecyclerView aria_bf_recyclerview;
	private RelativeLayout aria_qbbf_rl;
	private TextView aria_nf_title_tv;
	private TextView aria_nf_qb_tv;
	private ExRecyclerView aria_nf_recyclerview;
	private RelativeLayout aria_qbnf_rl;
	private NfAdapter mNfAdapter;
	private BfAdapter mBfAdapter;
	private ScrollView aria_ft_sv;
	View view_content;
	private String whilePlayHistory;
	/**
	 * The two category groups, parsed from keys "1" and "2" of the response's data object.
	 * Background threads write them and the main thread reads them.
	 */
	private AiraModNew bfMod;
	private AiraModNew nfMod;
	private View aria_bf_include;
	private View aria_nf_include;
	/**
	 * Becomes true on MSG_LOAD_SUCCESS_TAB. After that, the retry button reloads the list instead
	 * of refetching categories, and a 404 on a later page no longer shows the retry view.
	 */
	private boolean isTabDataSuccess = false;
	private LinearLayout tab_rank_ll;
	private LinearLayout lltContentInfo_aria;

	/**
	 * Binds the sort buttons and the chooser. "Newest" starts highlighted to match isMostNew =
	 * true and order = 0.
	 */
	private void initTabs(View view) {
		most_hot_btn = (TextView) view.findViewById(R.id.most_hot_btn);
		tab_selected_btn = (TextView) view.findViewById(R.id.tab_selected_btn);
		most_new_btn = (TextView) view.findViewById(R.id.most_new_btn);
		most_new_btn.setTextColor(getResources().getColor(R.color.cf9264e));
		scroll_view_tabs = (ScrollView) view.findViewById(R.id.scroll_view_tabs);
		tab_selected_icon = (ImageView) view.findViewById(R.id.tab_selected_icon);
		lltContentInfo_aria = (LinearLayout) view.findViewById(R.id.lltContentInfo_aria);
		show_tabs_ll = (LinearLayout) view.findViewById(R.id.show_tabs_ll);
		tab_rank_ll = (LinearLayout) view.findViewById(R.id.tab_rank_ll);
		tab_rank_ll.setVisibility(View.VISIBLE);
		most_hot_btn.setOnClickListener(this);
		most_new_btn.setOnClickListener(this);
		show_tabs_ll.setOnClickListener(this);
		// A preference value of 2 selects the larger x38 text size; any other value uses x26.
		if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
			most_new_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x38));
			most_hot_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x38));
		} else {
			most_new_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x26));
			most_hot_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x26));
		}
	}

	@SuppressLint("NewApi")
	private void createSuccessView(View view) {
		initTabs(view);
		listview_gridview_model = (ImageView) view.findViewById(R.id.listview_gridview_model);
		listview_gridview_model.setOnClickListener(this);
		if (more_yishujia_ll != null) {
			more_yishujia_ll.setOnClickListener(this);
		}
		expandableListView = (PullToRefreshExpandableListView) view.findViewById(R.id.pull_refresh_list);
		// Only pulling from the end triggers a refresh, so pull-up loads more and the empty
		// pull-down callback never runs.
		expandableListView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView = expandableListView.getRefreshableView();
		listView.setVerticalScrollBarEnabled(true);
		listView.setDivider(getResources().getDrawable(R.color.EAEAEA));
		listView.setDividerHeight(1);
		listView.setChildDivider(getResources().getDrawable(R.color.bg_common));
		expandableListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ExpandableListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ExpandableListView> refreshView) {
				// 加载更多进行中
				limit = limit + 1;
				initdata();
			}
		});
		expandAdapter = new WholePlayExpandAdapter(getActivity(), wholePlayListAll, getActivity().getWindow(), listView);
		listView.setAdapter(expandAdapter);
		listView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(final int groupPosition) {

				// Collapses every group except the one just expanded, so at most one stays open.
				// setSelectedGroup then scrolls to the expanded group.
				for (int i = 0; i < expandAdapter.getGroupCount(); i++) {
					KLog.e("adpter===" + expandAdapter.getGroupCount() + "==IIII===" + groupPosition + "===iiii=====" + i);
					if (groupPosition != i) {// 当点击了一个分组则收缩其它分组，只展开一组
						KLog.e("................................" + i);
						listView.collapseGroup(i);// 收缩组
						listView.setSelectedGroup(groupPosition);// 滚动到指定位置
					}
				}
			}
		});

		// This thread can also send MSG_LOAD_SUCCESS_TAB. Grids are then filled and initdata
		// called once for each load that succeeds.
		initDialogData();
		// Wraps listView in loading, retry and content states. retryRefreashTextView wires the
		// retry view's button.
		mLoadingAndRetryManager = LoadingAndRetryManager.generate(listView, new OnLoadingAndRetryListener() {

			@Override
			public void setRetryEvent(View retryView) {
				retryRefreashTextView(retryView);
			}

		});
		mLoadingAndRetryManager.showLoading();

	}

	/**
	 * Once categories have loaded, the retry button resets to page 0, empties the list and reloads
	 * it. Before that, it refetches categories, which in turn starts the list load.
	 */
	public void retryRefreashTextView(View retryView) {
		retryView.findViewById(R.id.btn_refresh).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (isTabDataSuccess) {
					// 显示加载中...
					mLoadingAndRetryManager.showLoading();
					limit = 0;
					if (wholePlayListAll != null) {
						wholePlayListAll.clear();
						expandAdapter.notifyDataSetChanged();
					}
					initdata();
				} else {
					getAritstTabList();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Opens a bottom dialog from griv_dialog, with the background dimmed to 0.5. bindView
			// fills it through initDialogView when the view is created.
			case R.id.more_yishujia_ll:
				popStatus++;
				limit = 0;
				mfdg = FillDialog.create(getFragmentManager())
						.setViewListener(new FillDialog.ViewListener() {
							@Override
							public void bindView(View v) {

								initDialogView(v);
							}
						})
						.setLayoutRes(R.layout.griv_dialog)     // layout id
						.setDimAmount(0.5f)            // dim amount, 0.0f is transparent
						.setTag("BottomDialog")
						.show();
				if (popStatus % 2 == 0) {
					EventBus.getDefault().post(new OnClickStatus(true));
				}
				break;
			case R.id.most_hot_btn:
				// Acts only when switching away from "newest". It sets order 1 and reloads the
				// current category from page 0.
				if (isMostNew) {
					isMostNew = false;
					most_new_btn.setTextColor(getResources().getColor(R.color.c333333));
					most_hot_btn.setTextColor(getResources().getColor(R.color.cf9264e));
					order = 1;
					selectedTab(airaDataid);
					hideTabs();
				}
				break;
			case R.id.most_new_btn:
				// Mirror of the case above: order 0, reloaded from page 0.
				if (!isMostNew) {
					isMostNew = true;
					most_new_btn.setTextColor(getResources().getColor(R.color.cf9264e));
					most_hot_btn.setTextColor(getResources().getColor(R.color.c333333));
					order = 0;
					selectedTab(airaDataid);
					hideTabs();
				}
				break;
			case R.id.show_tabs_ll:
				// Toggles between the chooser and the list, and swaps the arrow icon to match.
				if (isShowTabs) {
					isShowTabs = false;
					tab_selected_icon.setImageResource(R.drawable.more_yishujia);
					scroll_view_tabs.setVisibility(View.GONE);
					listView.setVisibility(View.VISIBLE);
				} else {
					isShowTabs = true;
					tab_selected_icon.setImageResource(R.drawable.more_yishujia1);
					scroll_view_tabs.setVisibility(View.VISIBLE);
					listView.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * Forces the list-visible state, the same as the closing branch of the show_tabs_ll click.
	 */
	private void hideTabs() {
		isShowTabs = false;
		tab_selected_icon.setImageResource(R.drawable.more_yishujia);
		scroll_view_tabs.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * The close icon dismisses the dialog, resets popStatus to 1 and posts OnClickStatus(false).
	 * Both grids are then built again on freshly inflated content inside the dialog's scroll view.
	 */
	private void initDialogView(View v) {
		ImageView all_cq_iv = (ImageView) v.findViewById(R.id.all_cq_iv);
		all_cq_iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mfdg.dismiss();
				popStatus = 1;
				EventBus.getDefault().post(new OnClickStatus(false));

			}
		});
		aria_ft_sv = (ScrollView) v.findViewById(R.id.aria_ft_sv);
		view_content = UIUtils.inflate(R.layout.aria_fragment_content);
		// initThebfView and initThenfView reassign the shared aria_* view fields and adapters.
		// Whichever call ran last, main layout or dialog, owns them.
		initThebfView(view_content);
		initThenfView(view_content);
		aria_ft_sv.addView(view_content);
	}

	/** 包含一个bf区域 */
	private void initThebfView(View v) {
		aria_bf_include = v.findViewById(R.id.aria_bf_include);
		aria_bf_title_tv = (TextView) aria_bf_include.findViewById(R.id.aria_title_tv);
		FontsManager.changeFonts(aria_bf_title_tv);
		aria_bf_recyclerview = (ExRecyclerView) aria_bf_include.findViewById(R.id.aria_recyclerview);
		MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(getActivity(), 4);
		gridLayoutManager.setScrollEnabled(false);
		aria_bf_recyclerview.setLayoutManager(gridLayoutManager);
		int x20 = getResources().getDimensionPixelSize(R.dimen.x20);
		aria_bf_recyclerview.addItemDecoration(new GridDividerItemDecoration(x20, Color.parseColor("#ffffff")));

		aria_bf_qb_tv = (TextView) aria_bf_include.findViewById(R.id.aria_qb_tv);
		FontsManager.changeFonts(aria_bf_qb_tv);
		aria_qbbf_rl = (RelativeLayout) aria_bf_include.findViewById(R.id.aria_qb_rl);
		aria_bf_include.setVisibility(View.VISIBLE);
		if (bfMod == null || bfMod.getCatelist() == null || bfMod.getCatelist().isEmpty()) {
			aria_bf_include.setVisibility(View.GONE);
		}
		if (bfMod != null) {
			aria_bf_title_tv.setText(bfMod.getName());
			if (bfMod.getCatelist().size() <= 12) {
				aria_qbbf_rl.setVisibility(View.GONE);
			}
		}

		if (bfMod == null || bfMod.getCatelist() == null || bfMod.getCatelist().size() <= 12) {
			mBfAdapter = new BfAdapter(getActivity(), bfMod == null ? null : bfMod.getCatelist());
		} else {
			mBfAdapter = new BfAdapter(getActivity(), bfMod.getCatelist().subList(0, 12));
		}
		mBfAdapter.setOnItemClickListener(new BfAdapter.OnMyRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				// The position indexes bfMod's full catelist. The 12-item view is a prefix of it,
				// so indices match in both states.
				onTabItemClick(position, bfMod);
			}
		});
		aria_bf_recyclerview.setAdapter(mBfAdapter);
		aria_bf_qb_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The direction is chosen by comparing the current label with the aria_all and
				// aria_shouqi strings. Any other label does nothing.
				if (aria_bf_qb_tv.getText().toString().equals(getActivity().getResources().getString(R.string.aria_all))) {
					aria_bf_qb_tv.setText(getActivity().getResources().getString(R.string.aria_shouqi));
					mBfAdapter.setDataList(bfMod.getCatelist());
					mBfAdapter.notifyDataSetChanged();
				} else if (aria_bf_qb_tv.getText().toString().equals(getActivity().getResources().getString(R.string.aria_shouqi))) {
					aria_bf_qb_tv.setText(getActivity().getResources().getString(R.string.aria_all));
					mBfAdapter.setDataList(bfMod.getCatelist().subList(0, 12));
					mBfAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/** 包含一个nf区域 */
	private void initThenfView(View v) {
		aria_nf_include = v.findViewById(R.id.aria_nf_include);
		aria_nf_title_tv = (TextView) aria_nf_include.findViewById(R.id.aria_title_tv);
		FontsManager.changeFonts(aria_nf_title_tv);
		aria_nf_recyclerview = (ExRecyclerView) aria_nf_include.findViewById(R.id.aria_recyclerview);
		MyGridLayoutManager gridLayoutManager = new MyGridLayoutManager(getActivity(), 4);
		gridLayoutManager.setScrollEnabled(false);
		aria_nf_recyclerview.setLayoutManager(gridLayoutManager);
		int x20 = getResources().getDimensionPixelSize(R.dimen.x20);
		aria_nf_recyclerview.addItemDecoration(new GridDividerItemDecoration(x20, Color.parseColor("#ffffff")));

		aria_nf_qb_tv = (TextView) aria_nf_include.findViewById(R.id.aria_qb_tv);
		FontsManager.changeFonts(aria_nf_qb_tv);
		aria_qbnf_rl = (RelativeLayout) aria_nf_include.findViewById(R.id.aria_qb_rl);

		aria_nf_include.setVisibility(View.VISIBLE);
		if (nfMod == null || nfMod.getCatelist() == null || nfMod.getCatelist().isEmpty()) {
			aria_nf_include.setVisibility(View.GONE);
		}
		if (nfMod != null) {
			aria_nf_title_tv.setText(nfMod.getName());
			if (nfMod.getCatelist().size() <= 12) {
				aria_qbnf_rl.setVisibility(View.GONE);
			}
		}

		if (nfMod == null || nfMod.getCatelist() == null || nfMod.getCatelist().size() <= 12) {
			mNfAdapter = new NfAdapter(getActivity(), nfMod == null ? null : nfMod.getCatelist());
		} else {
			mNfAdapter = new NfAdapter(getActivity(), nfMod.getCatelist().subList(0, 12));
		}
		mNfAdapter.setOnItemClickListener(new NfAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				onTabItemClick(position, nfMod);
			}
		});
		aria_nf_recyclerview.setAdapter(mNfAdapter);
		aria_nf_qb_tv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (aria_nf_qb_tv.getText().toString().equals(getActivity().getResources().getString(R.string.aria_all))) {
					aria_nf_qb_tv.setText(getActivity().getResources().getString(R.string.aria_shouqi));
					mNfAdapter.setDataList(nfMod.getCatelist());
					mNfAdapter.notifyDataSetChanged();
				} else if (aria_nf_qb_tv.getText().toString().equals(getActivity().getResources().getString(R.string.aria_shouqi))) {
					aria_nf_qb_tv.setText(getActivity().getResources().getString(R.string.aria_all));
					mNfAdapter.setDataList(nfMod.getCatelist().subList(0, 12));
					mNfAdapter.notifyDataSetChanged();
				}
			}
		});

	}

	/**
	 * Reads the cached category response "WholePlayFragmentCQ" on a new thread and parses data
	 * keys "1" and "2". Any exception, such as a missing entry, is only printed and no message is
	 * sent, so the network fetch decides the screen state.
	 */
	private void initDialogData() {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					String whilePlayHistory = mCache.getAsString("WholePlayFragmentCQ");
					String bfArray = new JSONObject(whilePlayHistory).getJSONObject("data").getString("1");
					String nfArray = new JSONObject(whilePlayHistory).getJSONObject("data").getString("2");
					bfMod = Utils.parserData(bfArray, AiraModNew.class);
					nfMod = Utils.parserData(nfArray, AiraModNew.class);
					if (bfMod != null && bfMod.getCatelist() != null && !bfMod.getCatelist().isEmpty()) {
						for (int i = 0; i < bfMod.getCatelist().size(); i++) {
							// A two-character name gets a space after its first character, so "AB"
							// becomes "A B". Longer names are left as they are.
							if (bfMod.getCatelist().get(i).getCatename().length() == 2) {
								StringBuffer stringBuffer = new StringBuffer(bfMod.getCatelist().get(i).getCatename());
								stringBuffer.insert(1, " ");
								bfMod.getCatelist().get(i).setCatename(stringBuffer.toString());
							}
						}

					}
					if (nfMod != null && nfMod.getCatelist() != null && !nfMod.getCatelist().isEmpty()) {
						for (int i = 0; i < nfMod.getCatelist().size(); i++) {
							if (nfMod.getCatelist().get(i).getCatename().length() == 2) {
								StringBuffer stringBuffer = new StringBuffer(nfMod.getCatelist().get(i).getCatename());
								stringBuffer.insert(1, " ");
								nfMod.getCatelist().get(i).setCatename(stringBuffer.toString());
							}

						}
					}
					Message msg = new Message();
					msg.what = MSG_LOAD_SUCCESS_TAB;
					handler.sendMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register in onCreate, so events stop once the fragment is destroyed.
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Detaches the inflated layout from its parent when the view is destroyed.
		if (newsLayout != null) {
			((ViewGroup) newsLayout.getParent()).removeView(newsLayout);
		}
	}

	/**
	 * Posts one page request to the background handler. Its result reaches the UI only through
	 * handler messages. The parameters are the category id (only when positive), the offset limit
	 * * 20, order (0 newest, 1 hottest) and filmtype 2.
	 */
	private void initdata() {
		// 加载数据中..
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			@Override
			public void run() {
				RequestParams params = new RequestParams();
				if (airaDataid > 0) {
					params.add("id", String.valueOf(airaDataid));
				}
				params.add("limit", "" + limit * 20);
				params.add("order", "" + order);
				params.add("filmtype", "2");
				try {
					HttpClients.syncPost(AppConstants.URL_TRACKS_LIST, params, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								KLog.e("全剧列表==" + responseString);
								// A null bean throws at getData before the check below. It falls
								// into the catch and is reported as 404, like any other parse
								// failure.
								wholePlayBean = Utils.parserData(responseString, WholePlayBean.class);
								wholePlayList = wholePlayBean.getData().getItem();
								// A null or empty page sends 404. Only a non-empty page reaches
								// MSG_LOAD_SUCCESS_ONE.
								if (wholePlayBean == null || wholePlayList == null || wholePlayList.isEmpty()) {
									Message msg = new Message();
									msg.what = 404;
									handler.sendMessage(msg);
								} else if (wholePlayList == null || wholePlayList.isEmpty()) {
									if (limit > 1) {
										Message msg = new Message();
										msg.what = 404;
										handler.sendMessage(msg);
									}
								} else {
									handler.sendEmptyMessage(MSG_LOAD_SUCCESS_ONE);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 404;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							Message msg = new Message();
							msg.what = 404;
							handler.sendMessage(msg);
						}
					});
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
	 * Does all UI updates for the background loads. It returns early when the fragment has no
	 * activity, so a response that arrives after detach touches no views.
	 */
	Handler handler = new Handler() {
		private RecyclerView.LayoutManager mLayoutManager;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
				case MSG_LOAD_SUCCESS:
					break;
				case MSG_REFRESH_ARTISTS:
					break;
				case MSG_LOAD_SUCCESS_ONE:
					// Page 0 replaces the contents and later pages append. 20 items at limit 0
					// followed by 20 at limit 1 gives 40 rows.
					if (limit == 0) {
						wholePlayListAll.clear();
					}
					wholePlayListAll.addAll(wholePlayList);
					expandAdapter.notifyDataSetChanged();
					mLoadingAndRetryManager.showContent();
					expandableListView.onRefreshComplete();
					break;
				case 404:
					// Once categories have loaded, a failure stops the refresh spinner and shows
					// the retry view only for page 0; a later page keeps the rows already shown.
					// limit is not rolled back, so the next pull-up asks for the following offset.
					if (isTabDataSuccess) {
						expandableListView.onRefreshComplete();
						if (limit < 1) {
							mLoadingAndRetryManager.showRetry();
						}
					} else {
						// Before categories load, any failure shows the retry view, whose button
						// refetches categories.
						mLoadingAndRetryManager.showRetry();
					}
					break;
				case MSG_LOAD_SUCCESS_TAB:
					// Fills the grids inside lltContentInfo_aria from bfMod and nfMod, then
					// requests the first page.
					isTabDataSuccess = true;
					initThebfView(lltContentInfo_aria);
					initThenfView(lltContentInfo_aria);
					initdata();
					break;
			}
		}
	};
	/**
	 * Sort order sent with each request: 0 for "newest", 1 for "hottest".
	 */
	private int order = 0;

	/**
	 * Requests categories with type 3. allMod is the bf list followed by the nf list, the order
	 * the history index counts in. airaDataid becomes the first category's id so the first page
	 * shows that category. Any exception, such as a missing key or an empty combined list failing
	 * get(0), sends 404.
	 */
	private void getAritstTabList() {
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("type", String.valueOf(3));
					HttpClients.syncPost(AppConstants.CATELIST_URL, params, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								String bfArray = new JSONObject(responseString).getJSONObject("data").getString("1");
								String nfArray = new JSONObject(responseString).getJSONObject("data").getString("2");
								bfMod = Utils.parserData(bfArray, AiraModNew.class);
								nfMod = Utils.parserData(nfArray, AiraModNew.class);
								allMod = new AiraModNew();
								List<AiraModNew.CatelistBean> allList = new ArrayList<>();
								// allMod holds the same bean objects, so the space insertion below
								// also changes the names it shows.
								allList.addAll(bfMod.getCatelist());
								allList.addAll(nfMod.getCatelist());
								allMod.setCatelist(allList);
								airaDataid = Integer.parseInt(allList.get(0).getId());
								if (bfMod != null && bfMod.getCatelist() != null && !bfMod.getCatelist().isEmpty()) {
									for (int i = 0; i < bfMod.getCatelist().size(); i++) {
										if (bfMod.getCatelist().get(i).getCatename().length() == 2) {
											StringBuffer stringBuffer = new StringBuffer(bfMod.getCatelist().get(i).getCatename());
											stringBuffer.insert(1, " ");
											bfMod.getCatelist().get(i).setCatename(stringBuffer.toString());
										}
									}
								}
								if (nfMod != null && nfMod.getCatelist() != null && !nfMod.getCatelist().isEmpty()) {
									for (int i = 0; i < nfMod.getCatelist().size(); i++) {
										if (nfMod.getCatelist().get(i).getCatename().length() == 2) {
											StringBuffer stringBuffer = new StringBuffer(nfMod.getCatelist().get(i).getCatename());
											stringBuffer.insert(1, " ");
											nfMod.getCatelist().get(i).setCatename(stringBuffer.toString());
										}
									}
								}
								Message msg = new Message();
								msg.what = MSG_LOAD_SUCCESS_TAB;
								handler.sendMessage(msg);
							} catch (Exception e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 404;
								handler.sendMessage(msg);
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							Message msg = new Message();
							msg.what = 404;
							handler.sendMessage(msg);
						}
					});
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
	 * Despite the parameter name, this takes a category id, not a position. It shows loading,
	 * resets to page 0, empties the list and reloads.
	 */
	private void selectedTab(int tab_position) {
		airaDataid = tab_position;
		scroll_view_tabs.setVisibility(View.GONE);
		mLoadingAndRetryManager.showLoading();
		limit = 0;
		if (wholePlayListAll != null) {
			wholePlayListAll.clear();
			expandAdapter.notifyDataSetChanged();
		}
		initdata();
	}

	/** bf/nf区域点击监听 */
	private void onTabItemClick(int position, AiraModNew allMod) {
		hideTabs();
		tab_selected_btn.setText(allMod.getCatelist().get(position).getCatename());
		selectedTab(Integer.parseInt(allMod.getCatelist().get(position).getId()));
	}

}
