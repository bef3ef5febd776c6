/*
 * Fetches the discovery page's HTML with a POST on a background thread, then hands it to a
 * main-thread handler that sets up the bridge web view and loads the HTML against wapurl as its
 * base URL. A loading and retry manager wraps the web view. It shows loading while a request or
 * page load runs, retry when offline or the request fails, and content when a page finishes. The
 * message-center badge follows the app-wide HOperaApp.newsNumber string: it is set when the view
 * is built and updated by NewsEventBean events from EventBus, which the fragment registers for in
 * onCreate and leaves in onDestroy. JavaScript calls from the page reach backFunction, which only
 * acts while the current page shares wapurl's host.
 */
package com.evnovik.opera.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.LoginRegisterAct;
import com.evnovik.opera.act.PushWebViewNew;
import com.evnovik.opera.act.SeachActivity;
import com.evnovik.opera.bean.NewsEventBean;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.fragment.base.BaseFragment;
import com.evnovik.opera.migu.MiguPayHelper;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.view.BadgeFactory;
import com.evnovik.opera.view.BadgeView;
import com.evnovik.opera.view.ShareDialog;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.jsbridge.BridgeWebView;
import com.jsbridge.BridgeWebViewClient;
import com.jsbridge.CallBackFunction;
import com.jsbridge.DefaultHandler;
import com.socks.library.KLog;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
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
import org.json.JSONObject;

