/*
 * Offers the payment operations: getting an order, querying orders, stopping auto subscription,
 * subscribing and validating an order. Each method hands its arguments unchanged to the matching
 * method of one shared service object. Checked failures are reported to the caller's handler
 * instead of being thrown. A missing-parameter failure becomes ERR_NOT_VALID_PARAMETERS carrying
 * the exception's msg field, while other failures become ERR_SDK carrying getMessage(). Results of
 * successful calls reach the handler from the service, not from these methods.
 */
package cn.valrerex.sdk.pay;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.exception.ParaWrongException;
import cn.valrerex.sdk.pay.bean.StopAutoSubscriptionInfo;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.constants.Sort;
import cn.valrerex.sdk.pay.handler.GetOrderHandler;
import cn.valrerex.sdk.pay.handler.QueryOrdersHandler;
import cn.valrerex.sdk.pay.handler.StopAutoSubscriptionHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.pay.handler.ValidateHandler;
import cn.valrerex.sdk.pay.service.ValreRexPayService;

import java.io.UnsupportedEncodingException;

public class ValreRexPaySdk {

    /**
     * Created once per SDK object and reused by every call made on that object.
     */
    private ValreRexPayService service = new ValreRexPayService();

    public void getOrder(Context context, String userId, String appId, String payType, String serviceCode,
                         GetOrderHandler handler) {
        try {
            service.getOrder(context, userId, appId, payType, serviceCode, handler);
        } catch (MissParameterException e) {
            // The text for this error comes from the exception's msg field, not getMessage(), and
            // the payload slot is null.
            handler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null);
        } catch (UnsupportedEncodingException e) {
            handler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null);
        }
    }

    public void queryOrders(Context context, String userId, String appId, String productId, String payType,
                            Sort sort, int page, int pageSize, String[] status, String startTime,
                            QueryOrdersHandler handler) {
        try {
            service.queryOrders(context, userId, appId, productId, payType, sort, page, pageSize, status, startTime,
                    handler);
        } catch (UnsupportedEncodingException e) {
            // Only encoding failures are caught here, and the two numeric result slots are filled
            // with 0 and 1 alongside a null payload.
            handler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), 0, 1, null);
        }
    }

    public void stopAutoSubscription(Context context, StopAutoSubscriptionInfo stopSubscriptionInfo,
                                     StopAutoSubscriptionHandler handler) {
        try {
            service.stopAutoSubscription(context, stopSubscriptionInfo, handler);
        } catch (MissParameterException e) {
            handler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null);
        } catch (UnsupportedEncodingException e) {
            handler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null);
        }
    }

    public void subscribe(Context context, SubscribeInfo subscribeInfo, SubscribeHandler handler) {
        try {
            service.subscribe(context, subscribeInfo, handler);
        } catch (MissParameterException e) {
            handler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null, null, null, null);
        } catch (ParaWrongException e) {
            // Both kinds of parameter exception map to the same ERR_NOT_VALID_PARAMETERS result,
            // so the handler cannot tell a missing value from a wrong one.
            handler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null, null, null, null);
        } catch (UnsupportedEncodingException | PackageManager.NameNotFoundException e) {
            // A package lookup failure from PackageManager is reported as an SDK error, the same
            // as an encoding failure.
            handler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null, null, null, null);
        }
    }

    public void validate(Context context, String userId, String appId, String payType, String orderId,
                         ValidateHandler handler) {
        try {
            service.validate(context, userId, appId, payType, orderId, handler);
        } catch (MissParameterException e) {
            handler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null, null);
        } catch (Exception e) {
            handler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null, null);
        }
    }
}
