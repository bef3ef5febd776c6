/*
 * Shows a paged grid of albums for one category and sort order, fetched from the server on a
 * background thread. Opening the view first requests the category list, whose two groups (JSON
 * keys "1" and "2") are parsed into bfMod and nfMod and merged into allMod. A successful parse
 * posts message 66 to handler, which builds the two category panels and requests the first album
 * page. Album responses come back to handler as Message codes, and handler appends the items to
 * data and switches the loading, empty or retry view. The fields airaDataid, order and limit form
 * the shared query state: selectedTab resets limit and data, then calls initdata to load page 0
 * again.
 */
package com.evnovik.opera.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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
import com.evnovik.opera.bean.AiraDownAlbum;
import com.evnovik.opera.bean.AiraMod;
import com.evnovik.opera.bean.AiraModNew;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.AlbumDumpEvent;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.GridDividerItemDecoration;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.MyGridLayoutManager;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.SpannableUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.BaseFillDialog;
import com.evnovik.opera.view.HOperaLabelView;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Also acts as the click listener for the grid or list toggle, the two sort buttons and the
 * category expander, all handled in onClick.
 */
public class AlbumFragment extends Fragment implements View.OnClickListener {

	/**
	 * Codes posted to handler; handler also acts on the literal codes 404 (failed request or no
	 * more data) and 66 (category list parsed).
	 */
	private static final int MSG_LOAD_SUCCESS = 0;
	private static final int MSG_REFRESH_ARTISTS = 1;
	private static final int MSG_EMPTY = 6;
	private static final int MSG_LOAD_SUCCESS_ONE = 3;

	private BaseFillDialog mfdg;
	/**
	 * Last parsed album response, written on the background thread. Handler reads its items on
	 * MSG_LOAD_SUCCESS_ONE, and onLoadMore reads its page info.
	 */
	AiraDownAlbum artistsMod;
	AiraMod airaMod;
	/**
	 * allMod holds bfMod's categories followed by nfMod's, so a single index covers both groups;
	 * onEventMainThread resolves cached indexes against it.
	 */
	private AiraModNew allMod,bfMod,nfMod;
	private ExRecyclerView listView;
	/**
	 * Album items for the current category. They are cleared on a tab change and on a first-page
	 * success, and appended to for later pages.
	 */
	private List<AiraDownAlbum.DataBean.ItemBean> data = new ArrayList<AiraDownAlbum.DataBean.ItemBean>();
	/**
	 * Category id for album requests. onCreate sets it from the arguments, or to 1 when there are
	 * none, and getAlbumList overwrites it with the first category's id. It is sent as "id" only
	 * when greater than 0.
	 */
	int airaDataid = -1;
	private LoadingAndRetryManager mLoadingAndRetryManager;
	private MyConAdapter simpleAdapter;
	/**
	 * Page index. The request sends limit*20 as the "limit" parameter, so page 2 sends "40".
	 */
	private int limit=0;
	/**
	 * Swapped in by updateLayout; createSuccessView installs its own three-column grid at first.
	 */
	private LinearLayoutManager mLinearLayoutManager = new LinearLayoutManager(
			getActivity());
	private GridLayoutManager mGridLayoutManager = new GridLayoutManager(
			getActivity(), 3);
	private static final String TAG = "ArtistFragment";
	private boolean lgStatus = true; // listview或者gridview,初始值为true表格，false列表
	private int popStatus = 1;
	private ImageView listview_gridview_model; // 列表或者表格的切换的按钮
	/**
	 * Set to 1 once the view is built; onEventMainThread ignores events until then.
	 */
	private int layoutSuccess;
	private View newsLayout;
	/**
	 * Total horizontal spacing (four times the x10 dimension) taken off the screen width before
	 * MyConAdapter divides it by three for the cell size.
	 */
	int jian;
	private View mRootView;
	View view_content;

	private ACache mCache;
	private TextView most_hot_btn, most_new_btn;
	private ScrollView scroll_view_tabs;
	private ImageView tab_selected_icon;
	private LinearLayout lltContentInfo_aria;
	private LinearLayout show_tabs_ll;
	private TextView tab_selected_btn;
	private LinearLayout tab_rank_ll;
	private boolean isShowTabs = false;
	private boolean isMostNew = true;//是否是最新
	private int order;//(0=new,1=hot)
	/**
	 * True once message 66 has been handled. It decides whether the retry button reloads albums or
	 * the category list, and how handler treats code 404.
	 */
	private boolean isTabDataSuccess = false;

