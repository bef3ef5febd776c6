/*
 * Keeps BaseBottomDialog's behaviour but centres the window on screen and gives it a wrap-content
 * width.
 */
package com.evnovik.opera.view;

import android.view.Gravity;
import android.view.WindowManager;

/**
 * 屏幕居中的对话框
 */
public abstract class BaseCenterDialog extends BaseBottomDialog {

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected int getWidth() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }
}
