package com.evnovik.opera.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.PushWebViewNew;
import com.evnovik.opera.act.SeachActivity;
import com.evnovik.opera.bean.NewsEventBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.BQResultCallBack;
import com.evnovik.opera.eventbus.bean.ChangeTabEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.fragment.watch.WatchFragment;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.view.BadgeFactory;
import com.evnovik.opera.view.BadgeView;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;

/**
 * Top tab bar with three pages (RecomfragmentNew, ListenFragment, WatchFragment) in a ViewPager.
 * The tab headers follow the page index through setShowLine.
 */
public class FirstOnePageFragment extends BaseFragment implements
        View.OnClickListener {
    private RelativeLayout firstPage_tv_recom_ll,firstPage_tv_listen_ll,firstPage_tv_watch_ll;
    private TextView firstPage_tv_recom,firstPage_tv_listen,firstPage_tv_watch;
    private ImageView firstpage_news_tips, frag_home_search_iv;
    private TextView firstpage_news_tips_tv;
    private FrameLayout firstpage_news_tips_ft;
    private ViewPager mViewPager;
    private ACache mCache;
    /**
     * Page shown and styled first; 0 selects the first tab.
     */
    int currentShowIndex = 0;
    private BadgeView newView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive before onCreateView
        // has built any views. The news handler checks for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = LayoutInflater.from(getActivity()).inflate(
                R.layout.frag_firstonepage, null);
        AutoUtils.auto(getActivity());// 屏幕适配
        mCache = ACache.get(getActivity());
        initView(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initView(View v) {
        newView = BadgeFactory.create(getActivity());
        firstpage_news_tips = (ImageView) v.findViewById(R.id.firstpage_news_tips);
        firstpage_news_tips_tv = (TextView) v.findViewById(R.id.firstpage_news_tips_tv);
        firstpage_news_tips_ft = (FrameLayout) v.findViewById(R.id.firstpage_news_tips_ft);
        frag_home_search_iv = (ImageView) v.findViewById(R.id.frag_home_search_iv);
        firstPage_tv_recom_ll = (RelativeLayout) v.findViewById(R.id.firstPage_tv_recom_ll);
        firstPage_tv_listen_ll = (RelativeLayout) v.findViewById(R.id.firstPage_tv_listen_ll);
        firstPage_tv_watch_ll = (RelativeLayout) v.findViewById(R.id.firstPage_tv_watch_ll);
        firstPage_tv_recom = (TextView) v.findViewById(R.id.firstPage_tv_recom);
        firstPage_tv_listen = (TextView) v.findViewById(R.id.firstPage_tv_listen);
        firstPage_tv_watch = (TextView) v.findViewById(R.id.firstPage_tv_watch);

        FontsManager.changeFonts(firstPage_tv_recom);
        FontsManager.changeFonts(firstPage_tv_listen);
        FontsManager.changeFonts(firstPage_tv_watch);

        mViewPager = (ViewPager) v.findViewById(R.id.firstPage_viewPager);

        frag_home_search_iv.setOnClickListener(this);
        firstpage_news_tips.setOnClickListener(this);
        firstpage_news_tips_ft.setOnClickListener(this);
        firstpage_news_tips_tv.setOnClickListener(this);
        firstPage_tv_recom_ll.setOnClickListener(this);
        firstPage_tv_listen_ll.setOnClickListener(this);
        firstPage_tv_watch_ll.setOnClickListener(this);

        // getCount returns 3, so getItem is asked only for positions 0 to 2. Any other index gets
        // null.
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return new RecomfragmentNew();
                else if (position == 1)
                    return new ListenFragment();
                else if (position == 2)
                    return new WatchFragment();

                return null;
            }

            @Override
            public int getCount() {
                return 3;
            }

        });

        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // Selecting page 0 resets HOperaApp.tagtuijj to 0; other pages leave it as it is.
                if (position==0)
                    HOperaApp.tagtuijj = 0;

                setShowLine(position);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Styling is applied directly because setCurrentItem to the index that is already current
        // does not fire onPageSelected. Without this call the first tab would keep its XML look.
        setShowLine(currentShowIndex);
        mViewPager.setCurrentItem(currentShowIndex);
        // No page has more than two neighbours, so a limit of 5 keeps all three pages alive once
        // they are created.
        mViewPager.setOffscreenPageLimit(5);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.firstPage_tv_recom_ll:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.firstPage_tv_listen_ll:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.firstPage_tv_watch_ll:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.frag_home_search_iv:
                MobclickAgent.onEvent(getActivity(), "nav", "搜索按钮");
                Intent intent = new Intent(getActivity(), SeachActivity.class);
                startActivity(intent);
                break;
            case R.id.firstpage_news_tips:
            case R.id.firstpage_news_tips_tv:
                MobclickAgent.onEvent(getActivity(), "nav", "消息中心");
                // Stored as whole seconds in text, e.g. 1234567 ms is saved as "1234".
                long number = System.currentTimeMillis() / 1000;
                mCache.put("news_time", number + "");
                // Keeps the app-wide count in step with the badge removed on the next lines.
                HOperaApp.newsNumber="0";
                newView.bind(firstpage_news_tips_tv).unbind();
                newView.bind(firstpage_news_tips_tv).unbind();
                Intent intent2 = new Intent(getActivity(), PushWebViewNew.class);
                intent2.putExtra("title", getActivity().getResources().getString(R.string.message_center));
                intent2.putExtra("wapurl", AppConstants.NEWS_URL);
                // Both flags go in as strings, so the receiving activity has to read them with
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
        // Clears Fragment's private mChildFragmentManager after detach, so a later
        // getChildFragmentManager() call builds a new manager. If the support library has no such
        // field or denies access, the RuntimeException surfaces from onDetach.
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
        // Events can arrive before onCreateView has run; without a view there is nothing to badge.
        if (firstpage_news_tips_tv == null)
            return;

        // The count arrives as a string. "0" clears the badge; any other value must parse as an
        // int or parseInt throws, and a null number throws on equals.
        if (bean.getNumber().equals("0")) {
            KLog.e("Polling0");
            HOperaApp.newsNumber = "0";
            newView.bind(firstpage_news_tips_tv).unbind();
            newView.bind(firstpage_news_tips_tv).unbind();
        } else {
            KLog.e("Polling");
            HOperaApp.newsNumber = bean.getNumber();
            // Counts over 99 are shown as "99+", e.g. "150" becomes "99+" while "7" stays "7".
            if (Integer.parseInt(bean.getNumber()) > 99) {
                HOperaApp.newsNumber = "99+";
            }
            newView.setBadgeCount(HOperaApp.newsNumber).setTextSize(8).setWidthAndHeight(16, 16).setMargin(2,0,2,0).bind(firstpage_news_tips_tv);
        }

    }

    public void onEventMainThread(ChangeTabEventBus eventBus) {
        KLog.e("MainActivity6666===" + eventBus.getSecondIndex() + "-----" + eventBus.getSecondIndex());
        // Only indexes above 2 are dropped; 0 to 2 map to the three pages.
        if (eventBus.getFirstIndex() > 2) return;
        mViewPager.setCurrentItem(eventBus.getFirstIndex());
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
        // size1 is the selected tab's text size and size2 is used for the other tabs. A font
        // setting of 2 swaps in the larger dimens x48 and x42. getDimension returns pixels,
        // truncated here by the cast, so setTextSize takes COMPLEX_UNIT_PX to avoid scaling them a
        // second time.
        int size1 = (int) getResources().getDimension(R.dimen.x34);
        if(PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2)
            size1 = (int) getResources().getDimension(R.dimen.x48);
        int size2 = (int) getResources().getDimension(R.dimen.x32);
        if(PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2)
            size2 = (int) getResources().getDimension(R.dimen.x42);

        // Each branch sets all three tabs, so whatever was shown before, one tab ends up red and
        // bold and the others black and normal. Indexes outside 0 to 2 change nothing.
        if (current == 0) {
            firstPage_tv_recom.setTextColor(Color.parseColor("#f9264e"));
            firstPage_tv_recom.setTextSize(TypedValue.COMPLEX_UNIT_PX,size1);
            firstPage_tv_recom.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//字体加粗

            firstPage_tv_listen.setTextColor(Color.parseColor("#000000"));
            firstPage_tv_listen.setTextSize(TypedValue.COMPLEX_UNIT_PX,size2);
            firstPage_tv_listen.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));

            firstPage_tv_watch.setTextColor(Color.parseColor("#000000"));
            firstPage_tv_watch.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            firstPage_tv_watch.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);

        } else if (current == 1) {
            firstPage_tv_recom.setTextColor(Color.parseColor("#000000"));
            firstPage_tv_recom.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            firstPage_tv_recom.setTextSize(TypedValue.COMPLEX_UNIT_PX,size2);

            firstPage_tv_listen.setTextColor(Color.parseColor("#f9264e"));
            firstPage_tv_listen.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//字体加粗
            firstPage_tv_listen.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);

            firstPage_tv_watch.setTextColor(Color.parseColor("#000000"));
            firstPage_tv_watch.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            firstPage_tv_watch.setTextSize(TypedValue.COMPLEX_UNIT_PX, size2);

        }else if (current == 2) {
            firstPage_tv_recom.setTextColor(Color.parseColor("#000000"));
            firstPage_tv_recom.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            firstPage_tv_recom.setTextSize(TypedValue.COMPLEX_UNIT_PX,size2);

            firstPage_tv_listen.setTextColor(Color.parseColor("#000000"));
            firstPage_tv_listen.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
            firstPage_tv_listen.setTextSize(TypedValue.COMPLEX_UNIT_PX,size2);

            firstPage_tv_watch.setTextColor(Color.parseColor("#f9264e"));
            firstPage_tv_watch.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));//字体加粗
            firstPage_tv_watch.setTextSize(TypedValue.COMPLEX_UNIT_PX, size1);
        }
    }

}
