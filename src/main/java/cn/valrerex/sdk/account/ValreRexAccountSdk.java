/*
 * Exposes the SDK's account binding calls as a thin wrapper over ValreRexAccountService.
 * Exceptions from the service are turned into error codes on the caller's handler instead of
 * propagating. bindCallBack passes the activity-result values straight through to the service.
 */
package cn.valrerex.sdk.account;

import android.content.Context;
import android.content.Intent;

import cn.valrerex.sdk.account.handler.BindHandler;
import cn.valrerex.sdk.account.handler.QueryBindHandler;
import cn.valrerex.sdk.account.service.ValreRexAccountService;
import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.exception.MissParameterException;

/**
 * 帐号SDK
 */
public class ValreRexAccountSdk {

    private ValreRexAccountService service = new ValreRexAccountService();

    /**
     * 用户绑定
     *
     * @param activity
     * @param partnerUserId
     * @param callBack
     */
    public void bind(Context activity, String partnerUserId, BindHandler callBack) {

        try {
            // Only MissParameterException is caught here, so any other exception from the service
            // reaches the caller.
            service.bind(activity, partnerUserId, callBack);
        } catch (MissParameterException e) {
            String errCode = ErrCode.ERR_NOT_VALID_PARAMETERS.name();
            callBack.onResult(errCode, e.msg);
        }
    }

    /**
     * bind返回页回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void bindCallBack(int requestCode, int resultCode, Intent data) {
        service.bindCallBack(requestCode, resultCode, data);
    }

    /**
     * 用户绑定状态查询
     *
     * @param context
     * @param partnerUserId
     * @param providerServiceId
     * @param messageHandler
     */
    public void queryBind(Context context, String partnerUserId, String providerServiceId,
            QueryBindHandler messageHandler) {

        String errCode = null;
        String errMsg = null;
        try {
            service.queryBind(context, partnerUserId, providerServiceId, messageHandler);
            // Returning here keeps the handler from being called a second time with null error
            // values after the service accepted the request.
            return;
        } catch (MissParameterException e) {
            errCode = ErrCode.ERR_NOT_VALID_PARAMETERS.name();
            errMsg = e.msg;
        } catch (Exception e) {
            // Any other failure is reported as ERR_SDK with the exception's message, and the third
            // handler argument is null on every error path.
            errCode = ErrCode.ERR_SDK.name();
            errMsg = e.getMessage();
        }
        messageHandler.onResult(errCode, errMsg, null);
    }
}
