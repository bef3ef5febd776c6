/*
 * Full-screen WebView activity that runs either the OAuth2 authorization flow or the payment-bind
 * web flow, chosen by the "type" intent extra, and reports the outcome to the starting activity
 * through setResult. onCreate builds a signed request URL and loads it. BrowserWebViewClient
 * watches for navigation to REDIRECT_URL, checks that the returned state equals type, and then
 * either finishes or, for an accepted authorization, exchanges the code for a token in
 * getAccessToken. GetAccessTokenServerHandler turns that HTTP response into the final result.
 * Result codes are 0 for a refused authorization, 1 for success and 2 for a failed token request.
 */
package cn.valrerex.sdk.common.component;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.SignUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("SetJavaScriptEnabled")
public class ValreRexBrowser extends Activity {

    /**
     * Values of the "type" extra; the chosen one is also sent as state and must come back
     * unchanged on the redirect.
     */
    static public final String AUTH = "AUTH";
    static public final String BIND = "BIND";
    // 重定向URL，在授权后会将code参数拼接到该URL中，后续流程获取用户信息或鉴权时，
    // 需要用到该URL
    private static final String REDIRECT_URL = "https://api.video-sdk.example/oauth2/default.jsp";
    private String type;
    private WebView browserView;
    private String appKey;
    private String userId;
    /**
     * Only set for AUTH, where getAccessToken later sends it.
     */
    private String appSecret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建webView对象
        browserView = new WebView(this);

        RelativeLayout.LayoutParams container_lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        container_lp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        container_lp.addRule(RelativeLayout.CENTER_VERTICAL);
        browserView.setLayoutParams(container_lp);
        RelativeLayout binderView = new RelativeLayout(this);
        binderView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        binderView.addView(browserView);
        this.setContentView(binderView);

        Intent i = getIntent();
        type = i.getStringExtra("type");
        appKey = i.getStringExtra("appKey");
        String url = "";
        // For AUTH the signed payload holds just the current timestamp, while appKey, redirect
        // URI, state and client ID are separate URL parameters.
        if (AUTH.equals(type)) {
            appSecret = i.getStringExtra("appSecret");
            // 用户身份信息
            Map<String, String> param = new HashMap<String, String>();
            String ts = String.valueOf(System.currentTimeMillis());
            param.put("timestamps", ts);
            // 将用户身份信息转换为json，并进行RSA签名
            String request = JSON.toJSONString(param);
            url = String
                    .format("%s?appKey=%s&redirectUri=%s&display=mobile&responseType=code&state=%s&request=%s&sign=%s&signType=RSA&clientId=%s",
                            Resource.getOauth2Authorize(), appKey,
                            REDIRECT_URL, type, request,
                            SignUtil.sign(this, request), MetaData
                                    .getValue(this,
                                            MetaData.VALREREX_CLIENT_ID));
        } else if (BIND.equals(type)) {
            // For BIND, the userId, redirect URI, state and timestamp all go inside the signed
            // JSON rather than as separate URL parameters.
            userId = i.getStringExtra("userId");
            Map<String, String> param = new HashMap<String, String>();
            param.put("userId", userId);
            param.put("redirectUri", REDIRECT_URL);
            param.put("state", type);
            String ts = String.valueOf(System.currentTimeMillis());
            param.put("timestamps", ts);
            // 将用户身份信息转换为JSONString，并进行签名
            String request = JSON.toJSONString(param);
            url = String
                    .format("%s?clientId=%s&request=%s&sign=%s",
                            Resource.getPaymentBind(),
                            MetaData.getValue(this,
                                    MetaData.VALREREX_CLIENT_ID),
                            request, SignUtil.sign(this, request));
        }
        Logg.d(LogFormat.format("oauth2", url));

