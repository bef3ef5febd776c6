/*
 * Callback contract for SDK launch: it delivers a result code, a message, an instance id and the
 * returned ClientInfo.
 */
package cn.valrerex.sdk.handler;

import cn.valrerex.sdk.bean.ClientInfo;

public abstract class LaunchHandler {

    public abstract void onResult(String resultCode, String resultMsg, String instanceId, ClientInfo clientInfo);

}
