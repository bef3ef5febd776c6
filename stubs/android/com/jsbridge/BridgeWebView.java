/* Stand-in for JsBridge's BridgeWebView (com.jsbridge): a WebView that keeps named handlers and a default one and
 * dispatches each message from the page to the handler it names, with a callback that answers the page.
 * Messages come as in JsBridge: "yy://__QUEUE_MESSAGE__/" asks the page for its queue, which it returns as
 * "yy://return/_fetchQueue/" + a JSON array of {handlerName, data, callbackId}; an answer goes back through
 * javascript:WebViewJavascriptBridge._handleMessageFromNative({responseId, responseData}). */
package com.jsbridge;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class BridgeWebView extends WebView {

    static final String YY_SCHEME = "yy://";
    private static final String YY_QUEUE_MESSAGE = "yy://__QUEUE_MESSAGE__/";
    private static final String YY_FETCH_QUEUE = "yy://return/_fetchQueue/";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<String, BridgeHandler>();
    private BridgeHandler defaultHandler = new DefaultHandler();

    public BridgeWebView(Context context) {
        super(context);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWebViewClient(new BridgeWebViewClient(this));
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    public void setDefaultHandler(BridgeHandler handler) {
        this.defaultHandler = handler;
    }

    /** Hands data to the handler named handlerName (the default handler when none is named). */
    public void dispatchMessage(String handlerName, String data, CallBackFunction function) {
        BridgeHandler handler = TextUtils.isEmpty(handlerName) ? defaultHandler : messageHandlers.get(handlerName);
        if (handler != null) {
            handler.handler(data, function);
        }
    }

    /** A yy:// URL the page loaded to talk to the bridge. */
    void handleBridgeUrl(String url) {
        if (url.startsWith(YY_QUEUE_MESSAGE)) {
            loadUrl("javascript:WebViewJavascriptBridge._fetchQueue();");
        } else if (url.startsWith(YY_FETCH_QUEUE)) {
            try {
                JSONArray messages = new JSONArray(Uri.decode(url.substring(YY_FETCH_QUEUE.length())));
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    dispatchMessage(message.optString("handlerName", null),
                            message.optString("data", null), answerTo(message.optString("callbackId", null)));
                }
            } catch (JSONException e) {
                Log.e("BridgeWebView", "bad bridge message: " + url, e);
            }
        }
    }

    private CallBackFunction answerTo(final String callbackId) {
        return new CallBackFunction() {
            @Override
            public void onCallBack(String data) {
                if (callbackId == null) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", data);
                    String json = response.toString().replace("\\", "\\\\").replace("'", "\\'");
                    final String script = "javascript:WebViewJavascriptBridge._handleMessageFromNative('" + json + "');";
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            loadUrl(script);
                        }
                    });
                } catch (JSONException e) {
                    Log.e("BridgeWebView", "bad bridge answer", e);
                }
            }
        };
    }
}
