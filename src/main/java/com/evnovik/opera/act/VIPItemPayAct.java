/*
 * Shows a purchase page for one item, then runs whichever payment the page asks for. onCreate
 * reads the pay URL, item id and type from the intent. A worker thread posts them, encrypted, to
 * that URL, and the returned HTML is rendered in a BridgeWebView. The page then calls the bridge
 * handlers: "setOrderJs" fetches payment data and hands it to the Alipay PayTask or the WeChat
 * IWXAPI according to the page's payType, while "UnicomPay" runs a phone-number dialog, an order
 * request, a verification-code dialog and a pay request, in that order. Background work never
 * touches views; it reports by sending Message codes to the single main-thread handler, which
 * shows toasts and dialogs. On success an ItemPayStatusEventBus carrying the static dataId and
 * payStatus is posted and the screen finishes; WeChat success arrives separately as a
 * WXPaySuccessEventBean.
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
import com.evnovik.opera.eventbus.bean.ItemPayStatusEventBus;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.bean.WXPaySuccessEventBean;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.DES2;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PopWindowUtils;
import com.evnovik.opera.utils.StartActivityUtils;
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

/**
 * 我的VIP 的列表item点击去购买VIP
 * 
 */
public class VIPItemPayAct extends BaseActivity {

	/**
	 * Used both as the log tag and as the page name passed to MobclickAgent.onPageStart in
	 * onPageFinished.
	 */
	private static final String TAG = "VIPServiceAct";

	/**
	 * Codes switched on in handleMessage; the code also sends literal codes: 6 (same value as
	 * MSG_UNICOM_PAY_RESULT), 333 (failure, optional server message in obj), and 444 and 555 (both
	 * show the generic pay_fail toast).
	 */
	private final static int MSG_LOAD_WEBVIEW = 0;// 刷新网页
	private final static int MSG_PAY_ALIPAY = 1;// 支付宝支付
	private final static int MSG_PAY_WEIXIN = 2;// 微信支付
	private final static int MSG_GET_PAYINFO_RESULT = 3;// 获取支付订单信息
	private final static int MSG_MIGU_PAYINFO_RESULT = 4;// 获取咪咕支付订单信息
	private final static int MSG_UNICOM_PAYINFO_RESULT = 5;// 获取联通支付订单信息
	private final static int MSG_UNICOM_PAY_RESULT = 6;// 联通支付成功

	
	/**
	 * Passed to WXAPIFactory.createWXAPI in onCreate and to registerApp before every WeChat
	 * PayReq.
	 */
	private static final String APP_ID = "YOUR_WX_APP_ID";
	/**
	 * Compared with the payType the page sends through "setOrderJs"; a payType matching neither
	 * constant only hides the progress bar when the pay data arrives.
	 */
	private static final String PAY_TYPE_ALIPAY = "ALIAPP";
	private static final String PAY_TYPE_WEIXIN = "APP";

	ProgressBar progressBar;
	ImageView find_share_iv;
	BridgeWebView webView;

	public static final int REQUEST_CODE_VIDEO_PAY = 567;
	public static final int REQUEST_CODE_MUSIC_PAY = 568;

	/**
	 * While true, the initial POST encrypts uid, id and type; when false, it encrypts uid,
	 * username and fixed ismobile/contentid fields instead.
	 */
	boolean showProduct = true;
	/**
	 * Set by the "setOrderJs" bridge handler before doGetPayInfo starts, and read in the
	 * MSG_GET_PAYINFO_RESULT case, so that order must hold.
	 */
	String strPayType;

	public final static String TYPE_PAY_ITEM_VIDEO = "1";
	public final static String TYPE_PAY_ITEM_MUSIC = "2";

	String itemId;
	String payUrl;
	String itemType;
	/**
	 * Static, so the value is shared by every instance; onCreate copies the item type here, and
	 * onDestroy sets it back to null.
	 */
	public static String payStatus;

	IWXAPI wIwxapi;

