/*
 * Fetches the watch page from three endpoints (video layout, banner and tag list) and hands one
 * combined RecomMod back through ProviderCallBack. loadData clears three done-flags and issues the
 * three POST requests in order inside one Runnable posted to
 * AsynchronousHandler.handlerUserThread(). Each response handler stores its parsed model, or null
 * on a parse or HTTP failure, sets its flag and calls onSuccessAll. Only when all three flags are
 * set does onSuccessAll either report an error or merge the results, and both outcomes are posted
 * through UIUtils.getHandler().
 */
package com.evnovik.opera.fragment.watch;

import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.bean.WatchTagMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class WatchProvider {
    /**
     * Parsed results of the three requests; null marks a request whose response could not be
     * fetched or parsed.
     */
    RecomMod oneMod;
    RecomMod twoMod;
    WatchTagMod thrMod;
    /**
     * Done-flags, one per request. A flag is set on success and on failure alike, so onSuccessAll
     * can tell when every request has answered.
     */
    private boolean oneSuc = false, twoSuc = false, thrSuc = false;
    private ProviderCallBack mCallBack;
    /**
     * Refresh flag of the current round, read when the outcome is posted; each new loadData call
     * overwrites it.
     */
    private boolean isRefresh = false;

    public WatchProvider(ProviderCallBack callBack) {
        this.mCallBack = callBack;
    }

    public interface ProviderCallBack {

        void success(boolean isRefresh, Object data);

        void error(boolean isRefresh, String message);
    }

    /**
     * Flags are cleared first, so a new round waits for all three of its own responses before
     * reporting.
     */
    public void loadData(boolean isRefresh) {

        oneSuc = false;
        twoSuc = false;
        thrSuc = false;
        this.isRefresh = isRefresh;
        /**
         * 获取网络数据的操作
         */
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    //第一个页面布局
                    HttpClients.syncPost(AppConstants.URL_WATCH_VIDEO, null, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            // A body that fails to parse counts as answered with no data, so the
                            // round still completes and ends in an error.
                            try {
                                oneMod = Utils.parserData(s, RecomMod.class);
                                oneSuc = true;
                                onSuccessAll();
                            } catch (TaskException e) {
                                e.printStackTrace();
                                oneMod = null;
                                oneSuc = true;
                                onSuccessAll();

                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            // An HTTP failure is recorded the same way as a parse failure.
                            oneMod = null;
                            oneSuc = true;
                            onSuccessAll();
                        }
                    });

                    //第二个页面 广告栏
                    HttpClients.syncPost(AppConstants.URL_WATCH_BANNER, null, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            try {
                                twoMod = Utils.parserData(s, RecomMod.class);
                                twoSuc = true;
                                onSuccessAll();
                            } catch (TaskException e) {
                                e.printStackTrace();
                                twoMod = null;
                                twoSuc = true;
                                onSuccessAll();

                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            twoMod = null;
                            twoSuc = true;
                            onSuccessAll();

                        }
                    });


                    //第三个页面 tag 列表
                    HttpClients.syncPost(AppConstants.URL_WATCH_TAG, null, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int i, Header[] headers, String s) {
                            try {
                                thrMod = Utils.parserData(s, WatchTagMod.class);

                                thrSuc = true;
                                onSuccessAll();
                            } catch (TaskException e) {
                                e.printStackTrace();
                                thrMod = null;
                                thrSuc = true;
                                onSuccessAll();

                            }
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                            thrMod = null;
                            thrSuc = true;
                            onSuccessAll();

                        }
                    });

                } catch (TaskException e) {
                    // If syncPost throws TaskException, failure is reported through the callback's
                    // error method on the handler from UIUtils.
                    UIUtils.getHandler().post(new Runnable() {
                        @Override
                        public void run() {
                            mCallBack.error(isRefresh, "failed");

                        }
                    });
                }
            }
        });
    }

    /**
     * It is public, but it only acts once all three flags are true, and earlier calls return
     * without effect. Any null model turns the whole round into a single error.
     */
    public void onSuccessAll() {
        if (oneSuc && thrSuc && twoSuc) {
            if (oneMod == null || twoMod == null || thrMod == null) {
                UIUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.error(isRefresh, "failed");
                    }
                });
            } else {
                // Merging changes the banner response itself: its list grows by the video layout
                // entries and then by one synthetic entry with dataid -10 that carries the tag
                // items. For example, 1 banner entry and 2 video entries give 4 entries, in the
                // order banner, videos, tags; WatchFragment.setViewData treats -10 as the tag
                // grid.
                twoMod.getData().addAll(oneMod.getData());
                RecomMod.Entity dataBean = new RecomMod.Entity();
                dataBean.setDataid(-10);
                dataBean.setItem(thrMod.getData());
                twoMod.getData().add(dataBean);

                UIUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.success(isRefresh, twoMod);
                    }
                });
            }


        }
    }
}
