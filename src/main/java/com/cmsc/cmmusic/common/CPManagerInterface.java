/*
 * Answers member query, open and cancel calls locally, building each reply from the static
 * resCode. queryAssMember fills a QueryResult and returns it at once; openAssociateMember and
 * cancelAssMember build an OrderResult through answer and deliver it later on the main looper.
 * fill is the one place that chooses the code and message, so all three calls stay consistent with
 * each other.
 */
package com.cmsc.cmmusic.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.cmsc.cmmusic.common.data.OrderResult;
import com.cmsc.cmmusic.common.data.QueryResult;
import com.cmsc.cmmusic.common.data.Result;

/**
 * CP 关联包月（中国移动会员）：查询、开通、退订。
 * 这里没有中国移动的计费服务，一律应答"未开通 / 失败"；只有测试可经 setResCode 指定应答结果码（"0" 为成功）。
 */
public class CPManagerInterface {

    private static final String RES_CODE_FAILED = "1";

    /**
     * Shared by every call in the process; while it is null, fill falls back to RES_CODE_FAILED.
     */
    private static String resCode = null;

    /**
     * 仅供测试：指定之后各接口应答的结果码，null 恢复为失败应答
     */
    public static void setResCode(String code) {
        resCode = code;
    }

    /**
     * 查询关联包月（同步）
     */
    public static QueryResult queryAssMember(Context context, String serviceId, String channelCode, String extInfo) {
        QueryResult result = new QueryResult();
        fill(result, "未开通关联包月");
        return result;
    }

    /**
     * 开通关联包月，结果异步回调（主线程）
     */
    public static void openAssociateMember(Context context, String serviceId, String channelCode,
                                           CMMusicCallback<OrderResult> callback) {
        answer(callback, "开通关联包月失败：计费服务不可用");
    }

    /**
     * 退订关联包月，结果异步回调（主线程）
     */
    public static void cancelAssMember(Context context, String serviceId, String channelCode,
                                       CMMusicCallback<OrderResult> callback) {
        answer(callback, "退订失败：未开通关联包月");
    }

    private static void answer(final CMMusicCallback<OrderResult> callback, String failMsg) {
        final OrderResult result = new OrderResult();
        fill(result, failMsg);
        // The int code is derived from the string code: resCode "0" gives message 成功 and
        // resultCode 1, while the default null gives resCode "1", the failure message and
        // resultCode 0.
        result.setResultCode("0".equals(result.getResCode()) ? 1 : 0);
        // Posting, even when called from the main thread, means the callback runs only after the
        // calling method has returned.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.operationResult(result);
            }
        });
    }

    private static void fill(Result result, String failMsg) {
        String code = resCode == null ? RES_CODE_FAILED : resCode;
        result.setResCode(code);
        result.setResMsg("0".equals(code) ? "成功" : failMsg);
    }
}
