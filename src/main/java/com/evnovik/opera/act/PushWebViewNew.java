/*
 * Hosts a bridge-enabled WebView that shows portal pages such as VIP purchase, activity, task,
 * news and shop pages, and turns calls from those pages into native actions. onCreate reads the
 * intent extras and builds the view in initViews. Portal URLs are then fetched by
 * doGetUrlWithHeaderAndParams, which POSTs to wapurl on a worker thread, stores the body in
 * str_htmls and sends MSG_LOAD_WEBVIEW to the main-thread handler; that handler loads the page and
 * registers the checkLogin, tdmiguOrder and setOrderJs bridge handlers. setOrderJs starts a
 * payment: doGetPayInfo fetches the pay data and returns it as MSG_GET_PAYINFO_RESULT, which hands
 * it to Alipay, WeChat or MiguPayHelper depending on strPayType. The mutable fields wapurl,
 * dtwapurl, finish2, h5Jump, shareType and payUrl are written by page callbacks and navigation,
 * and are read by the share icon and by both back paths.
 */
package com.evnovik.opera.act;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.ChangeHomeTab;
import com.evnovik.opera.bean.OrderInfo;
import com.evnovik.opera.bean.PayInfo;
import com.evnovik.opera.bean.PayResult;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.bean.MiguVipStatusChangeEventBus;
import com.evnovik.opera.eventbus.bean.ShareLinkBean;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.migu.MiguPayHelper;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.ActionDialog;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.Bug2018Utils;
import com.evnovik.opera.utils.DES2;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.LogUtils;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.view.QKDeleteDialog;
import com.evnovik.opera.view.ShareDialog;
import com.jsbridge.BridgeHandler;
import com.jsbridge.BridgeWebView;
import com.jsbridge.BridgeWebViewClient;
import com.jsbridge.CallBackFunction;
import com.jsbridge.DefaultHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;
import com.ta.utdid2.android.utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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

public class PushWebViewNew extends BaseActivity {

