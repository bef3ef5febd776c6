/*
 * Shows the artist section of a search in the same way as the album list: the LoadingPage first
 * load parses a SearchResultModel, checkInnerInfo decides whether artist items exist, and
 * createSuccessView fills an ExRecyclerView. Scrolling to the end pages on through
 * getListDataFromNet, and results are merged by processLoadMoreResult. The search keyword is
 * shared state set by EventBus handlers and read by the request parameters and the adapter's
 * highlighting. Each row opens a detail page on click, adding qkId from the host activity when it
 * is present.
 */
package com.evnovik.opera.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.act.SeachActivity;
import com.evnovik.opera.bean.ArtistEntity;
import com.evnovik.opera.bean.SearchResultModel;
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
import com.ta.utdid2.android.utils.StringUtils;

import java.util.List;

/*
 * 艺术家
 */

public class SearchResultArtistFrament extends LazyLoadFragment<ArtistEntity> {
    private final String TAG = "SearchResultAiraFrament";

    private int limit = 0;
    private ExRecyclerView mRecyclerView;

    private MyAdapter mAdapter;
    private String searchKeyWord;
    /**
     * Artist section of the model that createSuccessView last built from.
     */
    private SearchResultModel.SearchResultData.Artists artists;

    private LinearLayout seach_result_number_ll;
    /**
     * Becomes 1 after the success view is built.
     */
    private int status = 0;

    public SearchResultArtistFrament() {
        // Registers when the object is constructed, before onCreate, so keyword events can arrive
        // before the fragment is attached; onDestroy unregisters it.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPageName = "搜索结果-艺术家";
    }

