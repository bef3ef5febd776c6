/*
 * Shows a server-built about page in a bridge WebView whose scripts can trigger login, payment and
 * a Weibo profile jump. Only a granted phone-call permission reaches init, which binds views,
 * starts the page fetch and creates the WeChat API object. The fetch thread POSTs to wapurl,
 * stores the HTML in str_htmls and sends MSG_LOAD_WEBVIEW, so the handler sets up the WebView,
 * loads the HTML and registers bridge handlers. An order from the page goes through doGetPayInfo
 * and MSG_GET_PAYINFO_RESULT to an Alipay worker thread, answered by MSG_PAY_ALIPAY, or to a
 * WeChat pay request.
 */
package com.evnovik.opera.act;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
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
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.PermissionListener;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RationaleListener;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

public class AboutUsAct extends BaseActivity {
    /**
     * Log tag for the bridge handler messages.
     */
    private static final String TAG = "VIPServiceAct";

    /**
     * Message codes for handler; worker threads send them so that every view update runs in
     * handleMessage on the thread that built the activity.
     */
    private static final int MSG_LOAD_WEBVIEW = 0;
    private static final int MSG_PAY_ALIPAY = 1;
    private static final int MSG_PAY_WEIXIN = 2;
    /**
     * Carries the parsed PayInfo in msg.obj.
     */
    private static final int MSG_GET_PAYINFO_RESULT = 3;
    /**
     * Compared with the pay type the page sent in setOrderJs; any other value leaves
     * MSG_GET_PAYINFO_RESULT doing nothing but hiding the progress bar.
     */
    private static final String PAY_TYPE_ALIPAY = "ALIAPP";
    private static final String PAY_TYPE_WEIXIN = "APP";
    //用户同意授权请求
    private static final int REQUEST_CODE_PERMISSION_OTHER = 101;
    /**
     * Passed to the settings dialog; its result comes back to onActivityResult, which ignores it.
     */
    private static final int REQUEST_CODE_SETTING = 300;


    /**
     * Shown while a page fetch or page load is in progress, and hidden by onPageFinished or by the
     * arrival of pay info.
     */
    ProgressBar progressBar;
    private TextView titelText;
    private String title;
    /**
     * Serves as the POST target, the base URL for the loaded HTML and the host that isSameHost
     * compares against; checkLogin switches it to the VIP product page before fetching again.
     */
    private String wapurl;
    //页面数据（html）
    String str_htmls;
    /**
     * Set up only in initViews, so it stays null until the permission is granted.
     */
    BridgeWebView webView;
    //用户支付类型
    String strPayType;
    boolean showProduct = false;
    //微信支付平台
    IWXAPI wxApi;

