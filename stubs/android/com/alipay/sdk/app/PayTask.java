/* Stand-in for Alipay's PayTask. No Alipay cashier is reachable here: pay answers the result string of an
 * unpaid (cancelled, 6001) payment unless a test set the answer (setTestAnswer). */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    private static final String UNPAID = "resultStatus={6001};memo={用户中途取消};result={}";
    private static String sTestAnswer;

    public PayTask(Activity activity) {
        // 没有可打开的支付宝收银台，所以不需要持有 Activity
    }

    /** For tests: the result string pay() answers with, e.g. "resultStatus={9000};memo={};result={...}". */
    public static void setTestAnswer(String result) {
        sTestAnswer = result;
    }

    public String pay(String orderInfo) {
        return pay(orderInfo, true);
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        return sTestAnswer != null ? sTestAnswer : UNPAID;
    }
}
