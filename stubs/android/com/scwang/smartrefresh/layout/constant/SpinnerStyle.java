/* Stand-in for SmartRefreshLayout 1.0.x's SpinnerStyle: how a header moves; this layout moves headers with the
 * content (Translate). */
package com.scwang.smartrefresh.layout.constant;

public enum SpinnerStyle {
    /**
     * Only Translate is defined in this stub; SmartRefreshLayout 1.0.x also has Scale,
     * FixedBehind, FixedFront and MatchLayout.
     */
    Translate
}
