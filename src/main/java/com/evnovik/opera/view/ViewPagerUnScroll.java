/*
 * A ViewPager whose swipe handling can be turned off. While canScroll is false, both touch hooks
 * return false without calling into ViewPager, so drags neither change pages nor are intercepted
 * from children. Only these touch methods are overridden.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止手势滑动的ViewPager
 */
public class ViewPagerUnScroll extends ViewPager {

    private boolean canScroll = true;

    public ViewPagerUnScroll(Context context) {
        super(context);
    }

    public ViewPagerUnScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return canScroll && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return canScroll && super.onTouchEvent(event);
    }
}
