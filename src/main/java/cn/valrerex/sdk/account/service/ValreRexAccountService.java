/*
 * Starts the partner account binding flow in the SDK's browser screen and reports its outcome, and
 * queries the binding status over HTTP. bind checks the user id, keeps the caller's handler in a
 * field and launches ValreRexBrowser for a result. bindCallBack later maps the returned result
 * code onto that kept handler, so bind must run first on the same instance. queryBind is
 * independent of the flow: it builds a signed GET request and passes the asynchronous answer to
 * the handler given to that call.
 */
package cn.valrerex.sdk.account.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import cn.valrerex.sdk.account.handler.BindHandler;
import cn.valrerex.sdk.account.handler.QueryBindHandler;
import cn.valrerex.sdk.common.component.ValreRexBrowser;
import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.SdkUtil;
import cn.valrerex.sdk.common.util.SignUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 帐号绑定：在绑定页完成绑定，查询绑定状态
 */
public class ValreRexAccountService {

    /**
     * Request code sent with the bind screen launch.
     */
    private static final int REQUEST_BIND = 10001;

    /**
     * One client per service instance, used by every queryBind call.
     */
    private MGHttpClient client = new MGHttpClient();

    /**
     * Handler from the latest bind call; a second bind replaces it, so only the latest caller
     * hears the result.
     */
    private BindHandler bindHandler;

    public void bind(Context context, String partnerUserId, BindHandler handler) throws MissParameterException {
        // A null or empty id is rejected before any state changes, so a failed call keeps the
        // previous handler.
        if (TextUtils.isEmpty(partnerUserId)) {
            throw new MissParameterException("miss info [partnerUserId]");
        }
        this.bindHandler = handler;
        // The context is cast to Activity below, so callers must pass an Activity; the result
        // comes back through bindCallBack.
        Intent intent = new Intent(context, ValreRexBrowser.class);
        intent.putExtra("type", ValreRexBrowser.BIND);
        intent.putExtra("userId", partnerUserId);
        ((Activity) context).startActivityForResult(intent, REQUEST_BIND);
    }

    /**
     * 绑定页返回：1 绑定完成，其它为未完成
     */
    public void bindCallBack(int requestCode, int resultCode, Intent data) {
        // Returns without effect when bind never ran on this instance, as there is no handler to
        // tell.
        if (bindHandler == null) {
            return;
        }
        // Only the exact value 1 counts as done: Activity.RESULT_OK (-1) or RESULT_CANCELED (0)
        // are both reported as ERR_UNKNOWN.
        if (resultCode == 1) {
            bindHandler.onResult(ResultCode.SUCCESS.name(), "");
        } else {
            bindHandler.onResult(ErrCode.ERR_UNKNOWN.name(), "bind not completed");
        }
    }

    public void queryBind(Context context, String partnerUserId, String providerServiceId, final QueryBindHandler handler)
            throws MissParameterException, UnsupportedEncodingException {
        // Both ids are required; either missing throws before any request is built.
        if (TextUtils.isEmpty(partnerUserId) || TextUtils.isEmpty(providerServiceId)) {
            throw new MissParameterException("miss info [partnerUserId] or [providerServiceId]");
        }
        Map<String, String> param = new HashMap<String, String>();
        param.put("userId", partnerUserId);
        param.put("providerServiceId", providerServiceId);
        // The timestamp sits inside the signed JSON, so the body and its signature change with
        // every millisecond.
        param.put("timestamps", String.valueOf(System.currentTimeMillis()));
        // This exact string is both signed and sent as the "request" parameter, so it must not be
        // rebuilt after signing.
        String request = JSON.toJSONString(param);

        Map<String, String> query = new HashMap<String, String>();
        query.put("clientId", MetaData.getValue(context, MetaData.VALREREX_CLIENT_ID));
        query.put("request", request);
        query.put("sign", SignUtil.sign(context, request));
        Map<String, String> header = new HashMap<String, String>();
        // A fresh trace id goes in the headers of each call.
        header.put("traceid", SdkUtil.generateTraceID());

        // GET request: the parameters travel in the query map and the body is null.
        MGHttpRequest mgHttpRequest = new MGHttpRequest(Resource.getPaymentQueryBind(), MGRequestMethod.GET,
                new MGHeader("application/json", header), query, null);
        client.startAsyncHttpRequest(context, mgHttpRequest, new MGHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                // fastjson returns null for a missing key, so a response without bindInfo reaches
                // the handler with null.
                handler.onResult(data.getString("resultCode"), data.getString("resultDesc"), data.getJSONObject("bindInfo"));
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // On failure the handler gets the client's error code and message with a null bind
                // info.
                handler.onResult(errCode, errMsg, null);
            }
        });
    }
}
