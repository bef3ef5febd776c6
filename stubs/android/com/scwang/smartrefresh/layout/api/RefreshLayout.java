/* Stand-in for SmartRefreshLayout 1.0.x's RefreshLayout: the layout as its listeners and headers see it. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshLayout {
    /** Ends loading more after the given delay in milliseconds. */
    RefreshLayout finishLoadmore(int delayed);
}
