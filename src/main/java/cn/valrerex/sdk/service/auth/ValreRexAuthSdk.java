/*
 * Entry point that forwards auth to a ValreRexAuthService and turns that service's checked
 * exceptions into handler results.
 */
package cn.valrerex.sdk.service.auth;

import android.content.Context;

import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.service.auth.bean.PlayExtRequest;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.service.auth.service.ValreRexAuthService;

import java.io.UnsupportedEncodingException;

public class ValreRexAuthSdk {

    /**
     * A single service per SDK instance. The service keeps per-call state in fields, so
     * overlapping auth calls share it.
     */
    private ValreRexAuthService service = new ValreRexAuthService();

    public void auth(Context context, String userId, String token, String resourceId,
                     String resourceType, PlayExtRequest playExtRequest,
                     ServiceAuthHandler handler) {

        try {
            service.auth(context, userId, token, resourceId, resourceType, playExtRequest, handler);
        } catch (MissParameterException e) {
            // A missing resourceId or resourceType is reported here before anything is stored or
            // sent, using the exception's msg field.
            handler.onResult(ErrCode.ERR_NOT_VALID_PARAMETERS.name(), e.msg, null, null);
        } catch (UnsupportedEncodingException e) {
            handler.onResult(ErrCode.ERR_SDK.name(), e.getMessage(), null, null);
        }
    }
}
