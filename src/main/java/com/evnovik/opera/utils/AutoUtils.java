/*
 * Scales a view tree from a design size to the real screen. setSize must run first: it stores the
 * usable display size, converts the design size to pixels and derives a text ratio from the two
 * diagonals. Until then auto returns without changes. auto walks the tree depth-first and
 * multiplies text size, explicit width and height, padding and margins in place, so running it
 * twice on the same views scales them twice.
 */
package com.evnovik.opera.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 屏幕适配：设计稿为二倍图（如 750x1334，即 375x667dp），布局按其 dp 书写，按实际屏幕等比缩放尺寸、边距和字号
 */
public class AutoUtils {

    private static int displayWidth;
    private static int displayHeight;
    private static int designWidth;
    private static int designHeight;
    private static double textPixelsRate;

    public static void setSize(Activity act, boolean hasStatusBar, int designWidth, int designHeight) {
        if (act == null || designWidth < 1 || designHeight < 1) {
            return;
        }
        DisplayMetrics dm = act.getResources().getDisplayMetrics();
        int height = dm.heightPixels;
        if (hasStatusBar) {
            // The status bar height comes from the system dimen resource and is subtracted, so
            // heights scale against the area below the bar; it is 0 when the resource is missing.
            height -= getStatusBarHeight(act);
        }
        AutoUtils.displayWidth = dm.widthPixels;
        AutoUtils.displayHeight = height;
        // The design size is halved and multiplied by density: a 750x1334 design on a density-3
        // screen becomes 1125x2001 px.
        AutoUtils.designWidth = Math.round(designWidth * dm.density / 2);
        AutoUtils.designHeight = Math.round(designHeight * dm.density / 2);
        double displayDiagonal = Math.sqrt(Math.pow(displayWidth, 2) + Math.pow(displayHeight, 2));
        double designDiagonal = Math.sqrt(Math.pow(AutoUtils.designWidth, 2) + Math.pow(AutoUtils.designHeight, 2));
        AutoUtils.textPixelsRate = displayDiagonal / designDiagonal;
    }

    private static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void auto(Activity act) {
        if (act == null) {
            return;
        }
        auto(act.getWindow().getDecorView());
    }

    public static void auto(View view) {
        if (view == null || displayWidth < 1 || displayHeight < 1) {
            return;
        }
        autoTextSize(view);
        autoSize(view);
        autoPadding(view);
        autoMargin(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                auto(group.getChildAt(i));
            }
        }
    }

    private static void autoMargin(View view) {
        if (!(view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.leftMargin = getDisplayWidthValue(lp.leftMargin);
        lp.topMargin = getDisplayHeightValue(lp.topMargin);
        lp.rightMargin = getDisplayWidthValue(lp.rightMargin);
        lp.bottomMargin = getDisplayHeightValue(lp.bottomMargin);
    }

    private static void autoPadding(View view) {
        view.setPadding(getDisplayWidthValue(view.getPaddingLeft()), getDisplayHeightValue(view.getPaddingTop()),
                getDisplayWidthValue(view.getPaddingRight()), getDisplayHeightValue(view.getPaddingBottom()));
    }

    private static void autoSize(View view) {
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            return;
        }
        // Only positive sizes are scaled, so MATCH_PARENT and WRAP_CONTENT, which are negative,
        // are left alone.
        if (lp.width > 0) {
            lp.width = getDisplayWidthValue(lp.width);
        }
        if (lp.height > 0) {
            lp.height = getDisplayHeightValue(lp.height);
        }
    }

    private static void autoTextSize(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // getTextSize is in pixels, so setting the product back with the pixel unit applies
            // the ratio exactly once.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (textPixelsRate * textView.getTextSize()));
        }
    }

    private static int getDisplayWidthValue(int designValue) {
        // Values of -1, 0 and 1 stay as they are, so hairlines and zero spacing survive.
        // Otherwise, with the width above and a 1080 px wide screen, 100 becomes 100 * 1080 / 1125
        // = 96 after integer division.
        if (Math.abs(designValue) < 2) {
            return designValue;
        }
        return designValue * displayWidth / designWidth;
    }

    private static int getDisplayHeightValue(int designValue) {
        if (Math.abs(designValue) < 2) {
            return designValue;
        }
        return designValue * displayHeight / designHeight;
    }
}
