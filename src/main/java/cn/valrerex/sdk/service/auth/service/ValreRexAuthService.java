/*
 * Validates the resource, chooses which identity header and token to send, logs a request event,
 * then signs the JSON body and sends it asynchronously. AuthServerHandler parses the reply, logs a
 * result event and calls the handler. The handler, context and resource fields carry state from
 * auth to the reply. The stored myTraceId preference gives both events the same trace id, until
 * another auth call overwrites it.
 */
package cn.valrerex.sdk.service.auth.service;

import android.content.Context;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.statistics.Statistics;
import cn.valrerex.sdk.common.util.SdkUtil;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.common.util.SignUtil;
import cn.valrerex.sdk.service.auth.bean.AuthInfo;
import cn.valrerex.sdk.service.auth.bean.PlayExtRequest;
import cn.valrerex.sdk.service.auth.bean.PlayExtResponse;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class ValreRexAuthService {

    private MGHttpClient client = new MGHttpClient();
    /**
     * These fields are set by auth and read later by AuthServerHandler when the reply arrives.
     */
    private ServiceAuthHandler handler;

    private Context context;

    private String resourceId;
    private String resourceType;

    public ValreRexAuthService() {
    }

    public void auth(Context context, String userId, String token, String resourceId,
                     String resourceType, PlayExtRequest playExtRequest,
                     ServiceAuthHandler handler) throws MissParameterException, UnsupportedEncodingException {

        // This check runs before any field or preference changes, so a rejected call leaves all
        // state untouched.
        if (TextUtils.isEmpty(resourceId) || TextUtils.isEmpty(resourceType)) {
            throw new MissParameterException("miss info [resourceId] or [resourceType]");
        }

        this.context = context;
        this.handler = handler;

        this.resourceId = resourceId;
        this.resourceType = resourceType;

        SharedPreferUtil.write(context, "resourceId", resourceId);
        SharedPreferUtil.write(context, "resourceType", resourceType);


        // An empty userId falls back to the stored one. If that is also empty, the device branch
        // below runs.
        if (TextUtils.isEmpty(userId)) {
            userId = SharedPreferUtil.read(context, "userId");
        }

        Map<String, String> header = new HashMap<>();
        header.put("traceid", SdkUtil.generateTraceID());

        String key = null;

        if (TextUtils.isEmpty(userId)) {
            // With no userId but a stored deviceId, the stored sdkToken is sent and the caller's
            // token is ignored.
            if (!TextUtils.isEmpty(SharedPreferUtil.read(context, "deviceId"))) {

                header.put("deviceId", SharedPreferUtil.read(context, "deviceId"));
                key = "sdkToken";
                token = SharedPreferUtil.read(context, "sdkToken");
            } else {

                // In this branch the "deviceId" header carries the stored userId value, and the
                // stored userToken goes under the sdkToken key.
                header.put("deviceId", SharedPreferUtil.read(context, "userId"));
                key = "sdkToken";
                token = SharedPreferUtil.read(context, "userToken");
            }
        } else {

            header.put("userId", userId);
            // Example: userId "u1" with token "t" sends userId=u1 and accessToken=t. With an empty
            // token it sends userToken read from preferences.
            if (!TextUtils.isEmpty(token)) {

                key = "accessToken";
            } else {

                key = "userToken";
                token = SharedPreferUtil.read(context, "userToken");
            }
        }
        // Every branch sets key, so it is non-null here, but token can still be empty if
        // preferences hold none.
        header.put(key, token);

        // A second trace id, separate from the traceid header, stored so the result event can read
        // it back.
        SharedPreferUtil.write(context, "myTraceId", SdkUtil.generateTraceID());

        Map<String, String> event = new HashMap<>();
        event.put("traceId", SharedPreferUtil.read(context, "myTraceId"));
        event.put("timestamp", System.currentTimeMillis() + "");
        event.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
        Statistics.logEvent("ServiceAuthRequest", event);

        String extInfo = SharedPreferUtil.read(context, "myExtInfo");
        if (!TextUtils.isEmpty(extInfo)) {
            // A stored extInfo overrides the caller's value. playExtRequest must be non-null
            // whenever extInfo is stored.
            playExtRequest.setExtInfo(extInfo);
        }

        final MGHeader mgHeader = new MGHeader("application/json", header);

        Map<String, Object> body = new HashMap<>();
        body.put("resourceId", resourceId);
        body.put("resourceType", resourceType);
        body.put("playExtRequest", playExtRequest);
        body.put("timestamp", System.currentTimeMillis() + "");

        String result = JSON.toJSONString(body);

        final Map<String, String> data = new HashMap<>();
        data.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
        data.put("request", result);
        // The signature covers exactly the string sent as "request", so the body must not change
        // after it is serialized.
        data.put("sign", SignUtil.sign(context, result));

        MGHttpRequest mgHttpRequest = new MGHttpRequest(Resource.getServiceAuth(), MGRequestMethod.GET, mgHeader, data, null);

        // Returns at once; results arrive only through AuthServerHandler.
        client.startAsyncHttpRequest(context, mgHttpRequest,  new AuthServerHandler());
    }

    private class AuthServerHandler extends MGHttpResponseHandler {

        @Override
        public void onFailure(String errCode, String errMsg) {

            // Transport failures skip the result event and return null payloads.
            handler.onResult(errCode, errMsg, null, null);
        }

        @Override
        public void onSuccess(JSONObject data) {

            String resultCode = data.getString("resultCode");
            String resultDesc = data.getString("resultDesc");

            AuthInfo authInfo = null;
            PlayExtResponse playExtResponse = null;

            // Both SUCCESS and AUTH_FAILED parse authInfo and playExtResponse, so a failed auth
            // can still carry them. Other codes pass nulls.
            if (ResultCode.SUCCESS.name().equals(resultCode)
                    || ResultCode.AUTH_FAILED.name().equals(resultCode)) {

                String authInfoStr = data.getString("authInfo");
                authInfo = JSON.parseObject(authInfoStr, AuthInfo.class);
                String playExtResponseStr = data.getString("playExtResponse");
                playExtResponse = JSON.parseObject(playExtResponseStr, PlayExtResponse.class);

                if (ResultCode.AUTH_FAILED.name().equals(resultCode)) {

                    // These are the field values from the most recent auth call on this instance,
                    // rewritten into preferences.
                    SharedPreferUtil.write(context, "resourceId", resourceId);
                    SharedPreferUtil.write(context, "resourceType", resourceType);
                }
            }

            // A result event is logged for every reply that reaches onSuccess, whatever its
            // resultCode.
            Map<String, String> event = new HashMap<>();
            event.put("traceId", SharedPreferUtil.read(context, "myTraceId"));
            event.put("timestamp", System.currentTimeMillis() + "");
            event.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
            event.put("resultCode", resultCode);
            Statistics.logEvent("ServiceAuthResult", event);

            handler.onResult(resultCode, resultDesc, authInfo, playExtResponse);
        }
    }
}
