/*
 * Keeps an enclosing ScrollView from taking over gestures aimed at the flipper. setScrollView must
 * be called with that ScrollView; until then the flipper dispatches touches like a plain
 * ViewFlipper.
 */
package com.evnovik.opera.act.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;
import android.widget.ViewFlipper;

/**
 * 嵌套在ScrollView中的ViewFlipper：触摸时不让外层ScrollView拦截事件
 */
public class XViewFlipper extends ViewFlipper {

    /**
     * Null until setScrollView is called; while null, dispatchTouchEvent only passes events on.
     */
    private ScrollView scrollView;

    public XViewFlipper(Context context) {
        super(context);
    }

    public XViewFlipper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollView(ScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (scrollView != null) {
            // Done for every event, not only the first, because a ViewGroup clears the disallow
            // flag when a new gesture starts, so it has to be set again each time.
            scrollView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
