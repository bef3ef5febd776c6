/*
 * Loads the artist categories from a remote list, caches the raw JSON, and shows one
 * ArtistFragment page per category in a ViewPager with a MagicIndicator tab strip above it. onLoad
 * parses the response into the parallel lists datadd, mDataList and mDataCount, and
 * createSuccessView then builds the pager and indicator from them, so those lists must be filled
 * before the views ask for counts or titles. A page change saves the position, posts a
 * PageViewScollStatus with the visited flags, and moves the indicator. An OnClickStatus event
 * swaps the tab strip for a header showing the current category's name and count.
 */
package com.evnovik.opera.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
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
import com.evnovik.opera.bean.SubTrackEntity;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.OnClickStatus;
import com.evnovik.opera.eventbus.bean.PageViewScollStatus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.LazyLoadFragment;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.LoadingPage;
import com.loopj.android.http.RequestParams;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.json.JSONObject;

/**
 * 艺术家
 */

public class ArtistFragmentNew extends LazyLoadFragment<SubTrackEntity> {
    private static final int MSG_LOAD_SUCCESS = 0;
    private MagicIndicator magic_indicator;
    private View newsLayout;
    private MyNavigatorAdapter myNavigatorAdapter;
    public static ViewPager view_pager;
    private ViewPageAdapter viewPageAdapter;
    public static FragmentContainerHelper fragmentContainerHelper;
    private List<String> mDataList;
    private List<Integer> mDataCount;
    private ImageView listview_gridview_model;
    public static ImageView more_yishujia_iv;
    private CommonNavigator commonNavigator;
    public static LinearLayout more_yishujia_ll;
    private int position;
    public static TextView more_yishujia_tv;
    private TextView text_name;
    private TextView shuliang;
    public ArtistFragmentNew artistFragmentNew;
    private AiraModNew bfMod;
    private AiraModNew nfMod;
    private List<AiraModNew.CatelistBean> datadd;
    private ArtistsMod artistsMod;
    private RelativeLayout shouji_rl;
    private TextView shouji_rl_name;
    private TextView shouji_rl_shuliang;
    /**
     * Visited flag per pager position, indexed like datadd: it is false until the page has been
     * selected once.
     */
    private List<Boolean> listPosition = new ArrayList<Boolean>(100);
    private ACache mCache;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps a self reference, opens the activity's ACache, and sets the app-wide firstArtist
        // flag to 1 as soon as the fragment is created.
        artistFragmentNew = this;
        mCache = ACache.get(getActivity());
        HOperaApp.firstArtist = 1;
    }

    @Override
    public LoadingPage.LoadResult onLoad(String jsonStr) throws TaskException {
        KLog.e("艺术家json===" + jsonStr);
        mCache.put("ArtistFragmentNew", jsonStr);
        JSONObject object = null;
        try {
            object = new JSONObject(jsonStr);
            JSONObject data = object.getJSONObject("data");
            String bufen = data.getString("1");
            String nvfen = data.getString("2");
            bfMod = Utils.parserData(bufen, AiraModNew.class);
            nfMod = Utils.parserData(nvfen, AiraModNew.class);
            datadd = new ArrayList<AiraModNew.CatelistBean>();
            if (null != bfMod && !bfMod.getCatelist().isEmpty()) {
                datadd.addAll(bfMod.getCatelist());
            }
            if (null != nfMod && !nfMod.getCatelist().isEmpty()) {
                datadd.addAll(nfMod.getCatelist());
            }

            // Pads listPosition with 100 false entries so the set(i, ...) calls below and in
            // onPageSelected have slots to write into.
            for (int i = 0; i < 100; i++) {
                listPosition.add(false);
            }

            mDataList = new ArrayList<String>();
            mDataCount = new ArrayList<Integer>();
            // mDataList and mDataCount stay index-aligned with datadd, one title and one parsed
            // count per category.
            if (null != datadd && datadd.size() > 0) {
                for (int i = 0; i < datadd.size(); i++) {
                    mDataList.add(datadd.get(i).getCatename());
                    mDataCount.add(Integer.parseInt(datadd.get(i).getCount()));
                    listPosition.set(i, false);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return check(bfMod);
    }

    @Override
    protected List<SubTrackEntity> parserLoadMoreResult(String jsonStr) {
        return null;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        params.add("type", String.valueOf(2));
        return params;
    }

    @Override
    public String getUrl() {
        return AppConstants.CATELIST_URL;
    }

    @Override
    public View createSuccessView() {
        // The indicator and the more_yishujia_ll row start hidden and are shown only after the
        // navigator, listener and adapter are wired. The public static fields are overwritten with
        // this instance's views on each call.
        super.createSuccessView();
        newsLayout = UIUtils.inflate(R.layout.frag_artist_new);
        shouji_rl = (RelativeLayout) newsLayout.findViewById(R.id.shouji_rl);
        shouji_rl_name = (TextView) newsLayout.findViewById(R.id.shouji_rl_name);
        shouji_rl_shuliang = (TextView) newsLayout.findViewById(R.id.shouji_rl_shuliang);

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

        commonNavigator = new CommonNavigator(getContext());
        myNavigatorAdapter = new MyNavigatorAdapter();
        commonNavigator.setAdapter(myNavigatorAdapter);
        magic_indicator.setNavigator(commonNavigator);

        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                //保存当前的viewpage位置
                mCache.put("ArtistFragmentNewHistory", position + ":" + datadd.get(position).getId());
                HOperaApp.ArtistPosition = -1;
                // The event carries listPosition before this page is marked, so receivers can tell
                // a first visit (false) from a revisit.
                EventBus.getDefault().post(new PageViewScollStatus(listPosition, position));
                listPosition.set(position, true);
                ArtistFragmentNew.this.position = position;
                // Keeps the indicator in step with swipes; the second argument is false.
                fragmentContainerHelper.handlePageSelected(position, false);
                KLog.e("onPageSelected==" + mDataList.get(position));
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }

        });

        magic_indicator.setVisibility(View.VISIBLE);
        more_yishujia_ll.setVisibility(View.VISIBLE);
        view_pager.setAdapter(viewPageAdapter);
        // Keeps one page on each side of the current one alive.
        view_pager.setOffscreenPageLimit(1);
        myNavigatorAdapter.notifyDataSetChanged();
        // onPageSelected does not fire for the initial page, so page 0 is reported here as
        // unvisited.
        listPosition.set(0, false);
        EventBus.getDefault().post(new PageViewScollStatus(listPosition, 0));
        return newsLayout;
    }

    /**
     * Converts dp to pixels with the screen density, rounded to the nearest pixel: for example,
     * 7dp at density 1.5 gives 10.5 + 0.5 = 11.
     */
    public int dip2px(float dpValue) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }


    @Override
    public boolean isNowLoad() {
        return true;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        try {
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);

        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private class MyNavigatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            // Each tab shows its category title in the app font, grey (#333333) when idle and red
            // when selected.
            ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
            FontsManager.changeFonts(simplePagerTitleView);
            simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
            simplePagerTitleView.setSelectedColor(Color.RED);
            simplePagerTitleView.setText(mDataList.get(index));
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x29));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Resets the app-wide ArtistPosition before paging, the same as a swipe does
                    // in onPageSelected.
                    HOperaApp.ArtistPosition = -1;
                    view_pager.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            // A red, rounded underline as wide as the selected title.
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            indicator.setColors(Color.RED);
            indicator.setRoundRadius(5);
            return indicator;
        }


    }

    /**
     * true shows the header row for the current position, for example the category name plus the
     * artist string and a count in parentheses, and hides the tab strip. false restores the tab
     * strip. position is 0 until a page has been selected.
     */
    public void onEventMainThread(OnClickStatus onClickStatus) {
        if (onClickStatus.isStatus()) {
            shouji_rl.setVisibility(View.VISIBLE);
            magic_indicator.setVisibility(View.GONE);
            shouji_rl_name.setText(mDataList.get(position) + getResources().getString(R.string.artist));
            shouji_rl_shuliang.setText("(" + getResources().getString(R.string.hotlist_act_left_unit) + String.valueOf(mDataCount.get(position)) + getResources().getString(R.string.position) + ")");
        } else {
            shouji_rl.setVisibility(View.GONE);
            magic_indicator.setVisibility(View.VISIBLE);
        }

    }

    public class ViewPageAdapter extends FragmentStatePagerAdapter {

        public ViewPageAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page is an ArtistFragment for the category id at the same index, parsed to int.
            return ArtistFragment.newInstance(Integer.parseInt(datadd.get(position).getId()));
        }

        @Override
        public int getCount() {
            return mDataList == null ? 0 : mDataList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

    }


}
