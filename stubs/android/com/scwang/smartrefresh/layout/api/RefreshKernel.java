/* Stand-in for SmartRefreshLayout 1.0.x's RefreshKernel: what a header gets to reach its layout. */
package com.scwang.smartrefresh.layout.api;

public interface RefreshKernel {
    RefreshLayout getRefreshLayout();
}
