/*
 * Same carousel as BnnrLayout, plus setScroll, which hands its flag to the pager's setCanScroll.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可设置是否允许手势滑动的轮播图
 */
public class BnnrLayoutWithCanScoll extends BnnrLayout {

    public BnnrLayoutWithCanScoll(Context context) {
        super(context);
    }

    public BnnrLayoutWithCanScoll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScroll(boolean canScroll) {
        pager.setCanScroll(canScroll);
    }
}
