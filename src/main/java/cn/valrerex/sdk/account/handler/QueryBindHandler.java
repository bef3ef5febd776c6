/*
 * Callback contract for the bind-status query: it delivers a result code, a message and the bind
 * details map.
 */
package cn.valrerex.sdk.account.handler;

import java.util.Map;

public abstract class QueryBindHandler {

    public abstract void onResult(String resultCode, String resultMsg, Map<String, Object> bindInfo);

}
