/*
 * Shows a four-page ViewPager of child fragments for arias, artists, albums and whole plays, with
 * a header row of tabs where the selected one gets a visible underline and white text. Tab clicks,
 * swipes, changeCurrentItem and ChangeTabEventBus events all move the pager, and the page listener
 * keeps the header in step through setShowLine. A cached "WholePlaydoc" flag in ACache decides
 * when the dot view frag_operahouse_doc is hidden. The EventBus subscription runs from onCreate to
 * onDestroy, and onDetach clears the child fragment manager by reflection.
 */
package com.evnovik.opera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gyf.barlibrary.ImmersionBar;
import com.evnovik.opera.R;
import com.evnovik.opera.act.SeachActivity;
import com.evnovik.opera.eventbus.bean.ChangeTabEventBus;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.ACache;

import java.lang.reflect.Field;

public class OperaHouseFragment extends BaseFragment implements View.OnClickListener{

	private RelativeLayout frag_operaHouse_tv_aria_rl,frag_operaHouse_tv_album_rl,frag_operaHouse_tv_artist_rl,frag_operaHouse_tv_wholeplay_rl;
	private TextView frag_operaHouse_tv_aria,frag_operaHouse_tv_album,frag_operaHouse_tv_artist,frag_operaHouse_tv_wholeplay;
	private ViewPager mViewPager;
	private View frag_operaHouse_line_aria,frag_operaHouse_line_artist,frag_operaHouse_line_album,frag_operaHouse_line_wholeplay;
	private ACache mCache;
	private ImageView seach_operahouse_iv;//搜索按钮
	private View frag_operahouse_doc;
	
	/**
	 * Holds the last value read for the "WholePlaydoc" cache key; both initView and the whole-play
	 * branch of onPageSelected overwrite it before use.
	 */
	private String settingreddot;
	
	/**
	 * Page shown when the view is built, defaulting to 1, the artist page. It is only read in
	 * initView, so setCurrentShowIndex must be called before onCreateView to have an effect; once
	 * the view exists, use changeCurrentItem instead.
	 */
	int currentShowIndex=1;

	
	
	
	
	public int getCurrentShowIndex() {
		return currentShowIndex;
	}
	public void setCurrentShowIndex(int currentShowIndex) {
		this.currentShowIndex = currentShowIndex;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered here and unregistered in onDestroy, so the subscription covers the whole
		// fragment lifetime rather than just the view's.
		EventBus.getDefault().register(this);
		// The cache is fetched before any view exists because initView and the page listener both
		// read the dot flag from it.
		mCache = ACache.get(getActivity());
	}
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the container argument is not used.
		View frag_operaHouse = LayoutInflater.from(getActivity()).inflate(R.layout.frag_operahouse, null);
		initView(frag_operaHouse);
		return frag_operaHouse;
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	/**
	 * Only moves the pager; the header is updated by the page listener when the selected page
	 * changes.
	 */
	public void changeCurrentItem(int index){
		Log.e("changeCurrentItem", "index:"+index);
		mViewPager.setCurrentItem(index);
	}
	private void initView(View frag_operaHouse){
		seach_operahouse_iv=(ImageView) frag_operaHouse.findViewById(R.id.seach_operahouse_iv);//搜索按钮
		frag_operahouse_doc=frag_operaHouse.findViewById(R.id.frag_operahouse_doc);
		frag_operaHouse_tv_album_rl=(RelativeLayout) frag_operaHouse.findViewById(R.id.frag_operaHouse_tv_album_rl);
		frag_operaHouse_tv_aria_rl=(RelativeLayout) frag_operaHouse.findViewById(R.id.frag_operaHouse_tv_aria_rl);
		frag_operaHouse_tv_artist_rl=(RelativeLayout) frag_operaHouse.findViewById(R.id.frag_operaHouse_tv_artist_rl);
		frag_operaHouse_tv_wholeplay_rl=(RelativeLayout) frag_operaHouse.findViewById(R.id.frag_operaHouse_tv_wholeplay_rl);
		frag_operaHouse_line_aria = frag_operaHouse.findViewById(R.id.frag_operaHouse_line_aria);
		frag_operaHouse_line_artist = frag_operaHouse.findViewById(R.id.frag_operaHouse_line_artist);
		frag_operaHouse_line_album = frag_operaHouse.findViewById(R.id.frag_operaHouse_line_album);
		frag_operaHouse_line_wholeplay = frag_operaHouse.findViewById(R.id.frag_operaHouse_line_wholeplay);
		mViewPager = (ViewPager) frag_operaHouse.findViewById(R.id.frag_operaHouse_viewPager);
		frag_operaHouse_tv_aria = (TextView) frag_operaHouse.findViewById(R.id.frag_operaHouse_tv_aria);
		frag_operaHouse_tv_artist =(TextView) frag_operaHouse.findViewById(R.id.frag_operaHouse_tv_artist);
		frag_operaHouse_tv_album =(TextView) frag_operaHouse.findViewById(R.id.frag_operaHouse_tv_album);
		frag_operaHouse_tv_wholeplay = (TextView) frag_operaHouse.findViewById(R.id.frag_operaHouse_tv_wholeplay);
		// Highlights the starting tab directly, so the header is right without relying on the page
		// listener firing for the first page.
		setShowLine(currentShowIndex);
		frag_operaHouse_tv_album_rl.setOnClickListener(this);
		frag_operaHouse_tv_aria_rl.setOnClickListener(this);
		frag_operaHouse_tv_artist_rl.setOnClickListener(this);
		frag_operaHouse_tv_wholeplay_rl.setOnClickListener(this);
		seach_operahouse_iv.setOnClickListener(this);
		
		// Pages are built on demand through the child fragment manager, so they are nested in this
		// fragment; getCount of 4 keeps positions in 0 to 3, each mapped to one page.
		mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				Fragment fragment = null;
				if (position == 0) {
					fragment = new AriaFragment();
				} else if (position == 1) {
					fragment = new ArtistFragmentNew();
				} else if (position == 2) {
					fragment = new AlbumFragment();
				} else if (position == 3) {
					fragment = new WholePlayFragment();
				}
				return fragment;
			} 

