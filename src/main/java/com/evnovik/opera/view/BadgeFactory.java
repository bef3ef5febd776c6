/*
 * Creates a plain BadgeView for a context with no further setup.
 */
package com.evnovik.opera.view;

import android.content.Context;

/**
 * 创建角标（消息数）控件
 */
public class BadgeFactory {

    public static BadgeView create(Context context) {
        return new BadgeView(context);
    }
}
