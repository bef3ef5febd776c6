/*
 * ViewUtils detaches a View from its current ViewGroup parent so it can be added elsewhere. Null
 * views and non-ViewGroup parents are ignored.
 */
package com.evnovik.opera.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

public class ViewUtils {

    /** 把 View 从它的父布局中移除（复用已创建的根布局时用） */
    public static void removeSelfFromParent(View view) {
        if (view == null) {
            return;
        }
        ViewParent parent = view.getParent();
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }
}