			@Override
			public int getCount() {
				return 4;
			}
		});


		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int index) {
				if (index == 0) {
					setShowLine(0);
				} else if (index == 1) {
					setShowLine(1);
				} else if (index == 2) {
					setShowLine(2);
				} else if (index == 3) {
					// Re-reads the flag each time the whole-play page is selected. Example on a
					// fresh install: initView finds no value and stores "yes" with the dot left as
					// laid out; the first swipe to page 3 then reads "yes", hides the dot and
					// posts LoginStatusChangeEventBus(false).
					settingreddot=mCache.getAsString("WholePlaydoc");
					if (settingreddot != null&&settingreddot.equals("yes")) {
						frag_operahouse_doc.setVisibility(View.GONE);
						EventBus.getDefault().post(new LoginStatusChangeEventBus(false));
					}else {
						// Reached only if the flag was not "yes" here, so the next selection of
						// this page takes the hiding branch.
						mCache.put("WholePlaydoc", "yes");
					}
					Log.e("WholePlayFragment", "index:"+"WholePlayFragment");
					setShowLine(3);
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});
		
		Log.e("currentShowIndex", "index3:"+currentShowIndex);
		// Selects the starting page after the listener is attached. With a limit of 3 and only 4
		// pages, every page stays alive while swiping.
		mViewPager.setCurrentItem(currentShowIndex);
		mViewPager.setOffscreenPageLimit(3);
		// Same flag rule as in the page listener but without posting an event: if "yes" is already
		// stored the dot is hidden, otherwise "yes" is stored so the next build hides it.
		settingreddot=mCache.getAsString("WholePlaydoc");
		if (settingreddot != null&&settingreddot.equals("yes")) {
			frag_operahouse_doc.setVisibility(View.GONE);
		}else {
			mCache.put("WholePlaydoc", "yes");
		}
	}
	
	
	
	
	/**
	 * Shows exactly one underline and whitens exactly one label for index 0 to 3; any other index
	 * leaves the header unchanged.
	 */
	private void setShowLine(int index) {
		if (index == 0) {
			frag_operaHouse_line_aria.setVisibility(View.VISIBLE);
			frag_operaHouse_line_artist.setVisibility(View.GONE);
			frag_operaHouse_line_album.setVisibility(View.GONE);
			frag_operaHouse_line_wholeplay.setVisibility(View.GONE);
			frag_operaHouse_tv_aria.setTextColor(getResources().getColor(R.color.ffffff));
			frag_operaHouse_tv_artist.setTextColor(getResources().getColor(R.color.no_select_text));
			frag_operaHouse_tv_album.setTextColor(getResources().getColor(R.color.no_select_text));
			frag_operaHouse_tv_wholeplay.setTextColor(getResources().getColor(R.color.no_select_text));
		} else if (index == 1) {
			frag_operaHouse_line_aria.setVisibility(View.GONE);
			frag_operaHouse_line_artist.setVisibility(View.VISIBLE);
			frag_operaHouse_line_album.setVisibility(View.GONE);
			frag_operaHouse_line_wholeplay.setVisibility(View.GONE);
			frag_operaHouse_tv_aria.setTextColor(getResources().getColor(R.color.no_select_text));
			frag_operaHouse_tv_artist.setTextColor(getResources().getColor(R.color.ffffff));
			frag_operaHouse_tv_album.setTextColor(getResources().getColor(R.color.no_select_text));
			frag_operaHouse_tv_wholeplay.setTextColor(getResources().getColor(R.color.no_select_text));
		} else if (index == 2) {
			frag_operaHouse_line_aria.setVisibility(View.GONE);
			frag_operaHouse_line_artist.setVisibility(View.GONE);
			frag_operaHouse_line_album.setVisibility(View.VISIBLE);
			frag_operaHouse_line_wholeplay.setVisibility(View.GONE);
			frag_operaHouse_tv_aria.setTextColor(getResources().getColor(R.color.no_select_text));
			frag_operaHouse_tv_artist.setTextColor(getResources().getColor(R.color.no_select_text));
			frag_operaHouse_tv_album.setTextColor(getResources().getColor(R.color.ffffff));
			frag_operaHouse_tv_wholeplay.setTextColor(getResources().getColor(R.color.no_select_text));
		}else if(index==3){
			frag_operaHouse_line_aria.setVisibility(View.GONE);
			frag_operaHouse_line_artist.setVisibility(View.GONE);
			frag_operaHouse_line_album.setVisibility(View.GONE);
			frag_operaHouse_line_wholeplay.setVisibility(View.VISIBLE);
			frag_operaHouse_tv_aria.setTextColor(getResources().getColor(R.color.no_select_text));
			frag_operaHouse_tv_artist.setTextColor(getResources().getColor(R.color.no_select_text));
			frag_operaHouse_tv_album.setTextColor(getResources().getColor(R.color.no_select_text));
			frag_operaHouse_tv_wholeplay.setTextColor(getResources().getColor(R.color.ffffff));
		}
	}

	@Override
	public void onClick(View v) {
		// Each tab id maps to the pager position used by the adapter; the search icon opens
		// SeachActivity instead of changing pages.
		switch (v.getId()) {
		case R.id.frag_operaHouse_tv_aria_rl:
			mViewPager.setCurrentItem(0);
			break;
		case R.id.frag_operaHouse_tv_artist_rl:
			mViewPager.setCurrentItem(1);
			break;
		case R.id.frag_operaHouse_tv_album_rl:
			mViewPager.setCurrentItem(2);
			break;
		case R.id.frag_operaHouse_tv_wholeplay_rl:
			mViewPager.setCurrentItem(3);
			break;
		case R.id.seach_operahouse_iv:
			startActivity(new Intent(getActivity(),SeachActivity.class));
			break;
		}
	}

	/**
	 * Only events whose first index is 1 are handled here. The second index becomes the pager
	 * position; for 0 to 2 the header is also set directly, while 3 is left to the page listener,
	 * which also runs the dot logic.
	 */
	public void onEventMainThread(ChangeTabEventBus bus) {
		if (bus.getFirstIndex() == 1) {
			mViewPager.setCurrentItem(bus.getSecondIndex());
			if (bus.getSecondIndex() == 0) {
				setShowLine(0);
			} else if (bus.getSecondIndex() == 1) {
				setShowLine(1);
			} else if (bus.getSecondIndex() == 2) {
				setShowLine(2);
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}
	@Override
	public void onDetach() {
		super.onDetach();
		// Clear the child fragment manager so it is recreated on the next attach
		try {
			// Looks the field up on the support Fragment class itself, since getDeclaredField does
			// not search superclasses of the runtime class. If the field or access is missing, the
			// exception is rethrown unchecked and detaching fails.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);

		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}

	}
	@Override
	protected void immersionInit() {
		// The title bar is found in the activity's view hierarchy rather than this fragment's, so
		// the activity layout must contain frag_operahouse_top_title.
		RelativeLayout operahouse_top_title_rl = (RelativeLayout) getActivity().findViewById(R.id.frag_operahouse_top_title);
		// The title layout is passed to ImmersionBar so it can be offset for the status bar, and
		// the navigation bar gets the primary color.
		ImmersionBar.with(this).titleBar(operahouse_top_title_rl).navigationBarColor(R.color.colorPrimary).init();
	}
}
