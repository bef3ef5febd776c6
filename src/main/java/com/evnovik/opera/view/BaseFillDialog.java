/*
 * Keeps BaseBottomDialog's behaviour but anchors the window to the top and gives it a match-parent
 * height.
 */
package com.evnovik.opera.view;

import android.view.Gravity;
import android.view.WindowManager;

/**
 * 铺满屏幕的对话框
 */
public abstract class BaseFillDialog extends BaseBottomDialog {

    @Override
    protected int getGravity() {
        return Gravity.TOP;
    }

    @Override
    protected int getHeight() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }
}
