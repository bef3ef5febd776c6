/*
 * Callback for a service authorization check, giving the result code and description along with
 * the AuthInfo and PlayExtResponse objects.
 */
package cn.valrerex.sdk.service.auth.handler;

import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;

public abstract class ServiceAuthHandler {

    public abstract void onResult(String resultCode, String resultDesc, AuthInfo authInfo, PlayExtResponse playExtResponse);

}
