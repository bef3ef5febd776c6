/*
 * Shows the video section of the search results as a lazily loaded list built on LazyLoadFragment.
 * The first request uses getUrl and getRequestParams. onLoad parses the response into
 * searchResultModel, and checkInnerInfo reports when there are no video items. createSuccessView
 * builds a RecyclerView whose adapter highlights the keyword in each name and opens the video
 * player on click. Reaching the end of the list fetches more through getListDataFromNet,
 * parserLoadMoreResult and processLoadMoreResult, which append to the adapter. Keyword events
 * update searchKeyWord; two of the three event types also trigger a reload.
 */
package com.evnovik.opera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.SearchResultModel;
import com.evnovik.opera.bean.VideoItemBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.SearchKeyWordAndIndexEventBus;
import com.evnovik.opera.eventbus.bean.SearchKeyWordEventBus;
import com.evnovik.opera.eventbus.bean.ToShowSearchResultEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.fragment.base.LazyLoadFragment;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.LinearLayoutView;
import com.evnovik.opera.view.LoadingPage;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.loopj.android.http.RequestParams;
import com.sloop.utils.fonts.FontsManager;

import java.util.List;

/**
 * 搜索结果页面-视频
 * 
 */
public class SearchResultVideoFrament extends LazyLoadFragment<VideoItemBean> {

    private final String TAG = "SearchResultVideoFrament";

    /**
     * Keyword used for every request and for highlighting; all three event handlers update it.
     */
    private String searchKeyWord;

    /**
     * Last parsed search model. onLoad keeps the previous one when a new response parses to null.
     */
    SearchResultModel searchResultModel;

    private ExRecyclerView mRecyclerView;

    private MyAdapter mAdapter;

    private int limit = 0;

    private int status = 0;