    SearchResultModel searchResultModel;
    String qkId;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Requires a SeachActivity host; the cast throws for any other context.
        qkId = ((SeachActivity) context).getQkId();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    protected void layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        super.layoutInit(inflater, savedInstanceState);
        // Sets the artist title and the empty-page drawable on the loading layout.
        getLayout().init(getResources().getString(R.string.search_result_artist), R.drawable.ic_empty_page_all);

    }

    /**
     * 解析LoadingPage的onLoad()返回的数据。
     */
    @Override
    public LoadingPage.LoadResult onLoad(String jsonString) throws TaskException {
        SearchResultModel res = Utils.parserData(jsonString, SearchResultModel.class);
        // A failed parse (null) does not replace a model that was loaded earlier; a successful
        // parse always replaces it.
        if (null != res || null == searchResultModel) {
            searchResultModel = res;
        }
        LoadingPage.LoadResult result = check(searchResultModel);
        return result;
    }

    @Override
    public boolean checkInnerInfo() {
        // Returns true when no artist item is available, including when any object in the chain is
        // null.
        if (searchResultModel == null
                || searchResultModel.getData() == null
                || searchResultModel.getData().getArtists() == null
                || searchResultModel.getData().getArtists().getItem() == null
                || searchResultModel.getData().getArtists().getItem().size() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * LoadingPage的onLoad()成功后，加载成功的页面。
     */
    @Override
    public View createSuccessView() {
        super.createSuccessView();//都要加
        status = 1;
        // Safe to dereference only because checkInnerInfo reported artist items before this view
        // is built.
        artists = searchResultModel.getData().getArtists();
        View view = UIUtils.inflate(R.layout.frag_search_result_item);
        mRecyclerView = (ExRecyclerView) view.findViewById(R.id.recycler_view);
        seach_result_number_ll = (LinearLayout) view.findViewById(R.id.seach_result_number_ll);

        LayoutInflater inflater = LayoutInflater.from(getBaseActivity());
        LinearLayoutView linearLayoutView = (LinearLayoutView) inflater.inflate(R.layout.linearlayout_view, null);
        linearLayoutView.setOrientation(LinearLayout.VERTICAL);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setOnLoadMoreListener(new ExRecyclerView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                getListDataFromNet();
            }
        });
        // The adapter starts with the keyword current at build time.
        mAdapter = new MyAdapter(getBaseActivity(),searchKeyWord);
        mAdapter.setmDatas(artists.getItem());
        mRecyclerView.setAdapter(mAdapter);
        // Ends any load-more state on the newly built recycler.
        mRecyclerView.finishLoadingMore();


        return view;
    }


    @Override
    public void refreshView() {
        // Resets the rows to the current model and the current keyword, then redraws them all.
        mAdapter.setmDatas(searchResultModel.getData().getArtists().getItem());
        mAdapter.setSearchKeyWord(searchKeyWord);
        mAdapter.notifyDataSetChanged();


    }

    /**
     * 获取用户可见即屏幕是否可以加载
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && status != 0) {

        }
    }

    private void getListDataFromNet() {
        RequestParams params = new RequestParams();
        params.put("s", searchKeyWord);
        // "limit" is the number of rows already shown and "offset" is the page size constant.
        params.put("limit", mAdapter.getCount());
        params.put("offset", AppConstants.DATA_LOAD_SIZE);
        onLoadMoreData(getUrl(), params);
    }

    @Override
    protected void processLoadMoreResult(List<ArtistEntity> loadResult) {
        super.processLoadMoreResult(loadResult);
        if (loadResult != null && loadResult.size() > 0) {
            // The first page of a load-more replaces the empty data; later pages are appended.
            if (mAdapter.getCount() == 0) {
                mAdapter.setmDatas(loadResult);
            } else {
                mAdapter.addmDatas(loadResult);
            }
            // The page counter moves only on a non-empty result.
            increasePageNum();
        } else {
            ToastUtils.showToast(getResources().getString(R.string.prompt_error_no_more));
        }

        // Stops the loading indicator in every case, including the no-more case.
        mRecyclerView.finishLoadingMore();
    }

    @Override
    protected void processLoadMoreResultError(TaskException e) {
        super.processLoadMoreResultError(e);
        // The recycler is null if the success view was never created.
        if (mRecyclerView != null) mRecyclerView.finishLoadingMore();
    }

    @Override
    public String getUrl() {
        return AppConstants.URL_SEARCH_LIST;
    }

    /**
     * 记录搜索关键词
     */
    public void onEventMainThread(ToShowSearchResultEventBus event) {
        // Records the keyword without starting a load.
        searchKeyWord = event.getKeyWord();
    }

    /**
     * LoadingPage's onLoad()'s RequestParams
     */
    @Override
    public RequestParams getRequestParams() {
        RequestParams params = new RequestParams();
        Log.e(TAG, "getRequestParams:" + searchKeyWord);
        params.put("s", searchKeyWord);
        // The initial request always starts from limit 0.
        params.put("limit", 0);
        params.put("offset", AppConstants.DATA_LOAD_SIZE);
        return params;
    }

    /**
     * getListDataFromNet's parserLoadMoreResult
     */
    @Override
    protected List<ArtistEntity> parserLoadMoreResult(String result) {
        try {
            // A malformed response, or a null section, throws and is caught, giving null;
            // processLoadMoreResult treats null like an empty list.
            List<ArtistEntity> artistEntities = Utils.parserData(result, SearchResultModel.class).getData().getArtists().getItem();
            if (!artistEntities.isEmpty()) {
                return artistEntities;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        return null;
    }

    /**
     * 改变关键词时，重新加载并让界面回到第一页
     */
    public void onEventMainThread(SearchKeyWordEventBus event) {
        searchKeyWord = event.getKeyWord();
        // The keyword must be set first, because the reload builds its parameters from it.
        getLayout().reLoadResultAndChangePage();
    }

    /**
     * Same behavior as the plain keyword change event.
     */
    public void onEventMainThread(SearchKeyWordAndIndexEventBus event) {
        searchKeyWord = event.getKeyWord();
        getLayout().reLoadResultAndChangePage();
    }

    class ViewHoldler {
        public TextView text_name;
        public ImageView image_open;
        public TextView tag1, tag2;
    }


    /**
     * Reuses the album row layout for artists, swapping which image view is visible.
     */
    class MyAdapter extends CommonRecyclerAdapter<ArtistEntity> {

        private String searchKeyWord;

        public MyAdapter(Context context,String searchKeyWord) {
          super(R.layout.item_recommend_album);
            this.searchKeyWord = searchKeyWord;
        }
        public void setSearchKeyWord(String searchKeyWord ){
            this.searchKeyWord = searchKeyWord;
        }

        @Override
        public void convert(RecyclerViewHolder holder, final ArtistEntity item) {

            // Both image views are set on every bind, so a recycled row never shows the album
            // image.
            holder.getView(R.id.suolue_image_ysj).setVisibility(View.VISIBLE);
            holder.getView(R.id.suolue_image).setVisibility(View.GONE);
            PicassoUtils.loadImageUrl(getActivity(), item.getImg(), R.drawable.yishujia_img, R.drawable.yishujia_img, (ImageView) holder.getView(R.id.suolue_image_ysj));

            // Highlights each occurrence of the keyword in the artist name in red via an HTML font
            // tag.
            if (!TextUtils.isEmpty(item.getArtistsname()))
                holder.setText(R.id.zhuanjiming, Html.fromHtml(item.getArtistsname().replace(searchKeyWord, "<font color=#e72e17>"+ searchKeyWord +"</font>")));
            // Play count formatted by Utils.geshihua with the ten_thousand string appended.
            holder.setText(R.id.bofangliang, Utils.geshihua(item.getPlaycount()) +
                    getResources().getString(R.string.ten_thousand));
            FontsManager.changeFonts(holder.getView(R.id.zhuanjiming));
            FontsManager.changeFonts(holder.getView(R.id.bofangliang));
            holder.getView(R.id.xiangqiang_tex).setVisibility(View.GONE);
            // The category name is shown with a leading "#", for example "#Kunqu".
            holder.setText(R.id.tag1,"#"+item.getCatename());
            FontsManager.changeFonts(holder.getView(R.id.tag1));
            // The click goes on the row's zhuanji_item view. It opens the detail page with the
            // item's own type, and adds qkId only when it is not empty.
            holder.setOnClickListener(R.id.zhuanji_item, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (StringUtils.isEmpty(qkId)) {
                        StartActivityUtils.startDetailActivity(getActivity(), item.getType()
                                , item.getDataid(), item.getName(), item.getImg());
                    } else {
                        StartActivityUtils.startDetailActivity(getActivity(), item.getType()
                                , item.getDataid(), item.getName(), item.getImg(), qkId);
                    }
                }
            });

        }
    }

    @Override
    public boolean isNowLoad() {
        // Returns false to the base LazyLoadFragment.
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
