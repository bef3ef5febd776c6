/*
 * Callback base class: setRetryEvent must be implemented, while setEmptyEvent does nothing unless
 * overridden.
 */
package com.evnovik.opera.view.loading;

import android.view.View;

/**
 * LoadingAndRetryManager 生成各状态页面后回调，用于给重试页、空页面绑定事件
 */
public abstract class OnLoadingAndRetryListener {

    public abstract void setRetryEvent(View retryView);

    public void setEmptyEvent(View emptyView) {
    }
}