        browserView.getSettings().setJavaScriptEnabled(true);// 支持JS
        browserView.loadUrl(url);
        browserView.setWebViewClient(new BrowserWebViewClient());
        // 禁止长按网页弹出操作菜单
        browserView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView shows no context menu.
                return true;
            }
        });
    }

    /**
     * Exchanges the authorization code for a token with an asynchronous POST. The JSON body holds
     * only a timestamp and is what gets signed; appKey, appSecret, code, redirect URI, signature
     * and client ID go as request parameters. The answer arrives in GetAccessTokenServerHandler.
     * If building the request throws UnsupportedEncodingException, the error is only logged and
     * the activity neither sets a result nor finishes.
     */
    private void getAccessToken(String code) {
        MGHttpClient client = new MGHttpClient();
        Map<String, String> param = new HashMap<String, String>();
        String tms = String.valueOf(System.currentTimeMillis());
        param.put("timestamps", tms);
        String content = JSON.toJSONString(param);

        Map<String, String> urlParam = new HashMap<String, String>();
        urlParam.put("appKey", appKey);
        urlParam.put("appSecret", appSecret);
        urlParam.put("code", code);
        urlParam.put("redirectUri", REDIRECT_URL);
        String sign = SignUtil.sign(this, content);
        urlParam.put("sign", sign);
        urlParam.put("signType", "RSA");
        urlParam.put("clientId",
                MetaData.getValue(this, MetaData.VALREREX_CLIENT_ID));

        MGHeader mgHeader = new MGHeader("application/json", null);

        MGHttpRequest get = new MGHttpRequest(Resource.getOauth2AccessToken(),
                MGRequestMethod.POST, mgHeader, urlParam, content);
        try {
            client.startAsyncHttpRequest(this, get,
                    new GetAccessTokenServerHandler());
        } catch (UnsupportedEncodingException e) {
            Logg.e(LogFormat.format("oauth2",e.getMessage()));
        }
    }

    private class BrowserWebViewClient extends WebViewClient {
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            // Cancelling on any SSL error stops the page load instead of going on past the
            // certificate problem.
            handler.cancel();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Logg.d(LogFormat.format("oauth2",url));
            // 因为回调函数为默认地址，当发现回调地址时，获取相关参数
            if (url.indexOf(REDIRECT_URL) == 0) {
                Uri uri = Uri.parse(url);
                String state = uri.getQueryParameter("state");
                // 若state参数不一致
                if (!type.equals(state)) {

                }
                else if (AUTH.equals(type)) {
                    // The code query parameter is "-1" when the user declines on the authorization
                    // page; any other value is passed on to getAccessToken.
                    String code = uri.getQueryParameter("code");
                    // -1表示用户在授权界面拒绝执行授权
                    if (!"-1".equals(code)) {
                        // 用户在授权界面同意进行授权,获取accessToken
                        getAccessToken(code);
                        // Returning false lets the WebView load the redirect page while the token
                        // request runs; the activity stays open until the response handler
                        // finishes it.
                        return false;
                    } else {
                        setResult(0);
                        finish();
                    }
                }
                else if (BIND.equals(type)) {
                    // Bind needs no further request: reaching the redirect with a matching state
                    // is reported as success with no data.
                    setResult(1);
                    finish();
                }
            }
            return false;
        }
    }

    class GetAccessTokenServerHandler extends MGHttpResponseHandler {

        @Override
        public void onFailure(String status, String header) {
            // Any failure of the token request ends the flow with result 2 and no data.
            ValreRexBrowser.this.setResult(2);
            ValreRexBrowser.this.finish();
        }

        @Override
        public void onSuccess(JSONObject result) {
            // 获取用户userId
            String userId = result.getString("userId");
            // 获取token
            String accessToken = result.getString("accessToken");
            // 获取token过期时间（时间戳）
            String tokenExpirein = result.getString("tokenExpirein");
            // 用户手机号码
            String usernum = result.getString("userNum");

            // The phone number is read from "userNum" but stored under the extra key "usernum", so
            // the receiver must use the lowercase name; the expiry is passed on as the string the
            // server sent.
            Intent i = new Intent();
            i.putExtra("userId", userId);
            i.putExtra("accessToken", accessToken);
            i.putExtra("tokenExpirein", tokenExpirein);
            i.putExtra("usernum", usernum);
            ValreRexBrowser.this.setResult(1, i);
            ValreRexBrowser.this.finish();
        }

    }
}