    /**
     * Tag used by the bridge-handler log lines below.
     */
    private static final String TAG = "VIPServiceAct";
    /**
     * Values of Message.what for handler: 0 loads the page after a fetch, 1 carries the Alipay
     * result string from the pay thread, and 3 carries the PayInfo parsed by doGetPayInfo.
     */
    private static final int MSG_LOAD_WEBVIEW = 0;
    private static final int MSG_PAY_ALIPAY = 1;
    private static final int MSG_PAY_WEIXIN = 2;
    private static final int MSG_GET_PAYINFO_RESULT = 3;
    /**
     * Pay type codes compared with OrderInfo.getPayType(); setOrderJs stores the page's value in
     * strPayType, and MSG_GET_PAYINFO_RESULT picks the Alipay, WeChat or Migu branch by it.
     */
    private static final String PAY_TYPE_ALIPAY = "ALIAPP";
    private static final String PAY_TYPE_WEIXIN = "APP";
    private static final String PAY_TYPE_MIGU = "MOBILE";
    private RelativeLayout act_vipService_layout_title;
    BridgeWebView webView;
    WebView webView2;
    private TextView titelText;
    /**
     * wapurl is the current page URL and is mutable: the bridge handlers,
     * shouldOverrideUrlLoading, the Migu event and the shop branch of the fetch all rewrite it,
     * and every refetch POSTs to whatever it holds at that moment.
     */
    private String title, wapurl, showtitle, type;
    ProgressBar progressBar;
    boolean showProduct = false;
    /**
     * Set by MyWebViewClient when navigation reaches the Alipay mobile page; back handling then
     * steps back two history entries and clears it.
     */
    private String payUrl = null;
    /**
     * Created without a Looper while the activity is being constructed, so it runs on the main
     * thread; the fetch thread, the Alipay thread and the pay-info callback all send their results
     * here so that the view is only touched on the UI thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg2) {
            super.handleMessage(msg2);
            switch (msg2.what) {
                case MSG_LOAD_WEBVIEW:// 加载WEBVIEW
                    // onDestroy nulls webView, so a fetch that finishes after the screen is gone
                    // ends here.
                    if (webView == null) {
                        return;
                    }
                    // Three ways to load. Shop and author pages load by plain URL. The two listed
                    // activity pages, and any page whose shareType (set by an h5jump call) is
                    // non-null and not "3", load with device and user headers. Other portal URLs
                    // render the fetched HTML with wapurl as the base URL, so their relative links
                    // resolve against it.
                    if (wapurl.contains("shop/index") || wapurl.contains("Author/index")) {
                        webView.loadUrl(wapurl);
                    } else if (wapurl.contains("ActivityNew/index/activity/index/params/qBMkiev9Le8%253D")
                            || wapurl.contains("eEaRJ1JXAKg%253D") || (shareType != null && !shareType.equals("3"))) {
                        Map<String, String> extraHeaders = new HashMap<>();
                        extraHeaders.put("pid", DeviceInfoUtils.getDeviceInfo().getPid());
                        extraHeaders.put("versionid", DeviceInfoUtils.getDeviceInfo().getVersionid());
                        extraHeaders.put("versioncode", DeviceInfoUtils.getDeviceInfo().getVersioncode());
                        extraHeaders.put("mod", DeviceInfoUtils.getDeviceInfo().getMod());
                        extraHeaders.put("key", DeviceInfoUtils.getDeviceInfo().getKey());
                        // Request time in milliseconds. Uid is added only for a logged-in user, so
                        // guests get the same headers without it.
                        extraHeaders.put("time", String.valueOf(System.currentTimeMillis()));
                        if (UserManager.getInstance().isLogin()) {
                            extraHeaders.put("Uid", String.valueOf(UserManager.getInstance().getUserUid()));
                        }
                        webView.loadUrl(wapurl, extraHeaders);
                    } else {
                        // The fetch thread sends MSG_LOAD_WEBVIEW even after an exception, so
                        // str_htmls then keeps its previous value, which is null before any fetch
                        // has succeeded.
                        if (wapurl.contains("operaportal.example") || wapurl.startsWith(AppConstants.URL_HEAD)) {
                            // Same name and object as the interface added in initViews; it exposes
                            // backFunction and openWebview to the rendered HTML.
                            webView.addJavascriptInterface(PushWebViewNew.this, "callBack");
                            webView.loadDataWithBaseURL(wapurl, str_htmls, "text/html", "utf-8", null);
                        } else {
                            webView.loadUrl(wapurl);
                        }
                    }
                    //登录状态回调
                    webView.registerHandler("checkLogin", new BridgeHandler() {
                        @Override
                        public void handler(String data, CallBackFunction function) {
                            Log.e(TAG, "handler = checkLogin, data from web = " + data);
                            JSONObject jsonObject = JSONObject.parseObject(data);
                            // A url containing ActivityNew/page only switches the client to
                            // MyWebViewClient. Any other url replaces wapurl only if it passes
                            // isTrustedUrl; otherwise the refetch below POSTs to the current
                            // wapurl.
                            if (jsonObject.containsKey("url")) {
                                if (jsonObject.getString("url").contains("ActivityNew/page")) {
                                    webView.setWebViewClient(new MyWebViewClient(webView));
                                } else if (isTrustedUrl(jsonObject.getString("url"))) {
                                    wapurl = jsonObject.getString("url");
                                }
                            }
                            if (UserManager.getInstance().isLogin()) {
                                doGetUrlWithHeaderAndParams();
                            } else {
                                startActivity(new Intent(PushWebViewNew.this, LoginRegisterAct.class));
                            }
                            function.onCallBack(data);
                        }
                    });
                    //运营商包月退订
                    webView.registerHandler("tdmiguOrder", new BridgeHandler() {
                        @Override
                        public void handler(String data, CallBackFunction function) {
                            Log.e(TAG, "handler = unopenMigu, data from web = " + data);
                            // tdmiguOrder cancels the monthly operator subscription. A url in the
                            // payload becomes wapurl, which a later refetch (for example one
                            // triggered by the Migu VIP event) POSTs to.
                            JSONObject jsonObject = JSONObject.parseObject(data);
                            if (jsonObject.containsKey("url")) {
                                wapurl = jsonObject.getString("url");
                            }
                            MiguPayHelper.getSingleton().cancelCPMonth(PushWebViewNew.this, 0, new MiguPayHelper.MiguPayCallback() {

                                @Override
                                public void openCpMonth(boolean basBook, int code, String message) {

                                }

                                @Override
                                public void cancelCPMonth(final boolean yesOrNo, int code, final String message) {
                                    if (yesOrNo) {
                                        MiguPayHelper.getSingleton().cancleSuccessCallback(true);
                                    }
                                    HOperaApp.getMainThreadHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (yesOrNo) {
                                                ToastUtils.showToast("退订成功");
                                            } else {
                                                ToastUtils.showToast("退订失败" + message);
                                            }
                                        }
                                    });
                                }
                            });
                            // The page is answered at once, before the cancellation result
                            // arrives; the outcome reaches the user only through the toast.
                            function.onCallBack(data);
                        }
                    });
                    //支付
                    webView.registerHandler("setOrderJs", new BridgeHandler() {

                        @Override
                        public void handler(String data, CallBackFunction function) {
                            // process data from web
                            function.onCallBack(data);
                            Log.e(TAG, "handler = setOrderJs, data: " + data);
                            OrderInfo orderInfo = JSONObject.parseObject(data, OrderInfo.class);
                            strPayType = orderInfo.getPayType();
                            doGetPayInfo(orderInfo);
                            // For a Migu order, the URL from the order is kept so that
                            // onEventMainThread(MiguVipStatusChangeEventBus) can switch wapurl to
                            // it once the subscription opens.
                            if (PAY_TYPE_MIGU.equals(orderInfo.getPayType())) {
                                miguWapurl = orderInfo.getMiguUrl();
                            }
                        }
                    });
                    break;
                case MSG_PAY_ALIPAY:
                    // PayResult parses the string returned by PayTask.pay. Status "9000" marks the
                    // user VIP, broadcasts a login change and closes the screen. "8000" only shows
                    // the in-progress message, and any other status shows failure.
                    PayResult payResult = new PayResult((String) msg2.obj);
                    payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PushWebViewNew.this, getResources().getString(R.string.pay_success), Toast.LENGTH_SHORT).show();
                        UserManager.getInstance().setIsVIP();
                        EventBus.getDefault().post(new LoginStatusChangeEventBus(true));
                        finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PushWebViewNew.this, getResources().getString(R.string.pay_result_ing), Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PushWebViewNew.this, getResources().getString(R.string.pay_fail), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case MSG_GET_PAYINFO_RESULT:
                    // Reverses the progress bar shown by doGetPayInfo. The share icon stays hidden
                    // until the next page finishes loading.
                    progressBar.setVisibility(View.GONE);
                    hintShare();
                    final PayInfo payInfo = (PayInfo) msg2.obj;
                    // The branch is chosen by the pay type the page sent in setOrderJs, not by any
                    // field of PayInfo.
                    if (strPayType.equals(PAY_TYPE_ALIPAY)) {
                        // PayTask.pay blocks until the user finishes in Alipay, so it runs on a
                        // new thread and sends its result string back as MSG_PAY_ALIPAY.
                        Runnable payRunnable = new Runnable() {
                            @Override
                            public void run() {
                                PayTask alipay = new PayTask(PushWebViewNew.this);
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
                        // Sends the request only when WeChat is installed. The prepay fields come
                        // from the wx section of the server response, and the payment result is
                        // not delivered to this class.
                        boolean iswx = wxApi.isWXAppInstalled();
                        if (iswx) {
                            PayInfo.Pay.WeiXinPay weiXinPay = payInfo.getData().getWx();
                            Log.e("weiXinPay.getAppid()", weiXinPay.getAppid() + "");
                            PayReq request = new PayReq();
                            request.appId = weiXinPay.getAppid();
                            request.partnerId = weiXinPay.getPartnerid();
                            request.prepayId = weiXinPay.getPrepayid();
                            request.nonceStr = weiXinPay.getNoncestr();
                            request.timeStamp = weiXinPay.getTimestamp();
                            request.packageValue = weiXinPay.getPackageValue();
                            request.sign = weiXinPay.getSign();
                            // The app id is registered before sendReq. It is the same APP_ID used
                            // to create wxApi in onCreate.
                            wxApi.registerApp(APP_ID);
                            request.extData = "app data"; // optional
                            wxApi.sendReq(request);
                        } else {
                            ToastUtils.showToast("请先安装微信");
                        }

                    } else if (PAY_TYPE_MIGU.equals(strPayType)) {
                        // Returns with a toast when any link of the chain down to the mobile
                        // section is null, because the lines below read the order id and callback
                        // from that section.
                        if (payInfo == null || payInfo.getData() == null || payInfo.getData().getMobile() == null) {
                            ToastUtils.showToast("服务器返回支付数据有空字段，请查看日志");
                            return;
                        }
                        // Stored in a field so the asynchronous openCpMonth callback can report it
                        // to the server together with the callback address.
                        miguExternalOrderId = payInfo.getData().getMobile().getExternalOrderId();
                        MiguPayHelper.getSingleton().openCpMonth(PushWebViewNew.this, 0, new MiguPayHelper.MiguPayCallback() {
                            @Override
                            public void openCpMonth(final boolean basBook, int code, final String message) {
                                // On success the VIP flag is set and the server is notified before
                                // the toast. The toast always goes through the main-thread
                                // handler.
                                if (basBook) {
                                    UserManager.getInstance().setIsVIP();
                                    MiguPayHelper.getSingleton().paySuccessCallback(payInfo.getData().getMobile().getCallback(), miguExternalOrderId);
                                }
                                HOperaApp.getMainThreadHandler().post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (basBook) {
                                            ToastUtils.showToast("支付成功");
                                        } else {
                                            ToastUtils.showToast("支付失败" + message);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void cancelCPMonth(boolean cancelTful, int code, String message) {

                            }
                        });
                    }
                    break;
            }
        }
    };
    /**
     * Used both when creating wxApi and when registering the app before each WeChat payment.
     */
    private static final String APP_ID = "YOUR_WECHAT_APP_ID";

