/*
 * Click listener that drops any click arriving within 500 ms of the previous one and forwards the
 * others to singleClick. lastTime is static, so one window is shared by all instances, and even a
 * dropped click resets it.
 */
package com.evnovik.opera.utils;

import android.view.View;

public  abstract class OnClickEvent implements View.OnClickListener {
    private final int TIME = 500;
    public static long lastTime;

    @Override
    public void onClick(View v) {
        if (onDoubClick()) {
            return;
        }
        singleClick(v);
    }

    public abstract void singleClick(View v);

    public  boolean onDoubClick() {
        boolean flag = System.currentTimeMillis() - lastTime < TIME;
        lastTime = System.currentTimeMillis();
        return flag;
    }
}
