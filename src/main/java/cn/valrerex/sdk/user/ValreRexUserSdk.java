/*
 * Wraps the user login, token refresh and OAuth2 authorization calls for an Android app. Each
 * network call builds a header map and a JSON body from MetaData values, then goes through post,
 * which adds a trace ID and a timestamp, signs the body with SignUtil and sends it asynchronously
 * with MGHttpClient. Replies reach MGHttpResponseHandler subclasses, which pass a token to the
 * caller's handler only when the server's resultCode matches the expected success code.
 * Authorization takes two steps: authorize stores the AuthHandler and opens ValreRexBrowser for a
 * result, and the host activity must then forward its onActivityResult to authorizeCallBack.
 */
package cn.valrerex.sdk.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.valrerex.sdk.common.component.ValreRexBrowser;
import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.SdkUtil;
import cn.valrerex.sdk.common.util.SignUtil;
import cn.valrerex.sdk.user.auth.AuthHandler;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;
import cn.valrerex.sdk.user.bean.LoginImplicitToken;
import cn.valrerex.sdk.user.bean.UserToken;
import cn.valrerex.sdk.user.handler.DeviceLoginHandler;
import cn.valrerex.sdk.user.handler.LoginImplicitHandler;
import cn.valrerex.sdk.user.handler.RefreshTokenHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 用户SDK：终端登录、令牌刷新、OAuth2 授权
 */
public class ValreRexUserSdk {

    /**
     * Request code given to startActivityForResult in authorize. authorizeCallBack ignores
     * requestCode, so the host activity decides which results to forward there.
     */
    private static final int REQUEST_AUTHORIZE = 10000;

    /**
     * A single client, shared by every request this instance sends.
     */
    private MGHttpClient client = new MGHttpClient();

    /**
     * Set by authorize and read by authorizeCallBack. A later authorize call replaces it, and it
     * stays set after the callback has run.
     */
    private AuthHandler authHandler;

    /**
     * 隐式登录（有 SIM 卡）：以终端ID换取 SDK 令牌
     */
    public void loginImplicit(Context context, final LoginImplicitHandler handler) {
        Map<String, String> header = new HashMap<String, String>();
        // The device ID travels in the header, while the instance ID goes in the signed body.
        header.put("deviceId", MetaData.getValue(context, MetaData.VALREREX_DEVICE_ID));
        Map<String, String> body = new HashMap<String, String>();
        body.put("instanceId", MetaData.getValue(context, MetaData.VALREREX_INSTANCE_ID));
        post(context, Resource.getLoginImplicit(), header, body, new MGHttpResponseHandler() {
            @Override
            public void onSuccess(JSONObject data) {
                // The token is parsed only when resultCode equals ACCEPTED; any other server code
                // reaches the handler with a null token.
                String resultCode = data.getString("resultCode");
                LoginImplicitToken token = null;
                if (ResultCode.ACCEPTED.name().equals(resultCode)) {
                    token = data.getObject("token", LoginImplicitToken.class);
                }
                handler.onResult(resultCode, token);
            }

            @Override
            public void onFailure(String errCode, String errMsg) {
                // On a transport or parse failure, the handler gets the error code in place of a
                // server result code, again with a null token; the error message is dropped.
                handler.onResult(errCode, null);
            }
        });
    }

