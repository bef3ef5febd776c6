/*
 * Shows a VIP page whose HTML is fetched with a manual POST and then rendered in a bridge web
 * view. doGetUrlWithHeaderAndParams runs on a background thread: it adds the shared app headers
 * and, for a logged-in user, a DES2-encrypted uid/username form field, stores the body in
 * str_htmls and signals handler. handler configures the web view, loads that HTML with strUrl as
 * its base and registers a checkLogin bridge call, which fetches again (possibly from a new
 * strUrl) or opens login. Page events drive the progress bar and analytics.
 */
package com.evnovik.opera.act;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.evnovik.opera.R;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.utils.DES2;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.UserManager;
import com.jsbridge.BridgeHandler;
import com.jsbridge.BridgeWebView;
import com.jsbridge.BridgeWebViewClient;
import com.jsbridge.CallBackFunction;
import com.jsbridge.DefaultHandler;
import com.socks.library.KLog;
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

public class VIPActionAct extends BaseActivity{

	private final static String TAG="VIPServiceAct";
	private final static int MSG_LOAD_WEBVIEW = 0;
	ProgressBar progressBar;
	BridgeWebView webView;
	/**
	 * Holds the last fetched HTML. It is written on the worker thread and read on the main thread
	 * in handler, and it keeps its earlier value if a fetch throws.
	 */
	String str_htmls;
	String strPayType;
	/**
	 * Both the POST target and the base URL for loadDataWithBaseURL; checkLogin can replace it.
	 */
	String strUrl=AppConstants.URL_VIP_ACTION;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vipservice);
		initViews();
		// Called after initViews because handler uses webView and progressBar once the fetch ends.
		doGetUrlWithHeaderAndParams();
	}
	private void initViews() {
		progressBar=(ProgressBar)findViewById(R.id.act_vipService_pb);
		findViewById(R.id.act_vipService_img_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		((TextView)findViewById(R.id.act_vipService_tv_title)).setText(getResources().getString(R.string.vip_core));
		webView=(BridgeWebView)findViewById(R.id.act_vipService_wb);
	}


	/**
	 * Posts to strUrl with the app headers and, when logged in, the encrypted
	 * user params; the response HTML is then loaded into the web view.
	 */
	private void doGetUrlWithHeaderAndParams(){
		progressBar.setVisibility(View.VISIBLE);
		new Thread() {
			public void run() {
				HttpClient mHttpClient = new DefaultHttpClient();
				// Lets redirects that loop back to an earlier URL be followed instead of failing
				// the request.
				mHttpClient.getParams().setParameter(ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
				HttpPost httpPost = new HttpPost(strUrl);
				Header[] headers=HttpClients.generateHeaders();
				for (Header header : headers) {
					httpPost.addHeader(header.getName(),header.getValue());
				}
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				if(UserManager.getInstance().isLogin()){
					// The plain query-style string is DES2-encrypted and URL-encoded here, and
					// UrlEncodedFormEntity then form-encodes the value again.
					String param="uid="+UserManager.getInstance().getUserUid()+"&username="+UserManager.getInstance().getUserName();
					String des=DES2.encrypt(param);
					des=URLEncoder.encode(des);
					nvps.add(new BasicNameValuePair("request", des));
					Log.e("uid","uid:"+UserManager.getInstance().getUserUid());
				}
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(nvps));
					HttpResponse response = mHttpClient.execute(httpPost);
					BasicResponseHandler responseHandler = new BasicResponseHandler();
					String respMsg = responseHandler.handleResponse(response);
					str_htmls=respMsg;
					// Both success and failure send the message, so the page is always loaded,
					// with str_htmls left unchanged on failure.
					handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
				}
			}
		}.start();
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on the
	 * UI thread and can touch the views.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==MSG_LOAD_WEBVIEW){
				// Runs on each fetch, so the settings and clients are applied again and checkLogin
				// is registered again every time.
				webView.getSettings().setTextZoom(100);
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				webView.setDefaultHandler(new MyHandlerCallBack());
				webView.setWebViewClient(new MyWebViewClient(webView));
				webView.setWebChromeClient(new WebChromeClient());
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
				webView.addJavascriptInterface(new InJavaScriptLocalObj(), "local_obj");

				// The base URL lets relative links and scripts in the fetched HTML resolve against
				// strUrl.
				webView.loadDataWithBaseURL(strUrl, str_htmls, "text/html", "utf-8", null);
				webView.registerHandler("checkLogin", new BridgeHandler() {
					@Override
					public void handler(String data, CallBackFunction function) {
						Log.e(TAG, "handler = checkLogin, data from web = " + data);
						JSONObject object= JSONObject.parseObject(data);
						if(UserManager.getInstance().isLogin()){
							// A URL from the page replaces strUrl only if isTrustedUrl accepts it;
							// otherwise the current strUrl is fetched again. The callback echoes
							// the incoming data in both branches.
							if(PushWebViewNew.isTrustedUrl(object.getString("url"))){
								strUrl=object.getString("url");
							}
							doGetUrlWithHeaderAndParams();
						}else {
							startActivity(new Intent(VIPActionAct.this,LoginRegisterAct.class));
						}
						function.onCallBack(data);
					}
				});
			}
		}
	};


	/**
	 * Exposed to page script as local_obj; onPageFinished calls showSource, which only logs the
	 * page source.
	 */
	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			KLog.e("HTML", html);
		}
	}

	/**
	 * Bridge messages without a named handler are logged and then passed to DefaultHandler.
	 */
	class MyHandlerCallBack extends DefaultHandler {
		@Override
		public void handler(String data, CallBackFunction function) {
			Log.e("MyHandlerCallBack", "data:" + data);
			super.handler(data, function);
		}
	}


	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	class MyWebViewClient extends BridgeWebViewClient {

		public MyWebViewClient(BridgeWebView webView) {
			super(webView);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			progressBar.setVisibility(View.VISIBLE);
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			// Injected script sends the html element's inner HTML, wrapped in head tags, to
			// showSource.
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
					+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			progressBar.setVisibility(View.GONE);
			// Reports a page start to analytics under a fixed page name on every finished load.
			MobclickAgent.onPageStart("VIPServiceAct");
			super.onPageFinished(view, url);
		}
	}
}