    IWXAPI wxApi;
    /**
     * Written by the setOrderJs bridge handler and read by MSG_GET_PAYINFO_RESULT; it is null
     * until the page has placed an order.
     */
    String strPayType;
    /**
     * URL from the last Migu order. It becomes wapurl when a MiguVipStatusChangeEventBus reports
     * the subscription open.
     */
    private String miguWapurl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window resizes for the keyboard, and the keyboard starts hidden.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.act_vipservice);
        AutoUtils.auto(this);
        // Needed for the three onEventMainThread methods; onDestroy unregisters.
        EventBus.getDefault().register(this);
        Bug2018Utils.initActivity(this, 1);
        // The cache supplies the share, listen and collection counts for the task page and stores
        // news_time for the news page.
        mCache = ACache.get(this);
        title = getIntent().getStringExtra("title");
        // The intent must carry wapurl, showtitle and type: wapurl and showtitle are dereferenced
        // in initViews without a null check, and type is dereferenced whenever back is pressed
        // with history.
        wapurl = getIntent().getStringExtra("wapurl");
        // dtwapurl starts as the launch URL and then follows every URL seen by
        // shouldOverrideUrlLoading. The wapUserLogin callback accepts a login only while dtwapurl
        // passes isTrustedUrl.
        dtwapurl = wapurl;
        showtitle = getIntent().getStringExtra("showtitle");
        type = getIntent().getStringExtra("type");
        // initViews must run first, because it creates webView and attaches the client that the
        // loads below rely on.
        initViews();
        wxApi = WXAPIFactory.createWXAPI(PushWebViewNew.this, APP_ID);
        // The same test decides between fetch-and-render and a direct load inside
        // MSG_LOAD_WEBVIEW, so portal pages always go through doGetUrlWithHeaderAndParams first.
        if (wapurl.contains("operaportal.example") || wapurl.startsWith(AppConstants.URL_HEAD)) {
            doGetUrlWithHeaderAndParams();
        } else {
            webView.loadUrl(wapurl);
        }
    }

    private String dtwapurl;

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews() {
        progressBar = (ProgressBar) findViewById(R.id.act_vipService_pb);
        find_share_iv = (ImageView) findViewById(R.id.find_share_iv);
        find_share_iv.setVisibility(View.GONE);
        findViewById(R.id.act_vipService_img_back).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same decision as onKeyDown. With no history the screen closes. Type "7"
                        // closes, and type "42" steps back once. An end page closes, and an answer
                        // page asks before leaving. Otherwise the page's own back hooks take
                        // priority over plain goBack.
                        if (webView.canGoBack()) {
                            if (type.equals("7")) {
                                finish();
                            } else if (type.equals("42")) {
                                webView.goBack();
                            } else {
                                if (wapurl.contains("ActivityNew/end")) {
                                    finish();
                                } else if (wapurl.contains("ActivityNew/page")) {
                                    new QKDeleteDialog(PushWebViewNew.this, "是否确认离开答题页面",
                                            new QKDeleteDialog.QKDialogClickListener() {

                                                @Override
                                                public void onClickRight(String content) {
                                                    finish();

                                                }

                                                @Override
                                                public void onClickLeft() {


                                                }
                                            }).show(true);
                                } else {
                                    KLog.e(finish2);
                                    // h5Jump is only ever set, never cleared, so after one h5jump
                                    // call every later back press calls exccallback on the page
                                    // instead of navigating.
                                    if (h5Jump != null && h5Jump.equals("h5jump")) {
                                        Bug2018Utils.initActivity(PushWebViewNew.this, 1);
                                        webView.loadUrl("javascript:exccallback()");
                                        KLog.e(finish2);
                                    } else if (finish2 != null && finish2.equals("finish2")) {
                                        webView.loadUrl("javascript:obj.javacallbackjs('back')");
                                        finish2 = "finish";
                                    } else if (payUrl != null && payUrl.contains("mclient.alipay.com")) {
                                        webView.goBack();
                                        webView.goBack();
                                        payUrl = null;
                                    } else {
                                        webView.goBack();
                                    }
                                }
                            }
                        } else {
                            finish();
                        }

                        // Runs after every branch, including the ones that close the screen.
                        UIUtils.hideSoftKe(PushWebViewNew.this);
                    }
                });
        act_vipService_layout_title = (RelativeLayout) findViewById(R.id.act_vipService_layout_title);
        // Only the exact value "1" shows the title bar; any other value hides it.
        if (showtitle.equals("1")) {
            act_vipService_layout_title.setVisibility(View.VISIBLE);
        } else {
            act_vipService_layout_title.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(title)) {
            titelText = (TextView) findViewById(R.id.act_vipService_tv_title);
            titelText.setText(title);
        }
        webView = (BridgeWebView) findViewById(R.id.act_vipService_wb);
        // Two JavaScript objects are exposed: callBack is this activity (backFunction,
        // openWebview), and local_obj receives the page HTML for share text.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setDefaultHandler(new MyHandlerCallBack());
        webView.addJavascriptInterface(PushWebViewNew.this, "callBack");
        webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setSaveEnabled(true);
        webView.getSettings().setTextZoom(100);
        // For these pages, MyWebViewClient is used only when the user is logged in and the URL is
        // an ActivityNew page. Otherwise MyWebViewClient2 is used, which has no URL interception
        // or SSL override of its own. For example, a vip/index URL always gets MyWebViewClient2,
        // and an ActivityNew URL for a guest also gets MyWebViewClient2.
        if (wapurl.contains("activity/index") || wapurl.contains("vip/index") || wapurl.contains("product/index") || wapurl.contains("MsgList/index") || wapurl.contains("ActivityNew/")) {
            if (UserManager.getInstance().isLogin() && wapurl.contains("ActivityNew/")) {
                webView.setWebViewClient(new MyWebViewClient(webView));
            } else {
                webView.setWebViewClient(new MyWebViewClient2(webView));
            }

        } else {
            webView.setWebViewClient(new MyWebViewClient(webView));
        }
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Cache is off for every load, so each visit fetches fresh pages.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);// 设置是否从缓存读取
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.requestFocus();
        // Downloads are not handled in the view; they open the URL in any activity that accepts a
        // browsable VIEW intent.
        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });

        // All cookies, including session cookies, are removed each time the screen is created, so
        // pages start without cookies. The user is identified by the headers and the encrypted
        // request field.
        CookieSyncManager.createInstance(webView.getContext());
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        cookieManager.removeSessionCookie();
        cookieManager.removeAllCookie();

        find_share_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With shareType "3" the icon is a submit button: it opens image upload for a
                // logged-in user, or login otherwise. In every other case it shares wapurl with
                // "?slogan=1" appended, and the body text is the shareText collected by
                // showSource.
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(getResources().getString(R.string.network_not_connected));
                } else {
                    KLog.e("wapurl===" + wapurl + "imageurl===" + HOperaApp.schemeImageUrl);
                    if (!StringUtils.isEmpty(shareType) && shareType.equals("3")) {
                        if (UserManager.getInstance().isLogin()) {
                            startActivity(new Intent(PushWebViewNew.this, UploadImageAct.class));
                        } else {
                            startActivity(new Intent(PushWebViewNew.this, LoginRegisterAct.class));
                        }
                    } else {
                        ShareDialog shareDialog = new ShareDialog(PushWebViewNew.this);
                        shareDialog.setShareText("2", title, shareText, HOperaApp.schemeImageUrl, wapurl
                                + "?slogan=1", "");
                        shareDialog.show();
                        // A global flag set after the dialog is shown.
                        HOperaApp.SHARETYPE = "link";
                    }
                }
            }
        });
    }

    //每个页面是否有分享功能设置的地方
    private void showShare() {
        // A type from an h5jump call wins over the URL: "2" hides the icon, "3" shows it as the
        // submit image and logs an event, and any other value shows it. With no type, only certain
        // activity, author and VIP pages show it.
        if (shareType != null) {
            if (shareType.equals("2")) {
                find_share_iv.setVisibility(View.GONE);
            } else {
                find_share_iv.setVisibility(View.VISIBLE);
                if (shareType.equals("3")) {
                    MobclickAgent.onEvent(this, "find-page", "论坛");
                    find_share_iv.setImageResource(R.drawable.submit);
                }
            }
        } else {
            if (wapurl.contains("Author/index/") || wapurl.contains("activity/index/") || wapurl.contains("vip/index") || wapurl.contains("ActivityNew/index")) {
                // These two activity pages are excluded even though they match the paths above.
                if (wapurl.contains("ActivityNew/index/params/ti0jN1d935E%253D") || wapurl.contains("eEaRJ1JXAKg%253D")) {
                    find_share_iv.setVisibility(View.GONE);
                } else {
                    find_share_iv.setVisibility(View.VISIBLE);
                }
            } else {
                find_share_iv.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Called when a fetch, page load or pay request starts; showShare restores the icon when a
     * page finishes.
     */
    private void hintShare() {
        find_share_iv.setVisibility(View.GONE);
    }

    /**
     * Receives bridge messages that have no registered handler name and passes them to
     * DefaultHandler unchanged.
     */
    class MyHandlerCallBack extends DefaultHandler {
        @Override
        public void handler(String data, CallBackFunction function) {
            super.handler(data, function);
        }
    }

    final class InJavaScriptLocalObj {
        /**
         * Called by the script injected in onPageFinished with the page HTML, on a WebView
         * background thread. The non-greedy regex takes the inner text of each p element and joins
         * it with no separator; for example "<p>A</p><p class=x>B</p>" gives "AB". Since "." does
         * not match newlines, a paragraph that spans lines is skipped.
         */
        @JavascriptInterface
        public void showSource(String html) {
            // 正则表达式匹配到的文本片段
            StringBuffer stringBuffer = new StringBuffer();
            String regex = "<p.*?>(.*?)</p>";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(html);
            while (matcher.find()) {
                stringBuffer.append(matcher.group(1));
            }
            shareText = stringBuffer.toString();
            KLog.e("HTML", stringBuffer.toString());
        }
    }

    /**
     * Written by the fetch thread and read by the handler after MSG_LOAD_WEBVIEW.
     */
    String str_htmls;

    private String miguExternalOrderId;

    /**
     * Shows progress, then POSTs to wapurl on a new thread with the shared headers and circular
     * redirects allowed. For a logged-in user the form carries one encrypted "request" field,
     * chosen by the kind of URL; guests send an empty form. Success and failure both end by
     * sending MSG_LOAD_WEBVIEW.
     */
    private void doGetUrlWithHeaderAndParams() {
        progressBar.setVisibility(View.VISIBLE);
        hintShare();
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
                HttpPost httpPost = new HttpPost(wapurl);
                for (Header header : HttpClients.generateHeaders()) {
                    httpPost.addHeader(header.getName(), header.getValue());
                }
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
                if (UserManager.getInstance().isLogin()) {
                    // Shop pages get the encrypted "wap_<uid>" token appended to wapurl as a query
                    // instead of a form field. For uid 42 the URL gains
                    // "?request=<token>&type=android". A separate synchronous post to that URL is
                    // only logged, and the main POST below then also targets the rewritten wapurl.
                    if (wapurl.contains("index/shop") || wapurl.contains("Shop/goods") || wapurl.contains("shop/goods") || wapurl.contains("Index/index/shop")) {
                        try {
                            String action = "wap_" + String.valueOf(UserManager.getInstance().getUserUid());
                            KLog.e("33333>>>>" + action);
                            wapurl = wapurl
                                    + "?request=" + DES2.shopEncrypt(action) + "&type=android";
                            KLog.e("55555?????===" + wapurl);
                            RequestParams params = new RequestParams();
                            HttpClients.syncPost(wapurl, params, new TextHttpResponseHandler() {
                                @Override
                                public void onFailure(int arg0, org.apache.http.Header[] arg1, String arg2, Throwable arg3) {
                                    KLog.e("22222>>>>" + arg2);
                                }

                                @Override
                                public void onSuccess(int arg0, org.apache.http.Header[] arg1, String arg2) {
                                    KLog.e("1111111111111111111>>>>" + arg2);
                                }
                            });
                        } catch (Exception e) {
                            LogUtils.copyToFile(e.toString());
                        }
                    } else if (wapurl.contains("MsgList/index")) {
                        // The time is in seconds and is cached as news_time. The did and time pair
                        // is encrypted and URL-encoded before being added.
                        long curtime = System.currentTimeMillis() / 1000;
                        mCache.put("news_time", curtime + "");
                        String action = "did=" + DeviceInfoUtils.getDeviceInfo().getDid() + "&time=" + curtime;
                        nameValuePairs.add(new BasicNameValuePair("request", URLEncoder.encode(DES2.encrypt(action))));
                    } else if (wapurl.contains("/task/index")) {
                        // A count missing from the cache becomes "0". For uid 42 with three shares
                        // only, the plain text is "uid=42&times1=3&times2=0&times3=0".
                        String times1 = mCache.getAsString("shareTimes");
                        if (times1 == null) {
                            times1 = "0";
                        }
                        String times2 = mCache.getAsString("listenTimes");
                        if (times2 == null) {
                            times2 = "0";
                        }
                        String times3 = mCache.getAsString("collentionTimes");
                        if (times3 == null) {
                            times3 = "0";
                        }
                        String action = "uid=" + String.valueOf(UserManager.getInstance().getUserUid()) + "&times1=" + times1 + "&times2=" + times2 + "&times3=" + times3;
                        KLog.e("action======" + action);
                        nameValuePairs.add(new BasicNameValuePair("request", URLEncoder.encode(DES2.encrypt(action))));
                    } else {
                        // Every other portal page gets the uid and username.
                        String action = "uid=" + String.valueOf(UserManager.getInstance().getUserUid()) + "&username=" + UserManager.getInstance().getUserName();
                        nameValuePairs.add(new BasicNameValuePair("request", URLEncoder.encode(DES2.encrypt(action))));
                    }

                }
                try {
                    httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
                    httpPost.addHeader("appName", "tingxi");
                    HttpResponse response = httpClient.execute(httpPost);
                    response.addHeader("appName", "tingxi");
                    BasicResponseHandler basicResponseHandler = new BasicResponseHandler();
                    // BasicResponseHandler returns the body and throws for statuses of 300 or
                    // more. That exception lands in the catch below, which still sends
                    // MSG_LOAD_WEBVIEW without changing str_htmls.
                    str_htmls = basicResponseHandler.handleResponse(response);
                    KLog.e(str_htmls);
                    handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
                } catch (Exception e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
                }
            }
        }).start();
    }

    /**
     * Posts the order id, pay type, title and uid to the URL given by the page, on the user-thread
     * handler. On success the parsed PayInfo goes to handler as MSG_GET_PAYINFO_RESULT. The
     * failure callback and the catch do nothing, so no message is sent in those cases and the
     * progress bar stays shown.
     */
    private void doGetPayInfo(final OrderInfo orderInfo) {
        progressBar.setVisibility(View.VISIBLE);
        hintShare();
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
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

                        }
                    });
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * A login refetches the page with the user's data, except on the end page and on the listed
     * activity page.
     */
    public void onEventMainThread(LoginStatusChangeEventBus loginStatusChangeEventBus) {
        if (loginStatusChangeEventBus.isLogin() && !wapurl.contains("ActivityNew/end") && !wapurl.contains("ActivityNew/index/activity/index/params/qBMkiev9Le8%253D")) {
            doGetUrlWithHeaderAndParams();
        }
    }

    /**
     * When the subscription opened, the page switches to the Migu order URL stored by setOrderJs;
     * in both cases the page is refetched.
     */
    public void onEventMainThread(MiguVipStatusChangeEventBus miguVipStatusChangeEventBus) {
        if (miguVipStatusChangeEventBus.isOpen()) {
            wapurl = miguWapurl;
        }
        doGetUrlWithHeaderAndParams();
    }

    /**
     * Reports the share result to the page as sharecallback('1') or sharecallback('0').
     */
    public void onEventMainThread(ShareLinkBean bean) {
        if (bean.isSuccess()) {
            webView.loadUrl("javascript:sharecallback('" + "1" + "')");
            Bug2018Utils.initActivity(this, 2);
        } else {
            webView.loadUrl("javascript:sharecallback('" + "0" + "')");
        }
    }

    /**
     * Client for the pages that need link interception. It tracks the current URL, opens other
     * schemes outside the app and aborts on certificate errors.
     */
    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            hintShare();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Hands the full HTML to local_obj.showSource so shareText is ready before the user
            // taps share; then the progress bar is hidden and the share icon is updated.
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
                    + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

            progressBar.setVisibility(View.GONE);
            showShare();
            super.onPageFinished(view, url);
            MobclickAgent.onPageStart("PushWebView");
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            KLog.e("urlurl=====" + url);
            // Every intercepted URL is recorded in dtwapurl. Only ActivityNew index, page and end
            // URLs replace wapurl, and the back logic keys on those.
            dtwapurl = url;
            if (url.contains("ActivityNew/index") || url.contains("ActivityNew/page")
                    || url.contains("ActivityNew/end")) {
                wapurl = url;
            }
            if (url.contains("mclient.alipay.com")) {
                payUrl = url;
            }
            // http and https links stay in this view. Any other scheme is sent as a VIEW intent.
            // If starting it throws, alipay and mqqwpa links show an install hint and other
            // schemes fail silently. Returning true means the view never loads these URLs on its
            // own.
            if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
            } else {
                try {
                    // Uri.parse函数是类型转换函数，它的作用是将一个字符串转换成Uri
                    Uri uri = Uri.parse(url);
                    // Intent是Android的运行时绑定(runtime binding)机制,它在程序运行过程中连接两个不同的组件
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (url.startsWith("alipay")) {
                        Toast.makeText(view.getContext(),
                                getResources().getString(R.string.is_alibaba),
                                Toast.LENGTH_SHORT).show();
                    } else if (url.startsWith("mqqwpa")) {
                        Toast.makeText(view.getContext(),
                                getResources().getString(R.string.is_qq),
                                Toast.LENGTH_SHORT).show();
                    }
                }

            }

            return true;
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            // 证书错误时拒绝加载
            handler.cancel();
        }


    }

    /**
     * Same page-start and page-finish behaviour as MyWebViewClient, without URL tracking, scheme
     * handling or an SSL override, so wapurl, dtwapurl and payUrl stay unchanged while browsing
     * under it.
     */
    class MyWebViewClient2 extends BridgeWebViewClient {

        public MyWebViewClient2(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            progressBar.setVisibility(View.VISIBLE);
            hintShare();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
                    + "document.getElementsByTagName('html')[0].innerHTML+'</head>');");

            progressBar.setVisibility(View.GONE);
            showShare();
            super.onPageFinished(view, url);
            MobclickAgent.onPageStart("PushWebView");
        }
    }

    /**
     * Type taken from the JSON of an h5jump call; null means showShare decides by URL.
     */
    private String shareType = null;
    ImageView find_share_iv;
    /**
     * Empty until showSource has run for the current page.
     */
    String shareText = "";
    private String h5Jump = null;
    /**
     * Last action string from either backFunction, except "share". The back logic reads it.
     */
    private String finish2;
    private ACache mCache;

    @JavascriptInterface
    public void backFunction(final String string) {
        //CallBack是提供给JS调用的方法，参数为字符串
        KLog.e(string);
        finish2 = string;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (string.equals("finish")) {

                    finish();

                } else if (string.equals("finish2")) {
                } else if (string.equals("getVipEnterApp")) {
                    UserManager.getInstance().setIsVIP();
                    EventBus.getDefault().post(new LoginStatusChangeEventBus(true));
                    finish();
                } else {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
            }
        });
    }

    @JavascriptInterface
    public void openWebview(final String title, final String url) {
        //CallBack是提供给JS调用的方法，参数为字符串
        KLog.e(url);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StartActivityUtils.startWapActivity(PushWebViewNew.this, title, url);
            }
        });
    }

    @JavascriptInterface
    public void backFunction(final String string, final String json) {
        //CallBack是提供给JS调用的方法，参数为字符串
        KLog.e("ggggggggg::::::" + string + "====json====" + json);
        if (string == null || !string.equals("share")) {
            finish2 = string;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (string.equals("finish")) {
                    finish();
                } else if (string.equals("finish2")) {
                } else if (string.equals("wapUserLogin")) {
                    // Applies a login from the page only when a payload exists and dtwapurl passes
                    // isTrustedUrl. A missing or empty uid becomes 0. A non-numeric uid throws
                    // inside the try, so the stored uid is left as it was. For example
                    // {"uid":"42"} sets 42 and reloads user info.
                    if (json != null && isTrustedUrl(dtwapurl)) {
                        String sUid = "";
                        String username;
                        String userEmail;
                        try {
                            org.json.JSONObject dataJson = new org.json.JSONObject(json);
                            if (dataJson.has("uid")) {
                                sUid = dataJson.getString("uid");
                            }
                            if (dataJson.has("username")) {
                                username = dataJson.getString("username");
                            }
                            if (dataJson.has("email")) {
                                userEmail = dataJson.getString("email");
                            }
                            if (sUid == null || sUid.equals("")) {
                                sUid = "0";
                            }
                            UserManager.getInstance().setUserUid(Integer.parseInt(sUid));
                            AppInfoContorller.getInstance().initUserInfo();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else if (string.equals("news")) {
                    // "news" and "jumpAlbum" both jump to native screens through AlbumAction.
                    AlbumAction(json);
                } else if (string.equals("task")) {
                    // Task actions require login; a guest is sent to login and the action is
                    // dropped.
                    if (UserManager.getInstance().isLogin()) {
                        taskCenter(json);
                    } else {
                        startActivity(new Intent(PushWebViewNew.this, LoginRegisterAct.class));
                    }
                } else if (string.equals("jumpAlbum")) {
                    AlbumAction(json);
                } else if (string.equals("musicPlay")) {
                    AppInfoContorller.getInstance().getPlayListController().pause();
                } else if (string.equals("share")) {
                    ShareAction(json);
                } else if (string.equals("h5finish")) {
                    finish();
                } else if (string.equals("h5jump")) {
                    // Marks the screen for exccallback on back (see the back logic) and takes the
                    // share type from the payload.
                    h5Jump = string;
                    try {
                        org.json.JSONObject dataJson = new org.json.JSONObject(json);
                        if (dataJson.has("type")) {
                            shareType = dataJson.getString("type");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (string.equals("checkLogin")) {
                    if (!UserManager.getInstance().isLogin()) {
                        Intent intent = new Intent(PushWebViewNew.this, LoginRegisterAct.class);
                        startActivity(intent);
                    }
                } else if (string.equals("mobClick")) {
                    // The event is sent only when both eventId and label exist; a missing label
                    // throws and is caught.
                    try {
                        org.json.JSONObject dataJson = new org.json.JSONObject(json);
                        if (dataJson.has("eventId")) {
                            String eventId = dataJson.getString("eventId");
                            String label = dataJson.getString("label");
                            MobclickAgent.onEvent(PushWebViewNew.this, eventId, label);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (string.equals("find")) {
                    // The local wapurl shadows the field: url is preferred and wapurl is the
                    // fallback. type and title update the fields, so this call also changes later
                    // back behaviour. The guard below tests the field, not the local URL, so the
                    // new screen opens even when the payload URL is empty.
                    try {
                        org.json.JSONObject dataJson = new org.json.JSONObject(json);
                        String wapurl = "";
                        if (dataJson.has("type")) {
                            type = dataJson.getString("type");
                        }
                        if (dataJson.has("url")) {
                            wapurl = dataJson.getString("url");
                        }
                        if (StringUtils.isEmpty(wapurl) && dataJson.has("wapurl")) {
                            wapurl = dataJson.getString("wapurl");
                        }
                        if (dataJson.has("title")) {
                            title = dataJson.getString("title");
                        }
                        // Returns without opening anything when the title matches this one Migu
                        // VIP title and MiguPayHelper reports state 1.
                        if ("听戏咪咕尊享会员".equals(title) && 1 == MiguPayHelper.getSingleton().getMiguVipState(PushWebViewNew.this)) {
                            return;
                        }
                        if (!PushWebViewNew.this.wapurl.equals("") && PushWebViewNew.this.wapurl != null
                                && !PushWebViewNew.this.wapurl.equals("null")) {
                            Intent intent3 = new Intent(PushWebViewNew.this,
                                    PushWebViewNew.class);
                            intent3.putExtra("title", title);
                            intent3.putExtra("wapurl", wapurl);
                            // The new screen always shows the title bar and uses type "2".
                            intent3.putExtra("showtitle", "1");
                            intent3.putExtra("type", "2");
                            KLog.e("wapp活动位推送", "name===" + title + ".....wapurl===" + wapurl);
                            startActivity(intent3);
                        }
                    } catch (Exception e) {
                    }
                } else {
                    webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
                }
            }
        });
    }

    /**
     * Shares with name as title, tname as text and img as image. An empty wapurl falls back to the
     * current page, while a missing key leaves the URL null. Bad JSON is caught, and then no
     * dialog is shown.
     */
    private void ShareAction(String json) {
        try {
            org.json.JSONObject dataJson = new org.json.JSONObject(json);
            String title = null;
            String content = null;
            String image = null;
            String url = null;
            if (dataJson.has("name")) {
                title = dataJson.getString("name");
            }
            if (dataJson.has("tname")) {
                content = dataJson.getString("tname");
            }
            if (dataJson.has("img")) {
                image = dataJson.getString("img");
            }
            if (dataJson.has("wapurl")) {
                url = dataJson.getString("wapurl");
                if (TextUtils.isEmpty(url)) {
                    url = wapurl;
                }
            }
            ShareDialog shareDialog = new ShareDialog(PushWebViewNew.this);
            shareDialog.setShareText("6", title, content, image,
                    url, "");
            shareDialog.show();
            HOperaApp.SHARETYPE = "link";
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * h5跳原生类型
     *
     * @param json
     */
    private void AlbumAction(String json) {
        // Every field except title and wapurl is reduced to its digits by stringToInt. An empty
        // type returns without a jump, so setType(0) there has no effect. An empty dataid becomes
        // 0. For example type "t12" and dataid "" give type 12 and dataid 0, which recomJump then
        // routes.
        try {
            String typeh5 = "";
            String title = "";
            String dataid = "";
            String wapurl = "";
            String jumposition = "0";
            org.json.JSONObject mainJson = new org.json.JSONObject(json);
            if (mainJson.has("type")) {
                typeh5 = mainJson.getString("type");
            }
            if (mainJson.has("title")) {
                title = mainJson.getString("title");
            }
            if (mainJson.has("dataid")) {
                dataid = mainJson.getString("dataid");
            }
            if (mainJson.has("wapurl")) {
                wapurl = mainJson.getString("wapurl");
            }
            if (mainJson.has("jumposition")) {
                jumposition = mainJson.getString("jumposition");
            }
            RecomMod.Entity.ReEntity entity = new RecomMod.Entity.ReEntity();
            typeh5 = stringToInt(typeh5);
            dataid = stringToInt(dataid);
            jumposition = stringToInt(jumposition);
            if (typeh5.equals("")) {
                entity.setType(Integer.parseInt("0"));
                return;
            } else {
                entity.setType(Integer.parseInt(typeh5));
            }
            entity.setImg("");
            if (dataid.equals("")) {
                entity.setDataid(Integer.parseInt("0"));
            } else {
                entity.setDataid(Integer.parseInt(dataid));
            }
            entity.setName(title);
            entity.setUrl(wapurl);
            entity.setJumPosition(jumposition);

            StartActivityUtils.recomJump(entity, PushWebViewNew.this);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 任务跳转到首页回显
     */
    private void taskCenter(String json) {
        // Ids "1" to "3" switch home to tab 0 and close. "0" reloads user info and shows the
        // success dialog. "-1" shows the failure dialog, and any other id does nothing. A missing
        // id throws and is caught.
        String id;
        try {
            org.json.JSONObject dataJson = new org.json.JSONObject(json);
            id = dataJson.getString("id");
            if (id.equals("1")) {
                EventBus.getDefault().post(new ChangeHomeTab(0));
                finish();
            } else if (id.equals("2")) {
                EventBus.getDefault().post(new ChangeHomeTab(0));
                finish();
            } else if (id.equals("3")) {
                EventBus.getDefault().post(new ChangeHomeTab(0));
                finish();
            } else if (id.equals("0")) {
                AppInfoContorller.getInstance().initUserInfo();
                new QKDeleteDialog(PushWebViewNew.this, getResources().getString(R.string.action_month_text), true,
                        new QKDeleteDialog.QKDialogClickListener() {

                            @Override
                            public void onClickRight(String content) {


                            }

                            @Override
                            public void onClickLeft() {

                            }

                        }).show(true);
            } else if (id.equals("-1")) {
                ActionDialog mActionDialog = new ActionDialog(PushWebViewNew.this);
                mActionDialog.showDialog(getResources().getString(R.string.action_fail_text),
                        "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * string型数字提取
     */
    private String stringToInt(String content) {
        // Removes every non-digit, so "-5" gives "5" and "1.5" gives "15". trim never changes the
        // result, since only digits remain.
        String result = "";
        String regEx = "[^0-9]";
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(content);
        result = m.replaceAll("").trim();// 只留下数字，并去空格
        return result;
    }

    /**
     * Accepts URLs that start with AppConstants.URL_HEAD, or whose parsed host is exactly the
     * named portal host or one of its subdomains. A host that only contains the portal name in
     * another position fails, and null or unparseable input returns false.
     */
    static boolean isTrustedUrl(String url) {
        if (url == null) {
            return false;
        }
        if (url.startsWith(AppConstants.URL_HEAD)) {
            return true;
        }
        String host = Uri.parse(url).getHost();
        return host != null && (host.equals("operaportal.example") || host.endsWith(".operaportal.example"));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Runs for every key, not only back.
        HOperaApp.schemeImageUrl = "";
        KLog.e("wapurl===" + wapurl);
        String type = PushWebViewNew.this.type;
        // Same decision as the title-bar back button. However, the type "7" and end-page branches
        // call finish() without returning, so super.onKeyDown also runs. With no history, super
        // handles back.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            // The returned list is discarded; only the cache setting on the next line changes
            // state.
            webView.copyBackForwardList();
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (type.equals("7")) {
                finish();
            } else if (type.equals("42")) {
                webView.goBack();
                return true;
            } else {
                if (wapurl.contains("ActivityNew/end")) {
                    finish();
                } else if (wapurl.contains("ActivityNew/page")) {
                    new QKDeleteDialog(PushWebViewNew.this, "是否确认离开答题页面",
                            new QKDeleteDialog.QKDialogClickListener() {

                                @Override
                                public void onClickRight(String content) {
                                    finish();

                                }

                                @Override
                                public void onClickLeft() {


                                }
                            }).show(true);
                    return true;
                } else {
                    KLog.e(finish2);
                    if (h5Jump != null && h5Jump.equals("h5jump")) {
                        Bug2018Utils.initActivity(PushWebViewNew.this, 1);
                        webView.loadUrl("javascript:exccallback()");
                        KLog.e(finish2);

                    } else if (finish2 != null && finish2.equals("finish2")) {
                        webView.loadUrl("javascript:obj.javacallbackjs('back')");
                        finish2 = "finish";
                    } else if (payUrl != null && payUrl.contains("mclient.alipay.com")) {
                        webView.goBack();
                        webView.goBack();
                        payUrl = null;
                    } else {
                        webView.goBack();
                    }
                    return true;
                }
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onDestroy() {
        // The view is detached from its parent before destroy(), and the field is nulled so a late
        // MSG_LOAD_WEBVIEW returns early.
        super.onDestroy();

        EventBus.getDefault().unregister(this);

        if (webView != null) {
            webView.removeAllViews();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.setTag(null);
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

        // Frees the share SDK's hold on this activity.
        UMShareAPI.get(this).release();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // MobclickAgent session tracking paired with onResume below.
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The share SDK and PopWindowUtils receive every activity result, whatever the request
        // code.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        PopWindowUtils.onMineActivityResult(PushWebViewNew.this, requestCode,
                resultCode, data);

    }


}