    /**
     * 终端登录（无 SIM 卡）：得到用户令牌
     */
    public void loginByDevice(Context context, final DeviceLoginHandler handler) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("deviceId", MetaData.getValue(context, MetaData.VALREREX_DEVICE_ID));
        Map<String, String> body = new HashMap<String, String>();
        body.put("instanceId", MetaData.getValue(context, MetaData.VALREREX_INSTANCE_ID));
        body.put("deviceType", MetaData.getValue(context, MetaData.VALREREX_DEVICE_TYPE));
        // LOGIN_SUCCESS is the code that lets UserTokenServerHandler parse userToken from the
        // reply.
        post(context, Resource.getLoginByDevice(), header, body, new UserTokenServerHandler(ResultCode.LOGIN_SUCCESS) {
            @Override
            void onResult(String resultCode, String resultMsg, UserToken userToken) {
                handler.onResult(resultCode, resultMsg, userToken);
            }
        });
    }

    /**
     * 刷新用户令牌
     */
    public void refreshToken(Context context, String userId, String userToken, final RefreshTokenHandler handler) {
        Map<String, String> header = new HashMap<String, String>();
        header.put("userId", userId);
        header.put("userToken", userToken);
        // The body has no fields of its own, but post still adds timestamps, so the signed content
        // is never an empty object. The map must be mutable because post writes into it.
        post(context, Resource.getRefreshToken(), header, new HashMap<String, String>(),
                new UserTokenServerHandler(ResultCode.REFRESH_TOKEN_SUCCESS) {
                    @Override
                    void onResult(String resultCode, String resultMsg, UserToken userToken) {
                        handler.onResult(resultCode, resultMsg, userToken);
                    }
                });
    }

    /**
     * OAuth2 授权：打开授权页，结果经 authorizeCallBack 返回
     */
    public void authorize(Context context, String appKey, String appSecret, AuthHandler handler) {
        // The handler is kept on this instance, so authorizeCallBack must be called on this same
        // ValreRexUserSdk object. Further down, context is cast to Activity to start the browser
        // for a result, so a non-Activity context throws ClassCastException.
        this.authHandler = handler;
        Intent intent = new Intent(context, ValreRexBrowser.class);
        intent.putExtra("type", ValreRexBrowser.AUTH);
        intent.putExtra("appKey", appKey);
        intent.putExtra("appSecret", appSecret);
        ((Activity) context).startActivityForResult(intent, REQUEST_AUTHORIZE);
    }

    /**
     * 授权页返回：1 授权成功，0 用户拒绝或返回，2 获取令牌失败
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
        // With no stored handler, the result is dropped without any callback.
        AuthHandler handler = authHandler;
        if (handler == null) {
            return;
        }
        // Success needs both resultCode 1 and non-null data; resultCode 1 with null data falls
        // through to the refusal branch.
        if (resultCode == 1 && data != null) {
            Oauth2AccessToken token = new Oauth2AccessToken();
            token.setUserId(data.getStringExtra("userId"));
            token.setToken(data.getStringExtra("accessToken"));
            token.setUsernum(data.getStringExtra("usernum"));
            handler.onResult(ResultCode.SUCCESS.name(), "", token);
        } else if (resultCode == 2) {
            handler.onResult(ErrCode.ERR_HTTP.name(), "get access token failed", null);
        } else {
            handler.onResult(ResultCode.AUTH_FAILED.name(), "authorization refused", null);
        }
    }

    /**
     * Both maps are changed in place, so callers must pass mutable maps. The body is serialized
     * once, and that same string is both signed and sent, so a field added after toJSONString
     * would be neither signed nor sent.
     */
    private void post(Context context, String url, Map<String, String> header, Map<String, String> body,
                      MGHttpResponseHandler responseHandler) {
        // A fresh 32-character trace ID for each request.
        header.put("traceid", SdkUtil.generateTraceID());
        // Millisecond timestamp added before serialization, so it is part of the signed content.
        body.put("timestamps", String.valueOf(System.currentTimeMillis()));
        String content = JSON.toJSONString(body);
        Map<String, String> query = new HashMap<String, String>();
        query.put("clientId", MetaData.getValue(context, MetaData.VALREREX_CLIENT_ID));
        // clientId and sign travel as query parameters; the sign covers exactly the JSON string
        // sent as the body.
        query.put("sign", SignUtil.sign(context, content));
        MGHttpRequest request = new MGHttpRequest(url, MGRequestMethod.POST,
                new MGHeader("application/json", header), query, content);
        // Only UnsupportedEncodingException from starting the request is caught here. It is
        // reported as ERR_SDK through the same handler, so the caller still hears of it through
        // onFailure.
        try {
            client.startAsyncHttpRequest(context, request, responseHandler);
        } catch (UnsupportedEncodingException e) {
            responseHandler.onFailure(ErrCode.ERR_SDK.name(), e.getMessage());
        }
    }

    /**
     * Shared reply handler for calls that return a UserToken. Subclasses supply onResult, and the
     * success code given to the constructor decides when the token is parsed.
     */
    private abstract static class UserTokenServerHandler extends MGHttpResponseHandler {

        private ResultCode successCode;

        UserTokenServerHandler(ResultCode successCode) {
            this.successCode = successCode;
        }

        abstract void onResult(String resultCode, String resultMsg, UserToken userToken);

        @Override
        public void onSuccess(JSONObject data) {
            String resultCode = data.getString("resultCode");
            UserToken userToken = null;
            // For example, with REFRESH_TOKEN_SUCCESS, a reply whose resultCode is LOGIN_SUCCESS
            // leaves userToken null even when the field is present.
            if (successCode.name().equals(resultCode)) {
                userToken = data.getObject("userToken", UserToken.class);
            }
            // resultDesc is passed on for every server reply, whether or not it was a success.
            onResult(resultCode, data.getString("resultDesc"), userToken);
        }

        @Override
        public void onFailure(String errCode, String errMsg) {
            // Failures use the same callback, with the error code, the message and a null token.
            onResult(errCode, errMsg, null);
        }
    }
}