    /**
     * Video section of the model, captured when the success view is built; it supplies the first
     * page of items.
     */
    private SearchResultModel.SearchResultData.Video video;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        mPageName = "搜索结果-专辑";
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        getLayout().init(getResources().getString(R.string.search_result_video), R.drawable.ic_empty_page_all);
    }

    @Override
    public LoadingPage.LoadResult onLoad(String result) throws TaskException {
        // There are three cases. A non-null new parse replaces the model. A null parse with no
        // existing model stores null. A null parse with an existing model keeps the old one. check
        // then judges whichever model was kept.
        SearchResultModel searchResultModel_temp = Utils.parserData(result, SearchResultModel.class);
        if (searchResultModel_temp != null || searchResultModel == null) {
            searchResultModel = searchResultModel_temp;
        }
        return check(searchResultModel);
    }

    @Override
    public boolean checkInnerInfo() {
        // Reports the result as empty when any level from the model down to the video item list is
        // null, or the list has no items.
        return searchResultModel == null || searchResultModel.getData() == null
                || searchResultModel.getData().getVideo() == null
                || searchResultModel.getData().getVideo().getItem() == null
                || searchResultModel.getData().getVideo().getItem().size() == 0;
    }

    @Override
    public View createSuccessView() {
        super.createSuccessView();
        // Reads the model without null checks, so it depends on checkInnerInfo having found a
        // non-empty video list.
        video = searchResultModel.getData().getVideo();
        status = 1;

        View inflate = UIUtils.inflate(R.layout.frag_search_result_item);
        mRecyclerView = (ExRecyclerView) inflate.findViewById(R.id.recycler_view);
        seach_result_number_ll = (LinearLayout) inflate.findViewById(R.id.seach_result_number_ll);
        LinearLayoutView linearLayoutViewLand = (LinearLayoutView) LayoutInflater.from(getBaseActivity()).inflate(
                R.layout.linearlayout_view, null);
        linearLayoutViewLand.setOrientation(LinearLayout.VERTICAL);
        mRecyclerView.setComRecOnItemClickListener(new CommonRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerViewHolder viewHolder) {
                // While HOperaApp.netWork is false, shows a toast and returns before any item is
                // read.
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                    return;
                }
                // The holder position is one past the data index, so holder position 1 reads the
                // first item. The id sent to the player is dataid, unless that is 0, in which case
                // id is used.
                VideoItemBean bean = (VideoItemBean) mAdapter.getmDatas().get(viewHolder.getPosition() - 1);
                int dataId = bean.getDataid() == 0 ? bean.getId() : bean.getDataid();
                StartActivityUtils.startVideoPlayerActivity(getActivity(), dataId);
            }
        });

        LinearLayoutManager layoutManagerTv = new LinearLayoutManager(getActivity());
        layoutManagerTv.setOrientation(LinearLayout.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManagerTv);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Scrolling to the end requests the next page through getListDataFromNet.
        mRecyclerView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getListDataFromNet();
            }
        });
        // The adapter receives the keyword current at build time; refreshView pushes later
        // keywords into it.
        mAdapter = new MyAdapter(getBaseActivity(), searchKeyWord);
        mAdapter.setmDatas(video.getItem());
        mRecyclerView.setAdapter(mAdapter);
        return inflate;
    }

    private LinearLayout seach_result_number_ll;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            if (status == 0) {
            } else {
            }
        }
    }

    @Override
    public void refreshView() {
        // Rebinds the adapter to the current model's video items and keyword, then redraws the
        // whole list.
        mAdapter.setmDatas(searchResultModel.getData().getVideo().getItem());
        mAdapter.setSearchKeyWord(searchKeyWord);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Binds each VideoItemBean to search_video_item: the cover image, the actor text, and the name
     * with the keyword highlighted.
     */
    class MyAdapter extends CommonRecyclerAdapter<VideoItemBean> {

        private String searchKeyWord;

        public MyAdapter(Context context, String searchKeyWord) {
            super(R.layout.search_video_item);
            this.searchKeyWord = searchKeyWord;
        }

        public void setSearchKeyWord(String searchKeyWord) {
            this.searchKeyWord = searchKeyWord;
        }

        @Override
        public void convert(RecyclerViewHolder viewHolder, VideoItemBean item) {
            PicassoUtils.loadImageUrl(getActivity(), item.getImg(), R.drawable.zhuanji_img,
                    R.drawable.zhuanji_img, (ImageView) viewHolder.getView(R.id.the_cover_iv));
            viewHolder.setText(R.id.the_author_tv, Utils.arrayToString(item.getActor()));
            // String.replace swaps every literal occurrence of the keyword for a red font tag, and
            // Html.fromHtml renders the result. A null keyword makes replace throw, and any other
            // markup in the name is parsed as HTML too.
            if (!TextUtils.isEmpty(item.getName())) {
                viewHolder.setText(R.id.the_name_tv, Html.fromHtml(item.getName().replace(searchKeyWord,
                        "<font color=#e72e17>" + searchKeyWord + "</font>")));
            }
            FontsManager.changeFonts((View) viewHolder.getView(R.id.the_name_tv));
            FontsManager.changeFonts((View) viewHolder.getView(R.id.the_author_tv));
        }
    }

    /**
     * 获取更多VideoItemBean列表数据
     */
    private void getListDataFromNet() {
        // Sends the number of items already in the adapter as limit and the page size as offset.
        // For example, with 20 items shown, limit is 20.
        RequestParams params = new RequestParams();
        params.put("s", searchKeyWord);
        params.put("limit", mAdapter.getCount());
        params.put("offset", AppConstants.DATA_LOAD_SIZE);
        onLoadMoreData(getUrl(), params);
    }

    /**
     * 加载更多结果处理
     * 
     * @param list 加载到的数据
     */
    @Override
    protected void processLoadMoreResult(List<VideoItemBean> list) {
        // A null or empty list shows the no-more toast. Otherwise the items fill an empty adapter
        // or are appended, and the page number grows. finishLoadingMore runs in both cases to end
        // the loading state.
        super.processLoadMoreResult(list);
        if (null != list && list.size() > 0) {
            if (mAdapter.getCount() == 0) {
                mAdapter.setmDatas(list);
            } else {
                mAdapter.addmDatas(list);
            }
            increasePageNum();
        } else {
            String result = getResources().getString(R.string.prompt_error_no_more);
            ToastUtils.showToast(result);
        }
        mRecyclerView.finishLoadingMore();
    }

    /**
     * 加载失败状态处理
     * 
     * @param e 任务异常对象
     */
    @Override
    protected void processLoadMoreResultError(TaskException e) {
        super.processLoadMoreResultError(e);
        // Ends the loading indicator only when the list view has been built.
        if (null != mRecyclerView) {
            mRecyclerView.finishLoadingMore();
        }
    }

    @Override
    public String getUrl() {
        return AppConstants.URL_SEARCH_LIST;
    }

    /**
     * Only stores the keyword; no reload is started.
     */
    public void onEventMainThread(ToShowSearchResultEventBus event) {
        this.searchKeyWord = event.getKeyWord();
    }

    @Override
    public boolean isNowLoad() {
        return false;
    }

    @Override
    public RequestParams getRequestParams() {
        // First request: limit 0, with the page size as offset, the same scheme that
        // getListDataFromNet continues.
        RequestParams params = new RequestParams();
        params.put("s", searchKeyWord);
        params.put("limit", 0);
        params.put("offset", AppConstants.DATA_LOAD_SIZE);
        return params;
    }

    @Override
    protected List<VideoItemBean> parserLoadMoreResult(String jsonData) {
        // Returns null for empty input, a missing or empty item list, or any exception while
        // parsing or walking the model. processLoadMoreResult treats all of these as no more data.
        List<VideoItemBean> rows = null;
        List<VideoItemBean> videoList = null;
        try {
            if (!TextUtils.isEmpty(jsonData)) {
                rows = Utils.parserData(jsonData, SearchResultModel.class).getData().getVideo().getItem();

                if (null != rows) {
                    if (!rows.isEmpty()) {
                        videoList = rows;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return videoList;
    }

    public void onEventMainThread(SearchKeyWordEventBus event) {
        // Stores the keyword, then calls reLoadResultAndChangePage on the layout so this tab
        // reloads with it.
        this.searchKeyWord = event.getKeyWord();
        getLayout().reLoadResultAndChangePage();
    }

    public void onEventMainThread(SearchKeyWordAndIndexEventBus event) {
        // Same reload as the keyword-only event; the index carried by this event is ignored here.
        this.searchKeyWord = event.getKeyWord();
        getLayout().reLoadResultAndChangePage();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate.
        EventBus.getDefault().unregister(this);
    }

}
