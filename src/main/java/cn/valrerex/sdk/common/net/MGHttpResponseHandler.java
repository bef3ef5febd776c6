/*
 * Base for HTTP reply callbacks: subclasses handle a parsed JSON object or a failure code and
 * message. The String overload turns a raw body into exactly one of those two calls.
 */
package cn.valrerex.sdk.common.net;

import cn.valrerex.sdk.common.constants.ErrCode;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * HTTP 应答处理
 */
public abstract class MGHttpResponseHandler {

    public abstract void onSuccess(JSONObject response);

    public abstract void onFailure(String errCode, String errMsg);

    /**
     * 非 JSON 类型或空的应答：能解析为 JSON 对象则按 JSON 处理，否则按失败处理
     */
    public void onSuccess(String response) {
        JSONObject json = null;
        try {
            json = JSON.parseObject(response);
        } catch (Exception e) {
        }
        // A body that fails to parse and one that parses to null both end here, so
        // onSuccess(JSONObject) is never given null from this path.
        if (json == null) {
            onFailure(ErrCode.ERR_HTTP.name(), "invalid response: " + response);
            return;
        }
        onSuccess(json);
    }
}
