/*
 * Contract the presenter drives: it delivers merged data or an error, each flagged by refresh.
 */
package com.evnovik.opera.fragment.watch;

import com.evnovik.opera.bean.RecomMod;

public interface WatchView {
    void setData(boolean isRefresh, RecomMod headInfo);

    void error(boolean isRefresh, String error);

    boolean isNowLoad();

    void refreshView();
}
