/*
 * Tracks the cmmusic SDK's payment setup and its associated monthly membership, and reports
 * changes to the app server. initSdk records the start time, and initPaySdk schedules initCmmEnv
 * so that the payment environment is set up 15 seconds after that time. A successful setup
 * immediately queries membership through initVIPState. payInit moves through NONE, INITING,
 * SUCCESS or FAILED, and vipState through NONE, INITING, OPEN or UNOPEN. getMiguVipState reads
 * both fields and restarts whichever step is missing; openCpMonth and cancelCPMonth change
 * membership, and paySuccessCallback and cancleSuccessCallback post results to the server before
 * reloading user info.
 */
package com.evnovik.opera.migu;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.cmsc.cmmusic.common.CMMusicCallback;
import com.cmsc.cmmusic.common.CPManagerInterface;
import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.cmsc.cmmusic.init.InitCmmInterface;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UserManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.util.Hashtable;

import org.apache.http.Header;

public class MiguPayHelper {
    public final static String tag = "migu";

    /**
     * The state codes are shared: payInit uses NONE, INITING, SUCCESS and FAILED, while vipState
     * uses NONE, INITING, OPEN and UNOPEN.
     */
    public final static int NONE = 0;

    public final static int INITING = 1;

    public final static int SUCCESS = 2;

    public final static int FAILED = 3;

    public final static int OPEN = 4;

    public final static int UNOPEN = 5;

    /**
     * Seconds after initSdk before the payment environment is set up, and before getMiguVipState
     * reports anything but INITING.
     */
    private final static int MIGU_SDK_INIT_TIME = 15;

    /**
     * Set to PRODUCT_ID_01 when the membership query finds a product, and reset to 0 after a
     * successful open or cancel.
     */
    public int openProductId = 0;

    /**
     * Stays 0 until initSdk runs; while it is 0, every elapsed-time check treats the 15-second
     * wait as long over.
     */
    private long appStartTime = 0l;

    private int payInit = 0;

    /**
     * Becomes OPEN or UNOPEN only through a query or an open or cancel result; while it is NONE,
     * cancleSuccessCallback does nothing.
     */
    private int vipState = 0;

    /**
     * Set only after the cancel notice reaches the server, so a failed post is retried on the next
     * cancleSuccessCallback call.
     */
    private boolean tingxiVipHasRefresh = false;

    public final static String serviceId01 = "YOUR_MIGU_SERVICE_ID";

    public final static int PRODUCT_ID_01 = 101;

    public boolean migu_music_vip = false;
    public int migu_cailing = 0;
    public int migu_cailing_productId = 0;

    /**
     * Holds one pending open or cancel callback; each call replaces it, and it is cleared after
     * the first result is delivered.
     */
    private MiguPayCallback yMiguPayCallback;

    /**
     * Log text: a success marker is added after setup, and each membership query appends its
     * result.
     */
    private String MIGU_SDK_STATE = "migu_sdk_init:" + "none";

    private volatile static MiguPayHelper singleton;

    private Context yContext;

    /**
     * Sent by paySuccessCallback; both values are replaced by the result of a successful
     * openCpMonth.
     */
    private String assMemberkey = "YOUR_ASS_MEMBER_KEY";
    private String orderId = "0101020180627864175612";

    private MiguPayHelper() {
    }

    /**
     * Double-checked locking on the volatile field, so other threads see only the fully built
     * instance.
     */
    public static MiguPayHelper getSingleton() {
        if (singleton == null) {
            synchronized (MiguPayHelper.class) {
                if (singleton == null) {
                    singleton = new MiguPayHelper();
                }
            }
        }
        return singleton;
    }

    /**
     * Receives the outcome of openCpMonth or cancelCPMonth, with the productId that was passed in
     * and either the SDK message or a built error text.
     */
    public interface MiguPayCallback {
        public void openCpMonth(boolean success, int productId, String errorMessage);

        public void cancelCPMonth(boolean success, int productId, String errorMessage);

    }

    // 初始化 sdk，记录启动时间
    public void initSdk(Activity activity) {
        appStartTime = System.currentTimeMillis();
        InitCmmInterface.initSDK(activity);
    }

