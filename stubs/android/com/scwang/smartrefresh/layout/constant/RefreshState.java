/* Stand-in for SmartRefreshLayout 1.0.x's RefreshState: the states a SmartRefreshLayout passes through. */
package com.scwang.smartrefresh.layout.constant;

public enum RefreshState {
    None, PullDownToRefresh, ReleaseToRefresh, Refreshing, RefreshFinish, PullToUpLoad, ReleaseToLoad, Loading
}
