/*
 * Shows video downloads in a two-page pager: page 0 lists unfinished downloads and page 1 finished
 * ones. onCreateView reads both video lists from DownloadService's manager and uses them once to
 * choose the starting page, or to show an empty view. The two tab labels' selected state follows
 * the page through taps, swipes and VideoDownCompleteEventBus events. The fragment registers with
 * EventBus in onCreate and unregisters in onDestroy.
 */
package com.evnovik.opera.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.eventbus.bean.VideoDownCompleteEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;

import java.util.ArrayList;
import java.util.List;

public class DownloadVideo extends com.evnovik.opera.fragment.base.BaseFragment implements View.OnClickListener {
    private TextView tv_downloading;
    private TextView tv_downloaded;
    private ViewPager mViewPager;
    private boolean showComplete = false;
    private LinearLayout mydown_two_ll;
    private RelativeLayout down_empt_view_rl;
    private DownloadManager downloadManager;
    /**
     * downloads holds finished video items and downloads1 unfinished ones, read once per
     * onCreateView.
     */
    List<DownloadInfo> downloads, downloads1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_download_video, container, false);
        downloadManager = DownloadService.getDownloadManager();
        // Both lists start empty, so if a manager call below throws, that list stays empty rather
        // than null and setViewPageCurent can still check it.
        downloads = new ArrayList<DownloadInfo>();
        downloads1 = new ArrayList<DownloadInfo>();
        try {
            downloads = downloadManager.getDownFinishListVideo();
            downloads1 = downloadManager.getDownNoFinishListVideo();
        } catch (Exception e) {
            e.printStackTrace();
        }
        initViews(view);
        setViewPageCurent();
        return view;
    }

    /**
     * 判断加载哪个页面
     */
    private void setViewPageCurent() {
        // Any unfinished video opens page 0. If both lists are empty, page 0 is kept, the tab row
        // is hidden and the empty view is shown. Finished videos alone open page 1.
        if (!downloads1.isEmpty()) {
            mViewPager.setCurrentItem(0);
        } else {
            if (downloads1.isEmpty() && downloads.isEmpty()) {
                mViewPager.setCurrentItem(0);
                mydown_two_ll.setVisibility(View.GONE);
                down_empt_view_rl.setVisibility(View.VISIBLE);
            }

            if (downloads1.isEmpty() && !downloads.isEmpty()) {
                mViewPager.setCurrentItem(1);
            }

        }

    }

    private void initViews(View view) {
        tv_downloading = (TextView) view.findViewById(R.id.act_download_tv_ing);
        tv_downloaded = (TextView) view.findViewById(R.id.act_download_tv_complete);
        // The pager id differs from the audio screen's; the two tab label ids are the same.
        mViewPager = (ViewPager) view.findViewById(R.id.act_download_viewPager_video);

        tv_downloading.setOnClickListener(this);
        tv_downloaded.setOnClickListener(this);
        // The downloading tab starts selected, to match page 0, the pager's default.
        tv_downloading.setSelected(true);
        mydown_two_ll = (LinearLayout) view.findViewById(R.id.mydown_two_ll);
        down_empt_view_rl = (RelativeLayout) view.findViewById(R.id.down_empt_view_rl);

        // One finished-videos page is created per view and returned for position 1. A new
        // DownloadingVideoF is built whenever the adapter asks for position 0.
        final VideoDownCompleteFrament downloadCompleteFrament = new VideoDownCompleteFrament();
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                if (position == 0)
                    return new DownloadingVideoF();
                if (position == 1)
                    return downloadCompleteFrament;
                else
                    return null;
            }

            @Override
            public int getCount() {
                return 2;
            }

        });
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageSelected(int position) {
                // Keeps exactly one tab label selected, following swipes.
                if (position == 0) {
                    tv_downloading.setSelected(true);
                    tv_downloaded.setSelected(false);
                } else if (position == 1) {
                    tv_downloading.setSelected(false);
                    tv_downloaded.setSelected(true);

                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        // Tapping a label switches the page and sets both labels' selected state at once.
        switch (v.getId()) {
            case R.id.act_download_tv_complete:
                mViewPager.setCurrentItem(1);
                tv_downloading.setSelected(false);
                tv_downloaded.setSelected(true);
                break;
            case R.id.act_download_tv_ing:
                mViewPager.setCurrentItem(0);
                tv_downloading.setSelected(true);
                tv_downloaded.setSelected(false);
                break;
            default:
                break;
        }
    }

    public void onEventMainThread(VideoDownCompleteEventBus videoDownloadCompleteEventBus) {
        // A godown value of 0 switches to the finished page; any other value is ignored.
        if (videoDownloadCompleteEventBus.getGodown() == 0) {
            mViewPager.setCurrentItem(1);
            tv_downloading.setSelected(false);
            tv_downloaded.setSelected(true);
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters before the superclass teardown, matching the register call in onCreate.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
