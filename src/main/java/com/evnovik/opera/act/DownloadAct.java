/*
 * Shows downloads on two ViewPager pages, in-progress items on page 0 and finished items on page
 * 1, with two tab labels whose selected state follows the page. The finished and unfinished lists
 * are read once in onCreate and used only to choose the starting page or show an empty view. The
 * screen listens on EventBus between initViews and onDestroy, and a completion event switches it
 * to page 1. Leaving posts UpDateNumber(100) and may start MainActivity, and destruction posts
 * MineListenNumber(true).
 */
package com.evnovik.opera.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.MineListenNumber;
import com.evnovik.opera.eventbus.bean.DownloadCompleteEventBus;
import com.evnovik.opera.eventbus.bean.UpDateNumber;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.DownloadCompleteFrament;
import com.evnovik.opera.fragment.DownloadingFrament;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.PopWindowUtils;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;
import com.lzy.okserver.download.DownloadService;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;


public class DownloadAct extends BaseActivity implements View.OnClickListener {
	private TextView tv_downloading;
	private TextView tv_downloaded;
	private ViewPager mViewPager;
	private DownloadManager downloadManager;
	List<DownloadInfo> downloads;
	List<DownloadInfo> downloads1;
	private RelativeLayout down_empt_view_rl;
	private LinearLayout mydown_two_ll;
	private ImageView act_download_img_back;
	/**
	 * 是否显示下载完成的列表 ,否则在进正在下载列表
	 */
	private boolean showComplete = false;


    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.act_download);
        AutoUtils.auto(this);
		// Defaults to false; initViews honours it, but setViewPageCurent runs afterwards and can
		// move the page again.
		showComplete = getIntent().getBooleanExtra("showComplete", false);
		downloadManager = DownloadService.getDownloadManager();
		// If either call throws, the exception is only printed and the list fields keep their
		// previous values.
		try {
			downloads = downloadManager.getDownFinishList();
			downloads1 = downloadManager.getDownNoFinishList();
		} catch (Exception e) {
            e.printStackTrace();
		}
		initViews();
        // Must follow initViews because it uses the pager and both layouts. It overrides
        // showComplete: with showComplete true and two unfinished items, initViews moves to page 1
        // and this call moves back to page 0.
        setViewPageCurent();
	}

    private void setViewPageCurent() {
        // Unfinished items give page 0. Both lists empty also gives page 0, but hides the tab bar
        // and shows the empty view instead.
        if (!downloads1.isEmpty()) {
            mViewPager.setCurrentItem(0);
        } else if (downloads1.isEmpty() && downloads.isEmpty()) {
            mViewPager.setCurrentItem(0);
            mydown_two_ll.setVisibility(View.GONE);
            down_empt_view_rl.setVisibility(View.VISIBLE);

        }
        // Independent of the branch above; it is true only when nothing is in progress but
        // something has finished, which selects the finished page.
        if (downloads1.isEmpty() && !downloads.isEmpty()) {
            mViewPager.setCurrentItem(1);
        }

    }

    private void initViews() {
		// Registration lets onEventMainThread receive DownloadCompleteEventBus; the matching
		// unregister is in onDestroy.
		EventBus.getDefault().register(this);
		tv_downloading = (TextView) findViewById(R.id.act_download_tv_ing);
		tv_downloaded = (TextView) findViewById(R.id.act_download_tv_complete);
        act_download_img_back = (ImageView) findViewById(R.id.act_download_img_back);
		mViewPager = (ViewPager) findViewById(R.id.act_download_viewPager);
		tv_downloading.setOnClickListener(this);
		tv_downloaded.setOnClickListener(this);
        act_download_img_back.setOnClickListener(this);
		tv_downloading.setSelected(true);
		mydown_two_ll = (LinearLayout) findViewById(R.id.mydown_two_ll);
		down_empt_view_rl = (RelativeLayout) findViewById(R.id.down_empt_view_rl);
		// The finished-list fragment is created once and returned for page 1, while page 0 gets a
		// new DownloadingFrament each time getItem is called.
		final DownloadCompleteFrament downloadCompleteFrament = new DownloadCompleteFrament();

		mViewPager.setAdapter(new FragmentPagerAdapter(
				getSupportFragmentManager()) {

			@Override
			public int getCount() {
				return 2;
			}

			@Override
			public Fragment getItem(int position) {
				if (position == 0) {
					return new DownloadingFrament();
				} else if (position == 1) {
					return downloadCompleteFrament;
				}
				// getCount is 2, so only positions 0 and 1 are requested.
				return null;
			}
		});
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onPageSelected(int arg0) {
				// Swiping changes pages without the click handlers, so this keeps the tab labels
				// in sync for swipes.
				if (arg0 == 0) {
					tv_downloading.setSelected(true);
					tv_downloaded.setSelected(false);
				} else if (arg0 == 1) {
					tv_downloading.setSelected(false);
					tv_downloaded.setSelected(true);
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		if (showComplete) {
			mViewPager.setCurrentItem(1);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.act_download_img_back:
				// MainActivity is started only when HOperaApp.startDownIs is true and
				// HOperaApp.netWork is false; in every case UpDateNumber(100) is posted and the
				// screen closes.
				if(HOperaApp.startDownIs == true){
					if(HOperaApp.netWork == false){
						//再返回首页
						startMainAct();
					}
				}
				EventBus.getDefault().post(
						new UpDateNumber(100));
				finish();
				break;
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

		}

	}

    @Override
    public void onBackPressed() {
        // Inherited back handling runs first, then the same MainActivity check, UpDateNumber post
        // and finish as the back image.
        super.onBackPressed();

        if(HOperaApp.startDownIs == true){
            if(HOperaApp.netWork == false){
                //再返回首页
                startMainAct();
            }
        }
        EventBus.getDefault().post(
                new UpDateNumber(100));
        finish();

    }

    private void startMainAct() {
        Intent intent = new Intent();
        intent.setClass(DownloadAct.this, MainActivity.class);
        // FLAG_ACTIVITY_NEW_TASK starts MainActivity in a new task when no task for it exists.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

	public void onEventMainThread(DownloadCompleteEventBus event) {
		// Only godown 0 switches to the finished page and its tab; other values are ignored.
		if (event.getGodown() == 0) {
			mViewPager.setCurrentItem(1);
			tv_downloading.setSelected(false);
			tv_downloaded.setSelected(true);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Posted before unregistering, so any subscriber to MineListenNumber hears that this
		// screen is gone.
		EventBus.getDefault().post(new MineListenNumber(true));
		EventBus.getDefault().unregister(this);
		UMShareAPI.get(this).release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The page name must match the one in onResume so Umeng pairs the start and end of each
		// visit.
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
		// The result goes to the Umeng share API first, then to PopWindowUtils.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		PopWindowUtils.onMineActivityResult(DownloadAct.this, requestCode, resultCode, data);
	}

}
