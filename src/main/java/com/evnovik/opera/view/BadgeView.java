/*
 * Draws a count as white, centred text on a red oval and places it at the top-right corner of
 * another view. The setters only store sizes and margins in dp. bind reads them through dp2px, so
 * they must be called before bind to take effect. bind wraps the target in a BadgeContainer, a
 * FrameLayout that takes the target's place and layout params in its parent; if the target is
 * already wrapped, that container is reused. unbind removes only the badge and leaves the
 * container in place.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：红底白字的圆形数字，bind 到目标控件的右上角，unbind 移除
 */
public class BadgeView extends TextView {

    private int mWidth = 16;
    private int mHeight = 16;
    private int[] mMargins = new int[]{0, 0, 0, 0};

    public BadgeView(Context context) {
        super(context);
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.OVAL);
        background.setColor(Color.RED);
        setBackgroundDrawable(background);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setSingleLine(true);
        setIncludeFontPadding(false);
    }

    public BadgeView setBadgeCount(String count) {
        setText(count);
        return this;
    }

    public BadgeView setTextSize(int sp) {
        setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        return this;
    }

    /**
     * 宽高，单位dp
     */
    public BadgeView setWidthAndHeight(int width, int height) {
        mWidth = width;
        mHeight = height;
        return this;
    }

    /**
     * 外边距，单位dp
     */
    public BadgeView setMargin(int left, int top, int right, int bottom) {
        mMargins = new int[]{left, top, right, bottom};
        return this;
    }

    /**
     * 显示在目标控件右上角：目标控件与角标一起放入一个FrameLayout
     */
    public BadgeView bind(View target) {
        // Detaching first lets the same badge be bound again, since a view cannot be added while
        // it still has a parent.
        unbind();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(dp2px(mWidth), dp2px(mHeight),
                Gravity.TOP | Gravity.RIGHT);
        params.setMargins(dp2px(mMargins[0]), dp2px(mMargins[1]), dp2px(mMargins[2]), dp2px(mMargins[3]));
        setLayoutParams(params);
        ViewGroup parent = (ViewGroup) target.getParent();
        if (parent instanceof BadgeContainer) {
            parent.addView(this);
        } else if (parent != null) {
            // The container takes the target's index and layout params so the parent lays it out
            // where the target was, and the target then fills the container. A target with no
            // parent gets no badge.
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            parent.removeView(target);
            BadgeContainer container = new BadgeContainer(getContext());
            parent.addView(container, index, targetParams);
            container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            container.addView(this);
        }
        return this;
    }

    public boolean unbind() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
            return true;
        }
        return false;
    }

    private int dp2px(int dp) {
        // Adding 0.5 before truncating rounds the result: 16 dp at density 2.0 gives 32.5, which
        // becomes 32 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 包住目标控件与角标的容器
     */
    private static class BadgeContainer extends FrameLayout {
        BadgeContainer(Context context) {
            super(context);
        }
    }
}
