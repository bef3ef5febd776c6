/*
 * Shows purchase history as two swipeable pages, music purchases at position 0 and video purchases
 * at 1. Two header tabs select a page and are recoloured as the page changes. On a fresh start it
 * also adds a PlayHistoryFragment into fragment_container. Leaving by back press or by the back
 * icon posts UpDateNumber(100), and destruction posts MineListenNumber(true) on the EventBus.
 * Analytics are reported under the page name "PlayHistoryAct", and activity results are forwarded
 * to UMShareAPI and PopWindowUtils.
 */
package com.evnovik.opera.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.MineListenNumber;
import com.evnovik.opera.eventbus.bean.UpDateNumber;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.MusicPayListFragment;
import com.evnovik.opera.fragment.PlayHistoryFragment;
import com.evnovik.opera.fragment.VideoPayListFragment;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.sloop.utils.fonts.FontsManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

/**
 * 描述: 购买历史
 */

public class UserPayListAct extends BaseActivity implements View.OnClickListener {
    /**
     * Obtained at construction time and used only by showFragment.
     */
    private FragmentManager fm = getSupportFragmentManager();
    private ImageView act_playHistory_img_back;
    private RelativeLayout tv_listen_ll;
    private RelativeLayout tv_watch_ll;
    private TextView tv_listen;
    private TextView tv_watch;
    private ViewPager mViewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_playhistory);
        AutoUtils.auto(this);
        FontsManager.initFormAssets(this,"fonts/PingFangRegular.ttf");

        act_playHistory_img_back = (ImageView) findViewById(R.id.act_playHistory_img_back);
        act_playHistory_img_back.setOnClickListener(this);
        // Skipped on recreation because the FragmentManager restores fragments it already holds,
        // and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment();
        }
        initViews();
        // Colours the tabs for page 0, because ViewPager does not call onPageSelected for the
        // initial page.
        setViewPage();
    }
    private void setViewPage(){
        setShowLine(0);
    }

    private void initViews() {
        tv_listen_ll = (RelativeLayout) findViewById(R.id.tv_listen_ll);
        tv_watch_ll = (RelativeLayout) findViewById(R.id.tv_watch_ll);
        tv_listen = (TextView) findViewById(R.id.tv_listen);
        tv_watch = (TextView) findViewById(R.id.tv_watch);
        mViewPager = (ViewPager) findViewById(R.id.act_viewPager);
        tv_listen_ll.setOnClickListener(this);
        tv_watch_ll.setOnClickListener(this);
        // getItem is called only when the pager needs a new page instance. Because getCount
        // returns 2, only positions 0 and 1 are requested.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    return new MusicPayListFragment();
                } else if (position == 1) {
                    return new VideoPayListFragment();
                } else {
                    return null;
                }

            }

            @Override
            public int getCount() {
                return 2;
            }
        });
        // Page changes from swiping and from setCurrentItem in onClick both arrive here, which
        // keeps the tab colours in step with the visible page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageSelected(int position) {
                setShowLine(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // With a limit of 2, both pages stay created once built, so switching tabs does not
        // rebuild the fragments.
        mViewPager.setOffscreenPageLimit(2);
    }

    /**
     * Index 0 highlights the listen tab in #f9264e and turns the watch tab black, and 1 does the
     * reverse. Any other index leaves the colours unchanged.
     */
    private void setShowLine(int index) {
        if (index == 0) {
            tv_listen.setTextColor(Color.parseColor("#f9264e"));
            tv_watch.setTextColor(Color.parseColor("#000000"));
        } else if (index == 1) {
            tv_listen.setTextColor(Color.parseColor("#000000"));
            tv_watch.setTextColor(Color.parseColor("#f9264e"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The same page name must be used here and in onResume so the analytics start and end
        // calls pair up.
        MobclickAgent.onPageEnd("PlayHistoryAct");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PlayHistoryAct");
        MobclickAgent.onResume(this);

    }

    public void showFragment() {
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of losing it if the activity is later restored.
        FragmentTransaction ft = fm.beginTransaction();
        Fragment hot = new PlayHistoryFragment();
        ft.add(R.id.fragment_container, hot);
        ft.show(hot);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The event is posted after super.onBackPressed has already begun finishing this activity.
        EventBus.getDefault().post(new UpDateNumber(100));
        StartActivityUtils.finishAct(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs on every destroy, including configuration changes, not only when the user leaves.
        EventBus.getDefault().post(new MineListenNumber(true));
        UMShareAPI.get(this).release();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_listen_ll:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.tv_watch_ll:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.act_playHistory_img_back:
                // Posts the same event as onBackPressed but closes with a plain finish.
                EventBus.getDefault().post(new UpDateNumber(100));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go first to UMShareAPI for share or login flows, then to PopWindowUtils.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        PopWindowUtils.onMineActivityResult(this,requestCode,resultCode,data);

    }
}
