/*
 * Shows a VIP page in a bridge-enabled WebView and runs the payment flows that the page starts.
 * The page HTML is fetched on a background thread by a form POST carrying an encrypted user field,
 * then passed to the main-thread handler, which installs the bridge handlers and loads the HTML
 * with strUrl as its base. Bridge calls from the page choose the next step: refetch after a login
 * check, fetch payment info for the wallet or WeChat SDK payment, or start the phone-number and
 * verification-code order flow. Background steps reach the UI only by posting handler messages.
 * The fields strUrl, strPayType, h5Jump and shareType carry state between those steps.
 */
package com.evnovik.opera.act;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.MiGuMobilePay;
import com.evnovik.opera.bean.OrderInfo;
import com.evnovik.opera.bean.PayInfo;
import com.evnovik.opera.bean.PayResult;
import com.evnovik.opera.bean.UnicomOrder;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.DES2;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.QKUnicomDialog;
import com.evnovik.opera.view.QKUnicomYZMDialog;
import com.evnovik.opera.view.ShareDialog;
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
import com.umeng.socialize.UMShareAPI;

import java.net.URLEncoder;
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
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;

public class VIPServiceAct extends BaseActivity {
	private static final String TAG = "VIPServiceAct";
	/**
	 * Replaced in onCreate before the first fetch and later by the checkLogin bridge handler. It
	 * serves as the POST target, the WebView base URL and the prefix of the shared link.
	 */
	String strUrl = "http://test.api.example/vip/index";
	BridgeWebView webView;
	ProgressBar progressBar;
	
	private static final int MSG_LOAD_WEBVIEW = 0;

	private static final int MSG_PAY_ALIPAY = 1;

	private static final int MSG_PAY_WEIXIN = 2;

	private static final int MSG_GET_PAYINFO_RESULT = 3;
	/**
	 * Written by the fetch thread and read by MSG_LOAD_WEBVIEW. A failed fetch leaves it
	 * unchanged, so the WebView reloads whatever HTML the last successful fetch stored, or null on
	 * the first attempt.
	 */
	String str_htmls;

	private static final int MSG_MIGU_PAYINFO_RESULT = 4;

	private static final int MSG_UNICOM_PAYINFO_RESULT = 5;

	// 支付信息为空
	private static final int MSG_PAY_DATA_FAIL = 444;

	// 联通下单或支付请求异常
	private static final int MSG_PAY_ECEPTION_FAIL = 555;

	// 联通下单或支付失败，msg.obj 为失败原因
	private static final int MSG_PAY_EXITED = 333;

	/**
	 * Compared with the pay type the page sent in setOrderJs. Any other value leaves
	 * MSG_GET_PAYINFO_RESULT doing nothing except hiding the progress bar.
	 */
	private static final String PAY_TYPE_ALIPAY = "ALIAPP";

	private static final String PAY_TYPE_WEIXIN = "APP";

	/**
	 * Set by setOrderJs just before doGetPayInfo and read when the pay info comes back, so it
	 * always refers to the latest order the page submitted.
	 */
	String strPayType;

	private static final String APP_ID = "YOUR_WX_APP_ID";
	// IWXAPI 是第三方app和微信通信的openapi接口
	IWXAPI wIwxapi;

	/**
	 * Selects both the page URL in onCreate and which contentid goes into the encrypted request on
	 * every fetch.
	 */
	boolean showProduct = false;

	private Dialog loadingDialog;
	private static final int MSG_UNICOM_PAY_RESULT = 6;
	ImageView find_share_iv;

