/*
 * Builds a tabbed category browser. A lazily loaded request to CATELIST_URL with type 3 returns
 * JSON whose data object holds two category groups under keys "1" and "2", and onLoad merges them
 * into datadd with parallel title and count lists. createSuccessView wires a ViewPager, with one
 * WholePlayListFragment per category id, to a MagicIndicator title strip through a shared
 * FragmentContainerHelper, and posts PageViewScollStatus events carrying per-page visited flags.
 * The selected page is cached, an OnClickStatus event swaps the strip for a header naming the
 * current category, and a pending scheme link is acted on once the view is built. onLoad must
 * finish before createSuccessView, as both adapters read mDataList and datadd.
 */
package com.evnovik.opera.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.AiraModNew;
import com.evnovik.opera.bean.ArtistsMod;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.bean.SubTrackEntity;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.OnClickStatus;
import com.evnovik.opera.eventbus.bean.PageViewScollStatus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.LazyLoadFragment;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.LoadingPage;
import com.loopj.android.http.RequestParams;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONObject;

public class WholePlayFragment extends LazyLoadFragment<SubTrackEntity> {
	private RelativeLayout shouji_rl;
	private TextView shouji_rl_name;
	private TextView shouji_rl_shuliang;
	/**
	 * Set to this instance in onCreate.
	 */
	public WholePlayFragment artistFragmentNew;
	/**
	 * Static, so it links pager selection to the indicator of the most recently built view.
	 */
	public static FragmentContainerHelper fragmentContainerHelper;
	private List<Integer> mDataCount;
	private List<String> mDataList;
	private AiraModNew bfMod;
	private AiraModNew nfMod;
	private List<AiraModNew.CatelistBean> datadd;
	private ACache mCache;
	private View newsLayout;
	private ViewPageAdapter viewPageAdapter;
	/**
	 * Static, so it refers to the pager of the most recently created instance.
	 */
	public static ViewPager view_pager;
	public static LinearLayout more_yishujia_ll;
	public static ImageView more_yishujia_iv;
	public static TextView more_yishujia_tv;
	private TextView text_name;
	private TextView shuliang;
	private ImageView listview_gridview_model;
	private MagicIndicator magic_indicator;
	private CommonNavigator commonNavigator;
	private ArtistsMod artistsMod;
	private MyNavigatorAdapter myNavigatorAdapter;
	/**
	 * Visited flags by page index; starts empty, since 100 is only a capacity hint, and is filled
	 * by onLoad.
	 */
	private List<Boolean> listPosition = new ArrayList<Boolean>(100);
	/**
	 * Currently selected page, read by the OnClickStatus handler.
	 */
	private int position;

