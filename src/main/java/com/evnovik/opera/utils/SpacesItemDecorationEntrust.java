/*
 * This base class holds the spacing and the optional divider drawable. Subclasses read these
 * protected fields to compute item offsets and to draw.
 */
package com.evnovik.opera.utils;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;

import com.evnovik.opera.HOperaApp;

/**
 * 间距分割线的委托基类：保存左右、上下间距和分割线图片，具体布局方式（如 GridEntrust）
 * 决定偏移量和绘制
 */
public abstract class SpacesItemDecorationEntrust extends RecyclerView.ItemDecoration {
    protected int leftRight;
    protected int topBottom;
    /**
     * This stays null when drawId is 0, so subclasses must check it before drawing.
     */
    protected Drawable mDivider;

    /** drawId 为分割线图片资源 id，0 表示只留间距不画线 */
    public SpacesItemDecorationEntrust(int leftRight, int topBottom, int drawId) {
        this.leftRight = leftRight;
        this.topBottom = topBottom;
        if (drawId != 0) {
            // The drawable is loaded through the application context, so the decoration holds no
            // Activity.
            mDivider = ContextCompat.getDrawable(HOperaApp.getMyApplication(), drawId);
        }
    }
}