	/**
	 * Static copy of the item id taken in onCreate; sent with payStatus in every pay-success
	 * event, and not cleared in onDestroy.
	 */
	public static String dataId;

	/**
	 * HTML body of the initial POST, written on the worker thread and read on the main thread in
	 * MSG_LOAD_WEBVIEW; it keeps its previous value, or null, when that request throws.
	 */
	String str_htmls;
	/**
	 * Concatenated text of the page's <p> elements, rebuilt by showSource after each page finishes
	 * loading.
	 */
	String shareText = "";

	public final static String INTENT_PAY_URL = "PAY_URL";
	public final static String INTENT_ITEM_ID = "ITEM_ID";
	public final static String INTENT_ITEM_TYPE = "ITEM_TYPE";

	ShareDialog shareDialog;

	private Dialog loadingDialog;

	// 剧集播放页调转,还是剧集页跳转
	private String h5Jump = null;

	// 分享按钮,显示分享,视频信息中的分享 需要传type
	private String shareType = null;

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs on the main looper; every worker thread reports here instead of touching views.
	 */
	Handler handler = new Handler() {

		@SuppressLint("JavascriptInterface")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Final step of the UnicomPay flow: dismisses the dialog PayUnicom showed and posts
			// the success event directly, unlike the Alipay branch, which goes through
			// StartActivityUtils.
			case 6:// 联通支付成功
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(
						VIPItemPayAct.this,
						VIPItemPayAct.this.getResources().getString(
								R.string.pay_success), Toast.LENGTH_SHORT)
						.show();
				EventBus.getDefault().post(
						new ItemPayStatusEventBus(dataId, true, payStatus));
				finish();
				break;
			// unicomOrder sends this only when rescode is 0, so the rescode check repeats that
			// test; a missing data part shows resmes instead of the code dialog. The confirm
			// button passes the typed code and this same order to PayUnicom.
			case MSG_UNICOM_PAYINFO_RESULT:
				loadingDialog.dismiss();
				UnicomOrder unicomOrder = (UnicomOrder) msg.obj;
				if (unicomOrder != null) {
					if (unicomOrder.getRescode() == 0) {
						if (unicomOrder.getData() != null) {
							String hint = VIPItemPayAct.this.getResources()
									.getString(
											R.string.login_verifiction_code_hint);
							new QKUnicomYZMDialog(VIPItemPayAct.this, hint,
									new QKUnicomYZMDialog.QKDialogClickListener() {
										@Override
										public void onClickLeft() {
											UIUtils.hideSoftKe(VIPItemPayAct.this);
										}

										@Override
										public void onClickRight(String str) {
											KLog.e("onClickRight==" + str);
											UIUtils.hideSoftKe(VIPItemPayAct.this);

											PayUnicom(str, unicomOrder);
										}

									}).show(false);
						} else {
							Toast.makeText(VIPItemPayAct.this,
									unicomOrder.getResmes(), Toast.LENGTH_SHORT)
									.show();
						}
					} else {
						Toast.makeText(VIPItemPayAct.this,
								unicomOrder.getResmes(), Toast.LENGTH_SHORT)
								.show();
					}
				} else {
					Toast.makeText(
							VIPItemPayAct.this,
							VIPItemPayAct.this.getResources().getString(
									R.string.pay_fail), Toast.LENGTH_SHORT)
							.show();
				}
				break;
			// Runs once the page HTML has been fetched, and again after every login-triggered
			// refetch, re-registering the handlers. loadDataWithBaseURL uses payUrl as the base,
			// so relative links and scripts in the returned HTML resolve against the pay server.
			case MSG_LOAD_WEBVIEW:
				// 设置此方法,忽略webview中字体大小设置
				webView.getSettings().setTextZoom(100);
				webView.getSettings().setDefaultTextEncodingName("UTF-8");
				webView.setDefaultHandler(new MyHandlerCallBack());
				webView.setWebViewClient(new MyWebViewClient(webView));
				webView.setWebChromeClient(new WebChromeClient());
				// 添加js接口
				webView.getSettings().setCacheMode(
						WebSettings.LOAD_NO_CACHE);
				// "callBack" exposes this activity's two backFunction overloads to page scripts;
				// "local_obj" receives the page source that onPageFinished injects.
				webView.addJavascriptInterface(VIPItemPayAct.this, "callBack");
				webView.addJavascriptInterface(new InJavaScriptLocalObj(),
						"local_obj");
				webView.loadDataWithBaseURL(payUrl, str_htmls, "text/html",
						"utf-8", null);

				// 前个H5页面 OrderInfo 订单
				webView.registerHandler("setOrderJs",
						new BridgeHandler() {
							@Override
							public void handler(
									String data,
									CallBackFunction function) {
								// Echoes the raw data back to the page before parsing it; the
								// parsed payType is stored because the result case later branches
								// on it.
								function.onCallBack(data);
								Log.e(TAG,
										"handler = setOrderJs, data: "
												+ data);
								OrderInfo orderInfo = JSONObject
										.parseObject(
												data,
												OrderInfo.class);
								strPayType = orderInfo
										.getPayType();
								doGetPayInfo(orderInfo);
							}
						});

				// 联通订单信息
				webView.registerHandler("UnicomPay",
						new BridgeHandler() {

							@Override
							public void handler(String data,
									CallBackFunction function) {
								function.onCallBack(data);
								Log.e(TAG,
										"handler = UnicomPay, data: "
												+ data);
								// Hands the raw JSON to UnicomPay, which shows the phone-number
								// dialog only for a matching payType.
								UnicomPay(data);
							}
						});
				break;
			case MSG_PAY_ALIPAY:
				// msg.obj is the raw string returned by PayTask.pay; PayResult splits out the
				// status. Per the check below, "9000" posts the success event and finishes; "8000"
				// only shows the pay_result_ing toast and keeps the page open; anything else shows
				// pay_fail.
				PayResult payResult = new PayResult(
						(String) msg.obj);
				payResult.getResult();

				String resultStatus = payResult
						.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus,
						"9000")) {
					Toast.makeText(
							VIPItemPayAct.this,
							VIPItemPayAct.this
									.getResources()
									.getString(
											R.string.pay_success),
							Toast.LENGTH_SHORT).show();

					StartActivityUtils.finishActSendPayStatusEvent(
							dataId, true, payStatus);
					finish();
				} else if (TextUtils.equals(resultStatus,
						"8000")) {
					Toast.makeText(
							VIPItemPayAct.this,
							VIPItemPayAct.this
									.getResources()
									.getString(
											R.string.pay_result_ing),
							Toast.LENGTH_SHORT).show();
				} else {
					// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
					Toast.makeText(
							VIPItemPayAct.this,
							VIPItemPayAct.this
									.getResources()
									.getString(
											R.string.pay_fail),
							Toast.LENGTH_SHORT).show();
				}

				break;
			case MSG_PAY_WEIXIN:

				break;
			case MSG_GET_PAYINFO_RESULT:

				// payInfo is what doGetPayInfo parsed from the response body; the branch taken
				// depends on strPayType, not on which sections payInfo contains.
				progressBar.setVisibility(View.GONE);
				final PayInfo payInfo = (PayInfo) msg.obj;

				if (strPayType.equals(PAY_TYPE_ALIPAY)) { // 支付宝支付

					// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread
					// and returns its result through MSG_PAY_ALIPAY; missing pay data is reported
					// through code 444 instead.
					final Runnable payRunnable = new Runnable() {

						@Override
						public void run() {

							PayTask alipay = new PayTask(
									VIPItemPayAct.this);

							if (payInfo != null
									&& payInfo.getData() != null) {
								String result = alipay.pay(
										payInfo.getData()
												.getAlipay()
												.getRequest(), true);

								Message msg = new Message();
								msg.what = MSG_PAY_ALIPAY;
								msg.obj = result;
								handler.sendMessage(msg);
							} else {
								Message msg = new Message();
								msg.what = 444;
								handler.sendMessage(msg);
							}
						}
					};

					Thread alipayThread = new Thread(payRunnable);
					alipayThread.start();

				} else if (strPayType.equals(PAY_TYPE_WEIXIN)) { // 微信支付
					// The return leaves handleMessage right after the toast, so no request is
					// built.
					if (!wIwxapi.isWXAppInstalled()) {
						ToastUtils.showToast("请先安装微信");
						return;
					}

					// Copies the server-signed fields one by one into a PayReq. The WeChat result
					// does not come back through this handler; success arrives later as a
					// WXPaySuccessEventBean.
					if (payInfo != null && payInfo.getData() != null) {
						PayInfo.Pay.WeiXinPay weiXinPay = payInfo
								.getData().getWx();
						Log.e("weiXinPay.getAppid()", ""
								+ weiXinPay.getAppid());
						PayReq request = new PayReq();
						request.appId = weiXinPay.getAppid();
						request.partnerId = weiXinPay
								.getPartnerid();
						request.prepayId = weiXinPay
								.getPrepayid();
						request.nonceStr = weiXinPay
								.getNoncestr();
						request.timeStamp = weiXinPay
								.getTimestamp();
						request.packageValue = weiXinPay
								.getPackageValue();
						request.sign = weiXinPay.getSign();
						wIwxapi.registerApp(APP_ID);
						request.extData = "app data"; // optional
						wIwxapi.sendReq(request);
					} else {
						Message failMsg = new Message();
						failMsg.what = 444;
						handler.sendMessage(failMsg);
					}

				}

				break;
			// 444 and 555 both end with the generic pay_fail toast; 333 below shows the server's
			// message when one was sent and falls back to pay_fail when obj is null or empty.
			case 444:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				Toast.makeText(
						VIPItemPayAct.this,
						VIPItemPayAct.this.getResources()
								.getString(R.string.pay_fail),
						Toast.LENGTH_SHORT).show();

				break;
			case 555:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				Toast.makeText(
						VIPItemPayAct.this,
						VIPItemPayAct.this.getResources().getString(
								R.string.pay_fail),
						Toast.LENGTH_SHORT).show();
				break;
			case 333:
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				String mes = (String) msg.obj;
				if (!TextUtils.isEmpty(mes)) {
					Toast.makeText(VIPItemPayAct.this, mes,
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(
							VIPItemPayAct.this,
							VIPItemPayAct.this.getResources()
									.getString(R.string.pay_fail),
							Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_item_pay);

		// Registered before the payUrl check, so even the early-finish path is balanced by the
		// unregister in onDestroy.
		EventBus.getDefault().register(this);

		payUrl = getIntent().getStringExtra(INTENT_PAY_URL);
		if (TextUtils.isEmpty(payUrl)) {
			ToastUtils.showToast("pay_url is null ");
			finish();
			return;
		}

		itemId = getIntent().getStringExtra(INTENT_ITEM_ID);
		itemType = getIntent().getStringExtra(INTENT_ITEM_TYPE);
		// The static payStatus and dataId take the item type and id, to be echoed in the
		// pay-success events.
		payStatus = itemType;
		dataId = itemId;

		// Must run before doGetUrlWithHeaderAndParams, which touches progressBar and find_share_iv
		// immediately.
		initViews();

		doGetUrlWithHeaderAndParams();
		// Created after the page request starts; it is only needed once the user has picked WeChat
		// on the page, which cannot happen before the HTML arrives.
		wIwxapi = WXAPIFactory.createWXAPI(
				this, APP_ID);

	}

	private void initViews() {
		// The loading dialog created here is shown by unicomOrder and PayUnicom and dismissed in
		// the handler's Unicom and failure cases.
		loadingDialog = UIUtils.createLoadingDialog(this);
		find_share_iv = (ImageView) findViewById(R.id.find_share_iv);
		progressBar = (ProgressBar) findViewById(R.id.act_vipService_pb);
		// In "h5jump" mode the back arrow asks the page to run its exccallback() script instead of
		// closing the activity.
		findViewById(R.id.act_vipService_img_back).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (h5Jump != null && h5Jump.equals("h5jump")) {
							webView.loadUrl("javascript:exccallback()");
						} else {
							finish();
						}
					}
				});
		webView = (BridgeWebView) findViewById(R.id.act_vipService_wb);
		// 设置此方法,忽略webview中字体大小设置
		webView.getSettings().setTextZoom(100);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results to the Umeng share API and to PopWindowUtils.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

		PopWindowUtils.onMineActivityResult(this, requestCode, resultCode,
				data);

	}

	/**
	 * 构建头部请求
	 */
	private void doGetUrlWithHeaderAndParams() {
		// Shows the progress bar, then performs the POST on a new thread, because
		// HttpClient.execute blocks.
		progressBar.setVisibility(View.VISIBLE);
		hintShare();
		new Thread(new Runnable() {

			@Override
			public void run() {

				// A new client is built per call and allowed to follow circular redirects; headers
				// come from HttpClients.generateHeaders.
				HttpClient httpclient = new DefaultHttpClient();
				httpclient.getParams().setParameter(
						ClientPNames.ALLOW_CIRCULAR_REDIRECTS, true);
				HttpPost post = new HttpPost(payUrl); // 创建HttpPost
				// 构造请求头
				Header[] headers = HttpClients.generateHeaders();
				for (Header h : headers) {
					post.addHeader(h.getName(), h.getValue());
				}

				// When the user is not logged in the list stays empty and an empty form is posted.
				List<NameValuePair> nvps = new ArrayList<NameValuePair>();
				if (UserManager.getInstance().isLogin()) {
					if (showProduct) {
						StringBuilder sb = new StringBuilder();
						// Example: uid 42, id "7", type "1" gives "uid=42&id=7&type=1", which DES2
						// encrypts; the result is URL-encoded here, and the form entity applies
						// form encoding on top of that.
						sb.append("uid=")
								.append(String.valueOf(UserManager.getInstance()
										.getUserUid()))
								.append("&id=")
								.append(itemId)
								.append("&type=")
								.append(itemType);

						String result = DES2.encrypt(sb.toString());

						nvps.add(new BasicNameValuePair("request", URLEncoder
								.encode(result)));

						Log.e("uid", "uid:"
								+ UserManager.getInstance().getUserUid()
								+ "==contentid==" + HOperaApp.RESOURCE_ID);
					} else {
						StringBuilder sb = new StringBuilder();
						sb.append("uid=")
								.append(String.valueOf(UserManager.getInstance()
										.getUserUid()))
								.append("&username=")
								.append(UserManager.getInstance().getUserName())
								.append("&ismobile=false")
								.append("&contentid=622331655");

						String result = DES2.encrypt(sb.toString());

						nvps.add(new BasicNameValuePair("request", URLEncoder
								.encode(result)));
					}

					Log.e("uid", "uid:" + UserManager.getInstance().getUserUid());
				}
				try {
					// 设置参数
					post.setEntity(new UrlEncodedFormEntity(nvps));
					// 设置post请求参数
					HttpResponse httpresponse = httpclient.execute(post);
					// This local BasicResponseHandler shadows the field named handler, so the next
					// line qualifies it with VIPItemPayAct.this. handleResponse throws for status
					// codes of 300 and above, which lands in the catch.
					BasicResponseHandler handler = new BasicResponseHandler();
					str_htmls = handler.handleResponse(httpresponse);

					VIPItemPayAct.this.handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
				} catch (Exception e) {
					e.printStackTrace();
					// Inside the catch the local is out of scope, so this is the activity's
					// handler; the WebView is still configured and loads whatever str_htmls holds.
					handler.sendEmptyMessage(MSG_LOAD_WEBVIEW);
				}

			}
		}).start();

	}

	/**
	 * 显示分享按钮
	 */
	private void showShare() {
		if (shareType != null) {
			if (shareType.equals("2")) {// 视频
				find_share_iv.setVisibility(View.GONE);
			} else {
				find_share_iv.setVisibility(View.GONE);
			}
		} else {
			find_share_iv.setVisibility(View.GONE);
		}

	}

	/**
	 * 隐藏分享按钮
	 */
	private void hintShare() {
		find_share_iv.setVisibility(View.GONE);
	}

	/**
	 * 去服务器获取支付宝微信支付信息
	 * 
	 * @param orderInfo
	 */
	private void doGetPayInfo(final OrderInfo orderInfo) {
		// Builds the order form (id, payType, title, type, uid) and posts it on the
		// AsynchronousHandler user thread; the response is turned into a Migu-style object or a
		// PayInfo and sent to the handler.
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
					params.add("type", orderInfo.getType());
					params.add("uid", "" + UserManager.getInstance().getUserUid());

					HttpClients.syncPost(orderInfo.getUrl(), params,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {

									try {

										KLog.e("payOnSuccess===" + responseString);

										org.json.JSONObject obj = new org.json.JSONObject(
												responseString);
										// "data" is read as a string first and re-read as an
										// object only when its text starts with '{'. For example,
										// {"data":{"mobile":{...}}} takes the MiGuMobilePay path,
										// while {"data":{"alipay":{...}}} falls through to the
										// PayInfo parse below.
										String dataStr = obj.getString("data");

										if (dataStr.charAt(0) == '{') {
											org.json.JSONObject data = obj
													.getJSONObject("data");

											if (data.has("mobile")) {

												MiGuMobilePay miGuMobilePay = new MiGuMobilePay();
												org.json.JSONObject mobile = data
														.optJSONObject("mobile");

												org.json.JSONObject request = null;

												// Without a "request" object, an empty MiGuMobilePay
												// is still sent.
												if (mobile.has("request")) {
													request = mobile
															.getJSONObject("request");
													miGuMobilePay
															.setExternalOrderId(request
																	.getString("externalOrderId"));
													miGuMobilePay
															.setTitle(request
																	.getString("title"));
													miGuMobilePay
															.setTotal(request
																	.getString("total"));
													miGuMobilePay
															.setCallback(request
																	.getString("callback"));
												}

												Message msg = new Message();
												msg.obj = miGuMobilePay;
												msg.what = MSG_MIGU_PAYINFO_RESULT;
												handler.sendMessage(msg);

												// The return skips the PayInfo parse, so exactly one
												// message is sent per successful response.
												return;
											}
										}

									} catch (JSONException e1) {
										// JSON errors here do not abort; the whole body is still
										// parsed as PayInfo below.
										e1.printStackTrace();
									}

									PayInfo payInfo = JSON.parseObject(
											responseString, PayInfo.class);
									Message msg = new Message();
									msg.obj = payInfo;
									msg.what = MSG_GET_PAYINFO_RESULT;
									handler.sendMessage(msg);
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, String responseString,
										Throwable throwable) {
								}

							});
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * 获取到联通支付信息
	 * 
	 * @param data
	 */
	private void UnicomPay(final String data) {

		// Shows the phone-number dialog only when the page sent a non-empty url and payType
		// "UnicomPay"; the number typed goes to unicomOrder with the parsed order.
		final OrderInfo orderInfo = JSONObject.parseObject(data,
				OrderInfo.class);
		if (orderInfo != null && !TextUtils.isEmpty(orderInfo.getUrl())
				&& orderInfo.getPayType().equals("UnicomPay")) {
			String hint = this.getResources().getString(
					R.string.login_regist_phone_hint);
			new QKUnicomDialog(VIPItemPayAct.this, hint,
					new QKUnicomDialog.QKDialogClickListener() {
						@Override
						public void onClickLeft() {
							UIUtils.hideSoftKe(VIPItemPayAct.this);
						}

						@Override
						public void onClickRight(String str) {
							KLog.e("onClickRight==" + str);
							UIUtils.hideSoftKe(VIPItemPayAct.this);

							unicomOrder(orderInfo,str);

						}

					}).show(false);
		}
	}

	/**
	 * 获取联通订单信息
	 * 
	 * @param orderInfo
	 */
	private void unicomOrder(final OrderInfo orderInfo,final String  mobile) {
		// Shown on the main thread before posting the work; every outcome below sends a code whose
		// handler case dismisses it.
		loadingDialog.show();
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("id", orderInfo.getId());
					params.add("payType", orderInfo.getPayType());
					params.add("title", orderInfo.getTitle());
					params.add("mobile", mobile );

					// The request goes to the order's wapurl, not its url; an empty wapurl sends
					// code 444.
					if (!TextUtils.isEmpty(orderInfo.getWapurl())) {
						HttpClients.syncPost(orderInfo.getWapurl(), params,
								new TextHttpResponseHandler() {
									@Override
									public void onSuccess(int statusCode,
											Header[] headers,
											String responseString) {
										KLog.e("unicomOrder  onSuccess===" + responseString);

										try {
											// Utils.parserData may throw TaskException, which
											// becomes code 555. A null order or a non-zero rescode
											// becomes 333 carrying resmes, so a null resmes falls
											// back to pay_fail.
											UnicomOrder unicomOrder = Utils.parserData(
													responseString,
													UnicomOrder.class);
											if (unicomOrder != null && unicomOrder.getRescode() == 0) {

												Message msg = new Message();
												msg.obj = unicomOrder;
												msg.what = MSG_UNICOM_PAYINFO_RESULT;
												handler.sendMessage(msg);

											} else {
												Message msg = new Message();
												msg.obj = unicomOrder != null ? unicomOrder.getResmes() : null;
												msg.what = 333;
												handler.sendMessage(msg);
											}
										} catch (TaskException e) {
											e.printStackTrace();
											Message msg = new Message();
											msg.what = 555;
											handler.sendMessage(msg);
										}
									}

									@Override
									public void onFailure(int statusCode,
											Header[] headers,
											String responseString,
											Throwable throwable) {
										KLog.e("unicomOrder  onFailure===" + responseString);
										Message msg = new Message();
										msg.what = 555;
										handler.sendMessage(msg);
									}
								});
					} else {
						handler.sendEmptyMessage(444);
					}


				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 555;
					handler.sendMessage(msg);
				}
			}
		});

	}


	/**
	 * 联通支付
	 * @param pay
	 * @param unicomOrder
	 */
	private void PayUnicom(final String pay,final UnicomOrder unicomOrder) {
		// Posts the verification code plus the order's cpOrderId and orderId to
		// AppConstants.UNICOM_PAY_URL. getData() is non-null here because the code dialog only
		// opens after the MSG_UNICOM_PAYINFO_RESULT case has checked it.
		loadingDialog.show();
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("code", pay);
					params.add("cpOrderId", unicomOrder.getData().getCpOrderId());
					params.add("orderId", unicomOrder.getData().getOrderId());

					HttpClients.syncPost(AppConstants.UNICOM_PAY_URL, params, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							KLog.e("PayUnicom  onSuccess===" + responseString);

							try {
								org.json.JSONObject jsonObject = new org.json.JSONObject(responseString);
								// rescode defaults to -1, so a response without "rescode" counts
								// as a failure; a missing "resmes" leaves obj null and shows the
								// generic toast.
								int rescode = -1;
								if (jsonObject.has("rescode"))
									rescode = jsonObject.getInt("rescode");
								String resmes = null;
								if (jsonObject.has("resmes"))
									resmes = jsonObject.getString("resmes");

								if (rescode == 0) {
									Message msg = new Message();
									msg.what = MSG_UNICOM_PAY_RESULT;
									handler.sendMessage(msg);

								} else {
									Message msg = new Message();
									msg.obj = resmes;
									msg.what = 333;
									handler.sendMessage(msg);
								}
							} catch (Exception e) {
								e.printStackTrace();
								Message msg = new Message();
								msg.what = 555;
								handler.sendMessage(msg);
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							KLog.e("unicomOrder  onFailure===" + responseString);
							Message msg = new Message();
							msg.what = 555;
							handler.sendMessage(msg);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					Message msg = new Message();
					msg.what = 555;
					handler.sendMessage(msg);
				}
			}
		});

	}


	/**
	 * After a login the page is fetched again, so the POST now carries the encrypted uid; logouts
	 * are ignored.
	 */
	public void onEventMainThread(LoginStatusChangeEventBus event) {
		if (event.isLogin()) {
			doGetUrlWithHeaderAndParams();
		}
	}

	/**
	 * Only finishes; unlike the other success paths, no ItemPayStatusEventBus is posted here.
	 */
	public void onEventMainThread(WXPaySuccessEventBean event) {// 微信支付成功
		if (event.getSuccess()) {
			finish();
		}
	}

	@Override
	public void onDestroy() {
		// Cleared before the superclass and EventBus teardown; dataId keeps its value.
		payStatus = null;
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		UMShareAPI.get(this).release();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Umeng session tracking is paired in onPause and onResume.
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	final class InJavaScriptLocalObj {
		@JavascriptInterface
		public void showSource(String html) {
			KLog.e("HTML", html);
			// The lazy groups take each paragraph's inner text, and '.' does not cross newlines,
			// so multi-line paragraphs are skipped. Example: "<p class=a>Hi</p><p>there</p>"
			// yields "Hithere".
			String regex = "<p.*?>(.*?)</p>";
			Matcher matcher = Pattern.compile(regex).matcher(html);

			StringBuffer sbBuffer = new StringBuffer();
			while (matcher.find()) {
				sbBuffer.append(matcher.group(1));
			}
			shareText = sbBuffer.toString();
			KLog.e("HTML", sbBuffer.toString());

		}

	}

	@JavascriptInterface
	public void backFunction(String msg) {
		// This one-argument overload only logs the message.
		KLog.e(msg);
	}

	// 供在js方法中调用,finish界面\调转h5\关闭h5
	@JavascriptInterface
	public void backFunction(String msg, String typejson) {
		KLog.e("ggggggggg::::::" + msg + "====json====" + typejson);
		// "h5finish" closes the screen. "h5jump" switches the back arrow and back key to calling
		// the page's exccallback(), and stores the optional "type" from the JSON as shareType;
		// other messages are ignored.
		if (msg.equals("h5finish")) {
			finish();
		} else if (msg.equals("h5jump")) {
			h5Jump = msg;
			try {
				org.json.JSONObject obj = new org.json.JSONObject(typejson);
				if (obj.has("type")) {
					shareType = obj.getString("type");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * 按返回键不finish界面,回到h5前页
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Intercepted only while the WebView has history; otherwise the default handling runs,
		// which closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.copyBackForwardList();
			webView.getSettings().setCacheMode(
					WebSettings.LOAD_NO_CACHE);// 不使用缓存
			if (h5Jump != null && h5Jump.equals("h5jump")) {// 从h5跳h5,执行h5js方法
				webView.loadUrl("javascript:exccallback()");
			} else {
				webView.goBack();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Extends BridgeWebViewClient, and each override calls super, so the bridge keeps handling its
	 * messages.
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

			// Sends the document's whole html innerHTML, wrapped in '<head>' text, to
			// local_obj.showSource, which rebuilds shareText.
			view.loadUrl("javascript:window.local_obj.showSource("
					+ "'<head>'"
					+ "+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
			progressBar.setVisibility(View.GONE);
			// Only URLs containing "vip/index" go through showShare; every other page hides the
			// share icon.
			if (url.contains("vip/index")) {
				showShare();
			} else {
				hintShare();
			}
			MobclickAgent.onPageStart(TAG); // 统计页面
			super.onPageFinished(view, url);
		}

	}

	/**
	 * Default bridge handler for messages sent without a registered handler name; it logs the data
	 * and then delegates to DefaultHandler.
	 */
	class MyHandlerCallBack extends DefaultHandler {

		@Override
		public void handler(String data, CallBackFunction function) {
			Log.e("MyHandlerCallBack", "data:" + data);
			super.handler(data, function);
		}

	}

}