    // 启动满 15s 后初始化支付环境
    public void initPaySdk(Context context) {
        this.yContext = context;
        final Handler mHandler = AsynchronousHandler.handlerUserThread();
        // The delay is 15000 ms minus the time since initSdk: called 4000 ms after it, the task
        // waits 11000 ms. Once more than 15 s have passed the delay is negative, and Handler runs
        // the task without waiting.
        mHandler.postDelayed(new Runnable() {

            @Override
            public void run() {
                // Skips the setup if it is already running or has succeeded, for example when
                // getMiguVipState has already restarted it.
                if (payInit == NONE || payInit == FAILED) {
                    initCmmEnv(yContext);
                }
            }
        }, (MIGU_SDK_INIT_TIME * 1000l - (System.currentTimeMillis() - appStartTime)));
    }

    // 15s中用户状态返回
    public int getMiguVipState(Context context) {
        // 15s中用户状态返回
        long diffTime = System.currentTimeMillis() - appStartTime;
        // Under 15 s since initSdk, only INITING is returned, with a toast, even if a state is
        // already known.
        if (diffTime < MIGU_SDK_INIT_TIME * 1000l) {
            // sdk 还没初始化成功
            ToastUtils.showToast(R.string.migu_initing);
            return INITING;
        } else {
            // 15s后-sdk已经初始化完成
            if (vipState == OPEN || vipState == UNOPEN) {
                // 已经联网查询过状态，直接返回状态值
                return vipState;
            }
            if (vipState == INITING || payInit == INITING) {
                // 还在查询
                ToastUtils.showToast(R.string.migu_initing);
                return INITING;
            }
            // When setup is missing or has failed, it is restarted only after strictly more than
            // 15 s, so at exactly 15000 ms the call just returns INITING.
            if (payInit == NONE || payInit == FAILED) {
                if (diffTime > MIGU_SDK_INIT_TIME * 1000l) {
                    // 若超过了15s，再init一下
                    initCmmEnv(context);
                }
                ToastUtils.showToast(R.string.migu_initing);
                return INITING;// 支付环境未初始化
            }
            // Setup is done but membership was never queried, so the query starts; this call still
            // falls through to INITING, and a later call picks up the result.
            if (payInit == SUCCESS) {
                // sdk已经初始化完成-init状态
                if (vipState == NONE) {
                    // 未请求咪咕vip状态，也没在请求过程中-
                    initVIPState(context);
                }
            }
        }
        ToastUtils.showToast(R.string.migu_initing);
        return INITING;
    }

