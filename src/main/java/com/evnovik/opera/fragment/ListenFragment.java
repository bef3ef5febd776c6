/*
 * Hosts a four-page ViewPager of child fragments with a clickable tab row above it, and keeps one
 * underline view visible under the selected tab. Taps on a tab, swipes, and ChangeTabEventBus
 * events all change the current page, and every page change goes through setShowLine. The event
 * handler also writes a jump position into the ACache under a per-page key, then posts a matching
 * dump event for that page to pick up. Registration with the EventBus in onCreate is paired with
 * unregistration in onDestroy.
 */
package com.evnovik.opera.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evnovik.opera.R;
import com.evnovik.opera.eventbus.bean.AlbumDumpEvent;
import com.evnovik.opera.eventbus.bean.ArtistDumpEvent;
import com.evnovik.opera.eventbus.bean.ChangeTabEventBus;
import com.evnovik.opera.eventbus.bean.WholeDumpEvent;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.view.BadgeFactory;
import com.evnovik.opera.view.BadgeView;
import com.socks.library.KLog;

import java.lang.reflect.Field;

public class ListenFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * The RelativeLayouts are the tap targets of the tabs, and the matching views below are their
	 * underline indicators.
	 */
	private RelativeLayout firstPage_tv_artist_ll, firstPage_tv_album_ll, firstPage_tv_wholeplay_ll, firstPage_tv_aria_ll;
	private View firstPage_tv_artist_vw, firstPage_tv_album_vw, firstPage_tv_wholeplay_vw, firstPage_tv_aria_vw;
	private ViewPager mViewPager;
	private BadgeView newView;
	/**
	 * Page shown when the view is first built; nothing shown here changes it afterwards.
	 */
	int currentShowIndex = 0;
	private ACache mCache;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.frag_firstpage, null);
		AutoUtils.auto(getActivity());
		// mCache is read only by onEventMainThread, which stores jump history in it.
		mCache = ACache.get(getActivity());
		initView(view);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

	}

	private void initView(View view) {

		newView = BadgeFactory.create(getActivity());
		firstPage_tv_artist_ll = (RelativeLayout) view.findViewById(R.id.firstPage_tv_artist_ll);
		firstPage_tv_album_ll = (RelativeLayout) view.findViewById(R.id.firstPage_tv_album_ll);
		firstPage_tv_wholeplay_ll = (RelativeLayout) view.findViewById(R.id.firstPage_tv_wholeplay_ll);
		firstPage_tv_aria_ll = (RelativeLayout) view.findViewById(R.id.firstPage_tv_aria_ll);
		firstPage_tv_artist_vw = view.findViewById(R.id.firstPage_tv_artist_vw);
		firstPage_tv_album_vw = view.findViewById(R.id.firstPage_tv_album_vw);
		firstPage_tv_wholeplay_vw = view.findViewById(R.id.firstPage_tv_wholeplay_vw);
		firstPage_tv_aria_vw = view.findViewById(R.id.firstPage_tv_aria_vw);
		mViewPager = (ViewPager) view.findViewById(R.id.firstPage_viewPager);
		firstPage_tv_artist_ll.setOnClickListener(this);
		firstPage_tv_album_ll.setOnClickListener(this);
		firstPage_tv_wholeplay_ll.setOnClickListener(this);
		firstPage_tv_aria_ll.setOnClickListener(this);
		// Page order is album 0, artist 1, whole play 2, aria 3, which differs from the order the
		// fields are declared in; onClick, setShowLine and the event handler all rely on this same
		// mapping.
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int pType) {
				// The final null branch is not reached, because getCount limits positions to 0
				// through 3.
				return pType == 0 ? AlbumFragment.newInstance(0)
						: pType == 1 ? ArtistFragment.newInstance(0)
						: pType == 2 ? WholePlayListFragment.newInstance(0)
						: pType == 3 ? new AriaFragment()
						: null;
			}

			@Override
			public int getCount() {
				return 4;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pPosition) {
				// Keeps the underline in step however the page changed: by swipe, by tab tap, or
				// by event.
				setShowLine(pPosition);
			}

			@Override
			public void onPageScrolled(int pPosition, float pPositionOffset, int pPositionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int pState) {
			}
		});
		// Set explicitly because selecting the page that is already current does not fire
		// onPageSelected, so position 0 would otherwise start with no underline.
		setShowLine(currentShowIndex);
		mViewPager.setCurrentItem(currentShowIndex);
		// Any limit of 3 or more keeps every page of the four alive, so their state survives
		// switching between them.
		mViewPager.setOffscreenPageLimit(5);
	}

	@Override
	public void onClick(View view) {
		// Each tab id maps to its page index, for example the artist tab goes to page 1.
		switch (view.getId()) {
			case R.id.firstPage_tv_artist_ll:
				mViewPager.setCurrentItem(1);
				break;
			case R.id.firstPage_tv_album_ll:
				mViewPager.setCurrentItem(0);
				break;
			case R.id.firstPage_tv_wholeplay_ll:
				mViewPager.setCurrentItem(2);
				break;
			case R.id.firstPage_tv_aria_ll:
				mViewPager.setCurrentItem(3);
				break;
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Clear the support Fragment's private child fragment manager via reflection
		try {
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			// A missing field or denied access is rethrown unchecked, so detaching the fragment
			// crashes instead of continuing.
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Example: firstIndex 1, secondIndex 2, jumPosition 5 moves the pager to page 2, stores "5:0"
	 * under WholePlayFragmentHistory, and posts a WholeDumpEvent.
	 */
	public void onEventMainThread(ChangeTabEventBus pEvent) {
		KLog.e("MainActivity6666===" + pEvent.getSecondIndex() + "-----" + pEvent.getSecondIndex());
		// Only first indices 0, 1 and 10 move the pager, but the cache write and post below still
		// run for any first index.
		if (pEvent.getFirstIndex() == 0 || pEvent.getFirstIndex() == 1 || pEvent.getFirstIndex() == 10) {
			mViewPager.setCurrentItem(pEvent.getSecondIndex());
		}
		// Second index 3 (aria) or any other value writes nothing and posts nothing.
		if (pEvent.getSecondIndex() == 0) {
			mCache.put("AlbumFragmentNewHistory", pEvent.getJumPosition() + ":0");
			EventBus.getDefault().post(new AlbumDumpEvent("0", "1"));
		} else if (pEvent.getSecondIndex() == 1) {
			mCache.put("ArtistFragmentNewHistory", pEvent.getJumPosition() + ":0");
			EventBus.getDefault().post(new ArtistDumpEvent("0", "1"));
		} else if (pEvent.getSecondIndex() == 2) {
			mCache.put("WholePlayFragmentHistory", pEvent.getJumPosition() + ":0");
			EventBus.getDefault().post(new WholeDumpEvent("0", "1"));
		}
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Indices outside 0 to 3 leave all underline visibility unchanged.
	 */
	private void setShowLine(int index){
		if (index == 0) {
			firstPage_tv_album_vw.setVisibility(View.VISIBLE);
			firstPage_tv_artist_vw.setVisibility(View.GONE);
			firstPage_tv_wholeplay_vw.setVisibility(View.GONE);
			firstPage_tv_aria_vw.setVisibility(View.GONE);
		} else if (index == 1) {
			firstPage_tv_artist_vw.setVisibility(View.VISIBLE);
			firstPage_tv_album_vw.setVisibility(View.GONE);
			firstPage_tv_wholeplay_vw.setVisibility(View.GONE);
			firstPage_tv_aria_vw.setVisibility(View.GONE);
		} else if (index == 2) {
			firstPage_tv_artist_vw.setVisibility(View.GONE);
			firstPage_tv_album_vw.setVisibility(View.GONE);
			firstPage_tv_wholeplay_vw.setVisibility(View.VISIBLE);
			firstPage_tv_aria_vw.setVisibility(View.GONE);
		} else if (index == 3) {
			firstPage_tv_artist_vw.setVisibility(View.GONE);
			firstPage_tv_album_vw.setVisibility(View.GONE);
			firstPage_tv_wholeplay_vw.setVisibility(View.GONE);
			firstPage_tv_aria_vw.setVisibility(View.VISIBLE);
		}
	}

}
