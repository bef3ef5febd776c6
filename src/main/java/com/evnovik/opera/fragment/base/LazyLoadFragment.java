/*
 * Loads a page's first data set once, lazily, through a reused LoadingPage, and fetches further
 * pages in the background. onCreateView and setUserVisibleHint both call lazyLoad, which starts
 * loading only after the view exists, only once, and only when isNowLoad() is true or the page is
 * visible. requestNet returns the body of a synchronous request to getUrl(). onLoadMoreData
 * fetches a later page, parses it with parserLoadMoreResult and hands the list or the error to
 * processLoadMoreResult or processLoadMoreResultError, which release the isLoadingMore guard.
 */
package com.evnovik.opera.fragment.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovik.opera.R;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.WorkTask;
import com.evnovik.opera.view.LoadingPage;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.List;

import org.apache.http.Header;

/**
 * 懒加载的网络页面：视图是一个 LoadingPage（加载中/空/错误/成功），
 * isNowLoad() 为 true 或页面可见时请求 getUrl()（getRequestParams() 为 null 时 GET，否则加密 POST），
 * 返回交给 onLoad 解析；onLoadMoreData 加载下一页，结果交给 processLoadMoreResult
 */
public abstract class LazyLoadFragment<T> extends BaseFragment implements LoadingPage.OnLoadingPageCallback {

    private LoadingPage mLayout;
    /** 视图已创建 */
    private boolean isPrepared;
    /** 已开始首次加载 */
    private boolean isLoaded;
    /** 正在加载下一页 */
    private boolean isLoadingMore;
    /** 已加载到的页数 */
    private int mPageNum = 1;

    public abstract String getUrl();

    /** 请求参数；null 时用 GET */
    protected RequestParams getRequestParams() {
        return null;
    }

    /** 是否在视图创建后立即加载；false 时等到页面可见 */
    public abstract boolean isNowLoad();

    /** 解析下一页的数据 */
    protected abstract List<T> parserLoadMoreResult(String result);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mLayout == null) {
            mLayout = new LoadingPage(UIUtils.getContext(), getResources().getString(R.string.uncorrelated_data));
            mLayout.setOnLoadingPageCallback(this);
            // layoutInit runs only when the LoadingPage is first built; a recreated view reuses
            // the page as it is.
            layoutInit(inflater, savedInstanceState);
        } else if (mLayout.getParent() != null) {
            ((ViewGroup) mLayout.getParent()).removeView(mLayout);
        }
        // Marking the view ready before lazyLoad lets a visibility hint that arrived earlier take
        // effect now.
        isPrepared = true;
        lazyLoad();
        return mLayout;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Can be called before onCreateView, as a ViewPager does; lazyLoad then waits for
        // isPrepared.
        lazyLoad();
    }

    private void lazyLoad() {
        // e.g. a second tab with isNowLoad false: its view is created unseen, so nothing loads;
        // swiping to it sets the hint and loads once; swiping back later does nothing because
        // isLoaded stays true.
        if (isPrepared && !isLoaded && (isNowLoad() || getUserVisibleHint())) {
            // Set before loading starts, so a hint arriving during the load cannot start a second
            // one.
            isLoaded = true;
            mLayout.baseLoadResultToChangeStatusAndPage();
        }
    }

    public LoadingPage getLayout() {
        return mLayout;
    }

    public <E> LoadingPage.LoadResult check(E data) {
        return mLayout.check(data);
    }

    /** 在后台线程请求首页数据；没有网络又没有缓存时返回 noneNetwork */
    @Override
    public String requestNet() {
        // A one-element array is used because the anonymous handler can only write through a final
        // local; its content is read after syncPost returns.
        final String[] result = {null};
        try {
            HttpClients.syncPost(getUrl(), getRequestParams(), new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    result[0] = responseString;
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    // Failures also store the response body, so onLoad receives error bodies as if
                    // they were data.
                    result[0] = responseString;
                }
            });
        } catch (TaskException e) {
            // The error code string, e.g. "noneNetwork", is returned in place of a body, so onLoad
            // sees it as the result text.
            return e.getCode();
        }
        return result[0];
    }

    /** 首页数据已显示：分页从第一页重新开始 */
    @Override
    public View createSuccessView() {
        // Returns null; subclasses build the list view and call super so that paging starts again
        // from page 1.
        mPageNum = 1;
        isLoadingMore = false;
        return null;
    }

    /** 子类无内部数据需要检查时视为有数据 */
    @Override
    public boolean checkInnerInfo() {
        return false;
    }

    /** 成功后再次加载时刷新视图，子类按需重写 */
    @Override
    public void refreshView() {
    }

    /** 加载下一页 */
    protected void onLoadMoreData(final String url, final RequestParams params) {
        // Only one next-page request runs at a time; further calls are ignored until
        // processLoadMoreResult or processLoadMoreResultError clears the flag, so overrides of
        // those must call super.
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        new WorkTask<Void, Void, List<T>>() {
            @Override
            public List<T> workInBackground(Void... voids) throws TaskException {
                final String[] result = {null};
                HttpClients.syncPost(url, params, new TextHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, String responseString) {
                        result[0] = responseString;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                        result[0] = responseString;
                    }
                });
                return parserLoadMoreResult(result[0]);
            }

            @Override
            protected void onSuccess(List<T> list) {
                processLoadMoreResult(list);
            }

            @Override
            protected void onFailure(TaskException exception) {
                processLoadMoreResultError(exception);
            }
        }.execute();
    }

    /** 下一页加载完成 */
    protected void processLoadMoreResult(List<T> list) {
        isLoadingMore = false;
    }

    /** 下一页加载失败 */
    protected void processLoadMoreResultError(TaskException e) {
        isLoadingMore = false;
    }

    /** 下一页已加入列表 */
    protected void increasePageNum() {
        // Only subclasses advance the count, after they append a page; createSuccessView resets it
        // to 1.
        mPageNum++;
    }
}