    private void initCmmEnv(final Context context) {
        // Marked INITING before posting, so that getMiguVipState and the delayed task in
        // initPaySdk see a setup in progress and do not start it again.
        payInit = INITING;
        final Handler mHandler = AsynchronousHandler.handlerUserThread();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                Hashtable<String, String> cmmEnv = InitCmmInterface.initCmmEnv(context);
                // Only a result map whose code is the string "0" counts as success; a null map or
                // a missing code marks FAILED, which lets a later call retry.
                if (cmmEnv != null && cmmEnv.get("code") != null && "0".equals(cmmEnv.get("code"))) {
                    payInit = SUCCESS;
                    MIGU_SDK_STATE = "migu_sdk_init:" + "succ";
                    initVIPState(context);
                    Log.e(tag, "init succ");
                } else {
                    payInit = FAILED;
                    Log.e(tag, "init FAILED" + (cmmEnv != null ? cmmEnv.get("code") : null) + "  map:" + cmmEnv);
                }
            }
        });
    }

    /**
     * 查询关联包月
     */
    private void initVIPState(final Context context) {
        vipState = INITING;
        final Handler mHandler = AsynchronousHandler.handlerUserThread();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                // If the code cannot be read, including when the result is null or resCode is not
                // numeric, the caught exception leaves -1, which takes the not-a-member branch.
                QueryResult queryResult = CPManagerInterface.queryAssMember(context, getServiceId(), null, null);
                int queryAssMemberCode = -1;
                try {
                    queryAssMemberCode = Integer.parseInt(queryResult.getResCode());
                } catch (Exception e) {
                    queryAssMemberCode = -1;
                    Log.e(tag, e.getMessage());
                }

                Log.e(tag, "queryAssMemberCode" + queryAssMemberCode);
                if (queryResult != null) {
                    Log.e(tag, "queryAssMemberCodemsg:" + queryResult.getResMsg());
                    Log.e(tag, "queryAssMemberResult" + queryResult);
                    MIGU_SDK_STATE = MIGU_SDK_STATE + queryResult;
                } else {
                    MIGU_SDK_STATE = MIGU_SDK_STATE + "queryAssMemberCode" + queryAssMemberCode;
                }
                Log.e(tag, MIGU_SDK_STATE + " code:" + queryAssMemberCode);
                HOperaApp.getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast("咪咕已初始化");
                    }
                });
                if (queryAssMemberCode == 0) {
                    // 查询到有关联的包月产品
                    vipState = OPEN;
                    openProductId = PRODUCT_ID_01;
                } else {
                    // isMiguVip() is false here because vipState was just set to UNOPEN, so any
                    // logged-in VIP user triggers the server cancel notice without resetting the
                    // sent flag.
                    vipState = UNOPEN;
                    //  非咪咕会员，但是听戏会员,则要取消听戏会员
                    if (UserManager.getInstance().isLogin() && UserManager.getInstance().isVIP() && !isMiguVip()) {
                        cancleSuccessCallback(false);
                    }
                }
            }
        });
    }

    /**
     * 包月开通-CPManager开通包月
     */
    public void openCpMonth(final Context context, int productId, final MiguPayCallback yMiguPayCallback) {
        // productId is only passed back to the callback; the SDK call itself uses fixed arguments.
        // The callback is read from the field when the result arrives, so a later open or cancel
        // call replaces it.
        this.yMiguPayCallback = yMiguPayCallback;
        CPManagerInterface.openAssociateMember(context, getServiceId(), "1001", new CMMusicCallback<OrderResult>() {
            @Override
            public void operationResult(OrderResult orderResult) {
                if (MiguPayHelper.this.yMiguPayCallback == null) {
                    return;
                }
                int openCPCode = -1;
                try {
                    // A null orderResult or a non-numeric resCode throws here and is caught,
                    // leaving -1 so the failure branch runs.
                    openCPCode = Integer.parseInt(orderResult.getResCode());
                } catch (Exception e) {
                    openCPCode = -1;
                }

                Log.e(tag, "openCPCode" + openCPCode);
                if (orderResult != null) {
                    Log.e(tag, "openCPCodemsg:" + orderResult.getResMsg());

                    Log.e(tag, "openCPOrderResult" + orderResult);
                }
                // 开通成功
                if (openCPCode == 0) {
                    // The member key and order id kept here are what paySuccessCallback later
                    // sends to the server.
                    assMemberkey = orderResult.getAssMemberkey();
                    orderId = orderResult.getOrderId();
                    openProductId = 0;
                    vipState = OPEN;
                    MiguPayHelper.this.yMiguPayCallback.openCpMonth(true, productId, orderResult.getResMsg());
                } else {
                    String errorMessage = (orderResult != null) ? ("resultCode:" + orderResult.getResultCode()
                            + " resCode:" + orderResult.getResCode() + " resMsg:" + orderResult.getResMsg())
                            : "OrderResult is null";
                    MiguPayHelper.this.yMiguPayCallback.openCpMonth(false, productId, errorMessage);
                }
                // Cleared after delivery, so a repeated SDK result is dropped by the null check at
                // the start.
                MiguPayHelper.this.yMiguPayCallback = null;
            }
        });
    }

    /**
     * True only for OPEN; NONE, INITING and UNOPEN all count as not a member.
     */
    public boolean isMiguVip() {
        return vipState == OPEN ? true : false;
    }

    /**
     * Runs the blocking syncPost on the AsynchronousHandler thread and sends the stored member key
     * and order id with the given external order id. On success, user info is reloaded through
     * AppInfoContorller; a failure is only logged.
     */
    public void paySuccessCallback(final String url, final String miguExternalOrderId) {
        final Handler mHandler = AsynchronousHandler.handlerUserThread();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("assMemberkey", assMemberkey);
                    params.add("orderId", orderId);
                    params.add("externalOrderId", miguExternalOrderId);
                    HttpClients.syncPost(url, params,
                            new TextHttpResponseHandler() {

                                @Override
                                public void onSuccess(int statusCode, Header[] headers,
                                                      String responseString) {
                                    AppInfoContorller.getInstance().initUserInfo();
                                }

                                @Override
                                public void onFailure(int statusCode,
                                                      Header[] headers,
                                                      String responseString, Throwable throwable) {
                                    Log.e(tag, responseString);
                                }
                            });
                } catch (TaskException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 取消咪咕成功后，回调服务器
     *
     * @param resetRefresh 是否重置已回调标记，再次回调服务器
     */

    public void cancleSuccessCallback(boolean resetRefresh) {
        //尚未查询包月状态时不回调
        if (vipState == NONE) {
            return;
        }
        // Passing true forces a new post even if an earlier one already succeeded.
        if (resetRefresh) {
            tingxiVipHasRefresh = false;
        }
        // Each call before a success posts again, because tingxiVipHasRefresh turns true only in
        // onSuccess.
        if (!tingxiVipHasRefresh) {
            final Handler mHandler = AsynchronousHandler.handlerUserThread();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                    try {
                        RequestParams params = new RequestParams();
                        params.add("uid", "" + UserManager.getInstance().getUserUid());
                        HttpClients.syncPost(AppConstants.URL_CANCLE_MIGU_VIP, params,
                                new TextHttpResponseHandler() {

                                    @Override
                                    public void onSuccess(int statusCode, Header[] headers,
                                                          String responseString) {
                                        tingxiVipHasRefresh = true;
                                        AppInfoContorller.getInstance().initUserInfo();
                                    }

                                    @Override
                                    public void onFailure(int statusCode,
                                                          Header[] headers,
                                                          String responseString, Throwable throwable) {
                                        Log.e(tag, responseString);
                                    }
                                });
                    } catch (TaskException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 解除包月
     */
    public void cancelCPMonth(final Context context, int productId, final MiguPayCallback yMiguPayCallback) {
        // Unlike openCpMonth, this makes the SDK call from a runnable on the AsynchronousHandler
        // thread. The callback field is replaced here and cleared after the first result.
        this.yMiguPayCallback = yMiguPayCallback;
        final Handler mHandler = AsynchronousHandler.handlerUserThread();
        mHandler.post(new Runnable() {

            @Override
            public void run() {
                CPManagerInterface.cancelAssMember(context, getServiceId(), "20", new CMMusicCallback<OrderResult>() {

                    @Override
                    public void operationResult(OrderResult orderResult) {
                        if (MiguPayHelper.this.yMiguPayCallback == null) {
                            return;
                        }
                        int cancelCPMonthCode = -1;
                        try {
                            // A null or unparsable result falls back to -1 and takes the failure
                            // branch.
                            cancelCPMonthCode = Integer.parseInt(orderResult.getResCode());
                        } catch (Exception e) {
                            cancelCPMonthCode = -1;
                        }
                        Log.e(tag, "cancelCPMonthCode" + cancelCPMonthCode);
                        if (orderResult != null) {
                            Log.e(tag, "cancelCPMonthCodemsg:" + orderResult.getResMsg());
                            Log.e(tag, "cancelCPMonthrResult" + orderResult);
                        }
                        // Success sets vipState to UNOPEN and clears openProductId, so isMiguVip()
                        // turns false; the server is notified separately, through
                        // cancleSuccessCallback.
                        if (cancelCPMonthCode == 0) {
                            openProductId = 0;
                            vipState = UNOPEN;
                            MiguPayHelper.this.yMiguPayCallback.cancelCPMonth(true, productId, orderResult.getResMsg());
                        } else {
                            String errorMessage = (orderResult != null) ? ("cancel-resultCode:"
                                    + orderResult.getResultCode() + " resCode:" + orderResult.getResCode()
                                    + " resMsg:" + orderResult.getResMsg()) : "OrderResult is null";
                            MiguPayHelper.this.yMiguPayCallback.cancelCPMonth(false, productId, errorMessage);
                        }
                        MiguPayHelper.this.yMiguPayCallback = null;
                    }
                });
            }
        });
    }

    /************************** assist methods ****************************/

    public String getServiceId() {
        // Used as the service id for the membership query and for the open and cancel calls.
        return serviceId01;
    }

}
