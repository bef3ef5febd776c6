/*
 * Shows a payment dialog for paying by phone bill, places the service's payment options in it as
 * radio buttons, and runs a subscription through the payment SDK when the user confirms. The
 * dialog is built and shown as soon as the object is constructed. The chosen service and payment
 * are kept in currentService and currentPayment: setSelectPayWay sets them first, radio clicks
 * change them, and subscribe reads them. Once the SDK reports a result, doConfimMobileOrder posts
 * the outcome to the callback URL held by the MiGuMobilePay object, and it reads the amount from
 * the price label. doGetMobilePayInfo is a second entry point: it fetches an order id from the
 * server and then subscribes with it.
 */
package com.evnovik.opera.mobilepay;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.Order;
import cn.valrerex.sdk.pay.bean.PayInfo;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.MusicActivityNew;
import com.evnovik.opera.bean.MiGuMobilePay;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.interfacer.MobileLoginCallBack;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.MobileHttpClients;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;

import java.util.List;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * Implements MobileLoginCallBack so that loginSuccess can run the subscription again with the
 * stored externalOrderId.
 */
public class MyDialogStyle implements MobileLoginCallBack{
	private Dialog aDialog;
	private TextView nameValTxt, priceValTxt;
	
	private Dialog loadingDialog;
	private Context context;
	private List<GoodsService> services;
	private myDialogStyleinter dialogStyleinter;
	private View view;
	private Payment currentPayment;
	private GoodsService currentService;
	private SubscribeInfo subscribeInfo;
	private Order myOrder;
	
	private String validId;
	
	private ImageView round_close_fill_iv;
	private EditText captchaEdit;
	private ImageView captchaImg;
	private LinearLayout validateLayout;
	private String goodsName, goodsPrice, confirm, cancel;

	private Oauth2AccessToken mAccessToken;
	
	private MiGuMobilePay miGuMobilePay;
	private MobileLoginCallBack loginCallBack;
	
	/**
	 * Receives the button actions, but only after SetMyDialogListener has been called; both button
	 * handlers call it without a null check.
	 */
	public interface myDialogStyleinter {
		void Confirm();

		void Cancel();
	}

	/**
	 * Must be called before the user taps the confirm or cancel layout, or those click handlers
	 * will throw.
	 */
	public void SetMyDialogListener(myDialogStyleinter inter) {
		dialogStyleinter = inter;
	}

	/**
	 * The dialog appears during construction, so callers cannot set the listener before it is
	 * visible, only before the user taps. goodsId becomes resourceId, which is sent with the goods
	 * and passed to serviceAuth.
	 */
	public MyDialogStyle(Context context, ValreRexCoreSdk sdk, Oauth2AccessToken message, List<GoodsService> data, String confirm, String cancel,String goodsId,MiGuMobilePay miGuMobilePay) {
		this.context = context;
		this.sdk = sdk;
		this.services = data;
		this.mAccessToken = message;
		this.confirm = confirm;
		this.cancel = cancel;
		this.loginCallBack = this;
		this.resourceId = goodsId;
		this.miGuMobilePay = miGuMobilePay;
		MyDialog(context, data, confirm, cancel);
	}

	/**
	 * Requires data to hold at least one service with at least one payment, because the price
	 * label reads data.get(0).getPayments().get(0) without checks.
	 */
	public void MyDialog(Context context, List<GoodsService> data, String confirm, String cancel) {
		view = LayoutInflater.from(context).inflate(R.layout.mobile_pay_dialog, null);
		aDialog = new Dialog(context, R.style.selectorDialog);
		Window window = aDialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.AnimationUpDown);
		
		RadioGroup payTypeGroup = (RadioGroup) view.findViewById(R.id.payTypeGroup);
		nameValTxt = (TextView) view.findViewById(R.id.nameValTxt);
		priceValTxt = (TextView) view.findViewById(R.id.priceValTxt);
		
		round_close_fill_iv = (ImageView) view.findViewById(R.id.round_close_fill_iv);
		LinearLayout ecit_dilog_ok_ll = (LinearLayout) view.findViewById(R.id.ecit_dilog_ok_ll);
		TextView ecit_dilog_ok = (TextView) view.findViewById(R.id.ecit_dilog_ok);
		LinearLayout ecit_dilog_cancel_ll = (LinearLayout) view.findViewById(R.id.ecit_dilog_cancel_ll);
		TextView ecit_dilog_cancel = (TextView) view.findViewById(R.id.ecit_dilog_cancel);
		TextView payTypeTxt = (TextView) view.findViewById(R.id.payTypeTxt);
		captchaImg = (ImageView) view.findViewById(R.id.captchaImg);
		captchaEdit = (EditText) view.findViewById(R.id.captchaEdit);
		validateLayout = (LinearLayout) view.findViewById(R.id.validateLayout);
		View shuline = view.findViewById(R.id.pay_dialog_shuline); 
		// The cancel layout carries the confirm action (see below), so an empty cancel string
		// hides the confirm button and its divider line.
		if (TextUtils.isEmpty(cancel)) {
			ecit_dilog_cancel_ll.setVisibility(View.GONE);
			shuline.setVisibility(View.GONE);
		} else {
			ecit_dilog_cancel_ll.setVisibility(View.VISIBLE);
			shuline.setVisibility(View.VISIBLE);
		}
		payTypeTxt.setText(""+context.getResources().getString(R.string.pay_ways)+"移动话费支付");
		// Must run before any confirm tap, because this is the only place currentService and
		// currentPayment get their initial values.
		setSelectPayWay(context, payTypeGroup);
		
