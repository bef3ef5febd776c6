/*
 * Backs the user-centre screen: a native header with login name, avatar and VIP icon, a
 * message-count badge, and a web view whose HTML comes from a background POST. A new thread
 * fetches the page into str_htmls and signals handler, which sets up the web view and loads that
 * text against wapurl. If the fetch fails, the loading manager switches to its retry view.
 * Event-bus callbacks refresh the header after a login change or a VIP action and update the
 * badge. Page scripts call backFunction through the "callBack" interface, and the JSON type they
 * pass picks which screen or dialog opens.
 */
package com.evnovik.opera.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.BindPhoneSettingAct;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.act.PlayHistoryAct;
import com.evnovik.opera.act.PushWebViewNew;
import com.evnovik.opera.act.SettingAct;
import com.evnovik.opera.act.UserEditAct;
import com.evnovik.opera.act.VIPServiceAct;
import com.evnovik.opera.bean.NewsEventBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.ActionEvent;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.DES2;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.BadgeFactory;
import com.evnovik.opera.view.BadgeView;
import com.evnovik.opera.view.BaseCenterDialog;
import com.evnovik.opera.view.CenterDialog;
import com.evnovik.opera.view.QKDeleteDialog;
import com.evnovik.opera.view.RoundImageView;
import com.evnovik.opera.view.ShareDialog;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.jsbridge.BridgeWebView;
import com.jsbridge.BridgeWebViewClient;
import com.jsbridge.CallBackFunction;
import com.jsbridge.DefaultHandler;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMShareAPI;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Registers with the event bus in onCreate and unregisters in onDestroy, so the onEventMainThread
 * methods receive events only while the fragment exists.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
    private RoundImageView frag_mine_img_userHead;
    private ImageView frag_mine_img_vip, frg_mine_news_img, frg_mine_search_iv;
    private TextView frag_mine_loging, frg_mine_news_tips_tv, frg_mine_tv_title;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * The what code the fetch thread sends once str_htmls holds the page; handleMessage ignores
     * every other value.
     */
    private static final int MSG_LOAD_WEBVIEW = 0;
    private BridgeWebView webView;
    private BaseCenterDialog mCenterDialog;
    /**
     * Written on the fetch thread and read when handler runs, so it must be assigned before
     * MSG_LOAD_WEBVIEW is sent.
     */
    private String str_htmls;
    /**
     * One badge instance shared by findViews, the news event callback and onClick, all of which
     * bind it to the same tips text view.
     */
    private BadgeView newView;
    private ACache mCache;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister call in onDestroy; without it none of the onEventMainThread
        // callbacks would fire.
        EventBus.getDefault().register(this);
        // Holds the news_time stamp and the share, listen and collection counters read by the task
        // request.
        mCache = ACache.get(getActivity());
    }

    @Override
    protected void _layoutInit(LayoutInflater inflater, Bundle savedInstanceState) {
        findViews();
    }

    /**
     * Binds the views, configures the web view, shows the badge from HOperaApp.newsNumber and
     * fills the header. It then either shows the retry view at once or shows loading and starts
     * the page fetch, depending on HOperaApp.netWork.
     */
    private void findViews() {
        newView = BadgeFactory.create(getActivity());
        frg_mine_news_img = (ImageView) mRootView.findViewById(R.id.frg_mine_news_img);
        frg_mine_news_img.setOnClickListener(this);

        frg_mine_news_tips_tv = (TextView) mRootView.findViewById(R.id.frg_mine_news_tips_tv);
        frg_mine_news_tips_tv.setOnClickListener(this);

        frg_mine_tv_title = (TextView) mRootView.findViewById(R.id.frg_mine_tv_title);
        frg_mine_tv_title.setText(getActivity().getResources().getString(R.string.user_center));

        frg_mine_search_iv = (ImageView) mRootView.findViewById(R.id.frg_mine_search_iv);
        frg_mine_search_iv.setOnClickListener(this);
        frag_mine_img_userHead = (RoundImageView) mRootView.findViewById(R.id.frag_mine_img_userHead);
        frag_mine_img_userHead.setOnClickListener(this);
        frag_mine_img_vip = (ImageView) mRootView.findViewById(R.id.frag_mine_img_vip);
        frag_mine_loging = (TextView) mRootView.findViewById(R.id.frag_mine_loging);
        webView = (BridgeWebView) mRootView.findViewById(R.id.mine_fragment_wv);
        webView.getSettings().setJavaScriptEnabled(true);
        // Bridge messages with no specific handler go to MyHandlerCallBack; handler sets this
        // again before each load.
        webView.setDefaultHandler(new MyHandlerCallBack());
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        webView.setSaveEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // LOAD_NO_CACHE makes every load go to the network instead of reusing a stored copy.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        // A fixed 100 percent zoom keeps page text at its authored size whatever the system font
        // scale is.
        webView.getSettings().setTextZoom(100);
        webView.requestFocus();

        // The global count "0" means no unread messages; any other string is shown as the badge
        // text unchanged.
        if (HOperaApp.newsNumber.equals("0")) {
            KLog.e("Polling0");
            newView.bind(frg_mine_news_tips_tv).unbind();
            newView.bind(frg_mine_news_tips_tv).unbind();
        } else {
            KLog.e("Polling");
            newView.setBadgeCount(HOperaApp.newsNumber).setTextSize(8).setWidthAndHeight(16, 16).setMargin(2, 0, 2, 0).bind(frg_mine_news_tips_tv);

        }
        updateUserInfo();
        // Must be set before doGetUrlWithHeaderAndParams runs, because that thread posts to wapurl
        // and handler uses it as the base URL.
        wapurl = AppConstants.MINE_INDEX_URL;
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(webView, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                // The manager passes in its retry view, and the refresh button inside it is wired
                // here.
                retryRefreashTextView(retryView);
            }
        });
        // With no network the request is never started and only the retry view is shown.
        if (!HOperaApp.netWork) {
            mLoadingAndRetryManager.showRetry();
        } else {
            mLoadingAndRetryManager.showLoading();
            doGetUrlWithHeaderAndParams();
        }
    }

    /**
     * The refresh button repeats the initial check: it shows retry again when offline, otherwise
     * it shows loading and refetches the page.
     */
    private void retryRefreashTextView(View retryView) {
        View refreash_now = retryView.findViewById(R.id.btn_refresh);
        refreash_now.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!HOperaApp.netWork) {
                    mLoadingAndRetryManager.showRetry();
                } else {
                    mLoadingAndRetryManager.showLoading();
                    doGetUrlWithHeaderAndParams();
                }
            }
        });
    }

    /**
     * Used both as the POST target and as the base URL for loadDataWithBaseURL, so relative links
     * in the fetched HTML resolve against it.
     */
    private String wapurl;

    @Override
    protected int inflateContentView() {
        return R.layout.frag_mine;
    }

    @SuppressLint("NewApi")
    private void updateUserInfo() {
        try {
            if (UserManager.getInstance().isLogin()) {
                try {
                    KLog.e("bbbbbbbbbbbbbb==" + UserManager.getInstance().getUserName() + "==nnn==" + UserManager.getInstance().getUserNickname());
                    if (UserManager.getInstance().getUserNickname() != null
                            && !UserManager.getInstance().getUserNickname().equals("")) {
                        frag_mine_loging.setText(UserManager.getInstance().getUserNickname());
                    } else {
                        frag_mine_loging.setText(UserManager.getInstance().getUserName());
                    }
                    frag_mine_img_vip.setVisibility(View.VISIBLE);
                    // The default portrait serves as both the placeholder and the error image.
                    PicassoUtils.loadImageUrl(getActivity(),
                            UserManager.getInstance().getUserHeadPortrait(), R.drawable.mine_headportrait,
                            R.drawable.mine_headportrait, frag_mine_img_userHead);
                    if (UserManager.getInstance().isVIP()) {
                        frag_mine_img_vip.setImageResource(R.drawable.user_vip_iv);
                    } else {
                        frag_mine_img_vip.setImageResource(R.drawable.user_novip_iv);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                frag_mine_img_vip.setVisibility(View.GONE);
                frag_mine_img_userHead.setImageResource(R.drawable.mine_headportrait);
                frag_mine_loging.setText(getActivity().getResources().getString(R.string.go_login) + "/"
                        + getActivity().getResources().getString(R.string.go_regist));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any login state change refreshes the header.
     */
    public void onEventMainThread(LoginStatusChangeEventBus bus) {
        updateUserInfo();
        bus.isLogin();
    }

    /**
     * Only events whose isVipIS is true trigger the task-page request and a header refresh.
     */
    public void onEventMainThread(ActionEvent event) {
        if (event.isVipIS()) {
            doGetUrlWithHeaderAndParams1();
            updateUserInfo();
        }
    }

    /**
     * Returns early when the event arrives before findViews has bound the tips view.
     */
    public void onEventMainThread(NewsEventBean bean) {
        if (frg_mine_news_tips_tv==null){
            return;
        }
        if (bean.getNumber().equals("0")) {
            KLog.e("Polling0");
            newView.bind(frg_mine_news_tips_tv).unbind();
            newView.bind(frg_mine_news_tips_tv).unbind();
        } else {
            KLog.e("Polling");
            HOperaApp.newsNumber = bean.getNumber();
            // Counts above 99 are capped for display, for example "150" becomes "99+" while "42"
            // stays "42".
            if (Integer.parseInt(bean.getNumber()) > 99) {
                HOperaApp.newsNumber = "99+";
            }
            newView.setBadgeCount(HOperaApp.newsNumber).setTextSize(8).setWidthAndHeight(16, 16).setMargin(2, 0, 2, 0).bind(frg_mine_news_tips_tv);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to the sharing library so it receives the results of screens
        // it launched.
        UMShareAPI.get(getActivity()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.frag_mine_img_userHead:
            if (UserManager.getInstance().isLogin()) {
                startActivityForResult(new Intent(getActivity(), UserEditAct.class), 0);
            } else {
                startActivityForResult(new Intent(getActivity(), LoginRegisterAct.class), 0);
            }
            break;
        case R.id.frg_mine_news_img:
        case R.id.frg_mine_news_tips_tv:
            MobclickAgent.onEvent(getActivity(), "nav", "消息中心");

            // Seconds since the epoch, stored as a string under news_time.
            long time=System.currentTimeMillis()/1000L;
            mCache.put("news_time",""+time);

            // Resetting the global count keeps findViews from showing the badge again when the
            // view is rebuilt.
            HOperaApp.newsNumber="0";
            newView.bind(frg_mine_news_tips_tv).unbind();
            newView.bind(frg_mine_news_tips_tv).unbind();

            Intent intent = new Intent(getActivity(), PushWebViewNew.class);
            intent.putExtra("title",
                    getActivity().getResources().getString(R.string.message_center));
            intent.putExtra("wapurl", AppConstants.NEWS_URL);
            intent.putExtra("showtitle", "1");
            intent.putExtra("type", "2");
            startActivity(intent);
            break;
        case R.id.frg_mine_search_iv:
            MobclickAgent.onEvent(getActivity(), "nav", "搜索按钮");
            startActivity(new Intent(getActivity(), PlayHistoryAct.class));
            break;
        }
    }

    /**
     * Runs on a new thread with the shared headers and an empty form body. BasicResponseHandler
     * throws for status codes of 300 and above, so error responses also end in the catch, which
     * posts the retry view back through handler.
     */
    private void doGetUrlWithHeaderAndParams() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                // Lets the client follow redirect chains that revisit a URL instead of failing
                // with an error.
                httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
                HttpPost request = new HttpPost(wapurl);
                for (Header h : HttpClients.generateHeaders()) {
                    request.addHeader(h.getName(), h.getValue());
                }
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                try {
                    request.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse response = httpClient.execute(request);
                    BasicResponseHandler handler = new BasicResponseHandler();
                    str_htmls = handler.handleResponse(response);
                    // Sent only after str_htmls is assigned, which is the ordering handleMessage
                    // depends on.
                    MineFragment.this.handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
                } catch (Exception e) {
                    e.printStackTrace();
                    MineFragment.this.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            mLoadingAndRetryManager.showRetry();
                        }
                    });
                }

            }
        }).start();
    }

    /**
     * The no-argument constructor binds to the Looper of the thread that constructs the fragment;
     * messages and posted runnables run there.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what==MSG_LOAD_WEBVIEW) {
                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                webView.setDefaultHandler(new MyHandlerCallBack());
                // MyWebViewClient switches between the loading and content views as pages start
                // and finish.
                webView.setWebViewClient(new MyWebViewClient(webView));
                webView.setWebChromeClient(new WebChromeClient());
                webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//无缓存
                // Exposes this fragment's @JavascriptInterface methods to page scripts under the
                // name callBack.
                webView.addJavascriptInterface(MineFragment.this, "callBack");
                // Loads the fetched text rather than requesting wapurl again, with wapurl as the
                // base so relative resources and the page origin match it.
                webView.loadDataWithBaseURL(wapurl, str_htmls, "text/html", "utf-8", null);

            }

        }
    };

    /**
     * Logs each bridge message and then hands it to the default behaviour unchanged.
     */
    class MyHandlerCallBack extends DefaultHandler {

        @Override
        public void handler(String data, CallBackFunction function) {
            Log.e("MyHandlerCallBack", "data:" + data);
            super.handler(data, function);
        }
    }

    class MyWebViewClient extends BridgeWebViewClient {

        public MyWebViewClient(BridgeWebView webView) {
            super(webView);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // Every navigation inside the view covers it with the loading view until
            // onPageFinished shows the content.
            mLoadingAndRetryManager.showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mLoadingAndRetryManager.showContent();
            super.onPageFinished(view, url);
            // Records an analytics page-start under the name "PushWebView".
            MobclickAgent.onPageStart("PushWebView");
        }
    }

    @JavascriptInterface
    public void backFunction(final String action, final String content) {
        KLog.e("backFunction===" + action + "==backFunction===" + content);
        handler.post(new Runnable() {
            @Override
            public void run() {
        if (action != null && action.equals("find")) {
            try {
                JSONObject jsonObject = new JSONObject(content);
                String type = null;
                if (jsonObject.has("type")) {
                    type = jsonObject.getString("type");
                }
                if (type.equals("1")) {
                    MobclickAgent.onEvent(getActivity(), "mine-page", "会员中心");
                    Utils.countOfToVipService("会员中心");
                    startActivity(new Intent(getActivity(), VIPServiceAct.class));
                } else if (type.equals("2")) {
                    MobclickAgent.onEvent(getActivity(), "mine-page", "任务中心");
                    // The task centre requires login; otherwise a dialog offers to open the login
                    // screen.
                    if (UserManager.getInstance().isLogin()) {
                        Intent intent = new Intent(getActivity(), PushWebViewNew.class);
                        intent.putExtra("title",
                                getActivity().getResources().getString(R.string.task_center));
                        intent.putExtra("wapurl", AppConstants.TASK_H5_URL);
                        intent.putExtra("showtitle", "1");
                        intent.putExtra("type", "2");
                        startActivity(intent);
                    } else {
                        QKDeleteDialog deleteDialog = new QKDeleteDialog(
                                getActivity(),
                                getActivity().getResources().getString(R.string.is_logging),
                                new QKDeleteDialog.QKDialogClickListener() {
                                    @Override
                                    public void onClickRight(String msg) {
                                        startActivity(new Intent(getActivity(), LoginRegisterAct.class));
                                    }

                                    @Override
                                    public void onClickLeft() {
                                    }
                                });
                        deleteDialog.show(true);
                    }
                } else if (type.equals("3")) {
                    MobclickAgent.onEvent(getActivity(), "mine-page", "分享听戏");
                    if (HOperaApp.netWork) {
                        ShareDialog dialog = new ShareDialog(getActivity());
                        // Share content comes from MainActivity.shareBean when it is set,
                        // otherwise from app-name and share-title resources with an empty image.
                        if (MainActivity.shareBean != null) {
                            dialog.setShareText("2", MainActivity.shareBean.getTitle(),
                                    MainActivity.shareBean.getEx_title(), MainActivity.shareBean.getImg(),
                                    MainActivity.shareBean.getUrl(), "");
                        } else {
                            dialog.setShareText("2",
                                    getResources().getString(R.string.app_name),
                                    getResources().getString(R.string.share_title_tv), "",
                                    "http://share.example", "");
                        }

                        dialog.show();
                        // Sets the global share type to "link" after the dialog is shown.
                        HOperaApp.SHARETYPE = "link";
                    } else {
                        // When offline, only a toast is shown and no dialog opens.
                        ToastUtils.showToast(getResources().getString(R.string.network_not_connected_tips));
                    }
                } else if (type.equals("4")) {
                    // The dialog is kept in mCenterDialog so the close button wired in initQRView
                    // can dismiss it.
                    mCenterDialog = CenterDialog.create(getFragmentManager())
                            .setViewListener(new CenterDialog.ViewListener() {
                                @Override
                                public void bindView(View view) {
                                    AutoUtils.auto(view);
                                    // Scales the inflated layout first and then wires its
                                    // controls.
                                    initQRView(view);
                                }
                            }).setLayoutRes(R.layout.mine_qr_code_dialog)
                            .setDimAmount(0.5f)
                            .setTag("CenterDialog")
                            .show();
                } else if (type.equals("5")) {
                    Intent intent = new Intent(getActivity(), PushWebViewNew.class);
                    intent.putExtra("title",
                            getActivity().getResources().getString(
                                    R.string.feedback_title));
                    intent.putExtra("wapurl", AppConstants.SUGGESTION_H5_URL);
                    intent.putExtra("showtitle", "1");
                    intent.putExtra("type", "2");
                    startActivity(intent);
                } else if (type.equals("6")) {
                    startActivity(new Intent(getActivity(), SettingAct.class));
                } else if (type.equals("7")) {
                if (UserManager.getInstance().isLogin()) {
                    startActivity(new Intent(getActivity(), BindPhoneSettingAct.class));
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginRegisterAct.class), 0);
                }
            }
            } catch (Exception e) {
            }
        }
            }
        });
    }

    /**
     * Wires the close icon in the QR layout to dismiss mCenterDialog.
     */
    private void initQRView(final View view) {
        ImageView delete = (ImageView) view.findViewById(R.id.qr_delete_iv);
        ImageView mine_qr = (ImageView) view.findViewById(R.id.mine_qr_iv);

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCenterDialog.dismiss();
            }
        });
    }

    /**
     * Posts to TASK_H5_URL on a new thread, with a "request" form field built from login state and
     * the URL's path. The response is only logged, and the local wapurl shadows the field, so the
     * web view and its base URL stay unchanged.
     */
    private void doGetUrlWithHeaderAndParams1() {
        final String wapurl = AppConstants.TASK_H5_URL;

        new Thread(new Runnable() {

            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                httpClient.getParams().setParameter("http.protocol.allow-circular-redirects", true);
                HttpPost request = new HttpPost(wapurl);
                for (Header h : HttpClients.generateHeaders()) {
                    request.addHeader(h.getName(), h.getValue());
                }
                List<NameValuePair> params = new ArrayList<NameValuePair>();

                // When logged out, the form is sent with no fields.
                if (UserManager.getInstance().isLogin()) {
                    // Shop and goods URLs also send no fields.
                    if (wapurl.contains(
                            "shop/index") || wapurl.contains("Shop/goods") || wapurl.contains("shop/goods")) {

                    } else if (wapurl.contains("MsgList/index")) {
                        // A message-list URL stamps news_time like the news click does and sends
                        // the device id with that time.
                        long time = System.currentTimeMillis() / 1000L;
                        mCache.put("news_time", "" + time);
                        String action =
                                "did=" + DeviceInfoUtils
                                        .getDeviceInfo()
                                        .getDid() + "&time=" + time;
                        // The query string is DES2-encrypted, then URL-encoded, and sent as the
                        // single "request" field.
                        params.add(new BasicNameValuePair("request", URLEncoder.encode(DES2.encrypt(
                                action))));
                    } else if (wapurl.contains("/task/index")) {


                        // Each counter defaults to "0" when absent from the cache; for example
                        // with only shareTimes "3" stored, the string ends with
                        // times1=3&times2=0&times3=0.
                        String share_times = mCache.getAsString("shareTimes");
                        if (share_times == null) {
                            share_times = "0";
                        }

                        String listen_times = mCache.getAsString("listenTimes");
                        if (listen_times == null) {
                            listen_times = "0";
                        }

                        String collention_times = mCache.getAsString("collentionTimes");
                        if (collention_times == null) {
                            collention_times = "0";
                        }

                        String action =
                                "uid=" + UserManager
                                        .getInstance()
                                        .getUserUid() + "&times1=" + share_times + "&times2=" + listen_times + "&times3=" + collention_times;
                        KLog.e("action======" + action);
                        params.add(new BasicNameValuePair("request", URLEncoder.encode(DES2.encrypt(
                                action))));
                    } else {
                        // Any other URL sends the user id and user name.
                        String action =
                                "uid=" + UserManager
                                        .getInstance()
                                        .getUserUid() + "&username=" + UserManager
                                        .getInstance()
                                        .getUserName();
                        params.add(new BasicNameValuePair("request", URLEncoder.encode(DES2.encrypt(
                                action))));
                    }
                }
                try {
                    request.setEntity(new UrlEncodedFormEntity(params));
                    HttpResponse response = httpClient.execute(request);
                    BasicResponseHandler handler = new BasicResponseHandler();
                    // The body is only logged; if the call throws, the error is printed and
                    // nothing else happens.
                    KLog.e(handler.handleResponse(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
