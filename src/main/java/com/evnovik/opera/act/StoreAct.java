/*
 * Shows the user's stored items from StoreDBHelper in four swipeable tabs, one fragment per page,
 * with a row of four tab text views and an empty-state layout. onCreate loads four lists by type
 * code. initViews then wires the pager and tabs, and setViewPage uses the lists to choose which
 * layout is visible and which page opens first. Tab clicks move the pager, and the pager's page
 * listener moves the tab highlight, so the two stay in step whichever side starts the change.
 * Leaving by the back key or the back image posts an UpDateNumber event before finishing.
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

import com.evnovik.opera.R;
import com.evnovik.opera.bean.StoreBean;
import com.evnovik.opera.db.StoreDBHelper;
import com.evnovik.opera.eventbus.bean.UpDateNumber;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.StoreAlbumFrament;
import com.evnovik.opera.fragment.StoreAriaFrament;
import com.evnovik.opera.fragment.StoreArtistFrament;
import com.evnovik.opera.fragment.StoreVideoFrament;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.PopWindowUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.util.List;

public class StoreAct extends BaseActivity implements View.OnClickListener {
    private ViewPager mViewPager;

    private TextView tv_aria;
    private TextView tv_album;
    private TextView tv_artist;
    private TextView tv_video;

    private int i = 0;
    private ImageView act_store_img_back;
    private LinearLayout conection_three_ll;
    private RelativeLayout empt_view_rl;

    List<StoreBean> stores1;//咏叹调
    List<StoreBean> stores2;//专辑
    List<StoreBean> stores3;//表演艺术家
    List<StoreBean> stores4;//视频
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_store);
        AutoUtils.auto(this);

        // These four lists are read once per creation and are used only by setViewPage, to pick
        // the layout and the opening page; they are not passed to the fragments here.
        stores1=StoreDBHelper.getHelper(this).queryByType(2);
        stores3=StoreDBHelper.getHelper(this).queryByType(4);
        stores2=StoreDBHelper.getHelper(this).queryByType(3);
        stores4=StoreDBHelper.getHelper(this).queryByType(201);

        // initViews must run first, because setViewPage uses mViewPager and both layouts, and they
        // stay null until they are found there.
        initViews();
        setViewPage();
    }

    /**
     * Opens on the first tab, in the order stores1, stores2, stores3, stores4, whose list is
     * non-empty. Each later condition requires every earlier list to be empty, so at most one
     * setCurrentItem below takes effect. For example, with stores1 and stores2 empty and stores3
     * holding two items, only the third check passes and page 2 is shown.
     */
    private void setViewPage() {
        // When all four lists are empty, the tab row is hidden and the empty view is shown;
        // otherwise it is the reverse.
        if (stores1.isEmpty() && stores2.isEmpty() && stores3.isEmpty() && stores4.isEmpty()) {
            mViewPager.setCurrentItem(0);
            conection_three_ll.setVisibility(View.GONE);
            empt_view_rl.setVisibility(View.VISIBLE);
        } else {
            conection_three_ll.setVisibility(View.VISIBLE);
            empt_view_rl.setVisibility(View.GONE);
        }
         if (stores1.isEmpty()==false) {
            mViewPager.setCurrentItem(0);
        }
        if(stores1.isEmpty()  && stores2.isEmpty()==false){
            mViewPager.setCurrentItem(1);
        }
        if(stores1.isEmpty() && stores2.isEmpty() && stores3.isEmpty()==false){
            mViewPager.setCurrentItem(2);
        }
        if(stores1.isEmpty() && stores2.isEmpty() && stores3.isEmpty() && stores4.isEmpty()==false){
            mViewPager.setCurrentItem(3);
        }
    }

    private void initViews() {
        tv_album = (TextView) findViewById(R.id.act_store_tv_album);
        tv_aria = (TextView) findViewById(R.id.act_store_tv_aria);
        tv_artist = (TextView) findViewById(R.id.act_store_tv_artist);
        tv_video = (TextView) findViewById(R.id.act_store_tv_video);

        act_store_img_back = (ImageView) findViewById(R.id.act_store_img_back);
        tv_aria.setSelected(true);
        mViewPager = (ViewPager) findViewById(R.id.act_store_viewPager);
        tv_album.setOnClickListener(this);
        tv_aria.setOnClickListener(this);
        tv_artist.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        act_store_img_back.setOnClickListener(this);
        conection_three_ll = (LinearLayout) findViewById(R.id.conection_three_ll);
        empt_view_rl = (RelativeLayout) findViewById(R.id.empt_view_rl);

        // There are always four pages. FragmentPagerAdapter calls getItem only when its fragment
        // manager holds no fragment for that position, so each page's fragment is created once and
        // then reused.
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return 4;
            }

            @Override
            public Fragment getItem(int position) {
                // Positions 0 to 3 map to the aria, album, artist and video fragments; the null
                // branch is not reached, because getCount limits positions to 0 to 3.
                Fragment fragment = (position == 0 ? new StoreAriaFrament() : (position == 1 ? new StoreAlbumFrament()
                        : (position == 2 ? new StoreArtistFrament() : (position == 3 ? new StoreVideoFrament() : null))));

                return fragment;
            }
        });

        // Registered before setViewPage runs, so a page chosen there also updates the tab
        // highlight; tab 0 was preselected above to match the pager's default page.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageSelected(int arg0) {
                // Selects only the tab text view for the new page and clears the other three.
                if (arg0 == 0) {
                    tv_aria.setSelected(true);
                    tv_album.setSelected(false);
                    tv_artist.setSelected(false);
                    tv_video.setSelected(false);
                } else if (arg0 == 1) {
                    tv_aria.setSelected(false);
                    tv_album.setSelected(true);
                    tv_artist.setSelected(false);
                    tv_video.setSelected(false);
                } else if (arg0 == 2) {
                    tv_aria.setSelected(false);
                    tv_album.setSelected(false);
                    tv_artist.setSelected(true);
                    tv_video.setSelected(false);
                } else if (arg0 == 3) {
                    tv_aria.setSelected(false);
                    tv_album.setSelected(false);
                    tv_artist.setSelected(false);
                    tv_video.setSelected(true);
                }
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }
        });
        // A limit of 3 keeps all three pages other than the current one alive, so none of the four
        // fragments is torn down while swiping.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The same event is posted by the back image, so listeners get UpDateNumber(100) however
        // the screen is left.
        EventBus.getDefault().post(new UpDateNumber(100));
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.act_store_tv_aria:
                mViewPager.setCurrentItem(0);
                break;
            case R.id.act_store_tv_album:
                mViewPager.setCurrentItem(1);
                break;
            case R.id.act_store_tv_artist:
                mViewPager.setCurrentItem(2);
                break;
            case R.id.act_store_tv_video:
                mViewPager.setCurrentItem(3);
                break;
            case R.id.act_store_img_back:
                EventBus.getDefault().post(new UpDateNumber(100));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end and pause here pair with page start and resume in onResume, so the analytics
        // page time covers each visible period.
        MobclickAgent.onPageEnd("StoreAct");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("StoreAct");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go first to the share API, then to PopWindowUtils, which also receives this
        // activity.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        PopWindowUtils.onMineActivityResult(this, requestCode, resultCode, data);
    }
}