    //处理页面加载与支付结果
    Handler handler = new Handler() {
        // The handler is built when the activity is constructed, so each case runs on the main
        // thread and may touch views.
        @SuppressWarnings("unchecked")
        @SuppressLint("ShowToast")
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Runs after every fetch, including a fetch started by a login event, so the
                // WebView is set up again and the bridge handlers are registered again each time.
                case MSG_LOAD_WEBVIEW:
                    //加载页面
                    WebSettings webSettings = webView.getSettings();
                    // Fixes text scaling at 100% so the system font size does not enlarge the page
                    // text.
                    webSettings.setTextZoom(100);
                    webView.getSettings().setDefaultTextEncodingName("UTF-8");
                    // Receives bridge messages from the page that name no registered handler.
                    webView.setDefaultHandler(new
                            MyHandlerCallBack());
                    // The bridge-aware client is needed for the page's bridge calls, and it also
                    // applies the same-host routing rules below.
                    webView.setWebViewClient(new
                            MyWebViewClient(webView));
                    webView.setWebChromeClient(new
                            WebChromeClient());
                    //不使用缓存
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                    //注册JS接口 callBack
                    webView.addJavascriptInterface(AboutUsAct.this, "callBack");

                    //添加Webview交互
                    webView.loadDataWithBaseURL(wapurl, str_htmls, "text/html", "utf-8", null);
                    //H5检查登录状态
                    webView.registerHandler("checkLogin", new BridgeHandler() {
                        @Override
                        public void handler(String data, CallBackFunction function) {
                            Log.e(TAG, "handler = checkLogin, data from web = " + data);
                            JSONObject jsonObject = JSONObject.parseObject(data);
                            // A logged-in user is sent to the VIP product page by switching wapurl
                            // and fetching again; otherwise the login screen opens.
                            if (UserManager.getInstance().isLogin()) {
                                wapurl = AppConstants.URL_VIP_PRODUCT;
                                doGetUrlWithHeaderAndParams();
                            } else {
                                startActivity(new Intent(AboutUsAct.this, LoginRegisterAct.class));
                            }
                            // Returns the page's own data unchanged as the bridge reply, whatever
                            // the login state.
                            function.onCallBack(data);
                        }
                    });
                    //H5检查登录状态
                    webView.registerHandler("checkLogin", new BridgeHandler() {
                        @Override
                        public void handler(String data, CallBackFunction function) {
                            Log.e(TAG, "handler = checkLogin, data from web = " + data);
                            JSONObject jsonObject = JSONObject.parseObject(data);
                            if (UserManager.getInstance().isLogin()) {
                                wapurl = AppConstants.URL_VIP_PRODUCT;
                                doGetUrlWithHeaderAndParams();
                            } else {
                                startActivity(new Intent(AboutUsAct.this, LoginRegisterAct.class));
                            }
                            function.onCallBack(data);
                        }
                    });
                    //H5提交订单
                    webView.registerHandler("setOrderJs", new BridgeHandler() {

                        @Override
                        public void handler(String data, CallBackFunction function) {
                            // Replies to the page before parsing, so the page gets an answer even
                            // if the order JSON fails to parse.
                            function.onCallBack(data);
                            Log.e(TAG, "handler = setOrderJs, data: " + data);
                            OrderInfo order = JSONObject.parseObject(data, OrderInfo.class);
                            // Saved here because the pay-info reply only carries PayInfo; the
                            // handler reads this field to pick the payment branch.
                            strPayType = order.getPayType();
                            doGetPayInfo(order);
                        }
                    });
                    break;
                // 支付宝支付结果
                case MSG_PAY_ALIPAY:
                    // msg.obj is the raw string returned by PayTask.pay on the pay thread, and
                    // PayResult splits it into its status and result parts.
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((String) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知参数仅供参考，不可参考。
                     */
                    String result = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        //充值VIP成功
                        Toast.makeText(AboutUsAct.this, getResources().getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                        //设置VIP状态
                        UserManager.getInstance().setIsVIP();
                        // Tells registered subscribers, this activity among them until onDestroy,
                        // that the user is logged in so they can refresh.
                        EventBus.getDefault().post(new LoginStatusChangeEventBus(true));
                        //finish Act
                        finish();
                    } else {
                        // 判断resultStatus 为非“9000”则代表可能支付失败
                        // “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, "8000")) {
                            Toast.makeText(AboutUsAct.this, getResources().getString(R.string.pay_result_ing), Toast.LENGTH_SHORT).show();

                        } else {
                            // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                            Toast.makeText(AboutUsAct.this, getResources().getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                    break;
                case MSG_PAY_WEIXIN:
                    break;
                // Sent by doGetPayInfo's success callback once the server has returned signed
                // payment parameters.
                case MSG_GET_PAYINFO_RESULT:
                    progressBar.setVisibility(View.GONE);
                    final PayInfo payInfo = (PayInfo) msg.obj;
                    if (strPayType.equals(PAY_TYPE_ALIPAY)) {
                        // PayTask.pay blocks until the user finishes in the Alipay SDK, so it runs
                        // on a new thread, and its result comes back through handler for the UI
                        // work.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(AboutUsAct.this);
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
                        // Copies the server-signed fields one to one into PayReq; any change to a
                        // field breaks the signature check.
                        PayInfo.Pay.WeiXinPay weiXinPay = payInfo.getData().getWx();
                        Log.e("weiXinPay.getAppid()", "" + weiXinPay.getAppid());


                        PayReq req = new PayReq();
                        req.appId = weiXinPay.getAppid();
                        req.partnerId = weiXinPay.getPartnerid();
                        req.prepayId = weiXinPay.getPrepayid();
                        req.nonceStr = weiXinPay.getNoncestr();
                        req.timeStamp = weiXinPay.getTimestamp();
                        req.packageValue = weiXinPay.getPackageValue();
                        req.sign = weiXinPay.getSign();
                        // Uses APP_ID, which must match the id string given to createWXAPI in
                        // init.
                        wxApi.registerApp(APP_ID);
                        req.extData = "app data"; // optional
                        wxApi.sendReq(req);
                    }
                    break;
                default:
                    break;
            }


        }

    };
    /**
     * Must be the same literal as the id passed to WXAPIFactory.createWXAPI in init, because both
     * identify the same registered app.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * 申请必要的权限.
     */
    private PermissionListener permissionListener = new PermissionListener() {
        // The page load starts only here, so nothing is fetched until the phone-call permission is
        // granted.
        @Override
        public void onSucceed(int requestCode, @NonNull List<String> grantPermissions) {
            // 权限申请成功回调。
            // 这里的requestCode就是申请时设置的requestCode。
            // 和onActivityResult()的requestCode一样，用来区分多个不同的请求。
            if (requestCode == REQUEST_CODE_PERMISSION_OTHER) {
                init();
            }
        }

        // A denial closes the activity, but the settings dialog still appears when the user chose
        // never to be asked again.
        @Override
        public void onFailed(int requestCode, @NonNull List<String> deniedPermissions) {
            // 权限申请失败回调。
            if (requestCode == REQUEST_CODE_PERMISSION_OTHER) {
                Toast.makeText(AboutUsAct.this, R.string.AndPermission_fail, Toast.LENGTH_SHORT).show();
                finish();
            }
            // 用户否勾选了不再提示并且拒绝了权限，那么提示用户到设置中授权。
            if (AndPermission.hasAlwaysDeniedPermission(AboutUsAct.this, deniedPermissions)) {
                // 第一种：用默认的提示语。
                AndPermission.defaultSettingDialog(AboutUsAct.this, REQUEST_CODE_SETTING)
                        .show();
            }
        }
    };
    /**
     * Rationale支持，这里自定义的哦。
     */
    private RationaleListener rationaleListener = new RationaleListener() {
        // Asks again at once without showing the user any explanation.
        @Override
        public void showRequestPermissionRationale(int requestCode, final Rationale rationale) {
            // 直接继续申请权限
            rationale.resume();
        }
    };
    /**
     * Checked by isInstalled to choose the app deep link over the mobile web profile.
     */
    private final String PackageName_weibo = "com.sina.weibo";

