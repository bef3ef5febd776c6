/*
 * Shows downloads on two ViewPager pages, audio on page 0 and video on page 1, marked by the
 * colour of two header labels. Four download lists are read from the DownloadManager singleton in
 * onCreate only to choose the starting page. On first creation a PlayHistoryFragment is also added
 * to fragment_container. Leaving posts UpDateNumber(100), and destruction posts
 * MineListenNumber(true). The screen only posts to EventBus and never registers.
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

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.MineListenNumber;
import com.evnovik.opera.eventbus.bean.UpDateNumber;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.DownloadAudio;
import com.evnovik.opera.fragment.DownloadVideo;
import com.evnovik.opera.fragment.PlayHistoryFragment;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.sloop.utils.fonts.FontsManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class DownloadActNew extends BaseActivity implements View.OnClickListener {
    /**
     * Used only by showFragment to add the play-history fragment.
     */
    private FragmentManager fm = getSupportFragmentManager();
    private ViewPager mViewPager;
    private ImageView act_playHistory_img_back;
    private RelativeLayout tv_listen_ll, tv_watch_ll;
    private TextView tv_listen, tv_watch;
    List<DownloadInfo> downloads;
    List<DownloadInfo> downloads1;
    List<DownloadInfo> videoDownloading;
    List<DownloadInfo> videoDownloaded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_download_new);
        AutoUtils.auto(this);
        FontsManager.initFormAssets(this, "fonts/PingFangRegular.ttf");
        act_playHistory_img_back = (ImageView) findViewById(R.id.act_playHistory_img_back);
        act_playHistory_img_back.setOnClickListener(this);
        // If any call throws, the lists after it stay null; setViewPage null-checks each list, so
        // the start page simply falls back to 0.
        try {
            downloads = DownloadManager.getInstance().getDownFinishList();
            downloads1 = DownloadManager.getInstance().getDownNoFinishList();
            videoDownloading = DownloadManager.getInstance().getDownNoFinishListVideo();
            videoDownloaded = DownloadManager.getInstance().getDownFinishListVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On recreation the fragment manager restores the earlier PlayHistoryFragment, so adding
        // one again would stack a duplicate in the container.
        if (savedInstanceState == null) {
            showFragment();
        }
        initViews();
        // Runs after initViews because it needs the pager and both labels.
        setViewPage();
    }

    private void setViewPage() {
        // Page 0 colours are set first; a later move to page 1 fires onPageSelected and recolours.
        // Priority runs finished audio, finished video, unfinished audio, unfinished video. With
        // no finished audio and three finished videos the page is 1, even if audio downloads are
        // pending. With every list empty or null it stays on page 0.
        setShowLine(0);
        if (downloads != null && downloads.size() > 0) {
            mViewPager.setCurrentItem(0);
        } else if (videoDownloaded != null && videoDownloaded.size() > 0) {
            mViewPager.setCurrentItem(1);
        } else if (downloads1 != null && downloads1.size() > 0) {
            mViewPager.setCurrentItem(0);
        } else if (videoDownloading != null && videoDownloading.size() > 0) {
            mViewPager.setCurrentItem(1);
        }
    }

    private void initViews() {
        tv_listen_ll = (RelativeLayout) findViewById(R.id.tv_listen_ll);
        tv_watch_ll = (RelativeLayout) findViewById(R.id.tv_watch_ll);
        tv_listen = (TextView) findViewById(R.id.tv_listen);
        tv_watch = (TextView) findViewById(R.id.tv_watch);
        mViewPager = (ViewPager) findViewById(R.id.act_viewPager);
        tv_listen_ll.setOnClickListener(this);
        tv_watch_ll.setOnClickListener(this);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Fragment getItem(int position) {
                if (position == 0) {
                    // Both pages build a fresh fragment each time the adapter asks for one.
                    return new DownloadAudio();
                } else if (position == 1) {
                    return new DownloadVideo();
                }
                return null;
            }
        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageSelected(int arg0) {
                setShowLine(arg0);
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // With only two pages, a limit of 2 keeps both fragments attached once created instead of
        // rebuilding the far one.
        mViewPager.setOffscreenPageLimit(2);

    }

    /**
     * Despite the name it only sets colours: 0 makes the listen label red (#f9264e) and the watch
     * label black, 1 does the reverse, and any other index changes nothing.
     */
    private void setShowLine(final int arg0) {
        if (arg0 == 0) {
            tv_listen.setTextColor(Color.parseColor("#f9264e"));
            tv_watch.setTextColor(Color.parseColor("#000000"));
        } else if (arg0 == 1) {
            tv_listen.setTextColor(Color.parseColor("#000000"));
            tv_watch.setTextColor(Color.parseColor("#f9264e"));
        }

    }

    public void showFragment() {
        PlayHistoryFragment listenFragment;
        // commitAllowingStateLoss lets the commit go through even after state has been saved, at
        // the cost of the fragment possibly not being restored.
        FragmentTransaction transaction = fm.beginTransaction();
        listenFragment = new PlayHistoryFragment();
        transaction.add(R.id.fragment_container, listenFragment);
        transaction.show(listenFragment);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        // The back key posts the count update, may start MainActivity under the same
        // startDownIs/netWork check as the older download screen, and closes through
        // StartActivityUtils. The back image below skips the MainActivity check and calls finish
        // directly.
        super.onBackPressed();
        EventBus.getDefault().post(
                new UpDateNumber(100));
        if (HOperaApp.startDownIs == true) {
            if (HOperaApp.netWork == false) {
                //再返回首页
                startMainAct();
            }
        }
        StartActivityUtils.finishAct(this);

    }

    private void startMainAct() {
        Intent intent = new Intent();
        intent.setClass(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_playHistory_img_back:
                // The back image only posts the count update and finishes.
                EventBus.getDefault().post(
                        new UpDateNumber(100));
                finish();
                break;
            // Tab clicks only move the pager; colours follow through onPageSelected.
            case R.id.tv_listen_ll:
                mViewPager.setCurrentItem(0);

                break;
            case R.id.tv_watch_ll:
                mViewPager.setCurrentItem(1);

                break;

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Posted after the inherited teardown; there is no EventBus unregister because this screen
        // never registered.
        EventBus.getDefault().post(new MineListenNumber(true));
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Same "下载" page name as onResume, so Umeng pairs the start and end of each visit.
        MobclickAgent.onPageEnd("下载");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("下载");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result goes to the Umeng share API first, then to PopWindowUtils with this screen as
        // context.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        PopWindowUtils.onMineActivityResult(DownloadActNew.this, requestCode, resultCode,
                data);
    }
}