	private View aria_bf_include,aria_nf_include;
	private TextView aria_bf_title_tv, aria_bf_qb_tv,aria_nf_title_tv, aria_nf_qb_tv;
	private ExRecyclerView aria_bf_recyclerview,aria_nf_recyclerview;
	private RelativeLayout aria_qbbf_rl, aria_qbnf_rl;
	private BfAdapter mBfAdapter;
	private NfAdapter mNfAdapter;

	/**
	 * The id travels in the arguments bundle so onCreate can read it back under the same
	 * "airaDataid" key.
	 */
	public static AlbumFragment newInstance(int airaDataid) {
		KLog.e("airaDataidairaDataid==="+airaDataid);
		AlbumFragment fragment = new AlbumFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("airaDataid", airaDataid);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets onEventMainThread receive AlbumDumpEvent; onDestroy undoes it.
		EventBus.getDefault().register(this);
		jian = getResources().getDimensionPixelSize(R.dimen.x10) * 4;
		mCache = ACache.get(getActivity());
		airaDataid = getArguments() != null ? getArguments().getInt("airaDataid") : 1;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
			newsLayout = inflater.inflate(R.layout.album_fragment_list, container, false);
			createSuccessView(newsLayout);
			layoutSuccess = 1;
			// Only the category list is requested here. The first album page is requested when
			// handler gets message 66, once a real category id is known.
			getAlbumList();
		return newsLayout;
	}

	/**
	 * Acts only after the view exists, when HOperaApp.firstArtist is 0 and the event position is
	 * "1". It reads the cached "AlbumFragmentNewHistory" string, takes the text before the first
	 * colon as an index into allMod's merged list (for example "3:x" selects the fourth category),
	 * then shows that category's name, loads its albums and collapses the panel.
	 */
	public void onEventMainThread(AlbumDumpEvent event) {
		if (layoutSuccess == 1) {
			if (HOperaApp.firstArtist==0){
				KLog.e(event.getArtistId() + "=====AlbumFragment====" + event.getPosition());
				if (event.getPosition().equals("1")) {
					String catelistBeanId = mCache.getAsString("AlbumFragmentNewHistory");
					if(allMod!=null&&catelistBeanId!=null&&catelistBeanId.contains(":")){
						String[] strings = catelistBeanId.split(":");
						if(strings[0]==null)strings[0]="0";
						tab_selected_btn.setText(allMod.getCatelist().get(Integer.parseInt(strings[0])).getCatename());
						selectedTab(Integer.parseInt(allMod.getCatelist().get(Integer.parseInt(strings[0])).getId()));
						hideTabs();
					}
				}
			}
		}
	}

