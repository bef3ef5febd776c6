package com.evnovik.opera.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.PushWebViewNew;
import com.evnovik.opera.bean.NewsEventBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.BQResultCallBack;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.view.BadgeFactory;
import com.evnovik.opera.view.BadgeView;
import com.socks.library.KLog;

import java.lang.reflect.Field;

/**
 * Tab bar with five pages in a ViewPager. Each tab has its own indicator view, and setShowLine
 * shows one of them at a time.
 */
public class FirstPageFragment extends BaseFragment implements
        View.OnClickListener {
    /**
     * Static, so it points at the layout of whichever instance last ran initView and outlives that
     * instance.
     */
    public static LinearLayout frag_ment_firstpage_ll;
    private RelativeLayout frag_home_search_rl;
    private TextView frag_home_search_tv;

    private ImageView firstpage_news_tips,firstpage_play_history_iv;
    private RelativeLayout firstPage_tv_rankingList_ll,firstPage_tv_artist_ll,firstPage_tv_album_ll,
            firstPage_tv_wholeplay_ll,firstPage_tv_aria_ll;
    private View firstPage_tv_rankingList_vw,firstPage_tv_artist_vw,firstPage_tv_album_vw,
            firstPage_tv_wholeplay_vw,firstPage_tv_aria_vw;
    private TextView firstpage_news_tips_tv;
    private FrameLayout firstpage_news_tips_ft;
    private ViewPager mViewPager;
    private ACache mCache;
    int currentShowIndex = 0;
    private String settingreddot;

    private BadgeView newView;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events may arrive before onCreateView.
        // The news handler checks for a view first.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.frag_firstpage, null);
        AutoUtils.auto(getActivity());// 屏幕适配
        mCache = ACache.get(getActivity());
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View v){
        newView = BadgeFactory.create(getActivity());
        frag_ment_firstpage_ll = (LinearLayout) v.findViewById(R.id.frag_ment_firstpage_ll);
        firstpage_news_tips = (ImageView) v.findViewById(R.id.firstpage_news_tips);
        firstpage_news_tips_tv = (TextView) v.findViewById(R.id.firstpage_news_tips_tv);
        firstpage_news_tips_ft = (FrameLayout) v.findViewById(R.id.firstpage_news_tips_ft);
        frag_home_search_rl = (RelativeLayout) v.findViewById(R.id.frag_home_search_rl);
        frag_home_search_tv = (TextView) v.findViewById(R.id.frag_home_search_tv);
        firstpage_play_history_iv = (ImageView) v.findViewById(R.id.firstpage_play_history_iv);
        firstPage_tv_rankingList_ll = (RelativeLayout) v.findViewById(R.id.firstPage_tv_rankingList_ll);
        firstPage_tv_rankingList_vw = v.findViewById(R.id.firstPage_tv_rankingList_vw);
        firstPage_tv_artist_ll = (RelativeLayout) v.findViewById(R.id.firstPage_tv_artist_ll);
        firstPage_tv_album_ll = (RelativeLayout) v.findViewById(R.id.firstPage_tv_album_ll);
        firstPage_tv_wholeplay_ll = (RelativeLayout) v.findViewById(R.id.firstPage_tv_wholeplay_ll);
        firstPage_tv_aria_ll = (RelativeLayout) v.findViewById(R.id.firstPage_tv_aria_ll);
        firstPage_tv_artist_vw = v.findViewById(R.id.firstPage_tv_artist_vw);
        firstPage_tv_album_vw = v.findViewById(R.id.firstPage_tv_album_vw);
        firstPage_tv_wholeplay_vw = v.findViewById(R.id.firstPage_tv_wholeplay_vw);
        firstPage_tv_aria_vw = v.findViewById(R.id.firstPage_tv_aria_vw);

        mViewPager = (ViewPager) v.findViewById(R.id.firstPage_viewPager);


        frag_home_search_rl.setOnClickListener(this);
        frag_home_search_tv.setOnClickListener(this);
        firstpage_news_tips.setOnClickListener(this);
        firstpage_news_tips_ft.setOnClickListener(this);
        firstpage_news_tips_tv.setOnClickListener(this);
        firstpage_play_history_iv.setOnClickListener(this);
        firstPage_tv_rankingList_ll.setOnClickListener(this);
        firstPage_tv_artist_ll.setOnClickListener(this);
        firstPage_tv_album_ll.setOnClickListener(this);
        firstPage_tv_wholeplay_ll.setOnClickListener(this);
        firstPage_tv_aria_ll.setOnClickListener(this);


        // getCount returns 5, so getItem is asked only for 0 to 4; any other index gets null. Page
        // order must match the indexes used in onClick and setShowLine.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int i) {
                if (i == 0)
                    return new RecomfragmentNew();
                else if (i == 1)
                    return ArtistFragment.newInstance(0);
                else if (i == 2)
                    return AlbumFragment.newInstance(0);
                else if (i == 3)
                    return WholePlayListFragment.newInstance(0);
                else if( i == 4)
                    return new AriaFragment();
                return null;
            }

            @Override
            public int getCount() {
                return 5;
            }
        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                // Selecting page 0 resets HOperaApp.tagtuijj to 0; other pages leave it unchanged.
                if (arg0==0)
                    HOperaApp.tagtuijj = 0;

                setShowLine(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // setCurrentItem to the index that is already current does not fire onPageSelected, so the
        // first indicator is set here directly.
        setShowLine(currentShowIndex);
        mViewPager.setCurrentItem(currentShowIndex);
        // With five pages the farthest neighbour is 4 away, so a limit of 5 keeps every page alive
        // once it has been created.
        mViewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.firstPage_tv_artist_ll:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.firstPage_tv_album_ll:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.firstPage_tv_wholeplay_ll:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.firstPage_tv_aria_ll:
                mViewPager.setCurrentItem(4);
                break;
            case R.id.firstpage_news_tips:
            case R.id.firstpage_news_tips_tv:
                // Saved as whole seconds in text, e.g. 1234567 ms becomes "1234".
                long number = System.currentTimeMillis() / 1000;
                mCache.put("news_time", number + "");
                // Kept in step with the badge removed on the next lines.
                HOperaApp.newsNumber="0";
                newView.bind(firstpage_news_tips_tv).unbind();
                newView.bind(firstpage_news_tips_tv).unbind();
                Intent intent2 = new Intent(getActivity(), PushWebViewNew.class);
                intent2.putExtra("title", getActivity().getResources().getString(R.string.message_center));
                intent2.putExtra("wapurl", AppConstants.NEWS_URL);
                // Flags go in as strings, so the receiving activity reads them with
                // getStringExtra.
                intent2.putExtra("showtitle", "1");
                intent2.putExtra("type", "2");
                startActivity(intent2);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clears Fragment's private mChildFragmentManager after detach, so the next
        // getChildFragmentManager() call builds a fresh manager. A missing field or denied access
        // is rethrown as a RuntimeException from onDetach.
        try {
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

    public void onEventMainThread(NewsEventBean bean) {
        // Without a created view there is no badge target, so the event is dropped.
        if (firstpage_news_tips_tv == null)
            return;

        // "0" clears the badge. Any other value must parse as an int or parseInt throws, and a
        // null number throws on equals.
        if (bean.getNumber().equals("0")) {
            KLog.e("Polling0");
            HOperaApp.newsNumber = "0";
            newView.bind(firstpage_news_tips_tv).unbind();
            newView.bind(firstpage_news_tips_tv).unbind();
        } else {
            KLog.e("Polling");
            HOperaApp.newsNumber = bean.getNumber();
            // Counts over 99 are shown as "99+", e.g. "250" becomes "99+" and "12" stays "12".
            if (Integer.parseInt(bean.getNumber()) > 99) {
                HOperaApp.newsNumber = "99+";
            }
            newView.setBadgeCount(HOperaApp.newsNumber).setTextSize(8).setWidthAndHeight(16, 16).setMargin(2,0,2,0).bind(firstpage_news_tips_tv);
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

    public void onEventMainThread(BQResultCallBack resultCallBack) {

    }

    private void setShowLine(int current) {
        // Each branch sets all five indicators, so one is VISIBLE and the rest GONE, which also
        // frees their space. Indexes outside 0 to 4 leave the indicators as they were.
        if (current == 0) {
            firstPage_tv_rankingList_vw.setVisibility(View.VISIBLE);
            firstPage_tv_artist_vw.setVisibility(View.GONE);
            firstPage_tv_album_vw.setVisibility(View.GONE);
            firstPage_tv_wholeplay_vw.setVisibility(View.GONE);
            firstPage_tv_aria_vw.setVisibility(View.GONE);
        } else if (current == 1) {
            firstPage_tv_rankingList_vw.setVisibility(View.GONE);
            firstPage_tv_artist_vw.setVisibility(View.VISIBLE);
            firstPage_tv_album_vw.setVisibility(View.GONE);
            firstPage_tv_wholeplay_vw.setVisibility(View.GONE);
            firstPage_tv_aria_vw.setVisibility(View.GONE);
        } else if (current == 2) {
            firstPage_tv_rankingList_vw.setVisibility(View.GONE);
            firstPage_tv_artist_vw.setVisibility(View.GONE);
            firstPage_tv_album_vw.setVisibility(View.VISIBLE);
            firstPage_tv_wholeplay_vw.setVisibility(View.GONE);
            firstPage_tv_aria_vw.setVisibility(View.GONE);
        }else if (current == 3) {
            firstPage_tv_rankingList_vw.setVisibility(View.GONE);
            firstPage_tv_artist_vw.setVisibility(View.GONE);
            firstPage_tv_album_vw.setVisibility(View.GONE);
            firstPage_tv_wholeplay_vw.setVisibility(View.VISIBLE);
            firstPage_tv_aria_vw.setVisibility(View.GONE);
        } else if (current == 4) {
            firstPage_tv_rankingList_vw.setVisibility(View.GONE);
            firstPage_tv_artist_vw.setVisibility(View.GONE);
            firstPage_tv_album_vw.setVisibility(View.GONE);
            firstPage_tv_wholeplay_vw.setVisibility(View.GONE);
            firstPage_tv_aria_vw.setVisibility(View.VISIBLE);
        }
    }

}