    /**
     * Registers for login events before asking for the permission; the matching unregister is in
     * onDestroy.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_about_us);
        EventBus.getDefault().register(this);
        AndPermission.with(this)
                .requestCode(REQUEST_CODE_PERMISSION_OTHER)
                .permission(Manifest.permission.CALL_PHONE)
                .callback(permissionListener)
                // rationale作用是：用户拒绝一次权限，再次申请时先征求用户同意，再打开授权对话框，避免用户勾选不再提示。
                .rationale(rationaleListener)
                .start();
    }

    /**
     * initViews must run before the fetch, because doGetUrlWithHeaderAndParams shows progressBar
     * and the handler later needs webView.
     */
    private void init() {
        //初始化webview
        wapurl = AppConstants.ABOUT_US_ACT_URL;
        initViews();
        doGetUrlWithHeaderAndParams();
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

    }

    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.act_about_pb);
        findViewById(R.id.iv_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (BridgeWebView) findViewById(R.id.act_about_wb);
    }


    /**
     * Called from init, from checkLogin and on a login event; each call starts a fresh thread and
     * client and reads wapurl only when that thread runs.
     */
    private void doGetUrlWithHeaderAndParams() {
        progressBar.setVisibility(View.VISIBLE);
        new Thread(new Runnable() {
            public void run() {
                HttpClient client = new DefaultHttpClient();
                // Lets the client follow a redirect back to a URL it has already visited instead
                // of failing with a circular-redirect error.
                client.getParams().setParameter("http.protocol.allow-circular-redirects", true);

                HttpPost httpPost = new HttpPost(wapurl);

                // set headers
                Header[] headers = HttpClients.generateHeaders();
                // Every header from HttpClients.generateHeaders is copied onto the POST.
                for (Header header : headers) {
                    httpPost.addHeader(header.getName(), header.getValue());
                }

                // When logged out the list stays empty, so an empty form body is sent.
                List<NameValuePair> pairs = new ArrayList<NameValuePair>();
                if (UserManager.getInstance().isLogin()) {
                    // For uid 42 and name ann this builds "uid=42&username=ann", which DES2
                    // encrypts; the result is URL-encoded here and once more by
                    // UrlEncodedFormEntity, so the server has to decode it twice.
                    String userInfoStr = "uid=" + UserManager.getInstance().getUserUid() + "&username=" + UserManager.getInstance().getUserName();
                    String encodeStr = DES2.encrypt(userInfoStr);
                    NameValuePair userId = new BasicNameValuePair("request", URLEncoder.encode(encodeStr));
                    pairs.add(userId);
                    Log.e("uid", "uid:" + UserManager.getInstance().getUserUid());
                }
                try {
                    HttpEntity entity = new UrlEncodedFormEntity(pairs);
                    httpPost.setEntity(entity);
                    // execute HTTP post request
                    HttpResponse response = client.execute(httpPost);
                    BasicResponseHandler responseHandler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body as a string and throws for any status
                    // of 300 or above, which lands in the catch below.
                    str_htmls = responseHandler.handleResponse(response);
                    handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Even after a failure the WebView is loaded with whatever str_htmls already
                    // holds, which is null before any fetch has succeeded.
                    handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
                }
            }
        }).start();
    }

    //付款
    private void doGetPayInfo(final OrderInfo orderInfo) {
        // Runs the request on AsynchronousHandler's user thread with a synchronous post; a
        // successful reply is parsed into PayInfo and passed to handler as MSG_GET_PAYINFO_RESULT.
        progressBar.setVisibility(View.VISIBLE);
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    // The order id, pay type, title and the target URL all come from the page's
                    // setOrderJs JSON; only the uid comes from UserManager.
                    params.add("id", orderInfo.getId());
                    params.add("payType", orderInfo.getPayType());
                    params.add("title", orderInfo.getTitle());
                    params.add("uid", UserManager.getInstance().getUserUid() + "");
                    HttpClients.syncPost(orderInfo.getUrl(), params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String response) {
                            PayInfo payInfo = JSON.parseObject(response, PayInfo.class);
                            final Message msg = new Message();
                            msg.obj = payInfo;
                            msg.what = MSG_GET_PAYINFO_RESULT;
                            handler.sendMessage(msg);
                        }

                        @Override
                        public void onFailure(int i, Header[] headers, String s, Throwable throwable) {

                        }
                    });
                } catch (Exception e) {

                }
            }
        });
    }

    //eventbus获取最新登录状态
    public void onEventMainThread(LoginStatusChangeEventBus eventBus) {
        // Only a login triggers a fetch, and it reuses the current wapurl, so a user sent away by
        // checkLogin comes back to the VIP product page.
        if (eventBus.isLogin()) {
            doGetUrlWithHeaderAndParams();
        }
    }

    //接受拥有JavascriptInterface annotation的方法
    @android.webkit.JavascriptInterface//赋值js接口
    public void backFunction(String aliasName, String jsonParams) {
        //回调的时候 拦截到了网址跳app
        if (aliasName.equals("find")) {
            if (jsonParams == null)
                return;
            // For a page call backFunction("find", "{\"type\":\"weibo\"}") this opens the Weibo
            // profile; a missing "type" key makes getString throw, and the exception is caught and
            // logged.
            try {
                org.json.JSONObject jsonObject = new org.json.JSONObject(jsonParams);
                String type = jsonObject.getString("type");
                if (type != null && type.equals("weibo")) {
                    startWb();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Opens the profile in the Weibo app when it is installed and in the browser otherwise;
     * NEW_TASK lets the target open in its own task.
     */
    private void startWb() {
        Uri uri;
        if (isInstalled(PackageName_weibo)) {
            uri = Uri.parse("sinaweibo://userinfo?uid=1234567890");
        } else {
            uri = Uri.parse("https://m.weibo.cn/u/1234567890?uid=1234567890");
        }
        Intent it = new Intent(Intent.ACTION_VIEW, uri);
        it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(it);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an unknown package, which leaves packageInfo
     * null, and that means not installed.
     */
    private boolean isInstalled(String packageName) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if (packageInfo == null) {
            return false;
        }
        return true;
    }

    //自定义 webview
    class MyWebViewClient extends BridgeWebViewClient {

        /**
         * The bridge WebView is passed on so the base client can take part in the page's bridge
         * calls.
         */
        public MyWebViewClient(BridgeWebView bridgeWebView) {
            super(bridgeWebView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            super.onPageStarted(view, url, favicon);
            KLog.e("11111111222" + url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, final String url) {
            if ((url.startsWith("http:") || url.startsWith("https:")) && isSameHost(url)) {
                view.loadUrl(url);
                return true;
            } else {
                //处理其他地址跳转相应的
                try {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (url.startsWith("alipay")) {
                        Toast.makeText(view.getContext(), getResources().getString(R.string.is_alibaba), Toast.LENGTH_SHORT).show();
                    } else if (url.startsWith("mqqwpa")) {
                        Toast.makeText(view.getContext(), getResources().getString(R.string.is_qq), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            return true;
        }

        private boolean isSameHost(String url) {
            // The comparison ignores case, and a URL with no host, or a null wapurl, counts as a
            // different host.
            String host = Uri.parse(url).getHost();
            return host != null && wapurl != null && host.equalsIgnoreCase(Uri.parse(wapurl).getHost());
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            progressBar.setVisibility(View.GONE);
            MobclickAgent.onPageStart("PushWebView");
            super.onPageFinished(view, url);
        }
    }

    /**
     * Logs each unmatched bridge message and then leaves the reply to DefaultHandler.
     */
    class MyHandlerCallBack extends DefaultHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            Log.e("MyHandlerCallBack", "data:" + data);
            super.handler(data, function);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate, so login events stop reaching this instance once
        // it is destroyed.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with MobclickAgent.onResume so that Umeng can measure the time spent on this
        // screen.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
