/*
 * Shows search results as a four-page ViewPager of child fragments, with tab labels and underline
 * indicators above it. A keyword event from EventBus stores the keyword and calls getData. getData
 * posts a search request; on success it parses the response into mParserData and sends an empty
 * message to mHandler. handleMessage then decides whether the result container is visible, copies
 * three totals into HOperaApp, and chooses the page. The page is toShowIndex when it is positive,
 * otherwise the section with the highest sort value. Tab clicks and page swipes keep the pager and
 * the underlines in step.
 */
package com.evnovik.opera.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.SeachActivity;
import com.evnovik.opera.bean.AlbumItemBean;
import com.evnovik.opera.bean.ArtistEntity;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.bean.FilmBean;
import com.evnovik.opera.bean.SearchResultModel;
import com.evnovik.opera.bean.VideoItemBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.SearchKeyWordAndIndexEventBus;
import com.evnovik.opera.eventbus.bean.SearchKeyWordEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;

import java.util.ArrayList;

import org.apache.http.Header;

/**
 * 搜索结果页面
 * 
 */
public class SearchResultFragment extends com.evnovik.opera.fragment.base.BaseFragment
        implements View.OnClickListener {

    boolean isInit = false;

    /**
     * Keyword sent as the "s" parameter of each search request; either event handler sets it
     * before getData runs.
     */
    String searchKeyWord;

    private ViewPager mViewPager;

    SearchResultAiraFrament searchResultAiraFrament;

    SearchResultAlbumFrament searchResultAlbumFrament;

    SearchResultVideoFrament searchResultVideoFrament;

    SearchResultArtistFrament searchResultArtistFrament;

    private TextView tv_album;

    private ImageView tv_album_line;

    private TextView tv_aria;

    private ImageView tv_aria_line;

    private TextView tv_video;

    private ImageView tv_video_line;

    private TextView tv_artist;

    private ImageView tv_artist_line;

    private LinearLayout frag_fragment_ll;

    SearchResultModel searchResultModel;

    String requestUrl;

    /**
     * Latest parsed search response. It is written in the HTTP success callback and read by
     * mHandler, so it must be assigned before the message is sent.
     */
    private SearchResultModel mParserData;

    /**
     * Page asked for by the last SearchKeyWordAndIndexEventBus, starting at -1. A plain keyword
     * event leaves it unchanged, so an earlier index keeps applying to later searches.
     */
    int toShowIndex = -1;

    FragmentPagerAdapter adapter;

    /**
     * Handler built with no looper argument, so it binds to the looper of the thread that
     * constructs the fragment. handleMessage ignores the message contents and reads mParserData
     * instead.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 2.显示界面
            try {
                // A null at any level of these chains throws, and the catch below swallows it,
                // leaving the pager and tab state as they were.
                ArrayList<FilmBean> film = mParserData.getData().getFilm().getItem();
                ArrayList<AlbumItemBean> album = mParserData.getData().getAlbum().getItem();
                ArrayList<VideoItemBean> video = mParserData.getData().getVideo().getItem();
                ArrayList<ArtistEntity> artists = mParserData.getData().getArtists().getItem();

                // Only the film, album and artists totals are copied to the app-wide fields, as
                // strings; the video total is not stored.
                HOperaApp.xiqNumber = "" + mParserData.getData().getFilm().getCount();
                HOperaApp.zjNumber = "" + mParserData.getData().getAlbum().getCount();
                HOperaApp.ysjNumber = "" + mParserData.getData().getArtists().getCount();

                // Picks the first non-empty list in film, album, video, artists order and shows
                // the container; when all four are empty it hides frag_fragment_ll. One of the two
                // branches further down always sets the page again, so the lasting effect of this
                // chain is the container's visibility.
                if (film != null && film.size() > 0) {
                    mViewPager.setCurrentItem(0);
                    frag_fragment_ll.setVisibility(View.VISIBLE);
                    Log.e("", "aaaaaaaaaaaaa");
                } else {
                    if (album != null && album.size() > 0) {
                        mViewPager.setCurrentItem(1);
                        frag_fragment_ll.setVisibility(View.VISIBLE);
                        Log.e("", "bbbbbbbbbb");
                    } else {
                        if (video != null && video.size() > 0) {
                            mViewPager.setCurrentItem(2);
                            frag_fragment_ll.setVisibility(View.VISIBLE);
                            Log.e("", "cccccccccccc");
                        } else {
                            if (artists != null && artists.size() > 0) {
                                mViewPager.setCurrentItem(3);
                                frag_fragment_ll.setVisibility(View.VISIBLE);
                                Log.e("", "ddddddd");
                            } else {
                                mViewPager.setCurrentItem(0);
                                frag_fragment_ll.setVisibility(View.GONE);
                                Log.e("", "eeeee");
                            }
                        }
                    }
                }

                // 未指定要显示的页时，按排序值最高的一项切换页面
                if (toShowIndex > 0) {
                    // Reached only for a positive index, so both the initial -1 and a requested
                    // index of 0 fall through to the sort comparison.
                    mViewPager.setCurrentItem(toShowIndex);
                } else {
                    int filmSort = mParserData.getData().getFilm().getSort();
                    int albumSort = mParserData.getData().getAlbum().getSort();
                    int videoSort = mParserData.getData().getVideo().getSort();
                    int artistSort = mParserData.getData().getArtists().getSort();

                    // max ends as the largest of the four sort values, so one branch below always
                    // matches. Ties go to film first; an album tie with video goes to page 2.
                    // Example: film 2, album 5, video 5, artist 1 gives max 5. Film does not
                    // match, album does, and album equals video, so the pager moves to page 2.
                    int max = 0;
                    max = filmSort > albumSort ? filmSort : albumSort;
                    max = max > videoSort ? max : videoSort;
                    max = max > artistSort ? max : artistSort;

                    if (max == filmSort) {
                        mViewPager.setCurrentItem(0);
                    } else if (max == albumSort) {
                        if (albumSort == videoSort) {
                            mViewPager.setCurrentItem(2);
                        } else {
                            mViewPager.setCurrentItem(1);
                        }
                    } else if (max == videoSort) {
                        mViewPager.setCurrentItem(2);
                    } else if (max == artistSort) {
                        mViewPager.setCurrentItem(3);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Casts the context to SeachActivity, so attaching this fragment to any other host throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        SeachActivity seachActivity = (SeachActivity) activity;
        KLog.e("SearchResultFragment:" + seachActivity.getQkId());
    }

    /**
     * 初始化view
     * 
     * @param view
     */
    private void initView(View view) {

        // Looks up the four tabs and their underline images. The tab-to-page mapping used here, in
        // onPageSelected and in onClick is aria 0, album 1, video 2, artist 3.
        tv_album = (TextView) view.findViewById(R.id.frag_searchResult_tv_album);
        tv_video = (TextView) view.findViewById(R.id.frag_searchResult_tv_video);
        tv_aria = (TextView) view.findViewById(R.id.frag_searchResult_tv_aria);
        tv_artist = (TextView) view.findViewById(R.id.frag_searchResult_tv_artist);

        FontsManager.changeFonts(tv_album);
        FontsManager.changeFonts(tv_aria);
        FontsManager.changeFonts(tv_artist);

        tv_album_line = (ImageView) view.findViewById(R.id.frag_searchResult_tv_album_line);
        tv_aria_line = (ImageView) view.findViewById(R.id.frag_searchResult_tv_aria_line);
        tv_video_line = (ImageView) view.findViewById(R.id.frag_searchResult_tv_video_line);
        tv_artist_line = (ImageView) view.findViewById(R.id.frag_searchResult_tv_artist_line);

        // Starts with only the aria underline shown and aria selected, matching page 0, which the
        // pager opens on.
        tv_album_line.setVisibility(View.INVISIBLE);
        tv_aria_line.setVisibility(View.VISIBLE);
        tv_video_line.setVisibility(View.INVISIBLE);
        tv_artist_line.setVisibility(View.INVISIBLE);

        mViewPager = (ViewPager) view.findViewById(R.id.frag_searchResult_viewPager);
        frag_fragment_ll = (LinearLayout) view.findViewById(R.id.frag_fragment_ll);

        tv_album.setOnClickListener(this);
        tv_aria.setOnClickListener(this);
        tv_video.setOnClickListener(this);
        tv_artist.setOnClickListener(this);

        tv_aria.setSelected(true);

        searchResultAiraFrament = new SearchResultAiraFrament();
        searchResultAlbumFrament = new SearchResultAlbumFrament();
        searchResultVideoFrament = new SearchResultVideoFrament();
        searchResultArtistFrament = new SearchResultArtistFrament();

        // The order of this list fixes each child fragment's page index. The adapter captures the
        // list, so reordering it changes every index used by handleMessage, onClick and
        // onPageSelected.
        final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(searchResultAiraFrament);
        fragments.add(searchResultAlbumFrament);
        fragments.add(searchResultVideoFrament);
        fragments.add(searchResultArtistFrament);

        // Uses the child fragment manager so the pages are nested under this fragment's lifecycle.
        adapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            public int getCount() {
                return fragments.size();
            }

            // Returning POSITION_NONE makes ViewPager treat every page as removed on
            // notifyDataSetChanged, so it tears down and re-instantiates the current pages;
            // onClick relies on this.
            @Override
            public int getItemPosition(Object object) {
                // 重写这个方法，将设置每个Tab的内容随每次Fragment改变而更新
                return POSITION_NONE;
            }

        };

        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Shows only the underline of the selected page. Positions outside 0 to 3 leave the
            // underlines unchanged.
            @SuppressLint("ResourceAsColor")
            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    tv_album_line.setVisibility(View.INVISIBLE);
                    tv_aria_line.setVisibility(View.VISIBLE);
                    tv_video_line.setVisibility(View.INVISIBLE);
                    tv_artist_line.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    tv_album_line.setVisibility(View.VISIBLE);
                    tv_aria_line.setVisibility(View.INVISIBLE);
                    tv_video_line.setVisibility(View.INVISIBLE);
                    tv_artist_line.setVisibility(View.INVISIBLE);
                } else if (position == 2) {
                    tv_album_line.setVisibility(View.INVISIBLE);
                    tv_aria_line.setVisibility(View.INVISIBLE);
                    tv_video_line.setVisibility(View.VISIBLE);
                    tv_artist_line.setVisibility(View.INVISIBLE);
                } else if (position == 3) {
                    tv_album_line.setVisibility(View.INVISIBLE);
                    tv_aria_line.setVisibility(View.INVISIBLE);
                    tv_video_line.setVisibility(View.INVISIBLE);
                    tv_artist_line.setVisibility(View.VISIBLE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // A limit of 3 keeps all four pages alive around the current one, so switching tabs does
        // not destroy child fragments.
        mViewPager.setOffscreenPageLimit(3);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Log.e("setUserVisibleHint", "可见");
        } else {
            Log.e("setUserVisibleHint", "不可见");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Log.e("onResume", "onResume");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated through UIUtils rather than the given inflater, and the container
        // is not used.
        View view = UIUtils.inflate(R.layout.frag_search_result);
        // Registers for keyword events here; onDestroy unregisters.
        EventBus.getDefault().register(this);
        initView(view);
        return view;
    }

    /**
     * 请求服务端
     */
    private void getData() {
        // The runnable is posted to the handler from handlerUserThread and calls syncPost inside
        // it. Results reach the pager only through mHandler.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            public void run() {
                RequestParams params = new RequestParams();
                params.put("s", searchKeyWord);
                try {
                    HttpClients.syncPost(AppConstants.URL_SEARCH_LIST, params, new TextHttpResponseHandler(
                            ) {
                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString,
                                Throwable throwable) {
                            // 判断错误码
                            try {
                                // On failure the body is read as an error model, and its resmes
                                // text is shown as a toast when non-empty. A body that fails to
                                // parse is only printed.
                                ErrorCodeInfoModel model = JSON.parseObject(responseString, ErrorCodeInfoModel.class);
                                if (model != null) {
                                    String resMsg = model.resmes;
                                    if (!Utils.isEmpty(resMsg)) {
                                        ToastUtils.showToast(resMsg);
                                    }
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String resultStr) {
                            // 解析数据
                            try {
                                KLog.e("onSuccess", "111111111");
                                // If parsing throws TaskException, no message is sent and the
                                // pages stay unchanged.
                                mParserData = Utils.parserData(resultStr, SearchResultModel.class);
                                mHandler.sendEmptyMessage(0);
                            } catch (TaskException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } catch (TaskException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Stores the keyword and page index, then starts a new search; handleMessage applies the index
     * once the response arrives.
     */
    public void onEventMainThread(SearchKeyWordAndIndexEventBus event) {
        this.searchKeyWord = event.getKeyWord();
        this.toShowIndex = event.getIndex();
        getData();

    }

    /**
     * Starts a new search with the new keyword but keeps the previous toShowIndex.
     */
    public void onEventMainThread(SearchKeyWordEventBus event) {
        this.searchKeyWord = event.getKeyWord();
        getData();
    }

    @Override
    public void onClick(View v) {
        // The video and artist tabs first instantiate their page and call notifyDataSetChanged,
        // which rebuilds the pages through POSITION_NONE, before switching. The aria and album
        // tabs only switch.
        switch (v.getId()) {
        case R.id.frag_searchResult_tv_aria:
            mViewPager.setCurrentItem(0);
            break;
        case R.id.frag_searchResult_tv_album:
            mViewPager.setCurrentItem(1);
            break;
        case R.id.frag_searchResult_tv_video:
            adapter.instantiateItem(mViewPager, 2);
            adapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(2);
            break;
        case R.id.frag_searchResult_tv_artist:
            adapter.instantiateItem(mViewPager, 3);
            adapter.notifyDataSetChanged();
            mViewPager.setCurrentItem(3);
            break;
        default:
            break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreateView.
        EventBus.getDefault().unregister(this);
    }
}
