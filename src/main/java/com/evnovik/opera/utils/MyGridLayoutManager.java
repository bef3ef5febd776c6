/*
 * Scrolling starts enabled. setScrollEnabled(false) makes both canScroll checks return false, so
 * the RecyclerView does not scroll by itself; true restores GridLayoutManager's own
 * orientation-based answer.
 */
package com.evnovik.opera.utils;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

/**
 * 可禁止滑动的 GridLayoutManager（嵌在 ScrollView 里的表格用，滑动交给外层）
 */
public class MyGridLayoutManager extends GridLayoutManager {
    private boolean isScrollEnabled = true;

    public MyGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public void setScrollEnabled(boolean flag) {
        this.isScrollEnabled = flag;
    }

    @Override
    public boolean canScrollVertically() {
        return isScrollEnabled && super.canScrollVertically();
    }

    @Override
    public boolean canScrollHorizontally() {
        return isScrollEnabled && super.canScrollHorizontally();
    }
}
