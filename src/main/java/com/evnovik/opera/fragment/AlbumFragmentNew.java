/*
 * Shows album categories as tabs above a pager of album lists. getUrl and getRequestParams
 * describe the category request, and onLoad takes the JSON reply. onLoad caches that reply and
 * merges three category groups into one ordered list of names, counts and ids. createSuccessView
 * then builds the tab strip and the pager from those lists, so onLoad must have filled them first.
 * onPageSelected records the current page, and onEventMainThread uses it to swap the tab strip for
 * a header showing that category's name and count.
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
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import org.json.JSONObject;

public class AlbumFragmentNew extends LazyLoadFragment<SubTrackEntity> {

    private static final int MSG_LOAD_SUCCESS = 0;
    /**
     * All categories from the three groups, in the order first, second, third; pager index i maps
     * to element i.
     */
    private List<AiraModNew.CatelistBean> datadd;
    private AiraModNew bfMod, hjMod, nfMod;
    private List<String> mDataList;
    /**
     * Parsed counts, kept index-aligned with mDataList and datadd.
     */
    private List<Integer> mDataCount;
    private View newsLayout;
    private MagicIndicator magic_indicator;
    private CommonNavigator commonNavigator;
    private MyNavigatorAdapter myNavigatorAdapter;
    /**
     * Static, so other classes can reach the pager and indicator of the most recently created
     * view.
     */
    public static FragmentContainerHelper fragmentContainerHelper;
    public static ViewPager view_pager;
    private RelativeLayout shouji_rl;
    private TextView shouji_rl_name, shouji_rl_shuliang;
    private TextView text_name, shuliang;
    private ImageView listview_gridview_model;
    public static LinearLayout more_yishujia_ll;
    public static ImageView more_yishujia_iv;
    public static TextView more_yishujia_tv;
    /**
     * Starts empty despite the capacity; onLoad appends the false flags that createSuccessView
     * posts.
     */
    private List<Boolean> listPosition = new ArrayList<Boolean>(100);
    private ArtistsMod artistsMod;
    public AlbumFragmentNew artistFragmentNew;
    /**
     * Current pager page, updated by onPageSelected and read by onEventMainThread; 0 until the
     * user changes page.
     */
    private int position;

    /**
     * Page index; the request sends limit * 20, so 0 sends "0" and 2 would send "40".
     */
    private int limit = 0;   //页数
    private ACache mCache;
    private ACache mAcache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        artistFragmentNew = this;
        mCache = ACache.get(getActivity());
        // Both caches come from ACache.get with the same activity.
        HOperaApp.firstAlbumPlay = 1;
        mAcache = ACache.get(getActivity());
    }

    //加载数据
    @Override
    public LoadingPage.LoadResult onLoad(String json) throws TaskException {
        KLog.e("专辑data==" + json);
        //缓存
        mAcache.put("AlbumFragmentNew", json);
        try {

            JSONObject jsonObject = new JSONObject(json);
            JSONObject dataObject = jsonObject.getJSONObject("data");
            // catelist is an object keyed "0", "1" and "2", not an array; a missing key throws and
            // lands in the catch.
            JSONObject dataJsonObject = dataObject.getJSONObject("catelist");
            String json1 = dataJsonObject.getString("0");
            String json2 = dataJsonObject.getString("1");
            String json3 = dataJsonObject.getString("2");
            // Key "0" fills hjMod, "1" fills bfMod and "2" fills nfMod, and that is the order of
            // their categories in datadd.
            hjMod = Utils.parserData(json1, AiraModNew.class);
            bfMod = Utils.parserData(json2, AiraModNew.class);
            nfMod = Utils.parserData(json3, AiraModNew.class);

            datadd = new ArrayList<AiraModNew.CatelistBean>();

            // A null group or one with an empty list is skipped, so its categories get no tab and
            // no page.
            if (null != hjMod && !hjMod.getCatelist().isEmpty()) {
                datadd.addAll(hjMod.getCatelist());
            }
            if (null != bfMod && !bfMod.getCatelist().isEmpty()) {
                datadd.addAll(bfMod.getCatelist());
            }
            if (null != nfMod && !nfMod.getCatelist().isEmpty()) {
                datadd.addAll(nfMod.getCatelist());
            }

            // Appends 100 false flags on each call.
            for (int i = 0; i < 100; i++) {
                listPosition.add(false);
            }
            mDataList = new ArrayList<String>();
            mDataCount = new ArrayList<Integer>();
            // Names and counts are built in the same loop so index i of each list describes the
            // same category.
            if (null != datadd && datadd.size() > 0) {

                for (int i = 0; i < datadd.size(); i++) {
                    mDataList.add(datadd.get(i).getCatename());
                    // The count arrives as a string; a non-numeric value throws
                    // NumberFormatException and falls into the catch.
                    mDataCount.add(Integer.parseInt(datadd.get(i).getCount()));
                    listPosition.set(i, false);
                }
            }
        } catch (Exception e) {
            // Any parse failure clears bfMod, so check always sees null after an error.
            e.printStackTrace();
            bfMod = null;
        }
        // The result depends only on bfMod, the group under key "1"; the other two groups do not
        // affect it.
        return check(bfMod);
    }

    @Override
    public String getUrl() {
        return AppConstants.CATELIST_URL;
    }

    @Override
    protected RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        // For example, limit 0 gives the string "0".
        params.add("limit", limit * 20 + "");
        return params;
    }

    @Override
    protected List<SubTrackEntity> parserLoadMoreResult(String json) {
        // Returns null, so this page offers no load-more items.
        return null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        try {
            // Clears the private child FragmentManager of the support Fragment through reflection;
            // getChildFragmentManager builds a new one when the field is null. Either reflection
            // error is rethrown unchecked, so a support library without this field fails on
            // detach.
            Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
            childFragmentManager.setAccessible(true);
            childFragmentManager.set(this, null);
        } catch (NoSuchFieldException e) {
            throw new RuntimeException(e);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public View createSuccessView() {
        super.createSuccessView();
        // Each call rebinds every view field, including the static ones, to this new layout.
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
        // The adapter keeps the mDataList reference that onLoad built; an empty list gives zero
        // pages.
        viewPageAdapter = new ViewPageAdapter(getChildFragmentManager(), mDataList);
        view_pager = (ViewPager) newsLayout.findViewById(R.id.view_pager);
        fragmentContainerHelper = new FragmentContainerHelper(magic_indicator);
        magic_indicator.setBackgroundColor(Color.WHITE);
        commonNavigator = new CommonNavigator(getActivity());
        myNavigatorAdapter = new MyNavigatorAdapter();
        commonNavigator.setAdapter(myNavigatorAdapter);
        magic_indicator.setNavigator(commonNavigator);

        view_pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Stored for onEventMainThread, which reads the name and count at this index.
                AlbumFragmentNew.this.position = position;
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
        listPosition.set(0, false);
        // Announces page 0 with the shared flag list.
        EventBus.getDefault().post(new PageViewScollStatus(listPosition, 0));

        return newsLayout;
    }

    @Override
    public boolean isNowLoad() {
        return true;
    }

    private class MyNavigatorAdapter extends CommonNavigatorAdapter {

        @Override
        public int getCount() {
            // One tab per category name; its index equals the pager index.
            return mDataList.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
            FontsManager.changeFonts(simplePagerTitleView);
            simplePagerTitleView.setNormalColor(Color.parseColor("#333333"));
            simplePagerTitleView.setSelectedColor(Color.RED);
            simplePagerTitleView.setText(mDataList.get(index));
            simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.x29));
            simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Resets the shared artist position before switching pages.
                    HOperaApp.ArtistPosition = -1;
                    // Selects the page at this tab's index, which fires onPageSelected and updates
                    // position.
                    view_pager.setCurrentItem(index);
                }
            });
            return simplePagerTitleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // The underline spans the title text, not the full tab width.
            indicator.setMode(LinePagerIndicator.MODE_WRAP_CONTENT);
            indicator.setColors(Color.RED);
            indicator.setRoundRadius(5);
            return indicator;
        }
    }

    public class ViewPageAdapter extends FragmentStatePagerAdapter {

        private List<String> mList;

        public ViewPageAdapter(FragmentManager fm, List<String> dataList) {
            super(fm);
            mList = dataList;
        }

        @Override
        public Fragment getItem(int position) {
            // Looks up the id at the pager index in datadd, which shares its order with mList; a
            // non-numeric id throws NumberFormatException here.
            Fragment fragment = AlbumFragment.newInstance(Integer.parseInt(datadd.get(position).getId()));
            return fragment;
        }

        @Override
        public int getCount() {
            // A null name list gives zero pages.
            return mList == null ? 0 : mList.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    private ViewPageAdapter viewPageAdapter;

    /**
     * With status true, hides the tab strip and shows a header built from the current page: the
     * category name plus a string resource, then the count wrapped in parentheses with unit
     * strings. With false, the tab strip returns.
     */
    public void onEventMainThread(OnClickStatus onClickStatus) {
        if (onClickStatus.isStatus()) {
            shouji_rl.setVisibility(View.VISIBLE);
            magic_indicator.setVisibility(View.GONE);
            // position indexes mDataList and mDataCount, so both must already hold an entry for
            // the current page.
            shouji_rl_name.setText(mDataList.get(position) + getActivity().getResources().getString(R.string.artist));
            shouji_rl_shuliang.setText("(" + getActivity().getResources().getString(R.string.hotlist_act_left_unit) + String.valueOf(mDataCount.get(position)) + getActivity().getResources().getString(R.string.position) + ")");
        } else {
            shouji_rl.setVisibility(View.GONE);
            magic_indicator.setVisibility(View.VISIBLE);
        }
    }
}
