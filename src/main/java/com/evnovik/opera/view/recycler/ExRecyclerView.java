/*
 * A RecyclerView wired to CommonRecyclerAdapter. It keeps an item-click listener and passes it to
 * any such adapter, whether set before or after the listener. When a scroll toward the end reaches
 * the last adapter position, it enters the loading state, tells the adapter to show its footer and
 * calls OnLoadMoreListener. isLoadingMore blocks further callbacks until finishLoadingMore clears
 * it, so the caller must call that after every load, or load more never fires again. With a
 * GridLayoutManager, a span lookup gives header and footer rows the full width.
 */
package com.evnovik.opera.view.recycler;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;

/**
 * RecyclerView：数据项点击交给 CommonRecyclerAdapter.OnItemClickListener，
 * 向下滑到最后一项时回调 OnLoadMoreListener（加载中显示适配器的尾部，finishLoadingMore 结束）
 */
public class ExRecyclerView extends RecyclerView {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private CommonRecyclerAdapter.OnItemClickListener mOnItemClickListener;
    private OnLoadMoreListener mOnLoadMoreListener;
    private boolean isLoadingMore;

    public ExRecyclerView(Context context) {
        this(context, null);
    }

    public ExRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Needs positive movement, so scrolling back or a layout pass with zero deltas
                // never triggers. The loading state is set before the listener runs, so scroll
                // events during the callback see isLoadingMore as true.
                if ((dy > 0 || dx > 0) && mOnLoadMoreListener != null && !isLoadingMore && isLastItemVisible()) {
                    onLoadingMore();
                    mOnLoadMoreListener.onLoadMore();
                }
            }
        });
    }

    private boolean isLastItemVisible() {
        LayoutManager manager = getLayoutManager();
        if (manager == null || manager.getItemCount() == 0) {
            return false;
        }
        int last = -1;
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch. Any other
        // manager leaves last at -1 and never reports the end.
        if (manager instanceof LinearLayoutManager) {
            last = ((LinearLayoutManager) manager).findLastVisibleItemPosition();
        } else if (manager instanceof StaggeredGridLayoutManager) {
            // A staggered grid reports one last position per span, and the largest one counts.
            // With spans ending at 18 and 19 out of 20 items, 19 >= 19 is true.
            for (int position : ((StaggeredGridLayoutManager) manager).findLastVisibleItemPositions(null)) {
                last = Math.max(last, position);
            }
        }
        // Compares against the adapter's full count, header included: with a header and 10 data
        // items there are 11 positions, so position 10 must be visible.
        return last >= manager.getItemCount() - 1;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof CommonRecyclerAdapter) {
            ((CommonRecyclerAdapter) adapter).setOnItemClickListener(mOnItemClickListener);
        }
        // Applies the span lookup only if the layout manager is already a GridLayoutManager, so it
        // must be set before the adapter for this call to take effect.
        setMyListviewOrGridivew(getLayoutManager() instanceof GridLayoutManager);
    }

    /** 切换为表格（true）或列表后调用：表格时头、尾占满一行 */
    public void setMyListviewOrGridivew(boolean isGrid) {
        if (isGrid && getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) getLayoutManager();
            // Wraps the current lookup: negative view types (the header and footer in
            // CommonRecyclerAdapter) span every column, and all other types defer to it.
            final GridLayoutManager.SpanSizeLookup itemLookup = grid.getSpanSizeLookup();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getAdapter() instanceof CommonRecyclerAdapter && getAdapter().getItemViewType(position) < 0
                            ? grid.getSpanCount() : itemLookup.getSpanSize(position);
                }
            });
        }
    }

    /** 滚动到指定项：smooth 为 false 时直接定位（不触发加载更多） */
    public void smoothScrollToPosition(int position, boolean smooth) {
        if (smooth) {
            smoothScrollToPosition(position);
        } else {
            // scrollToPosition jumps without animation. Its onScrolled call reports zero deltas,
            // so the load-more check does not fire.
            scrollToPosition(position);
        }
    }

    public void setComRecOnItemClickListener(CommonRecyclerAdapter.OnItemClickListener listener) {
        mOnItemClickListener = listener;
        if (getAdapter() instanceof CommonRecyclerAdapter) {
            ((CommonRecyclerAdapter) getAdapter()).setOnItemClickListener(listener);
        }
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        mOnLoadMoreListener = listener;
    }

    /** 进入加载更多状态（显示尾部） */
    public void onLoadingMore() {
        isLoadingMore = true;
        if (getAdapter() instanceof CommonRecyclerAdapter) {
            ((CommonRecyclerAdapter) getAdapter()).setLoadingMore(true);
        }
    }

    /** 加载更多结束 */
    public void finishLoadingMore() {
        isLoadingMore = false;
        if (getAdapter() instanceof CommonRecyclerAdapter) {
            ((CommonRecyclerAdapter) getAdapter()).setLoadingMore(false);
        }
    }
}
