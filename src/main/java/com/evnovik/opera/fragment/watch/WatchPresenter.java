/*
 * Connects WatchView to WatchProvider: it checks the network before each load and forwards the
 * provider's result or error to the view, passing isRefresh through unchanged.
 */
package com.evnovik.opera.fragment.watch;

import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.utils.Utils;

public class WatchPresenter implements WatchProvider.ProviderCallBack {

    private WatchView mWatchView;
    private WatchProvider mProvider;

    public WatchPresenter(WatchView watchView) {
        this.mWatchView = watchView;
        mProvider = new WatchProvider(this);
    }

    public void loadData(boolean isRefresh) {
        // Without a valid network no request is made, and the view gets an error with an empty
        // message straight away.
        if (!Utils.isNetValid()) {
            mWatchView.error(isRefresh, "");
        } else {
            mProvider.loadData(isRefresh);
        }
    }

    @Override
    public void success(boolean isRefresh, Object data) {
        mWatchView.setData(isRefresh, (RecomMod) data);
    }

    @Override
    public void error(boolean isRefresh, String msg) {
        mWatchView.error(isRefresh, msg);
    }
}
