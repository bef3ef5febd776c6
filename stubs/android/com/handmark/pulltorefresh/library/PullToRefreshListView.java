/* Stand-in for handmark Android-PullToRefresh's PullToRefreshListView: PullToRefreshBase hosting a ListView.
 * Like the library's (list-view extras on by default), the ListView holds the pull header as its first,
 * non-selectable row, so item positions start at 1 (callers use position - 1). */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        listView.setId(android.R.id.list);
        listView.addHeaderView(new FrameLayout(context), null, false);
        return listView;
    }
}