public class NewFindfragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message code meaning the fetch thread has stored the body in str_htmls and the web view can
     * load it.
     */
    private static final int MSG_LOAD_WEBVIEW = 0x0;
    private ACache mCache;
    private BadgeView newView;
    private BridgeWebView webView;
    private View newsLayout;
    private TextView new_find_fg_news_tips_tv;
    private ImageView new_find_fg_news_img;
    private String wapurl;
    /**
     * volatile because onPageStarted writes it on the UI thread while backFunction, a
     * JavascriptInterface method, reads it on the web view's bridge thread.
     */
    private volatile String currentPageUrl;
    /**
     * Body of the last successful fetch; the worker thread writes it before sending
     * MSG_LOAD_WEBVIEW, and the handler reads it.
     */
    private String str_htmls;
    private TextView new_find_fg_tv_title;
    private ImageView new_find_fg_search_iv;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    /**
     * A no-argument Handler binds to the looper of the thread that creates the fragment, normally
     * the main thread, so the web view work below runs there rather than on the fetch thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_LOAD_WEBVIEW) {
                // Every successful fetch, including one started from retry, repeats this whole
                // setup. The text zoom is fixed at 100, caching is off, and "callBack" exposes
                // backFunction to page scripts. The HTML is loaded with wapurl as its base so
                // relative links resolve against wapurl's host, the same host isFromBaseHost
                // compares.
                webView.getSettings().setTextZoom(100);
                webView.getSettings().setDefaultTextEncodingName("UTF-8");
                webView.setDefaultHandler(new MyHandlerCallBack());
                webView.setWebViewClient(new MyWebViewClient(webView));
                webView.setWebChromeClient(new WebChromeClient());
                webView.getSettings().setCacheMode(
                        WebSettings.LOAD_NO_CACHE);
                webView.addJavascriptInterface(NewFindfragment.this,
                        "callBack");
                webView.loadDataWithBaseURL(wapurl, str_htmls, "text/html",
                        "utf-8", null);
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
        // The cache is used only by onClick, which stores the time the message center was last
        // opened.
        mCache = ACache.get(getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated once and kept, so createView, and with it the first fetch, runs
        // once per fragment instance even if onCreateView is called again.
        if (newsLayout == null) {
            newsLayout = inflater.inflate(R.layout.new_find_fragment, container, false);
            createView(newsLayout);
        }
        return newsLayout;
    }

    private void createView(View view) {
        newView = BadgeFactory.create(getActivity());
        webView = (BridgeWebView) view.findViewById(R.id.new_find_fg_wb);
        new_find_fg_news_img = (ImageView) view.findViewById(R.id.new_find_fg_news_img);
        new_find_fg_news_img.setOnClickListener(this);
        new_find_fg_search_iv = (ImageView) view.findViewById(R.id.new_find_fg_search_iv);
        new_find_fg_search_iv.setOnClickListener(this);
        new_find_fg_news_tips_tv = (TextView) view.findViewById(R.id.new_find_fg_news_tips_tv);
        new_find_fg_news_tips_tv.setOnClickListener(this);
        new_find_fg_tv_title = (TextView) view.findViewById(R.id.new_find_fg_tv_title);
        new_find_fg_tv_title.setText(getActivity().getResources().getString(R.string.find_page));
        // The string "0" means no unread messages: binding and then unbinding removes any badge.
        // Any other value, such as "5" or "99+", is shown as a 16 by 16 badge with text size 8.
        if (HOperaApp.newsNumber.equals("0")) {
            KLog.e("Polling0");
            newView.bind(new_find_fg_news_tips_tv).unbind();
            newView.bind(new_find_fg_news_tips_tv).unbind();
        } else {
            KLog.e("Polling");
            newView.setBadgeCount(HOperaApp.newsNumber).setTextSize(8)
                    .setWidthAndHeight(16, 16).setMargin(2, 0, 2, 0)
                    .bind(new_find_fg_news_tips_tv);
        }

        // wapurl serves as the POST target, the base URL for the loaded HTML, the host for page
        // checks and the share fallback.
        wapurl = AppConstants.GET_FX_NEW_URL;
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(webView, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                NewFindfragment.this.setRetryEvent(retryView);
            }
        });

        // With the HOperaApp.netWork flag false, the retry view is shown and no request is made.
        if (!HOperaApp.netWork) {
            mLoadingAndRetryManager.showRetry();
        } else {
            mLoadingAndRetryManager.showLoading();
            doGetUrlWithHeaderAndParams();
        }
    }

    public void setRetryEvent(View retryView) {
        // The refresh button runs the same check-then-fetch as createView, so each tap while
        // online starts a new fetch thread.
        retryView.findViewById(R.id.btn_refresh).setOnClickListener(new View.OnClickListener() {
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
     * Network IO must stay off the main thread, so the POST runs on a new thread. It sends an
     * empty form body with headers from HttpClients.generateHeaders. BasicResponseHandler returns
     * the body for status codes below 300 and throws for 300 and above, so a 404 ends in the catch
     * block and shows retry.
     */
    private void doGetUrlWithHeaderAndParams() {//异步网络请求
        new Thread(new Runnable() {
            @Override
            public void run() {
                HttpClient mClient = new DefaultHttpClient();
                mClient.getParams().setParameter(
                        ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
                HttpPost mHttpPost = new HttpPost(wapurl);
                for (Header header : HttpClients.generateHeaders()) {
                    mHttpPost.addHeader(header.getName(), header.getValue());
                }
                List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
                HttpResponse mResponse;
                String str_html = null;
                try {
                    mHttpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
                    mResponse = mClient.execute(mHttpPost);
                    BasicResponseHandler mBasicResponseHandler = new BasicResponseHandler();
                    str_html = mBasicResponseHandler.handleResponse(mResponse);
                    str_htmls = str_html;
                    handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Views may only be touched on the thread that owns them, so the retry view is
                    // shown through the handler rather than from the worker thread.
                    handler.post(new Runnable() {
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
     * Logs each bridge message that has no specific handler, then lets DefaultHandler process it.
     */
    class MyHandlerCallBack extends DefaultHandler {
        @Override
        public void handler(String data, CallBackFunction function) {
            Log.e("MyHandlerCallBack", "data:" + data);
            super.handler(data, function);
        }
    }

    /**
     * Drives the loading overlay for each page load and records the URL that backFunction checks.
     */
    class MyWebViewClient extends BridgeWebViewClient {
        public MyWebViewClient(BridgeWebView view) {
            super(view);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The URL is stored before anything else so that bridge calls made during this load
            // are checked against the new page's host.
            currentPageUrl = url;
            mLoadingAndRetryManager.showLoading();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            mLoadingAndRetryManager.showContent();
            super.onPageFinished(view, url);
            // Reports an analytics page start under the fixed name "PushWebView" each time a page
            // finishes.
            MobclickAgent.onPageStart("PushWebView");

        }
    }

    /**
     * Dispatches on type. A call is ignored when type is empty or when the current page's host
     * differs from wapurl's host. Each branch parses value as JSON, and parse errors are caught
     * inside it.
     */
    @JavascriptInterface
    public void backFunction(final String type, String value) {
        KLog.e("backFunction===" + type + "==backFunction===" + value);
        if (StringUtils.isEmpty(type)) {
            return;
        }
        if (!isFromBaseHost(currentPageUrl)) {
            return;
        }
        // A "find" call reads its target from "url", falling back to "wapurl" when url is missing
        // or empty. The local wapurl shadows the field, so the page's own base URL is not used
        // here.
        if (type.equals("find")) {
            try {
                JSONObject data = new JSONObject(value);
                String type1 = null;
                String title = null;
                String dataid = null;
                if (data.has("type")) {
                    type1 = data.getString("type");
                }
                String wapurl = null;
                if (data.has("url")) {
                    wapurl = data.getString("url");
                }
                if (StringUtils.isEmpty(wapurl)) {
                    if (data.has("wapurl")) {
                        wapurl = data.getString("wapurl");
                    }
                }
                if (data.has("title")) {
                    title = data.getString("title");
                }
                if (data.has("dataid")) {
                    dataid = data.getString("dataid");
                }
                // For one fixed title, nothing opens when getMiguVipState returns 1.
                if ("听戏咪咕尊享会员".equals(title)) {

                    if (1 == MiguPayHelper.getSingleton().getMiguVipState(getActivity())) {
                        return;
                    }
                }
                // An empty string or the literal text "null" counts as no URL, and nothing opens.
                if (wapurl == null || wapurl.equals("") || wapurl.equals("null")) {
                    return;
                }
                Intent i = new Intent(getActivity(), PushWebViewNew.class);
                i.putExtra("title", title);
                i.putExtra("wapurl", wapurl);
                i.putExtra("showtitle", "1");
                i.putExtra("type", "2");
                KLog.e("wapp活动位推送", "name===" + title + ".....wapurl===" + wapurl);
                startActivity(i);
            } catch (Exception e) {

            }
        } else if (type.equals("news")) {
            // "news" and "jumpAlbum" both go through AlbumAction.
            AlbumAction(value);
        } else if (type.equals("jumpAlbum")) {
            AlbumAction(value);
        } else if (type.equals("musicPlay")) {
            // Pauses the app's play list controller.
            AppInfoContorller.getInstance().getPlayListController().pause();

        } else if (type.equals("share")) {
            ShareAction(value);
        } else if (type.equals("checkLogin")) {
            // Only opens the login screen, and only when no user is logged in; nothing is reported
            // back to the page.
            if (!UserManager.getInstance().isLogin()) {
                startActivity(new Intent(getActivity(), LoginRegisterAct.class));
            }
        } else if (type.equals("mobClick")) {
            try {
                // An event is sent only when eventId is present. The label is read with getString,
                // so a payload without "label" throws and the catch drops the event.
                JSONObject data = new JSONObject(value);
                if (data.has("eventId")) {
                    String eventId = data.getString("eventId");
                    String label = data.getString("label");
                    MobclickAgent.onEvent(getActivity(), eventId, label);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // This runs on the bridge thread, so the settings change is posted to the web view's
            // thread. The only effect is turning caching off again.
            webView.post(new Runnable() {
                @Override
                public void run() {
                    webView.getSettings().setCacheMode(
                            WebSettings.LOAD_NO_CACHE);
                }
            });
        }
    }

    /**
     * Opens the share dialog; any field missing from the JSON stays null. The share URL falls back
     * to the page's wapurl only when the "wapurl" key is present but empty; without the key it
     * stays null. HOperaApp.SHARETYPE is set to "link" after the dialog is shown.
     */
    private void ShareAction(String value) {
        try {
            JSONObject data = new JSONObject(value);
            String name = null;
            String tname = null;
            String shareImage = null;
            String shareUrl = null;
            if (data.has("name")) {
                name = data.getString("name");
            }
            if (data.has("tname")) {
                tname = data.getString("tname");
            }
            if (data.has("img")) {
                shareImage = data.getString("img");
            }
            if (data.has("wapurl")) {
                shareUrl = data.getString("wapurl");
                if (TextUtils.isEmpty(shareUrl)) {
                    shareUrl = wapurl;
                }
            }
            ShareDialog dialog = new ShareDialog(getActivity());
            dialog.setShareText("6", name, tname, shareImage, shareUrl, "");
            dialog.show();
            HOperaApp.SHARETYPE = "link";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a ReEntity and passes it to StartActivityUtils.recomJump. Non-digits are stripped
     * first, so a type of "a12" becomes 12. A type with no digits returns without jumping. An
     * empty dataid becomes 0, and jumposition defaults to "0" when absent. Digit strings too long
     * for an int, such as "99999999999", make parseInt throw, and the catch skips the jump.
     */
    private void AlbumAction(String value) {
        try {
            String type = "";
            String title = "";
            String dataid = "";
            String wapurl = "";
            String jumPosition = "";
            JSONObject data = new JSONObject(value);
            if (data.has("type")) {
                type = data.getString("type");
            }
            if (data.has("title")) {
                title = data.getString("title");
            }
            if (data.has("dataid")) {
                dataid = data.getString("dataid");
            }
            if (data.has("wapurl")) {
                wapurl = data.getString("wapurl");
            }
            if (data.has("jumposition")) {
                jumPosition = data.getString("jumposition");
            } else {
                jumPosition = "0";
            }
            RecomMod.Entity.ReEntity mReEntity = new RecomMod.Entity.ReEntity();
            type = stringToInt(type);
            dataid = stringToInt(dataid);
            jumPosition = stringToInt(jumPosition);
            if (type.equals("")) {
                mReEntity.setType(Integer.parseInt("0"));
                return;
            } else {
                mReEntity.setType(Integer.parseInt(type));
            }
            mReEntity.setImg("");
            if (dataid.equals("")) {
                mReEntity.setDataid(Integer.parseInt("0"));
            } else {
                mReEntity.setDataid(Integer.parseInt(dataid));
            }
            mReEntity.setName(title);
            mReEntity.setUrl(wapurl);
            mReEntity.setJumPosition(jumPosition);
            StartActivityUtils.recomJump(mReEntity, getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns false when either URL is null or the page URL has no host. Otherwise hosts are
     * compared ignoring case, so "A.example" matches "a.example".
     */
    private boolean isFromBaseHost(String url) {
        if (url == null || wapurl == null) {
            return false;
        }
        String pageHost = Uri.parse(url).getHost();
        String baseHost = Uri.parse(wapurl).getHost();
        return pageHost != null && pageHost.equalsIgnoreCase(baseHost);
    }

    /**
     * Removes every non-digit character rather than parsing, so "1.5" gives "15", "-3" gives "3"
     * and "abc" gives "".
     */
    private String stringToInt(String value) {
        String string = value;
        Pattern p = Pattern.compile("[^0-9]");
        Matcher m = p.matcher(string);
        return m.replaceAll("").trim();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.new_find_fg_search_iv:
                MobclickAgent.onEvent(getActivity(), "nav", "搜索按钮");
                startActivity(new Intent(getActivity(), SeachActivity.class));

                break;
            case R.id.new_find_fg_news_img:
            case R.id.new_find_fg_news_tips_tv:
                MobclickAgent.onEvent(getActivity(), "nav", "消息中心");
                long time = System.currentTimeMillis() / 1000;
                mCache.put("news_time", "" + time);
                HOperaApp.newsNumber = "0";
                newView.bind(new_find_fg_news_tips_tv).unbind();
                newView.bind(new_find_fg_news_tips_tv).unbind();
                Intent i = new Intent(getActivity(), PushWebViewNew.class);
                i.putExtra("title", getActivity().getResources().getString(R.string.message_center));
                i.putExtra("wapurl", AppConstants.NEWS_URL);
                i.putExtra("showtitle", "1");
                i.putExtra("type", "2");
                startActivity(i);
                break;

        }
    }

    /**
     * Called by EventBus for NewsEventBean posts, by its onEventMainThread naming convention. It
     * returns early until createView has run. A count of "0" clears the badge but leaves
     * HOperaApp.newsNumber unchanged. Counts above 99, such as "120", are shown as "99+", and a
     * non-numeric count makes parseInt throw.
     */
    public void onEventMainThread(NewsEventBean event) {
        if (new_find_fg_news_tips_tv == null) {
            return;
        }
        if (event.getNumber().equals("0")) {
            KLog.e("Polling0");
            newView.bind(new_find_fg_news_tips_tv).unbind();
            newView.bind(new_find_fg_news_tips_tv).unbind();
        } else {
            KLog.e("Polling");
            HOperaApp.newsNumber = event.getNumber();
            if (Integer.parseInt(event.getNumber()) > 99) {
                HOperaApp.newsNumber = "99+";
            }
            newView.setBadgeCount(HOperaApp.newsNumber).setTextSize(8)
                    .setWidthAndHeight(16, 16).setMargin(2, 0, 2, 0)
                    .bind(new_find_fg_news_tips_tv);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this fragment once it
        // is destroyed.
        EventBus.getDefault().unregister(this);
    }
}