	/**
	 * Binds the tab header views and highlights "newest", which matches isMostNew starting as
	 * true. The sort buttons use x38 text when the font preference is 2 and x26 otherwise.
	 */
	private void initTabs(View view) {
		most_hot_btn = (TextView) view.findViewById(R.id.most_hot_btn);
		most_new_btn = (TextView) view.findViewById(R.id.most_new_btn);
		most_new_btn.setTextColor(getResources().getColor(R.color.cf9264e));
		scroll_view_tabs = (ScrollView) view.findViewById(R.id.scroll_view_tabs);
		tab_selected_icon = (ImageView) view.findViewById(R.id.tab_selected_icon);
		lltContentInfo_aria = (LinearLayout) view.findViewById(R.id.lltContentInfo_aria);
		show_tabs_ll = (LinearLayout) view.findViewById(R.id.show_tabs_ll);
		tab_selected_btn = (TextView) view.findViewById(R.id.tab_selected_btn);
		tab_rank_ll = (LinearLayout) view.findViewById(R.id.tab_rank_ll);
			tab_rank_ll.setVisibility(View.VISIBLE);

		most_hot_btn.setOnClickListener(this);
		most_new_btn.setOnClickListener(this);
		show_tabs_ll.setOnClickListener(this);
		if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig()==2){
			most_new_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.x38));
			most_hot_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.x38));
		}else {
			most_new_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.x26));
			most_hot_btn.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimension(R.dimen.x26));
		}
	}

	@SuppressLint("NewApi")
	private void createSuccessView(View view) {

		initTabs(view);

		listview_gridview_model = (ImageView) view
				.findViewById(R.id.listview_gridview_model);
		listview_gridview_model.setOnClickListener(this);
		listView = (ExRecyclerView) view.findViewById(R.id.pull_refresh_list);
		// limit is incremented before the check. The "no more" path (404) is taken when the latest
		// response's currtotal equals its total, which is parsed from a string; otherwise the next
		// page is requested at the new limit.
		listView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				limit=limit+1;
				if (artistsMod.getData().getPageinfo().getCurrtotal()==Integer.parseInt(artistsMod.getData().getPageinfo().getTotal())){
					Message msg = new Message();
					msg.what = 404;
					handler.sendMessage(msg);
				}
				else {
					initdata();
				}
			}
		});
		simpleAdapter = new MyConAdapter(getActivity());
		listView.setNestedScrollingEnabled(false);
			// Starts as a three-column grid, matching lgStatus's initial value of true.
			listView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        listView.setItemAnimator(new DefaultItemAnimator());
		listView.addItemDecoration(new SpacesItemDecorationSelf(
				getResources().getDimensionPixelSize(R.dimen.x10)));
		listView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {


			@Override
			public void onItemClick(RecyclerViewHolder holder) {
				if (!HOperaApp.netWork) {
					ToastUtils.showToast(getActivity().getResources().getString(R.string.comm_error_timeout));
					return;
				}

					// One is subtracted from the holder position to index the adapter data;
					// SpacesItemDecorationSelf applies the same one-position offset. The detail
					// screen is opened with type 3 and the item's dataid parsed as an int.
					AiraDownAlbum.DataBean.ItemBean itemBean = simpleAdapter.getmDatas().get(holder.getPosition()-1);
					StartActivityUtils.startDetailActivity(getActivity(), 3, Integer.parseInt(itemBean.getDataid()),itemBean.getName(),itemBean.getImg());
			}
		});

		// 设置adapter
		simpleAdapter.setmDatas(data);
		listView.setAdapter(simpleAdapter);
		initDialogData();
		// Wraps listView so it can switch between loading, content, empty and retry states; it
		// stays in loading until handler decides. The retry view's button is wired by
		// retryRefreashTextView.
		mLoadingAndRetryManager = LoadingAndRetryManager.generate(listView,
				new OnLoadingAndRetryListener() {

					@Override
					public void setRetryEvent(View retryView) {
						retryRefreashTextView(retryView);
					}
				});
		mLoadingAndRetryManager.showLoading();

	}

	/**
	 * Once categories have loaded, retry resets to page 0 and reloads albums for the current id.
	 * Before that, it repeats the category request, because no valid id exists yet.
	 */
	public void retryRefreashTextView(View retryView) {
		retryView.findViewById(R.id.btn_refresh).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (isTabDataSuccess){
							mLoadingAndRetryManager.showLoading();
							limit=0;
							if (data!=null){
								data.clear();
								simpleAdapter.notifyDataSetChanged();
							}
							initdata();
						}else {
							getAlbumList();
						}
					}
				});
	}

	private void initDialogData() {
		new Thread() {
			@Override
			public void run() {
				super.run();
			}
		}.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.listview_gridview_model:
			// Flips lgStatus and its icon before updateLayout applies the matching layout manager.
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
			// Each sort button acts only when the order actually changes, so repeated taps do not
			// reload. It sets order (1 for hot, 0 for new) and reloads the current category from
			// page 0.
			if (isMostNew){
				isMostNew = false;
				most_new_btn.setTextColor(getResources().getColor(R.color.c333333));
				most_hot_btn.setTextColor(getResources().getColor(R.color.cf9264e));
				order = 1;
				selectedTab(airaDataid);
			}
			break;
		case R.id.most_new_btn:
			if (!isMostNew){
				isMostNew = true;
				most_new_btn.setTextColor(getResources().getColor(R.color.cf9264e));
				most_hot_btn.setTextColor(getResources().getColor(R.color.c333333));
				order = 0;
				selectedTab(airaDataid);
			}
			break;
		// Toggles between the category panel and the album list; only one of the two is visible at
		// a time.
		case R.id.show_tabs_ll:
			if (isShowTabs){
				hideTabs();
			}else {
				isShowTabs = true;
				tab_selected_icon.setImageResource(R.drawable.more_yishujia1);
				scroll_view_tabs.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Installs the chosen manager, tells ExRecyclerView the mode, scrolls toward position
	 * data.size() and rebinds the items so the new layout is drawn.
	 */
	private void updateLayout(boolean lgStatus) {

		if (lgStatus) { //gridview
			listView.setLayoutManager(mGridLayoutManager);
			listView.setMyListviewOrGridivew(lgStatus);
			listView.smoothScrollToPosition(data.size(), false);
			simpleAdapter.notifyDataSetChanged();
		} else {
			listView.setLayoutManager(mLinearLayoutManager);
			listView.setMyListviewOrGridivew(lgStatus);
			listView.smoothScrollToPosition(data.size(), false);
			simpleAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Resetting limit to 0 and clearing data before initdata keeps the offset sent and handler's
	 * first-page branch in step. The current order is kept.
	 */
	private void selectedTab(int id) {
		airaDataid = id;
		mLoadingAndRetryManager.showLoading();
		limit=0;
		if (data!=null){
			data.clear();
			simpleAdapter.notifyDataSetChanged();
		}
		initdata();
	}

	/**
	 * Builds the first category panel as a non-scrolling four-column grid that shows at most 12
	 * entries until "all" is tapped. The panel is hidden when bfMod or its list is null or empty,
	 * and the expand row is hidden when there are 12 or fewer entries.
	 */
	private void initThebfView(View mRootView) {
		aria_bf_include = mRootView.findViewById(R.id.aria_bf_include);
		aria_bf_title_tv = (TextView) aria_bf_include
				.findViewById(R.id.aria_title_tv);
		FontsManager.changeFonts(aria_bf_title_tv);
		aria_bf_recyclerview = (ExRecyclerView) aria_bf_include
				.findViewById(R.id.aria_recyclerview);
		MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(
				getActivity(), 4);
		myGridLayoutManager.setScrollEnabled(false);//禁止滑动事件
		aria_bf_recyclerview.setLayoutManager(myGridLayoutManager);
		// Falls back to 20 px when the activity or its resources are not available.
		int space = 20;
		if (getActivity()!=null&&getActivity().getResources()!=null){
			space = getActivity().getResources().getDimensionPixelSize(R.dimen.x20);
		}
		aria_bf_recyclerview.addItemDecoration(new GridDividerItemDecoration(space,Color.parseColor("#ffffff")));
		aria_bf_qb_tv = (TextView) aria_bf_include.findViewById(R.id.aria_qb_tv);
		FontsManager.changeFonts(aria_bf_qb_tv);
		aria_qbbf_rl = (RelativeLayout) aria_bf_include
				.findViewById(R.id.aria_qb_rl);
		aria_bf_include.setVisibility(View.VISIBLE);
		if (bfMod==null||bfMod.getCatelist()==null||bfMod.getCatelist().isEmpty()) {
			aria_bf_include.setVisibility(View.GONE);
		}
		if (bfMod != null) {
			aria_bf_title_tv.setText(bfMod.getName());
			if (bfMod.getCatelist().size() <= 12) {
				aria_qbbf_rl.setVisibility(View.GONE);
			}
		}
		if (bfMod!=null&&bfMod.getCatelist()!=null && bfMod.getCatelist().size() > 12) {
			mBfAdapter = new BfAdapter(getActivity(),
					bfMod.getCatelist().subList(0, 12));
		} else {
			mBfAdapter = new BfAdapter(getActivity(), bfMod.getCatelist());
		}
		mBfAdapter.setOnItemClickListener(new BfAdapter.OnMyRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				onTabItemClick(position, bfMod);
			}
		});
		aria_bf_recyclerview.setAdapter(mBfAdapter);
		// The label text serves as the state: aria_all expands to the full list and switches the
		// label to aria_shouqi, and aria_shouqi collapses back to the first 12 entries.
		aria_bf_qb_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (aria_bf_qb_tv.getText().toString()
						.equals(getActivity().getResources().getString(R.string.aria_all))) {
					aria_bf_qb_tv.setText(getActivity().getResources().getString(R.string.aria_shouqi));
					mBfAdapter.setDataList(bfMod.getCatelist());
					mBfAdapter.notifyDataSetChanged();
				} else if (aria_bf_qb_tv.getText().toString()
						.equals(getActivity().getResources().getString(R.string.aria_shouqi))) {
					aria_bf_qb_tv.setText(getActivity().getResources().getString(R.string.aria_all));
					mBfAdapter.setDataList(bfMod.getCatelist().subList(0, 12));
					mBfAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Mirrors initThebfView for nfMod, using NfAdapter and aria_nf_include.
	 */
	private void initThenfView(View mRootView) {
		aria_nf_include = mRootView.findViewById(R.id.aria_nf_include);
		aria_nf_title_tv = (TextView) aria_nf_include
				.findViewById(R.id.aria_title_tv);
		FontsManager.changeFonts(aria_nf_title_tv);
		aria_nf_recyclerview = (ExRecyclerView) aria_nf_include
				.findViewById(R.id.aria_recyclerview);
		MyGridLayoutManager myGridLayoutManager = new MyGridLayoutManager(
				getActivity(), 4);
		myGridLayoutManager.setScrollEnabled(false);//禁止滑动事件
		aria_nf_recyclerview.setLayoutManager(myGridLayoutManager);
		int space = getActivity().getResources().getDimensionPixelSize(R.dimen.x20);
		aria_nf_recyclerview.addItemDecoration(new GridDividerItemDecoration(space,Color.parseColor("#ffffff")));
		aria_nf_qb_tv = (TextView) aria_nf_include.findViewById(R.id.aria_qb_tv);
		FontsManager.changeFonts(aria_nf_qb_tv);
		aria_qbnf_rl = (RelativeLayout) aria_nf_include
				.findViewById(R.id.aria_qb_rl);
		aria_nf_include.setVisibility(View.VISIBLE);
		if (nfMod==null||nfMod.getCatelist()==null||nfMod.getCatelist().isEmpty()) {
			aria_nf_include.setVisibility(View.GONE);
		}
		if (nfMod != null) {
			aria_nf_title_tv.setText(nfMod.getName());
			if (nfMod.getCatelist().size() <= 12) {
				aria_qbnf_rl.setVisibility(View.GONE);
			}
		}
		if (nfMod!=null&&nfMod.getCatelist()!=null && nfMod.getCatelist().size() > 12) {
			mNfAdapter = new NfAdapter(getActivity(),
					nfMod.getCatelist().subList(0, 12));
		} else {
			mNfAdapter = new NfAdapter(getActivity(), nfMod.getCatelist());
		}
		mNfAdapter.setOnItemClickListener(new NfAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				onTabItemClick(position, nfMod);
			}
		});
		aria_nf_recyclerview.setAdapter(mNfAdapter);
		aria_nf_qb_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (aria_nf_qb_tv.getText().toString()
						.equals(getActivity().getResources().getString(R.string.aria_all))) {
					aria_nf_qb_tv.setText(getActivity().getResources().getString(R.string.aria_shouqi));
					mNfAdapter.setDataList(nfMod.getCatelist());
					mNfAdapter.notifyDataSetChanged();
				} else if (aria_nf_qb_tv.getText().toString()
						.equals(getActivity().getResources().getString(R.string.aria_shouqi))) {
					aria_nf_qb_tv.setText(getActivity().getResources().getString(R.string.aria_all));
					mNfAdapter.setDataList(nfMod.getCatelist().subList(0, 12));
					mNfAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * position indexes the given group's list, not allMod. The panel is collapsed, the category
	 * name shown, and that category loaded from page 0.
	 */
	private void onTabItemClick(int position, AiraModNew amn) {
		hideTabs();
		tab_selected_btn.setText(amn.getCatelist().get(position).getCatename());
		selectedTab(Integer.parseInt(amn.getCatelist().get(position).getId()));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		if (newsLayout != null) {
			ViewGroup parent = (ViewGroup) newsLayout.getParent();
			parent.removeView(newsLayout);
		}
	}

	/**
	 * Builds the request on the background thread. "id" is sent only for a positive airaDataid,
	 * "limit" is the item offset limit*20, and "order" is 0 or 1. Each outcome is handed to
	 * handler as a Message rather than touching views here.
	 */
	private void initdata() {
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			@Override
			public void run() {
				KLog.e("HOperaApp.ArtistPositionHOperaApp.ArtistPositionHOperaApp.ArtistPosition==" +HOperaApp.ArtistPosition);
				RequestParams params = new RequestParams();
				if (airaDataid>0){
					params.add("id", String.valueOf(airaDataid));
				}
				params.add("limit", "" + limit*20);
				params.add("order", ""+order);

				try {
					HttpClients.syncPost(AppConstants.CATELBUM_URL, params,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(final int statusCode,
										final Header[] headers, final String responseString) {
									try {
										KLog.e(airaDataid+"===专辑列表====" + responseString);
										AiraDownAlbum acMod = Utils.parserData(responseString,
												AiraDownAlbum.class);
										artistsMod = acMod;
										// Outcome mapping: when items are present,
										// MSG_LOAD_SUCCESS_ONE is posted. With no data, 404 is
										// posted when limit is above 1, and MSG_EMPTY when limit
										// is 0 or 1; for example, a null data field at limit 1
										// shows the empty view. Parse exceptions and HTTP failures
										// post 404.
										if (acMod != null
												&& artistsMod.getData() != null
												&& artistsMod.getData()
														.getItem() != null) {
										if (artistsMod.getData().getItem() != null) {
												Message msg = new Message();
												msg.what = MSG_LOAD_SUCCESS_ONE;
												handler.sendMessage(msg);
										} else {
											if (limit>1){
												Message msg = new Message();
												msg.what = 404;
												handler.sendMessage(msg);
											}
										}
									} else {
										if (limit>1){
											Message msg = new Message();
											msg.what = 404;
											handler.sendMessage(msg);
										}else {
											Message msg = new Message();
											msg.what = MSG_EMPTY;
											handler.sendMessage(msg);
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									Message msg = new Message();
									msg.what = 404;
									handler.sendMessage(msg);
								}

							}

								@Override
								public void onFailure(final int statusCode,
										final Header[] headers,
										final String responseString, Throwable e) {
									Message msg = new Message();
									msg.what = 404;
									handler.sendMessage(msg);

								}

							});
				} catch (TaskException e1) {
					e1.printStackTrace();
					Message msg = new Message();
					msg.what = 404;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Created in a field initializer, so it is bound to the looper of the thread that constructs
	 * the fragment. It does nothing once the fragment has no activity.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (getActivity() == null) {
				return;
			}
			if (msg.what == MSG_REFRESH_ARTISTS) {
				mLoadingAndRetryManager.showRetry();
			} else if (msg.what == MSG_EMPTY) {
				mLoadingAndRetryManager.showEmpty();
			} else if (msg.what == 404) {// 加载更多数据没有
				if (isTabDataSuccess){
					ToastUtils.showToast(getActivity().getResources().getString(R.string.no_more));
					listView.finishLoadingMore();
					if (limit < 1) {
						mLoadingAndRetryManager.showRetry();
					}
				}else {
					mLoadingAndRetryManager.showRetry();
				}

			} else if (msg.what == MSG_LOAD_SUCCESS_ONE) {
				// A first-page result replaces the list, while later pages append, so paging
				// builds one continuous list.
				if (limit == 0) {
					if (data!=null){
						data.clear();
					}
				}
				data.addAll(artistsMod.getData().getItem());
				simpleAdapter.notifyDataSetChanged();
				mLoadingAndRetryManager.showContent();
				listView.finishLoadingMore();
			}
			else if (msg.what == 66) {
				// Panels are built only here, after bfMod and nfMod were set by getAlbumList. The
				// first album request follows, using the id chosen there.
				isTabDataSuccess=true;
				initThebfView(lltContentInfo_aria);
				initThenfView(lltContentInfo_aria);
				initdata();
			}
		}
	};

	/**
	 * dip转成px
	 *
	 */
	public int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to nearest before the int cast: 3 dp at density 1.5 gives 4.5 + 0.5 =
		// 5 rather than 4.
		return (int) (dp * density + 0.5f);
	}

	/**
	 * Sends limit 0 and expects a "data" object holding the two groups under "1" and "2". Any
	 * missing key or parse error ends in the catch block, which posts 404 and leaves
	 * isTabDataSuccess false.
	 */
	private void getAlbumList() {
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("limit", "0");
					HttpClients.syncPost(AppConstants.CATELIST_URL, params,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(final int statusCode,
										final Header[] headers, final String responseString) {
									try {
										JSONObject dataObject = new JSONObject(responseString).getJSONObject("data");
										String bfString = dataObject.getString("1");
										String nfString = dataObject.getString("2");
										bfMod = Utils.parserData(bfString, AiraModNew.class);
										nfMod = Utils.parserData(nfString, AiraModNew.class);
										allMod = new AiraModNew();
										List<AiraModNew.CatelistBean> allList = new ArrayList<AiraModNew.CatelistBean>();
										allList.addAll(bfMod.getCatelist());
										allList.addAll(nfMod.getCatelist());
										allMod.setCatelist(allList);
										// The first merged category, taken from group "1" when it
										// is non-empty, becomes the default selection.
										airaDataid = Integer.parseInt(allList.get(0).getId());
										// 两个字的名称中间加空格
										if (bfMod != null && bfMod.getCatelist() != null
												&& !bfMod.getCatelist().isEmpty()) {
											for (int i = 0; i < bfMod.getCatelist().size(); i++) {
												// insert at index 1 turns a two-character name XY
												// into X Y. This happens before message 66, so the
												// panels and tab label show the spaced form.
												if (bfMod.getCatelist().get(i).getCatename().length() == 2) {
													StringBuffer buffer = new StringBuffer(bfMod.getCatelist().get(i).getCatename());
													bfMod.getCatelist().get(i).setCatename(buffer.insert(1, " ").toString());
												}
											}
										}
										if (nfMod != null && nfMod.getCatelist() != null
												&& !nfMod.getCatelist().isEmpty()) {
											for (int i = 0; i < nfMod.getCatelist().size(); i++) {
												if (nfMod.getCatelist().get(i).getCatename().length() == 2) {
													StringBuffer buffer = new StringBuffer(nfMod.getCatelist().get(i).getCatename());
													nfMod.getCatelist().get(i).setCatename(buffer.insert(1, " ").toString());
												}
											}
										}
										airaDataid = Integer.parseInt(allMod.getCatelist().get(0).getId());
										// Message 66 is posted only after every parsing step has
										// succeeded.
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

								@Override
								public void onFailure(final int statusCode,
										final Header[] headers,
										final String responseString, Throwable e) {
									Message msg = new Message();
									msg.what = 404;
									handler.sendMessage(msg);
								}

							});
				} catch (TaskException e1) {
					e1.printStackTrace();
					Message msg = new Message();
					msg.what = 404;
					handler.sendMessage(msg);
				}
			}
		});
	}

	/**
	 * Shared by the expander toggle, a panel item click and onEventMainThread. It restores the
	 * album list and resets the icon and the flag.
	 */
	private void hideTabs() {
		isShowTabs = false;
		tab_selected_icon.setImageResource(R.drawable.more_yishujia);
		scroll_view_tabs.setVisibility(View.GONE);
		listView.setVisibility(View.VISIBLE);
	}

	/**
	 * Applies halfSpace padding to the parent once, detected by comparing the left padding, and
	 * disables clipToPadding so items scroll through the padding. Items get a full space below and
	 * a full space on the right except in column index 2. With a space of 20, halfSpace is 10, so
	 * positions 2, 5 and 8 get a right offset of 0 and the others 20.
	 */
	public static class SpacesItemDecoration extends RecyclerView.ItemDecoration {

		private int halfSpace = 0;

		public SpacesItemDecoration(int space) {
			this.halfSpace = space / 2;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			if(parent.getPaddingLeft() != halfSpace) {
				parent.setPadding(halfSpace, halfSpace, halfSpace, halfSpace);
				parent.setClipToPadding(false);
			}
			outRect.top = 0;
			outRect.bottom = halfSpace*2;
			outRect.left = 0;
			int childPosition = parent.getChildLayoutPosition(view);
				if (childPosition%3 != 2) { // 每行最后一列右侧不留间距
					outRect.right = halfSpace*2;
				} else {
					outRect.right = 0;
				}
		}
	}

	/**
	 * Every item gets a left offset of twice halfSpace and a bottom offset of halfSpace. The
	 * position is shifted back by one before the column test: with a space of 10, layout positions
	 * 3, 6 and 9 (shifted 2, 5, 8) get a right offset of 10, and position 0 gives -1 % 3 = -1 in
	 * Java, so it gets 0.
	 */
	public static class SpacesItemDecorationSelf extends RecyclerView.ItemDecoration {

		private int halfSpace = 0;

		public SpacesItemDecorationSelf(int space) {
			this.halfSpace = space / 2;
		}

		@Override
		public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
			outRect.top = 0;
			outRect.bottom = halfSpace;
			outRect.left = halfSpace*2;
			int childPosition = parent.getChildLayoutPosition(view)-1;
			if (childPosition%3 != 2) { // 只有每行最后一列右侧留间距
				outRect.right = 0;
			} else {
				outRect.right = halfSpace*2;
			}
		}
	}

	/**
	 * Binds each album cell at a square size of (screen width - jian) / 3 using integer division;
	 * a 1080 px screen with jian 40 gives 1040 / 3 = 346 px.
	 */
	private class MyConAdapter extends CommonRecyclerAdapter
			<AiraDownAlbum.DataBean.ItemBean> {

		public MyConAdapter(Context context) {
			super(R.layout.album_collection_item);
		}

		@Override
		public void convert(RecyclerViewHolder holder,
				final AiraDownAlbum.DataBean.ItemBean albumsBean) {
			// The VIP badge is shown only when is_vip is 1.
			holder.setViewVisablity(R.id.album_vip_iv, albumsBean.getIs_vip() == 1?
					View.VISIBLE:View.GONE);
			LinearLayout ll_bottom = holder.getView(R.id.ll_bottom);
			ViewGroup.LayoutParams params = ll_bottom.getLayoutParams();
			params.width = (DeviceInfoUtils.getDisplayMetrics(getActivity()).widthPixels-jian)/3;
			ll_bottom.setLayoutParams(params);
			ImageView albumcoll_iv = holder.getView(R.id.album_collection_iv);
			ViewGroup.LayoutParams params_iv = albumcoll_iv.getLayoutParams();
			params_iv.width = (DeviceInfoUtils.getDisplayMetrics(getActivity()).widthPixels-jian)/3;
			params_iv.height = (DeviceInfoUtils.getDisplayMetrics(getActivity()).widthPixels-jian)/3;
			albumcoll_iv.setLayoutParams(params_iv);

			// The image is requested only for a non-empty URL, with zhuanji_img as both the
			// placeholder and the error image.
			if (!TextUtils.isEmpty(albumsBean.getImg()))
			PicassoUtils.loadImageUrl(getActivity(),albumsBean.getImg(), R.drawable.zhuanji_img,
					R.drawable.zhuanji_img,albumcoll_iv);
			HOperaLabelView labelview_v = holder.getView(R.id.album_labelview_v);
			labelview_v.setVisibility(View.GONE);
			int fontSize = getResources().getDimensionPixelSize(R.dimen.x18);
			if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2){
				fontSize = getResources().getDimensionPixelSize(R.dimen.x36);
			}
			// The title is "#" plus the joined tags plus the name. The tag part is gray at x18
			// (x36 when the font preference is 2). fontSize is then reused for the name part,
			// which is x28 scaled by the app font scale and drawn in dark text.
			SpannableUtils builder = SpannableUtils.builder("#"+ Utils.arrayToString(albumsBean.getTag())
					+albumsBean.getName())
					.setSize(fontSize,false,"#"+Utils.arrayToString(albumsBean.getTag()))
					.setColor(Color.parseColor("#999999"),"#"+Utils.arrayToString(albumsBean.getTag()));
			//设置不同文字TextView的大小
			float fontSize_ = getActivity().getResources().getDimensionPixelSize(R.dimen.x28);
			fontSize = (int) (fontSize_ * HOperaApp.getInstance().getFontScale());

			holder.setText(R.id.album_collection_tv,
					builder.setSize(fontSize,false,albumsBean.getName())
							.setColor(Color.parseColor("#1a1a1a"),albumsBean.getName())
							.build());
			FontsManager.changeFonts((TextView)holder.getView(R.id.album_collection_tv));
		}
	}
}
