/*
 * A ViewPager that, on every key event, intercept check and touch event, asks a registered
 * ListView and pull-to-refresh list not to intercept touches, so that swipes stay with the pager
 * while it sits inside them. Both targets are optional and are set through the setters; a null
 * target is skipped.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

public class ViewPagerBanner extends ViewPager {

    public ViewPagerBanner(Context context) {
        super(context);
    }

    public ViewPagerBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private ListView scrollView;
    private PullToRefreshListView ptrClassicFrameLayout;

    public ListView getScrollView() {
        return scrollView;
    }

    public void setScrollView(ListView scrollView) {
        this.scrollView = scrollView;
    }

    public void setPtrClassicFrameLayout(PullToRefreshListView ptrClassicFrameLayout) {
        this.ptrClassicFrameLayout = ptrClassicFrameLayout;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // The request is repeated on each event because a ViewGroup clears its disallow-intercept
        // flag at the start of every new gesture; the call also passes up to that view's own
        // parents.
        if (ptrClassicFrameLayout != null)
            ptrClassicFrameLayout.requestDisallowInterceptTouchEvent(true);
        if (scrollView != null)
            scrollView.requestDisallowInterceptTouchEvent(true);
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (ptrClassicFrameLayout != null)
            ptrClassicFrameLayout.requestDisallowInterceptTouchEvent(true);
        if (scrollView != null)
            scrollView.requestDisallowInterceptTouchEvent(true);
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (ptrClassicFrameLayout != null)
            ptrClassicFrameLayout.requestDisallowInterceptTouchEvent(true);
        if (scrollView != null)
            scrollView.requestDisallowInterceptTouchEvent(true);
        return super.onTouchEvent(event);
    }
}