		nameValTxt.setText("听戏APP会员");
		// Amounts are divided by 100 and shown with two decimals, so an amount of 1500 is shown as
		// "15.00". doConfimMobileOrder later sends this text as total_fee.
		priceValTxt.setText(String.format("%.2f", Double.parseDouble("" + data.get(0).getPayments().get(0).getAmount()) / 100));
		
		// the "cancel" layout carries the confirm text and action, the "ok" layout the cancel ones
		ecit_dilog_ok.setText(cancel);
		ecit_dilog_cancel.setText(confirm);
		
		aDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		aDialog.setContentView(view);
		aDialog.setCanceledOnTouchOutside(false);
		aDialog.setCancelable(true);
		aDialog.show();
		// Pauses playback from the shared play list controller each time the dialog is shown.
		AppInfoContorller.getInstance().getPlayListController().pause();
		
		
		ecit_dilog_cancel_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// subscribe only starts an asynchronous SDK call, so Confirm() runs and the dialog
				// closes before any payment result arrives. The order id comes from miGuMobilePay,
				// not from externalOrderId.
				subscribe(context,miGuMobilePay.getExternalOrderId());
				dialogStyleinter.Confirm();
				aDialog.dismiss();
			}
		});
		ecit_dilog_ok_ll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Resets the dingGOU counter on MobilePayUtilTwo before the listener's Cancel
				// runs.
				MobilePayUtilTwo.getInstance().dingGOU = 0;
				dialogStyleinter.Cancel();
				aDialog.dismiss();
			}
		});

		// The close icon only dismisses the dialog; neither listener method is called.
		round_close_fill_iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (aDialog != null && aDialog.isShowing()) {
					aDialog.dismiss();
				}
			}
		});
	}
	
	/**
	 * Gives each payment of each service a flat, running id. For example, a first service with two
	 * payments and a second with one get ids 0, 1 and 2, and id 2 is the second service's payment.
	 * The button with id 0 is checked and becomes the current selection. onRadioButtonClicked
	 * relies on this same walk order to map an id back to its payment.
	 */
	private void setSelectPayWay(Context context, RadioGroup payTypeGroup) {
		if (services != null && services.size() > 0) {
			int Payindex = 0;
			for (GoodsService service : services) {
				List<Payment> payments = service.getPayments();
				for (Payment payment : payments) {
					RadioButton radioBtn = new RadioButton(context);
					if (Payindex == 0) {
						radioBtn.setChecked(true);
						currentService = service;
						currentPayment = payment;
					}
					radioBtn.setId(Payindex);
					radioBtn.setText(payment.getName());
					radioBtn.setOnClickListener(radioBtnClick);
					payTypeGroup.addView(radioBtn);
					Payindex++;
				}
			}
		}
	}
	/**
	 * Id of the radio button clicked most recently, which is the flat index built in
	 * setSelectPayWay.
	 */
	private int index = 0;
	private boolean needValidateOrder = false;
	private ValreRexCoreSdk sdk = null;
	/**
	 * Set by doGetMobilePayInfo from the server response; loginSuccess subscribes with it, and it
	 * stays null until that request succeeds.
	 */
	private String externalOrderId = null;
	
	private String resourceId = null;

	/**
	 * 在这边做回调函数
	 */
	private View.OnClickListener radioBtnClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			onRadioButtonClicked(v);
		}
	};
	
	public void cancelDialog(){
		if(aDialog != null && aDialog.isShowing()){
			aDialog.cancel();
		}
	}

	/**
	 * Walks services and payments in the same nested order as setSelectPayWay, counting up to the
	 * clicked id. It then swaps in that service and payment and rewrites the name and price
	 * labels. The name label changes from the fixed member text to the service's own name.
	 */
	public void onRadioButtonClicked(View view) {
		// Is the button now checked?
		boolean checked = ((RadioButton) view).isChecked();
		if (checked) {
			index = view.getId();
			boolean flag = false;
			if (services != null && services.size() > 0) {
				int Payindex = 0;
				for (GoodsService service : services) {
					List<Payment> payments = service.getPayments();
					for (Payment payment : payments) {
						if (Payindex == index) {
							currentService = service;
							currentPayment = payment;
							nameValTxt.setText(service.getServiceInfo().getName());
							priceValTxt.setText(String.format("%.2f", Double.parseDouble("" + payment.getAmount()) / 100));
							flag = true;
							break;
						}
						Payindex++;
					}
					if(flag) break;
				}
			}
		}
	}
	/**
	 * 订购接口
	 */
	private void subscribe(Context context,String orderId) {
		//取得用户信息
		mAccessToken = MobilePayUtilTwo.getInstance().UserInFo();
		if (services != null && services.size() >= 1) {
			subscribeInfo = new SubscribeInfo();
			subscribeInfo.setUserId(mAccessToken.getUserId());
			subscribeInfo.setUsernum(mAccessToken.getUsernum());
			//token
			subscribeInfo.setAccessToken(mAccessToken.getToken());
			
			subscribeInfo.setExternalOrderId(orderId);
			subscribeInfo.setServiceInfo(currentService.getServiceInfo());
			subscribeInfo.setProlongAuthSupport(currentService.getServiceInfo().isSupportProlongAuth());
			// Auto-subscription is requested only when both the service and the selected payment
			// support it.
			if (currentService.getServiceInfo().isAutoSubscriptionSupport() && currentPayment.isAutoSubscriptionSupport())
				subscribeInfo.setAutoSubscription(true);
			else
				subscribeInfo.setAutoSubscription(false);
			/**
			 * 金额管理
			 */
			PayInfo payInfo = new PayInfo();
			payInfo.setCharge(currentPayment.getCharge());
			payInfo.setPaymentCode(currentPayment.getCode());
			// When the selected payment's amount is -1 or lower, the service's last price is
			// charged. Otherwise the first payment's amount of the service is charged, not the
			// amount of the selected payment.
			if (currentPayment.getAmount() > -1)
				payInfo.setAmount(currentService.getPayments().get(0).getAmount());
			else
				payInfo.setAmount(currentService.getLastPrice());
			
			
			subscribeInfo.setPayInfo(payInfo);
			subscribeInfo.setMainDeliveryItem(currentService.getMainDeliveryItem());
			//设置商品Id
			Goods goods = new Goods();
			HOperaApp.getInstance();
			goods.setId("1001468");
			HOperaApp.getInstance();
			goods.setType("MIGU_PACKAGE_PROGRAM");
			//resourceId
			goods.setResourceId(resourceId);
			goods.setName(currentService.getServiceInfo().getName());
			subscribeInfo.setGoods(goods);
			//调用订购接口
			sdk.subscribe(context, currentService, currentPayment, mAccessToken, goods, new SubscribeHandler() {
				@Override
				public void onResult(String resultCode, String resultDesc, String capId, Order order,
						String validId, String transaction) {
					// Closes the loading dialog opened by doGetMobilePayInfo, if the subscription
					// was started from there.
					if (loadingDialog != null && loadingDialog.isShowing()) {
						loadingDialog.dismiss();
					}
					
					String msg = String.format("resultCode=%s, resultDesc=%s, validId=%s", resultCode, resultDesc, validId);
					myOrder = order;
					// Three outcomes: ACCEPTED with a non-null order marks the user as VIP,
					// requests service auth and reports "success". DEV_IDENT_ERR tries a login and
					// reports "fail". Every other code reports "fail" and closes the music
					// activity.
					if (ResultCode.ACCEPTED.name().equals(resultCode) && order != null) {
						//设置VIP
						UserManager.getInstance().setIsVIP();
						Toast.makeText(context, "订购状态="+order.getStatus(), Toast.LENGTH_LONG).show();
						KLog.e(order.getStatus());
						KLog.e(order);
						MobilePayUtilTwo.getInstance().serviceAuth(resourceId);
						// Sends the order's own id and creation time when both are present;
						// otherwise it sends fixed literal values.
						if (order !=null && order.getOrderId()!=null && order.getCreateTime()>0) {
							doConfimMobileOrder("success", order.getOrderId(), ""+order.getCreateTime());
						}else {
							doConfimMobileOrder("success", "hualudd389s44djfl", "20161128");
						}
					} else if (ResultCode.DEV_IDENT_ERR.name().equals(resultCode)) {
						//先判断是否登陆
						ToastUtils.showToast("正在授权登陆。。");
						// isLogin is attempted only when TelephonyMoblie() returns true.
						if (MobilePayUtilTwo.getInstance().TelephonyMoblie()) {
							MobilePayUtilTwo.getInstance().isLogin();
						}
						//不成功的时候调接口
						if (order !=null && order.getOrderId()!=null && order.getCreateTime()>0) {
							doConfimMobileOrder("fail", order.getOrderId(), ""+order.getCreateTime());
						}else {
							doConfimMobileOrder("fail", "hualudd389s44djfl", "20161128");
						}
						
					} else {
						KLog.e(msg);
						ToastUtils.showToast("支付失败");
						//不成功的时候调接口
						if (order !=null && order.getOrderId()!=null && order.getCreateTime()>0) {
							doConfimMobileOrder("fail", order.getOrderId(), ""+order.getCreateTime());
						}else {
							doConfimMobileOrder("fail", "hualudd389s44djfl", "20161128");
						}
						//关闭音乐
						if (MusicActivityNew.musicActivityNew!=null) {
							MusicActivityNew.musicActivityNew.finish();
						}
					}
				}
			});
		} else {
			// Shown when there are no services, because no price can be calculated without one.
			Toast.makeText(context, "批价失败，无法订购！", Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * 将Byte转图片
	 */
	public Bitmap bytes2Bimap(byte[] bytes) {
		if (bytes.length != 0) {
			return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
		}
		return null;
	}
	
	/**
	 * 登录成功的回调
	 */
	@Override
	public void loginSuccess(int loginSuccessCode) {
		subscribe(context, externalOrderId);
	}
	
	/**
	 * Shows a loading dialog and posts a blocking POST to the order URL on the user worker thread.
	 * The parameters are the title, payType MOBILE, a fixed id and the user's uid. When rescode is
	 * 0, it reads data.mobile.request.externalOrderId, stores it and subscribes, and the loading
	 * dialog stays open until the SDK handler closes it. Any other rescode shows resmes instead.
	 */
	public void doGetMobilePayInfo(final String title,final String total) {
		loadingDialog = UIUtils.createLoadingDialog(context);
		loadingDialog.show();
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			
			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("title", title);
					params.add("payType","MOBILE");
					params.add("id", "20");
					params.add("uid",""+UserManager.getInstance().getUserUid());
					HttpClients.syncPost(AppConstants.MOBILE_PAY_ORDER_URL, params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] arg1, String responseString) {
							Log.e("移动SDK支付", "获取到的订单信息====" + responseString);
							KLog.json(responseString);
							try {
								JSONObject json = new JSONObject(responseString);
								final int rescode = json.getInt("rescode");
								final String resmes = json.getString("resmes");
								if (rescode == 0) {
										JSONObject order = json.getJSONObject("data").getJSONObject("mobile")
											.getJSONObject("request");
									externalOrderId = order.getString("externalOrderId");
									String title = order.getString("title");
									String total = order.getString("total");
									String  callback = order.getString("callback");
									subscribe(context,externalOrderId);
								}else {
									loadingDialog.dismiss();
									ToastUtils.showToast(resmes);
								}
							} catch (Exception e) {
								// A missing field or bad JSON only closes the loading dialog; the
								// user sees no message.
								e.printStackTrace();
								loadingDialog.dismiss();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, String responseString, Throwable arg3) {
							Log.e("移动SDK支付", "获取到的订单信息失败====" + responseString+"====throwable==="+arg3);
							KLog.json(responseString);
							try {
								JSONObject json = new JSONObject(responseString);
								final int rescode = json.getInt("rescode");
								final String resmes = json.getString("resmes");
								loadingDialog.dismiss();
								ToastUtils.showToast(resmes);
							} catch (Exception e) {
								e.printStackTrace();
								loadingDialog.dismiss();
								ToastUtils.showToast("获取订单信息失败");
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * 支付完成后在这里发送结果到订单
	 */
	public void doConfimMobileOrder(final String result,final String transaction_id, final String time) {
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("subject", "听戏APP会员");
					params.add("total_fee", priceValTxt.getText().toString());
					params.add("openid", UserManager.getInstance().getUserName());
					params.add("transaction_id", transaction_id);
					params.add("out_trade_no", miGuMobilePay.getExternalOrderId());
					params.add("time_end",time);
					params.add("status", result);
					KLog.e(params);
					MobileHttpClients.syncPost(miGuMobilePay.getCallback(), params, new TextHttpResponseHandler() {

						@Override
						public void onSuccess(int statusCode, Header[] arg1, String responseString) {
							Log.e("移动SDK支付", "获取到的订单信息====" + responseString);
							KLog.json(responseString);
							try {
								JSONObject json = new JSONObject(responseString);
								final int rescode = json.getInt("error_code");
								JSONObject data = json.getJSONObject("data");
								String status = data.getString("status");
								if (status.equals("success")) {
									EventBus.getDefault().post(new LoginStatusChangeEventBus(true));
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int arg0, Header[] arg1, String responseString, Throwable arg3) {
							Log.e("移动SDK支付", "获取到的订单信息失败====" + responseString+"====throwable==="+arg3);
							KLog.json(responseString);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

}
