/*
 * Fetches a web page's HTML natively, shows it in a JS-bridge WebView, and carries out the VIP
 * payments the page asks for. doGetUrlWithHeaderAndParams posts to wapurl on a worker thread,
 * stores the reply in str_htmls and signals the main-thread handler. The handler loads that HTML
 * with wapurl as base URL and registers the checkLogin and setOrderJs bridge calls. setOrderJs
 * records strPayType and requests payment data through doGetPayInfo, whose result returns to the
 * handler to start either an Alipay PayTask on a new thread or a WeChat PayReq. The Alipay outcome
 * comes back to the handler as MSG_PAY_ALIPAY, and a login event from EventBus re-fetches the
 * page.
 */
package com.evnovik.opera.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.OrderInfo;
import com.evnovik.opera.bean.PayInfo;
import com.evnovik.opera.bean.PayResult;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.DES2;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.UserManager;
import com.jsbridge.BridgeHandler;
import com.jsbridge.BridgeWebView;
import com.jsbridge.BridgeWebViewClient;
import com.jsbridge.CallBackFunction;
import com.jsbridge.DefaultHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.ClientPNames;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class PushWebView extends BaseActivity {

    private final static String TAG = "VIPServiceAct";

    /**
     * Message codes for handler. Each background step reports back through one of these, so
     * WebView and UI work happen on the main thread.
     */
    private static final int MSG_LOAD_WEBVIEW = 0;
    private static final int MSG_PAY_ALIPAY = 1;
    private static final int MSG_PAY_WEIXIN = 2;
    private static final int MSG_GET_PAYINFO_RESULT = 3;

    /**
     * Compared with the payType the page sends in setOrderJs to pick the payment path. Any other
     * value starts no payment.
     */
    private static final String PAY_TYPE_ALIPAY = "ALIAPP";
    private static final String PAY_TYPE_WEIXIN = "APP";

    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private TextView titelText;
    private String title;
    /**
     * The URL is used twice: the HTML is posted for from it, and it is the base URL for relative
     * links in that HTML. checkLogin replaces it with AppConstants.URL_VIP_PRODUCT.
     */
    private String wapurl;
    /**
     * Written by the fetch thread and read by MSG_LOAD_WEBVIEW. After a failed request it keeps
     * its previous value, which is null before any success.
     */
    String str_htmls;
    boolean showProduct = false;
    BridgeWebView webView;
    ProgressBar progressBar;

    /**
     * Set by setOrderJs before the pay-info request, so MSG_GET_PAYINFO_RESULT knows which payment
     * SDK to use.
     */
    String strPayType;
    IWXAPI wIwxapi;//IWXAPI是第三方app和微信通信的openApi接口

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_vipservice);
        AutoUtils.auto(this);
        // Pairs with the unregister in onDestroy. onEventMainThread receives login changes only
        // while this activity is registered.
        EventBus.getDefault().register(this);

        title = getIntent().getStringExtra("title");
        wapurl = getIntent().getStringExtra("wapurl");

        initViews();
        doGetUrlWithHeaderAndParams();
        wIwxapi = WXAPIFactory.createWXAPI(this, APP_ID);

    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.act_vipService_pb);
        findViewById(R.id.act_vipService_img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (!TextUtils.isEmpty(title)) {
            titelText = (TextView) findViewById(R.id.act_vipService_tv_title);
            titelText.setText(title);
        }
        webView = (BridgeWebView) this.findViewById(R.id.act_vipService_wb);
    }

    /**
     * The progress bar shown here is hidden by MyWebViewClient.onPageFinished once the loaded page
     * finishes.
     */
    private void doGetUrlWithHeaderAndParams() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Circular redirects are allowed, so a redirect chain that revisits a URL does not
                // make execute throw.
                HttpClient httpClient = new DefaultHttpClient();
                //定义重定向策略
                httpClient.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
                HttpPost post = new HttpPost(wapurl);

                for (Header h : HttpClients.generateHeaders()) {
                    post.addHeader(h.getName(), h.getValue());
                }

                List<NameValuePair> paramsList = new ArrayList<NameValuePair>();

                // A logged-out user sends an empty form body. A logged-in user sends a single
                // "request" field holding the DES2-encrypted "uid=…&username=…" string, which is
                // URL-encoded here and encoded again by UrlEncodedFormEntity.
                if (UserManager.getInstance().isLogin()) {
                    String params = "uid=" + UserManager.getInstance().getUserUid() + "&username=" + UserManager
                            .getInstance().getUserName();
                    NameValuePair param = new BasicNameValuePair("request", URLEncoder.encode(DES2.encrypt(params)));
                    paramsList.add(param);
                    Log.e("uid", "uid:" + UserManager.getInstance().getUserUid());
                }
                try {
                    post.setEntity(new UrlEncodedFormEntity(paramsList));
                    HttpResponse response = httpClient.execute(post);
                    BasicResponseHandler responseHandler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body as a string and throws for status
                    // codes of 300 or above, which lands in the catch.
                    str_htmls = responseHandler.handleResponse(response);
                    handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
                } catch (Exception e) {
                    e.printStackTrace();
                    // The load message is sent on failure too, so the WebView still loads whatever
                    // str_htmls holds.
                    handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
                }
            }
        }).start();
    }

    class MyHandlerCallBack extends DefaultHandler {
        @Override
        public void handler(String data, CallBackFunction function) {
            Log.e(MyHandlerCallBack.class.getSimpleName(), "data:" + data);
            super.handler(data, function);
        }
    }

    /**
     * The handler is created on the main thread, so handleMessage runs there and may touch views.
     * Worker threads only post to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_LOAD_WEBVIEW:
                    webView.getSettings().setTextZoom(100);
                    webView.getSettings().setDefaultTextEncodingName("UTF-8");
                    // All of this setup runs each time the message arrives. A re-fetch therefore
                    // re-applies the settings and re-registers the bridge handlers under the same
                    // names.
                    webView.setDefaultHandler(new MyHandlerCallBack());
                    webView.setWebViewClient(new MyWebViewClient(webView));
                    webView.setWebChromeClient(new WebChromeClient());
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    // The "local_obj" name must match the script injected in
                    // MyWebViewClient.onPageFinished. It is added before the load so the page can
                    // reach it.
                    webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");
                    webView.loadDataWithBaseURL(wapurl, str_htmls, "text/html", "utf-8", null);

                    // web调用native接口，判断用户登录状态，未登录则跳转登录界面
                    webView.registerHandler("checkLogin", new BridgeHandler() {

                        @Override
                        public void handler(String data, CallBackFunction function) {
                            Log.e(TAG, "handler = checkLogin, data from web = " + data);
                            JSONObject.parseObject(data);
                            // When logged in, the code switches wapurl to the VIP product page and
                            // fetches again. When logged out, it opens LoginRegisterAct, and a
                            // later login event triggers the re-fetch through onEventMainThread.
                            // In both cases the incoming data is echoed back to the page.
                            if (UserManager.getInstance().isLogin()) {
                                wapurl = AppConstants.URL_VIP_PRODUCT;
                                doGetUrlWithHeaderAndParams();
                            } else {
                                Intent intent = new Intent(PushWebView.this, LoginRegisterAct.class);
                                startActivity(intent);
                            }
                            function.onCallBack(data);
                        }

                    });

                    // 确认支付，由js传递订单信息，由app向服务器获取支付信息
                    webView.registerHandler("setOrderJs", new BridgeHandler() {

                        @Override
                        public void handler(String data, CallBackFunction function) {
                            // The page gets its data echoed back at once, before the payment
                            // details are requested.
                            function.onCallBack(data);
                            Log.e(TAG, "handler = setOrderJs, data: " + data);
                            // data must be JSON that maps to OrderInfo. Its payType picks the
                            // payment route, and its url is where the pay info is requested.
                            final OrderInfo orderInfo = JSONObject.parseObject(data, OrderInfo.class);
                            strPayType = orderInfo.getPayType();
                            doGetPayInfo(orderInfo);
                        }
                    });

                    break;

                case MSG_GET_PAYINFO_RESULT:
                    progressBar.setVisibility(View.GONE);
                    // 获取支付信息
                    final PayInfo payInfo = (PayInfo) msg.obj;
                    // strPayType must already have been set by setOrderJs when this message
                    // arrives, since equals is called on it.
                    if (strPayType.equals(PAY_TYPE_ALIPAY)) {
                        // 得到支付信息之后向支付宝申请支付
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                // PayTask.pay blocks until Alipay finishes, which is why it runs
                                // on its own thread. The true argument asks Alipay to show its
                                // loading UI. The raw result string is sent back as
                                // MSG_PAY_ALIPAY.
                                PayTask alipay = new PayTask(PushWebView.this);
                                String result = alipay.pay(payInfo.getData().getAlipay().getRequest(), true);
                                Message msg = new Message();
                                msg.what = MSG_PAY_ALIPAY;
                                msg.obj = result;
                                handler.sendMessage(msg);
                            }
                        };

                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    } else if (strPayType.equals(PAY_TYPE_WEIXIN)) {

                        // Each field of the server's WeChat block is copied one-to-one into the
                        // PayReq. sendReq hands the request to the WeChat app, and its result is
                        // not handled in this class.
                        PayInfo.Pay.WeiXinPay weiXinPay = payInfo.getData().getWx();
                        Log.e("weiXinPay.getAppid()", "" + weiXinPay.getAppid());
                        PayReq request = new PayReq();
                        request.appId = weiXinPay.getAppid();

                        request.partnerId = weiXinPay.getPartnerid();

                        request.prepayId = weiXinPay.getPrepayid();

                        request.nonceStr = weiXinPay.getNoncestr();

                        request.timeStamp = weiXinPay.getTimestamp();

                        request.packageValue = weiXinPay.getPackageValue();

                        request.sign = weiXinPay.getSign();

                        // The app is registered with APP_ID just before sending, while the appId
                        // inside the request comes from the server.
                        wIwxapi.registerApp(APP_ID);
                        request.extData = "app data";
                        wIwxapi.sendReq(request);
                    }
                    break;

                case MSG_PAY_ALIPAY:
                    // PayResult parses the Alipay result string, and resultStatus decides the
                    // toast: "9000" means success, "8000" means pending, and any other value means
                    // failure.
                    PayResult payResult = new PayResult((String) msg.obj);
                    // 支付宝返回此次支付结果
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // resultStatus 为“9000”代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PushWebView.this, getResources().getString(R.string.pay_success), Toast
                                .LENGTH_SHORT).show();
                        // On success the user is flagged VIP locally, a login-status event is
                        // broadcast so other subscribers can refresh, and this screen closes.
                        UserManager.getInstance().setIsVIP();
                        EventBus.getDefault().post(new LoginStatusChangeEventBus(true));
                        finish();
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(PushWebView.this, getResources().getString(R.string.pay_result_ing),
                                    Toast.LENGTH_SHORT).show();
                        } else {
                            // 其他值就可以判断为支付失败
                            Toast.makeText(PushWebView.this, getResources().getString(R.string.pay_fail), Toast
                                    .LENGTH_SHORT).show();
                        }
                    }
                    break;
            }
        }
    };

    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Shown on every page start, including navigations inside the WebView.
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs a script that passes the page's html innerHTML, wrapped in head tags, to
            // InJavaScriptLocalObj.showSource.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+" +
                    "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            progressBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
            // MobclickAgent is Umeng analytics, and this records a page view named "PushWebView".
            MobclickAgent.onPageStart("PushWebView");
        }
    }

    final class InJavaScriptLocalObj {
        @JavascriptInterface
        public void showSource(String html) {
            KLog.e("HTML", html);
        }
    }

    /**
     * Sends the order's id, payType and title, plus the current uid, to the order's own url. On
     * success the reply is parsed into PayInfo and posted as MSG_GET_PAYINFO_RESULT. A failure or
     * exception sends no message, so no payment starts and the progress bar stays as it is.
     */
    private void doGetPayInfo(final OrderInfo orderInfo) {
        progressBar.setVisibility(View.VISIBLE);
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("id", orderInfo.getId());
                    params.add("payType", orderInfo.getPayType());
                    params.add("title", orderInfo.getTitle());


                    params.add("uid", "" + UserManager.getInstance().getUserUid());
                    HttpClients.syncPost(orderInfo.getUrl(), params, new TextHttpResponseHandler() {

                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            PayInfo payInfo = JSON.parseObject(responseString, PayInfo.class);
                            Message msg = new Message();
                            msg.obj = payInfo;
                            msg.what = MSG_GET_PAYINFO_RESULT;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String
                                responseString, Throwable throwable) {
                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Only an event that reports a logged-in state re-fetches the current wapurl. Logged-out
     * events are ignored.
     */
    public void onEventMainThread(LoginStatusChangeEventBus eventBus){
        if (eventBus.isLogin()){
            doGetUrlWithHeaderAndParams();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Umeng session tracking needs onPause and onResume to be reported in pairs for each
        // activity.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