	/**
	 * Refilled by InJavaScriptLocalObj.showSource after each page finishes loading, and used as
	 * the body text of the share dialog.
	 */
	String shareText = "";
	ShareDialog shareDialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_vipservice);
		EventBus.getDefault().register(this);
		// A missing extra defaults to false, which selects VIP_NEW_URL.
		showProduct = getIntent().getBooleanExtra("showProduct", false);
		if (showProduct) {
			strUrl = AppConstants.URL_VIP_PRODUCT;
		} else {
			strUrl = AppConstants.VIP_NEW_URL;
		}
		initViews();
		doGetUrlWithHeaderAndParams();
		wIwxapi = WXAPIFactory.createWXAPI(this, APP_ID);
		// Clears the pay status shared through VIPItemPayAct each time this screen is created.
		VIPItemPayAct.payStatus=null;
	}

	private void initViews() {
		// 创建数据加载的进度弹出框
		loadingDialog = UIUtils.createLoadingDialog(this);
		find_share_iv=(ImageView) this.findViewById(R.id.find_share_iv);
		progressBar = (ProgressBar) this.findViewById(R.id.act_vipService_pb);
		findViewById(R.id.act_vipService_img_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Once the page has sent h5jump through backFunction, the back arrow calls
						// the page's exccallback function instead of closing the activity.
						if(h5Jump != null && h5Jump.equals("h5jump")){
							webView.loadUrl("javascript:exccallback()");
						}else{
							finish();
						}
					}
				});
		webView = (BridgeWebView) this.findViewById(R.id.act_vipService_wb);
		
		find_share_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks the app-wide network flag before building the dialog, so no share starts
				// while offline.
				if(!HOperaApp.netWork){
					ToastUtils.showToast(getResources().getString(R.string.network_not_connected));
					return;
				}
				KLog.e("wapurl==="+strUrl+"==imageurl==="+HOperaApp.schemeImageUrl);
				shareDialog=new ShareDialog(VIPServiceAct.this);
				// The shared link is the current page URL with slogan=1 appended, and the text is
				// whatever showSource last collected from the page's paragraphs.
				shareDialog.setShareText("2", getResources().getString(R.string.vip_privilege_title_er), shareText, HOperaApp.schemeImageUrl, strUrl+"?slogan=1", "");
				shareDialog.show();
				HOperaApp.SHARETYPE="link";
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the share library and to PopWindowUtils so flows they started from
		// this screen can finish.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
		PopWindowUtils.onMineActivityResult(this, requestCode, resultCode, data);
	}

	// 带请求头和加密参数获取页面内容
	private void doGetUrlWithHeaderAndParams() {
		// Shows progress and hides the share icon on the UI thread, then performs a blocking POST
		// on a new thread.
		progressBar.setVisibility(View.VISIBLE);
		hintShare();
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpClient httpclient = new DefaultHttpClient();
				// Circular redirects are allowed so a server that redirects back to an earlier URL
				// does not abort the fetch.
				httpclient
						.getParams()
						.setParameter(
								ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
				HttpPost httppost = new HttpPost(strUrl);
				// Copies every header from HttpClients.generateHeaders onto this request.
				for (Header header : HttpClients.generateHeaders()) {
					httppost.addHeader(header.getName(), header.getValue());
				}

				List<NameValuePair> params = new ArrayList<NameValuePair>();

				String strTest = "";

				// A logged-out user sends an empty form. A logged-in user sends one field,
				// request, holding the DES2-encrypted and then URL-encoded string
				// uid=...&username=...&ismobile=false&contentid=....
				if (UserManager.getInstance().isLogin()) {
					// In product mode the contentid comes from HOperaApp.RESOURCE_ID; otherwise it
					// is a fixed id.
					if (showProduct) {
						strTest = "uid=" + UserManager.getInstance().getUserUid() + "&" + "username=" + UserManager.getInstance().getUserName() + "&" + "ismobile="
								+ false+ "&" + "contentid="
								+ HOperaApp.RESOURCE_ID;
						params.add(new BasicNameValuePair("request", URLEncoder.encode(DES2.encrypt(strTest))));
						Log.e("uid", "uid:"+UserManager.getInstance().getUserUid()+"==contentid=="+HOperaApp.RESOURCE_ID);
					} else {
						strTest = "uid=" + UserManager.getInstance().getUserUid() + "&" + "username=" + UserManager.getInstance().getUserName() + "&" + "ismobile="
								+ false+ "&" + "contentid="
								+ "622331655";
						params.add(new BasicNameValuePair("request", URLEncoder.encode(DES2.encrypt(strTest))));
					}
					Log.e("uid", "uid:"+UserManager.getInstance().getUserUid());
				}

				try {
					httppost.setEntity(new UrlEncodedFormEntity(params));
					HttpResponse response = httpclient.execute(httppost);
					BasicResponseHandler mRHandler = new BasicResponseHandler();
					str_htmls = mRHandler.handleResponse(response);
					// Success and failure both post MSG_LOAD_WEBVIEW, so the WebView is always
					// reconfigured and reloaded after a fetch attempt.
					handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
				} catch (Exception e) {
					e.printStackTrace();
					handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
				}
			}
		}).start();
	}

	private void showShare(){
		if(shareType!= null){
			if(shareType.equals("2")){
				find_share_iv.setVisibility(View.GONE);
			}else{
				find_share_iv.setVisibility(View.VISIBLE);
			}
		}else{
			find_share_iv.setVisibility(View.GONE);
		}
	}
	
	private void hintShare(){
		find_share_iv.setVisibility(View.GONE);
	}
	
	/**
	 * Built on the activity's thread without a Looper argument, so every case below runs on the UI
	 * thread. Background threads hand results back only through it.
	 */
	Handler handler = new Handler() {
		@SuppressLint("JavascriptInterface")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// This case runs after every page fetch, so settings, clients, JavaScript interfaces
			// and bridge handlers are installed again each time before the HTML loads.
			case MSG_LOAD_WEBVIEW: {
				webView.getSettings().setTextZoom(100);
				webView.getSettings().setDefaultTextEncodingName("UTF-8");

				// 设置默认的JS消息处理器
				webView.setDefaultHandler(new MyHandlerCallBack());

				webView.setWebViewClient(new MyWebViewClient(webView));
				webView.setWebChromeClient(new WebChromeClient());
				webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);		
				
		        // Exposes this activity to page scripts as callBack for the backFunction
		        // overloads, and a separate object as local_obj for the showSource call that
		        // onPageFinished injects.
		        webView.addJavascriptInterface(VIPServiceAct.this, "callBack"); 
		        
		        webView.addJavascriptInterface(new InJavaScriptLocalObj(),"local_obj");

				// Loads the fetched HTML with strUrl as its base URL, so relative links resolve
				// against the page's own address.
				webView.loadDataWithBaseURL(strUrl, str_htmls, "text/html",
						"utf-8", null);
				
				webView.registerHandler("checkLogin", new BridgeHandler() {
					@Override
					public void handler(String data, CallBackFunction function) {
						Log.e(TAG, "handler = checkLogin, data from web = "
								+ data);
						com.alibaba.fastjson.JSONObject object = JSONObject.parseObject(data);
						// When logged in, the URL in the page's url field is used only if it is
						// non-empty and PushWebViewNew.isTrustedUrl accepts it; otherwise the
						// default VIP page is refetched. When logged out, the login screen opens
						// and the refetch is left to onEventMainThread. The page receives its data
						// back in both cases.
						if (UserManager.getInstance().isLogin()) {
							String vipUrl = object.getString("url");
							if(TextUtils.isEmpty(vipUrl) || !PushWebViewNew.isTrustedUrl(vipUrl)){
								strUrl = AppConstants.VIP_NEW_URL;
							}else{
								strUrl = vipUrl;
							}
							// 走已登录流程
							doGetUrlWithHeaderAndParams();
						} else {
							// 跳转登录
							startActivity(new Intent(VIPServiceAct.this, LoginRegisterAct.class));
						}
						function.onCallBack(data);
					}
				});
				
				webView.registerHandler("setOrderJs", new BridgeHandler() {
					@Override
					public void handler(String data, CallBackFunction function) {
						// Answers the page first, then parses the order and remembers its pay type
						// for the pay-info result.
						function.onCallBack(data);
						Log.e(TAG, "handler = setOrderJs, data: " + data);
						OrderInfo orderInfo = JSONObject.parseObject(data,OrderInfo.class);
						strPayType = orderInfo.getPayType();
						doGetPayInfo(orderInfo);
					}
				});
				
				// UnicomPay
				webView.registerHandler("UnicomPay", new BridgeHandler() {
					@Override
					public void handler(String data, CallBackFunction function) {
						// Echoes the data back, then opens the phone-number dialog, the first step
						// of the UnicomPay flow.
						function.onCallBack(data);
						Log.e(TAG, "handler = UnicomPay, data: " + data);
						UnicomPay(data);
					}
				});

				break;
			}
			case MSG_PAY_ALIPAY: {
				// PayResult is built from the raw string returned by PayTask.pay, posted by the
				// pay thread below.
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为9000则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(
							VIPServiceAct.this,
							VIPServiceAct.this.getResources().getString(
									R.string.pay_success), Toast.LENGTH_SHORT)
							.show();
					// On success the user is marked VIP and a logged-in status change is broadcast
					// before the screen closes.
					UserManager.getInstance().setIsVIP();
					EventBus.getDefault().post(new LoginStatusChangeEventBus(true));
					finish();
				} else {
					// “8000”代表支付结果还在等待确认
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(
								VIPServiceAct.this,
								VIPServiceAct.this.getResources().getString(
										R.string.pay_result_ing),
								Toast.LENGTH_SHORT).show();
					} else {
						// 其他值判断为支付失败
						Toast.makeText(
								VIPServiceAct.this,
								VIPServiceAct.this.getResources().getString(
										R.string.pay_fail), Toast.LENGTH_SHORT)
								.show();
					}
				}
				break;
			}
			case MSG_GET_PAYINFO_RESULT: {
				progressBar.setVisibility(View.GONE);
				// payInfo is null when the response could not be parsed, which leads to
				// MSG_PAY_DATA_FAIL in both branches.
				final PayInfo payInfo = (PayInfo) msg.obj;
				if (strPayType.equals(PAY_TYPE_ALIPAY)) {
					// PayTask.pay blocks until the payment flow ends, so it runs on its own thread
					// and reports back as MSG_PAY_ALIPAY.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(VIPServiceAct.this);
							if (payInfo != null && payInfo.getData() != null) {
								String result = alipay.pay(payInfo.getData()
										.getAlipay().getRequest(), true);
								Message msg = new Message();
								msg.what = MSG_PAY_ALIPAY;
								msg.obj = result;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = MSG_PAY_DATA_FAIL;
								handler.sendMessage(msg);
							}
						}
					};
					Thread payThread = new Thread(payRunnable);
					payThread.start();
				} else if (strPayType.equals(PAY_TYPE_WEIXIN)) {
					// Returns without sending anything when WeChat is missing, leaving the
					// progress bar hidden.
					if (!wIwxapi.isWXAppInstalled()) {
						ToastUtils.showToast("请先安装微信");
						return;
					}
					if (payInfo != null && payInfo.getData() != null) {
						// Copies the server-prepared prepay fields, including the server's sign,
						// one for one into PayReq. This handler never receives a message about the
						// outcome of that request.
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
						// The app id is registered immediately before sending, on every payment.
						wIwxapi.registerApp(APP_ID);
						// 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
						request.extData = "app data"; // optional
						wIwxapi.sendReq(request);
					} else {
						// Queues a fresh failure message, which this handler processes after the
						// current message finishes.
						msg = new Message();
						msg.what = MSG_PAY_DATA_FAIL;
						handler.sendMessage(msg);
					}
				}

				break;
			}
			case MSG_MIGU_PAYINFO_RESULT: {
				MiGuMobilePay miGuMobilePay = (MiGuMobilePay) msg.obj;

				break;
			}
			case MSG_UNICOM_PAYINFO_RESULT: {
				// Second step of the UnicomPay flow. An order with data opens the code dialog,
				// whose confirm button passes the code and the same order to PayUnicom. An order
				// without data shows the server message.
				loadingDialog.dismiss();
				final UnicomOrder order = (UnicomOrder) msg.obj;
				if (order != null) {
					if (order.getRescode() == 0) {
						if (order.getData() != null) {
							// 弹出验证码输入框
							final QKUnicomYZMDialog dialog = new QKUnicomYZMDialog(
									VIPServiceAct.this, getResources()
											.getString(
													R.string.login_verifiction_code_hint),
									new QKUnicomYZMDialog.QKDialogClickListener() {

										@Override
										public void onClickLeft() {
											UIUtils.hideSoftKe(VIPServiceAct.this);
										}

										@Override
										public void onClickRight(String code) {
											KLog.e("onClickRight==" + code);
											UIUtils.hideSoftKe(VIPServiceAct.this);
											PayUnicom(code, order);
										}

									});
							dialog.show(false);
						} else {
							Toast.makeText(VIPServiceAct.this,
									order.getResmes(), Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						// 提示失败原因
						Toast.makeText(VIPServiceAct.this, order.getResmes(),
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(
							VIPServiceAct.this,
							VIPServiceAct.this.getResources().getString(
									R.string.pay_fail), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			// Unlike a wallet success, this does not finish the activity, so the page stays open
			// after the VIP flag is set.
			case MSG_UNICOM_PAY_RESULT: {
				// 支付成功
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(
						VIPServiceAct.this,
						VIPServiceAct.this.getResources().getString(
								R.string.pay_success), Toast.LENGTH_SHORT)
						.show();
				UserManager.getInstance().setIsVIP();
				EventBus.getDefault().post(new LoginStatusChangeEventBus(true));
				break;
			}
			// Missing pay data and request errors both end with the generic failure toast after
			// the loading dialog is closed.
			case MSG_PAY_DATA_FAIL:
			case MSG_PAY_ECEPTION_FAIL: {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(
						VIPServiceAct.this,
						VIPServiceAct.this.getResources().getString(
								R.string.pay_fail), Toast.LENGTH_SHORT).show();
				break;
			}

			// Shows the server's message when one came back, for example the resmes of a refused
			// order, and otherwise the generic failure text.
			case MSG_PAY_EXITED: {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				String exitSdkMessage = (String) msg.obj;
				if (!TextUtils.isEmpty(exitSdkMessage)) {
					Toast.makeText(VIPServiceAct.this, exitSdkMessage,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							VIPServiceAct.this,
							VIPServiceAct.this.getResources().getString(
									R.string.pay_fail), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
			default:
				break;
			}
		};
	};

	private void doGetPayInfo(final OrderInfo orderInfo) {
		// Posts id, payType, title and uid to the order's own url on AsynchronousHandler's user
		// thread. The response is routed either as a mobile order or as PayInfo.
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
					params.add("uid",  UserManager.getInstance().getUserUid()+"");

					HttpClients.syncPost(orderInfo.getUrl(), params,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {
									try {
										KLog.e("payOnSuccess===" + responseString);

										org.json.JSONObject data = new org.json.JSONObject(
												responseString);
										// Only a data field whose text starts with '{' and that
										// has a mobile member takes the MSG_MIGU_PAYINFO_RESULT
										// route. For example,
										// {"data":{"mobile":{"request":{...}}}} goes there, while
										// {"data":{"wx":{...}}} falls through. The request fields
										// are copied only if request is present.
										if (data.getString("data").charAt(0) == '{') {
											// 咪咕支付
											MiGuMobilePay miGuMobilePay = new MiGuMobilePay();
											org.json.JSONObject object = data.getJSONObject("data");
											if (object.has("mobile")) {
												org.json.JSONObject jsonObject = object.optJSONObject("mobile");
												if (jsonObject.has("request")) {
													org.json.JSONObject jsonMiGuPay = jsonObject.getJSONObject("request");
													miGuMobilePay.setExternalOrderId(jsonMiGuPay.getString("externalOrderId"));
													miGuMobilePay.setTitle(jsonMiGuPay.getString("title"));
													miGuMobilePay.setTotal(jsonMiGuPay.getString("total"));
													miGuMobilePay.setCallback(jsonMiGuPay.getString("callback"));
												}
												Message msg = new Message();
												msg.obj = miGuMobilePay;
												msg.what = MSG_MIGU_PAYINFO_RESULT;
												handler.sendMessage(msg);
												return;
											}
										}
									} catch (JSONException e1) {
										e1.printStackTrace();
									}

									// Every other response, including one that threw a
									// JSONException above, is parsed whole as PayInfo.
									PayInfo payInfo = JSON.parseObject(responseString, PayInfo.class);
									Message msg = new Message();
									msg.obj = payInfo;
									msg.what = MSG_GET_PAYINFO_RESULT;
									handler.sendMessage(msg);
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString, Throwable throwable) {

								}
							});

				} catch (Exception e) {

				}
			}
		});
	}

	private void UnicomPay(String data) {
		// Continues only when the parsed order has a url and its pay type is exactly "UnicomPay";
		// otherwise nothing further happens. The request itself later goes to wapurl, which
		// unicomOrder checks separately.
		final OrderInfo orderInfo = JSONObject.parseObject(data, OrderInfo.class);
		// 弹出手机号输入框
		if (orderInfo != null
				&& !TextUtils.isEmpty(orderInfo.getUrl())
				&& orderInfo.getPayType().equals(
						"UnicomPay")) {
			QKUnicomDialog dialog = new QKUnicomDialog(this, getResources()
					.getString(R.string.login_regist_phone_hint),
					new QKUnicomDialog.QKDialogClickListener() {

						@Override
						public void onClickLeft() {
							UIUtils.hideSoftKe(VIPServiceAct.this);
						}

						@Override
						public void onClickRight(String phone) {
							KLog.e("onClickRight==" + phone);
							UIUtils.hideSoftKe(VIPServiceAct.this);
							unicomOrder(orderInfo, phone);
						}

					});
			dialog.show(false);
		}
	}

	private void unicomOrder(final OrderInfo orderInfo, final String phone) {
		// The loading dialog opens on the UI thread before the background post. The success,
		// failure and error messages below each dismiss it.
		loadingDialog.show();

		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			@Override
			public void run() {
				try {

					RequestParams params = new RequestParams();
					params.add("id", orderInfo.getId());
					params.add("payType", orderInfo.getPayType());
					params.add("title", orderInfo.getTitle());
					params.add("mobile", phone);

					// An order without a wapurl stops here with MSG_PAY_DATA_FAIL before any
					// request is made.
					if (TextUtils.isEmpty(orderInfo.getWapurl())) {
						handler.sendEmptyMessage(MSG_PAY_DATA_FAIL);
						return;
					}
					HttpClients.syncPost(orderInfo.getWapurl(), params,
							new TextHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode,
										Header[] headers, String responseString,
										Throwable throwable) {
									KLog.e("unicomOrder  onFailure===" + responseString);

									Message msg = new Message();
									msg.what = MSG_PAY_ECEPTION_FAIL;
									handler.sendMessage(msg);
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {
									KLog.e("unicomOrder  onSuccess===" + responseString);
									try {
										// A parse failure surfaces as TaskException and becomes
										// MSG_PAY_ECEPTION_FAIL. A rescode other than 0 passes the
										// server message on through MSG_PAY_EXITED.
										UnicomOrder order = Utils.parserData(responseString, UnicomOrder.class);
										// 下单成功后进入验证码流程
										if (order != null && order.getRescode() == 0) {
											Message msg = new Message();
											msg.obj = order;
											msg.what = MSG_UNICOM_PAYINFO_RESULT;
											handler.sendMessage(msg);
										} else {
											Message msg = new Message();
											msg.obj = order
													.getResmes();
											msg.what = MSG_PAY_EXITED;
											handler.sendMessage(msg);
										}
									} catch (TaskException e) {
										e.printStackTrace();
										Message msg = new Message();
										msg.what = MSG_PAY_ECEPTION_FAIL;
										handler.sendMessage(msg);
									}
								}

							});

				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = MSG_PAY_ECEPTION_FAIL;
					handler.sendMessage(msg);
				}
			}
		});
	}

	private void PayUnicom(final String code, final UnicomOrder unicomOrder) {
		// Third step: sends the entered code together with the order's cpOrderId and orderId to
		// UNICOM_PAY_URL.
		loadingDialog.show();
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			@Override
			public void run() {
				try {

					RequestParams params = new RequestParams();
					params.add("code", code);
					params.add("cpOrderId", unicomOrder.getData()
							.getCpOrderId());
					params.add("orderId", unicomOrder.getData().getOrderId());
					// This local variable shadows the field, so the page URL used for refetching
					// and sharing stays unchanged.
					String strUrl = AppConstants.UNICOM_PAY_URL;
					HttpClients.syncPost(strUrl, params,
							new TextHttpResponseHandler() {

								@Override
								public void onFailure(int statusCode,
										Header[] headers, String responseString,
										Throwable throwable) {
									KLog.e("unicomOrder  onFailure===" + responseString);

									Message msg = new Message();
									msg.what = MSG_PAY_ECEPTION_FAIL;
									handler.sendMessage(msg);
								}

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {
									KLog.e("PayUnicom  onSuccess===" + responseString);
									try {
										org.json.JSONObject jsonObject = new org.json.JSONObject(
												responseString);
										// rescode starts at -1, so a response without it counts as
										// a failure. For example, {"resmes":"expired"} becomes
										// MSG_PAY_EXITED with "expired", and {"rescode":0} becomes
										// MSG_UNICOM_PAY_RESULT.
										int rescode = -1;
										String resmes = null;
										if (jsonObject.has("rescode")) {
											rescode = jsonObject
													.getInt("rescode");
										}
										if (jsonObject.has("resmes")) {
											resmes = jsonObject
													.getString("resmes");
										}
										if (rescode == 0) {
											// 支付成功
											Message msg = new Message();
											msg.what = MSG_UNICOM_PAY_RESULT;
											handler.sendMessage(msg);
										} else {
											// 支付失败
											Message msg = new Message();
											msg.obj = resmes;
											msg.what = MSG_PAY_EXITED;
											handler.sendMessage(msg);
										}
									} catch (Exception e) {
										e.printStackTrace();
										Message msg = new Message();
										msg.what = MSG_PAY_ECEPTION_FAIL;
										handler.sendMessage(msg);
									}
								}

							});

				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = MSG_PAY_ECEPTION_FAIL;
					handler.sendMessage(msg);
				}
			}
		});
	}

	public void onEventMainThread(LoginStatusChangeEventBus eventBus) {
		// A change to logged in refetches the current strUrl with the user's encrypted data. A
		// logout is ignored.
		if (eventBus.isLogin()) {
			doGetUrlWithHeaderAndParams();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the register call in onCreate so the bus stops delivering to a destroyed
		// activity.
		EventBus.getDefault().unregister(this);
		UMShareAPI.get(this).release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with onResume so the analytics agent measures the time this screen is visible.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	/**
	 * Set only by backFunction when the model is h5jump and never cleared in this class. From then
	 * on, both back paths call exccallback on the page.
	 */
	private String h5Jump = null;
	/**
	 * The type value sent with h5jump. showShare shows the icon for any value except "2", and null
	 * hides it.
	 */
	private String shareType = null;

	@JavascriptInterface
	public void backFunction(String data) {
		KLog.e(data);
	}

	@JavascriptInterface
	public void backFunction(String model, String json) {
		KLog.e("ggggggggg::::::" + model + "====json====" + json);
		if (model.equals("h5finish")) {
			finish();
		} else if (model.equals("h5jump")) {
			h5Jump = model;
			try {
				org.json.JSONObject root = new org.json.JSONObject(json);
				if (root.has("type")) {
					shareType = root.getString("type");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Applies only while the WebView has history; otherwise the default key handling runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {

			webView.copyBackForwardList();

			webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

			if(h5Jump != null && h5Jump.equals("h5jump")){
				webView.loadUrl("javascript:exccallback()");
			}else{
				webView.goBack();
			}

			return true;

		}

		return super.onKeyDown(keyCode, event);
	}
	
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
			// Injects a script that sends the document's html, wrapped in head tags, to
			// local_obj.showSource, so shareText follows each loaded page.
			view.loadUrl("javascript:window.local_obj.showSource('<head>'+"
					+ "document.getElementsByTagName('html')[0].innerHTML+'</head>');"); 

			progressBar.setVisibility(View.GONE);
			// The share icon can appear only on pages whose URL contains vip/index, and then only
			// as shareType allows.
			if(url.contains("vip/index")){
				showShare();
			}else{
				hintShare();
			}
			MobclickAgent.onPageStart("VIPServiceAct");
			super.onPageFinished(view, url);
		}

	}

	/**
	 * Logs bridge messages that reach no registered handler, then leaves them to the default
	 * behaviour.
	 */
	class MyHandlerCallBack extends DefaultHandler {
		@Override
		public void handler(String data, CallBackFunction function) {
			Log.e("MyHandlerCallBack", "data:" + data);
			super.handler(data, function);
		}
	}
	
	final class InJavaScriptLocalObj { 
		  @JavascriptInterface  
		  public void showSource(String html) {  
		    KLog.e("HTML", html);
		    
		    // The lazy pattern captures each paragraph's inner text separately and joins the
		    // results. For example, <p class=a>Hi</p><p>there</p> gives "Hithere". Because '.'
		    // does not match line breaks here, a paragraph that spans lines is not captured.
		    Pattern p = Pattern.compile("<p.*?>(.*?)</p>");
		    Matcher m = p.matcher(html);
		    StringBuffer sb = new StringBuffer();
		    while(m.find()){
		    	String temp=m.group(1);
		    	sb.append(temp);
		    	
		    }
		    shareText=sb.toString();
		    KLog.e("HTML", sb.toString());
		  } 
		} 
}