	private static final int MSG_LOAD_SUCCESS = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		artistFragmentNew = this;
		mCache = ACache.get(getActivity());
		HOperaApp.firstWholePlay = 1;
	}

	@Override
	public LoadingPage.LoadResult onLoad(String result) throws TaskException {
		KLog.e("全剧json===" + result);
		// The raw response is cached before parsing, even if parsing then fails.
		mCache.put("WholePlayFragmentCQ", result);
		try {
			JSONObject jsonObject = new JSONObject(result);
			JSONObject data = jsonObject.getJSONObject("data");
			String artCates = data.getString("1");
			String artLoves = data.getString("2");
			bfMod = Utils.parserData(artCates, AiraModNew.class);
			nfMod = Utils.parserData(artLoves, AiraModNew.class);
			datadd = new ArrayList<AiraModNew.CatelistBean>();
			// Categories from key "1" come first, then those from key "2", so page index i maps to
			// datadd entry i across both groups. Example: groups of 3 and 2 give pages 0–2 from
			// the first group and pages 3–4 from the second.
			if (bfMod != null && !bfMod.getCatelist().isEmpty()) {
				datadd.addAll(bfMod.getCatelist());
			}
			if (nfMod != null && !nfMod.getCatelist().isEmpty()) {
				datadd.addAll(nfMod.getCatelist());
			}
		// Each call adds another 100 false flags, so the list grows with every load; only indices
		// below the category count are reset in the loop below.
		for (int i = 0; i < 100; i++) {
			listPosition.add(false);
		}
		mDataList = new ArrayList<String>();
		mDataCount = new ArrayList<Integer>();
		if (datadd != null && datadd.size() > 0) {
			for (int i = 0; i < datadd.size(); i++) {
				mDataList.add(datadd.get(i).getCatename());
				// A non-numeric count throws, the catch below swallows it, and the lists stay
				// filled only up to that category. More than 100 categories on the first load
				// fails the same way at listPosition.set.
				mDataCount.add(Integer.parseInt((datadd.get(i).getCount())));
				listPosition.set(i, false);
			}
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Only the first group's model is passed to check to decide the load result.
		return check(bfMod);
	}

	@Override
	protected RequestParams getRequestParams() {
		RequestParams param = new RequestParams();
		param.add("type", String.valueOf(3));
		return param;
	}

	@Override
	public String getUrl() {
		return AppConstants.CATELIST_URL;
	}

	public View createSuccessView() {
		super.createSuccessView();
		// The strip and the more link are hidden while the views are wired and are shown again
		// once the listener is set.
		newsLayout = UIUtils.inflate(R.layout.frag_artist_new);
		shouji_rl = (RelativeLayout) newsLayout.findViewById(R.id.shouji_rl);
		shouji_rl_name = (TextView) newsLayout
				.findViewById(R.id.shouji_rl_name);
		shouji_rl_shuliang = (TextView) newsLayout
				.findViewById(R.id.shouji_rl_shuliang);
		more_yishujia_ll = (LinearLayout) newsLayout.findViewById(R.id.more_yishujia_ll);
		more_yishujia_ll.setVisibility(View.GONE);
		more_yishujia_iv = (ImageView) newsLayout.findViewById(R.id.more_yishujia_iv);
		more_yishujia_tv = (TextView) newsLayout.findViewById(R.id.more_yishujia_tv);
		text_name = (TextView) newsLayout.findViewById(R.id.text_name);
		shuliang = (TextView) newsLayout.findViewById(R.id.shuliang);
		listview_gridview_model = (ImageView) newsLayout.findViewById(R.id.listview_gridview_model);
		magic_indicator = (MagicIndicator) newsLayout.findViewById(R.id.magic_indicator);
		magic_indicator.setVisibility(View.GONE);
		viewPageAdapter = new ViewPageAdapter(getChildFragmentManager());
		view_pager = (ViewPager) newsLayout.findViewById(R.id.view_pager);
		fragmentContainerHelper = new FragmentContainerHelper(magic_indicator);
		magic_indicator.setBackgroundColor(Color.WHITE);
		commonNavigator = new CommonNavigator(getActivity());
		myNavigatorAdapter = new MyNavigatorAdapter();
		commonNavigator.setAdapter(myNavigatorAdapter);

		magic_indicator.setNavigator(commonNavigator);
		view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageSelected(int position) {
				// Stores the page as position:id; for example, page 2 with category id 17 is
				// stored as "2:17".
				mCache.put("WholePlayFragmentHistory", position + ":" + datadd.get(position).getId());
				HOperaApp.ArtistPosition = -1;
				// The event is posted before this page's flag is set, so subscribers see false on
				// the first visit and true on later ones.
				EventBus.getDefault().post(new PageViewScollStatus(listPosition, position));
				listPosition.set(position, true);
				WholePlayFragment.this.position = position;
				// Keeps the indicator in step when the page changes by swipe.
				fragmentContainerHelper.handlePageSelected(position, false);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});

		magic_indicator.setVisibility(View.VISIBLE);
		more_yishujia_ll.setVisibility(View.VISIBLE);

		view_pager.setAdapter(viewPageAdapter);
		// Keeps up to two pages on each side of the current one alive.
		view_pager.setOffscreenPageLimit(2);
		myNavigatorAdapter.notifyDataSetChanged();
		listPosition.set(0, false);
		// No selection callback fires for the initial page 0, so its event is posted here with a
		// false flag.
		EventBus.getDefault().post(new PageViewScollStatus(listPosition, 0));

		// Runs the pending scheme jump, if any, once the screen is built.
		urlStartApp();
		return newsLayout;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		try {
			// Clears the support library's private child manager field by reflection, so a later
			// getChildFragmentManager call builds a new manager; if the field is not found, the
			// failure is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public class ViewPageAdapter extends FragmentStatePagerAdapter {
		public ViewPageAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public Fragment getItem(int i) {
			// Category ids must be numeric strings; any other value throws NumberFormatException
			// here.
			return WholePlayListFragment.newInstance(Integer.parseInt(datadd.get(i).getId()));
		}

		@Override
		public int getCount() {
			// Zero pages until onLoad has built mDataList.
			return mDataList == null ? 0 : mDataList.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
		}
	}

	@Override
	protected List<SubTrackEntity> parserLoadMoreResult(String json) {
		return null;
	}

	@Override
	public boolean isNowLoad() {
		return true;
	}

	private class MyNavigatorAdapter extends CommonNavigatorAdapter {
		@Override
		public int getCount() {
			// Not null-guarded, so mDataList must already be set by onLoad.
			return mDataList.size();
		}

		@Override
		public IPagerTitleView getTitleView(Context context, final int index) {
			SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
			FontsManager.changeFonts(simplePagerTitleView);
			simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
			simplePagerTitleView.setSelectedColor(Color.RED);
			simplePagerTitleView.setText(mDataList.get(index));
			// Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the dimension, already in pixels, is
			// applied unchanged.
			simplePagerTitleView.setTextSize(0, getResources().getDimension(R.dimen.x29));
			simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					HOperaApp.ArtistPosition = -1;
					// Changing the page fires onPageSelected, which does the caching and event
					// posting.
					view_pager.setCurrentItem(index);

				}
			});
			return simplePagerTitleView;
		}

		@Override
		public IPagerIndicator getIndicator(Context context) {
			LinePagerIndicator indicator = new LinePagerIndicator(context);
			indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
			indicator.setColors(Color.RED);
			indicator.setRoundRadius(5);

			return indicator;
		}

	}

	public void onEventMainThread(OnClickStatus event) {
		// True shows a header with the current category's name and count and hides the tab strip;
		// false restores the strip. position must be a valid index into mDataList and mDataCount.
		if (event.isStatus()) {
			shouji_rl.setVisibility(View.VISIBLE);
			magic_indicator.setVisibility(View.GONE);
			shouji_rl_name.setText(mDataList.get(position) + getResources().getString(R.string.artist));
			shouji_rl_shuliang.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + mDataCount.get(position) + getResources().getString(R.string.position) + ")");
		} else {
			shouji_rl.setVisibility(View.GONE);
			magic_indicator.setVisibility(View.VISIBLE);
		}
	}

	private void urlStartApp() {
		// Acts only on a stored scheme link whose path contains pushwebviewnew and whose third
		// parameter is not "23".
		if (HOperaApp.schemeData != null && HOperaApp.schemePath.contains("pushwebviewnew")) {
			if (!HOperaApp.schemeParameter3.equals("23")) {
				RecomMod.Entity.ReEntity entity = new RecomMod.Entity.ReEntity();
				String recomName = HOperaApp.schemeParameter1;
				String recomURL = HOperaApp.schemeParameter2;
				String recomType = HOperaApp.schemeParameter3;
				String recomDataID = HOperaApp.schemeParameter4;
				String recomJumpPosition = HOperaApp.schemeParameter5;
				// Non-digit characters are stripped; for example, "12a" becomes "12".
				recomType = stringToInt(recomType);
				recomDataID = stringToInt(recomDataID);
				recomJumpPosition = stringToInt(recomJumpPosition);
				// If the type has no digits, nothing is launched and the scheme fields stay set,
				// so the check runs again the next time the view is built.
				if (recomType.equals("")) {
					entity.setType(Integer.parseInt("0"));
					return;
				}
				entity.setType(Integer.parseInt(recomType));
				entity.setImg("");
				// An id with no digits is sent as 0.
				if (recomDataID.equals("")) {
					entity.setDataid(Integer.parseInt("0"));
				} else {
					entity.setDataid(Integer.parseInt(recomDataID));
				}
				entity.setName(recomName);
				entity.setUrl(recomURL);
				entity.setJumPosition(recomJumpPosition);
				StartActivityUtils.recomJump(entity, getActivity());
				// Clearing the scheme fields after the jump keeps it from firing again.
				HOperaApp.schemeData = null;
				HOperaApp.schemePath = "";
				HOperaApp.schemeParameter1 = "";
				HOperaApp.schemeParameter2 = "";
				HOperaApp.schemeParameter3 = "";
				HOperaApp.schemeParameter4 = "";
				HOperaApp.schemeParameter5 = "";
			}
		}
	}

	/**
	 * Returns only the digits 0–9 of str as a String; for example, "id-42x" gives "42". Signs and
	 * decimal points are dropped, so "-3.5" gives "35", and a null str throws.
	 */
	private String stringToInt(String str) {
		String regEx = "[^0-9]";
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		return m.replaceAll("").trim();
	}
}
