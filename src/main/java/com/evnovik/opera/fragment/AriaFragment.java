/*
 * Fetches a JSON payload of category lists and splits it into two groups, stored under keys "1"
 * and "2". Each group is shown as a non-scrolling four-column grid, and both grids sit together
 * inside one ScrollView. The view setup methods and click listeners read bfMod and nfMod, so they
 * rely on onLoad having filled those fields first. Each grid starts with at most 12 entries, and a
 * toggle text switches between the full list and the first 12. Tapping an entry opens a detail
 * screen for that category unless the app-wide network flag is off.
 */
package com.evnovik.opera.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.adapter.BfAdapter;
import com.evnovik.opera.adapter.NfAdapter;
import com.evnovik.opera.bean.AiraModNew;
import com.evnovik.opera.bean.SubTrackEntity;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.LazyLoadFragment;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.Cockroach;
import com.evnovik.opera.utils.GridDividerItemDecoration;
import com.evnovik.opera.utils.MyGridLayoutManager;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.LoadingPage;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AriaFragment extends LazyLoadFragment<SubTrackEntity> implements View.OnClickListener {
	private static final String TAG = "AlbumFragment";
	/**
	 * 缓存工具类
	 */
	private ACache mCache;
	private View mRootView;
	private ScrollView aria_ft_sv;
	private View view_content;
	private View aria_nf_include;
	private View aria_bf_include;
	private ExRecyclerView aria_nf_recyclerview;
	private TextView aria_nf_title_tv, aria_bf_title_tv;
	private TextView aria_nf_qb_tv, aria_bf_qb_tv;
	private NfAdapter mNfAdapter;
	private BfAdapter mBfAdapter;
	private RelativeLayout aria_qbnf_rl, aria_qbbf_rl;
	private ExRecyclerView aria_bf_recyclerview;
	/**
	 * Parsed groups, written by onLoad and read by checkInnerInfo, the init methods and every
	 * click listener.
	 */
	private AiraModNew nfMod, bfMod;

	 @Override
	 public LoadingPage.LoadResult onLoad(String result) throws TaskException {
	 // A parse failure (malformed JSON, missing "data" or a missing key) is caught and printed, so
	 // the method still returns through check(bfMod) with whatever bfMod holds at that point.
	 try {
	 KLog.e("唱腔南北data== " + result);
	 JSONObject json = new JSONObject(result);
	 JSONObject datas = json.getJSONObject("data");
	 // getString throws when a key is absent, which skips all later steps, including the name
	 // spacing for both groups.
	 String bfData = datas.getString("1");
	 String nfData = datas.getString("2");
	 bfMod = Utils.parserData(bfData,
	 AiraModNew.class);
	 nfMod = Utils.parserData(nfData,
	 AiraModNew.class);
	 
	 // two-character category names get a space between the characters
	 if (bfMod != null && bfMod.getCatelist() != null &&
	 !bfMod.getCatelist().isEmpty()) { 
		 // A two-character name such as "AB" becomes "A B" by inserting a space at index 1; names
		 // of any other length are left as they are.
		 for (int i = 0; i<bfMod.getCatelist().size(); i++) {
			if (bfMod.getCatelist().get(i).getCatename().length() == 2) {
				StringBuffer sb = new StringBuffer(bfMod.getCatelist().get(i).getCatename());
				bfMod.getCatelist().get(i).setCatename(sb.insert(1, " ").toString());
				
			}
		 }
	 }
	 
	 // Same spacing as above, but it sits in the same try block, so an exception while processing
	 // bfMod leaves nfMod's names unspaced.
	 if (nfMod != null && nfMod.getCatelist() != null &&
	 !nfMod.getCatelist().isEmpty()) { 
		 for (int i = 0; i < nfMod.getCatelist().size(); i++) {
			if (nfMod.getCatelist().get(i).getCatename().length() == 2) {
				StringBuffer sb = new StringBuffer(nfMod.getCatelist().get(i).getCatename());
				nfMod.getCatelist().get(i).setCatename(sb.insert(1, " ").toString());
			} 
		 }
	 }
	 
	 } catch (Exception e) {
	 e.printStackTrace();
	 }
	 
	 // Only bfMod decides the load result; an empty or missing nfMod alone does not affect it.
	 return check(bfMod);
	 }
	
	
	@Override
	public String getUrl() {
		return AppConstants.CATELIST_URL;
	}

	@Override
	public boolean checkInnerInfo() {
		// Reports missing content only from bfMod and its list; nfMod is not checked.
		return bfMod == null || bfMod.getCatelist() == null;
	}

	@Override
	protected List<SubTrackEntity> parserLoadMoreResult(String loadMoreResult) {
		// This page has no paging, so load-more parsing yields null.
		return null;
	}

	@Override
	public boolean isNowLoad() {
		return true;
	}

	@Override
	public void refreshView() {

	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mPageName = "唱腔";
	}

	@Override
	public View createSuccessView() {
		super.createSuccessView();
		// view_content is inflated before the two init methods because they look up their views
		// inside it; it is attached to the ScrollView only after both grids are bound.
		mRootView = UIUtils.inflate(R.layout.frag_aira);
		mCache = ACache.get(getContext());
		aria_ft_sv = (ScrollView) mRootView.findViewById(R.id.aria_ft_sv);

		view_content = UIUtils.inflate(R.layout.aria_fragment_content);
		initThebfView();
		initThenfView();
		aria_ft_sv.addView(view_content);

		return mRootView;

	}

	private void initThebfView() {
		aria_bf_include = view_content.findViewById(R.id.aria_bf_include);
		aria_bf_title_tv = (TextView) aria_bf_include.findViewById(R.id.aria_title_tv);
		FontsManager.changeFonts(aria_bf_title_tv);
		aria_bf_recyclerview = (ExRecyclerView) aria_bf_include.findViewById(R.id.aria_recyclerview);
		final MyGridLayoutManager manager = new MyGridLayoutManager(getActivity(), 4);
		manager.setScrollEnabled(false);
		aria_bf_recyclerview.setLayoutManager(manager);

		int spacingInPixels = getContext().getResources().getDimensionPixelSize(R.dimen.x20);
		aria_bf_recyclerview.addItemDecoration(new GridDividerItemDecoration(spacingInPixels, Color.parseColor("#ffffff")));
		aria_bf_qb_tv = (TextView) aria_bf_include.findViewById(R.id.aria_qb_tv);
		FontsManager.changeFonts(aria_bf_qb_tv);
		aria_qbbf_rl = (RelativeLayout) aria_bf_include.findViewById(R.id.aria_qb_rl);

		// Visibility is reset to VISIBLE first, then the whole section is hidden when the list is
		// missing or empty.
		aria_bf_include.setVisibility(View.VISIBLE);
		if (bfMod == null || bfMod.getCatelist() == null || bfMod.getCatelist().isEmpty()) {
			aria_bf_include.setVisibility(View.GONE); 
		}

		if (bfMod != null) { 
			aria_bf_title_tv.setText(bfMod.getName()); 
			// The toggle row is hidden when 12 or fewer entries exist, since the first page
			// already shows them all; for example, 15 entries show 12 with the toggle, while 10
			// show all 10 without it.
			if (bfMod.getCatelist().size() <= 12) {
				aria_qbbf_rl.setVisibility(View.GONE); 
			}
		}
		// at most 12 categories are shown until the list is expanded
		if (bfMod != null && bfMod.getCatelist() != null && bfMod.getCatelist().size() > 12) {
			// subList returns a view of the first 12 items, backed by the same catelist rather
			// than a separate copy.
			mBfAdapter = new BfAdapter(getActivity(), bfMod.getCatelist().subList(0, 12)); 
		} else {
			mBfAdapter = new BfAdapter(getActivity(), bfMod.getCatelist());
		}

		mBfAdapter.setOnItemClickListener(new BfAdapter.OnMyRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (!HOperaApp.netWork) {
					ToastUtils.showToast(getActivity().getString(R.string.comm_error_timeout));
					return; 
				}
				// The position indexes the full catelist, which lines up because the adapter
				// always holds a prefix of that list: either the first 12 items or all of them.
				AiraModNew.CatelistBean mod = bfMod.getCatelist().get(position);
				// Integer.parseInt throws NumberFormatException if the category id is not a plain
				// integer string.
				StartActivityUtils.startDetailActivity(getActivity(), 9, Integer.parseInt(mod.getId()), mod.getCatename(), "");
			}

		}); 
		aria_bf_recyclerview.setAdapter(mBfAdapter);

		aria_bf_qb_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The expanded or collapsed state lives only in the toggle's text, which is
				// compared with the aria_all and aria_shouqi strings; text matching neither string
				// makes a click do nothing.
				if (aria_bf_qb_tv.getText().toString().equals(getActivity().getResources().getString(R.string.aria_all))) {
					aria_bf_qb_tv.setText(getActivity().getResources().getString(R.string.aria_shouqi)); 
					mBfAdapter.setDataList(bfMod.getCatelist());

					mBfAdapter.notifyDataSetChanged();

				} else if (aria_bf_qb_tv.getText().toString()
						.equals(getActivity().getResources().getString(R.string.aria_shouqi))) {

					aria_bf_qb_tv.setText(getActivity().getResources().getString(R.string.aria_all));
					// Collapsing re-slices to the first 12 items; the toggle is only visible when
					// more than 12 exist, so the slice is in range.
					mBfAdapter.setDataList(bfMod.getCatelist().subList(0, 12));
					mBfAdapter.notifyDataSetChanged();
				}

			}
		});
	}

	/**
	 * Mirrors initThebfView for nfMod, but additionally guards against a null catelist and falls
	 * back to an empty list, so the adapter always receives a list.
	 */
	private void initThenfView() {

		aria_nf_include = view_content.findViewById(R.id.aria_nf_include);
		aria_nf_title_tv = (TextView) aria_nf_include.findViewById(R.id.aria_title_tv);
		FontsManager.changeFonts(aria_nf_title_tv);
		aria_nf_recyclerview = (ExRecyclerView) aria_nf_include.findViewById(R.id.aria_recyclerview);
		MyGridLayoutManager manager = new MyGridLayoutManager(getActivity(), 4);
		manager.setScrollEnabled(false);
		aria_nf_recyclerview.setLayoutManager(manager);

		int spacingInPixels = getContext().getResources().getDimensionPixelSize(R.dimen.x20);
		aria_nf_recyclerview.addItemDecoration(new GridDividerItemDecoration(spacingInPixels, Color.parseColor("#ffffff")));
		aria_nf_qb_tv = (TextView) aria_nf_include.findViewById(R.id.aria_qb_tv);
		FontsManager.changeFonts(aria_nf_qb_tv);
		aria_qbnf_rl = (RelativeLayout) aria_nf_include.findViewById(R.id.aria_qb_rl);
		aria_nf_include.setVisibility(View.VISIBLE);
		KLog.e("nfModnfModnfMod==" + nfMod);
		if (nfMod == null || nfMod.getCatelist() == null || nfMod.getCatelist().isEmpty()) {
			aria_nf_include.setVisibility(View.GONE);
		}
		if (nfMod != null) {
			aria_nf_title_tv.setText(nfMod.getName());
			// A null list is treated like a short one, so the toggle row is hidden.
			if (nfMod.getCatelist() == null || nfMod.getCatelist().size() <= 12) {
				aria_qbnf_rl.setVisibility(View.GONE);
			}
		}
		if (nfMod != null && nfMod.getCatelist() != null && nfMod.getCatelist().size() > 12) {
			mNfAdapter = new NfAdapter(getActivity(), nfMod.getCatelist().subList(0, 12));
		} else {
			mNfAdapter = new NfAdapter(getActivity(), nfMod != null && nfMod.getCatelist() != null
					? nfMod.getCatelist() : new ArrayList<AiraModNew.CatelistBean>());
		}

		mNfAdapter.setOnItemClickListener(new NfAdapter.OnRecyclerViewItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				if (!HOperaApp.netWork) {
					ToastUtils.showToast(getActivity().getString(R.string.comm_error_timeout));
					return;
				}
				// As in the other grid, positions map directly onto nfMod's full catelist because
				// the adapter shows one of its prefixes.
				AiraModNew.CatelistBean mod = nfMod.getCatelist().get(position);
				StartActivityUtils.startDetailActivity(getActivity(), 9, Integer.parseInt(mod.getId()), mod.getCatename(), "");
			}

		});
		aria_nf_recyclerview.setAdapter(mNfAdapter);

		aria_nf_qb_tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (aria_nf_qb_tv.getText().toString().equals(getActivity().getResources().getString(R.string.aria_all))) {
					aria_nf_qb_tv.setText(getActivity().getResources().getString(R.string.aria_shouqi));

					// Expanding hands the adapter the full list and notifyDataSetChanged redraws
					// the grid; collapsing below swaps back to the 12-item view.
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
	 * Registers a Cockroach handler that posts each reported thread and throwable to the main
	 * looper and logs it under the "AndroidRuntime" tag; any Throwable raised while logging is
	 * swallowed.
	 */
	public void install() {
		Cockroach.install(new Cockroach.ExceptionHandler() {
			@Override
			public void handlerException(final Thread thread, final Throwable e) {

				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {

						try {
							Log.e("AndroidRuntime",
									"--->CockroachException:" + thread + "<---", e);
						} catch (Throwable e) {
						}
					}
				});
			}
		});
	}

	/**
	 * Left empty; both toggles register their own click listeners instead.
	 */
	@Override
	public void onClick(View v) {

	}
}
