/*
 * Sends signed order requests (get, query, subscribe, validate, stop auto-renewal) through
 * MGHttpClient and passes each parsed reply to the caller's handler, which is kept in a field. A
 * subscribe or validate reply whose order is WAIT2PAY is not reported straight away.
 * invokeThirdPay starts AliPayService or MiguSdk.pay, and their result callbacks poll getOrder
 * through subscribeResultHandler until the order leaves a pending status or ten results have
 * arrived, then report to the stored SubscribeHandler. All requests share this instance's fields
 * (context, userId, accessToken, orderId, authType, count), so subscribe must have run before the
 * payment callbacks fire. A newer call of the same kind replaces the handler that an older pending
 * reply will use.
 */
package cn.valrerex.sdk.pay.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ErrCode;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.exception.ParaWrongException;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.statistics.Statistics;
import cn.valrerex.sdk.common.util.Base64;
import cn.valrerex.sdk.common.util.SdkUtil;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.common.util.SignUtil;
import cn.valrerex.sdk.pay.bean.AliPayResult;
import cn.valrerex.sdk.pay.bean.Order;
import cn.valrerex.sdk.pay.bean.StopAutoSubscriptionInfo;
import cn.valrerex.sdk.pay.bean.SubPaymentInfo;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.Charge;
import cn.valrerex.sdk.pay.constants.AliPayResultStatus;
import cn.valrerex.sdk.pay.constants.OrderStatus;
import cn.valrerex.sdk.pay.constants.PaymentCode;
import cn.valrerex.sdk.pay.constants.Sort;
import cn.valrerex.sdk.pay.handler.GetOrderHandler;
import cn.valrerex.sdk.pay.handler.QueryOrdersHandler;
import cn.valrerex.sdk.pay.handler.StopAutoSubscriptionHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.pay.handler.ValidateHandler;
import cn.valrerex.sdk.pay.service.helper.ValreRexPayServiceHelper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.migu.sdk.api.CommonInfo;
import com.migu.sdk.api.CommonPayInfo;
import com.migu.sdk.api.MiguSdk;
import com.migu.sdk.api.PayCallBack;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ValreRexPayService {
	private final static String TAG = "ValreRexPayService";
	/**
	 * One client sends every request from this instance, including the log upload in sendLog.
	 */
	private MGHttpClient client = new MGHttpClient();
	// subscribe, get order, query order 通用参数
	private Context context;
	/**
	 * Set only by subscribe, and handed back in the final subscribe result once polling ends with
	 * an order.
	 */
	private String externalOrderId;
	/**
	 * Filled from the WAIT2PAY order in a subscribe or validate reply, then used as the only
	 * lookup key when payment callbacks poll getOrder.
	 */
	private String orderId;
	/**
	 * userId and accessToken are set by subscribe and stopAutoSubscription and reused by every
	 * later polling getOrder; when userId is empty those polls fall back to stored device tokens.
	 */
	private String userId;
	private String accessToken;
	private String clientId;
	// subscribe 特有
	private SubscribeHandler subscribeHandler;
	/**
	 * Counts getOrder results since the last subscribe; subscribeResultHandler stops polling when
	 * it reaches 10.
	 */
	private int count;
	// subscribe, get order 通用参数
	private GetOrderHandler getOrderHandler;
	// query order 特有参数
	private QueryOrdersHandler queryOrdersHandler;
	// validate
	private ValidateHandler validateHandler;

	/**
	 * invokeThirdPay compares this to BOSS_MONTH to choose which stored Charge entry to read.
	 */
	private String authType;

	/**
	 * Receives the reply to the most recent stopAutoSubscription call.
	 */
	private StopAutoSubscriptionHandler stopAutoSubscriptionHandler;
	
	/**
	 * JSON of the last MiguSdk order details; sendLog attaches it to the next uploaded log, and it
	 * is reset to empty once that upload returns or fails to build.
	 */
	private String writeLogOrderInfoStr = "";

	/**
	 * 获取订单
	 * 
	 * @param externalOrderId 商户订单号
	 * @param orderId 订单号
	 * @param userId 用户ID
	 * @param accessToken 用户身份令牌
	 * @param getOrderHandler 返回结果
	 * @throws UnsupportedEncodingException
	 * @throws MissParameterException
	 */
	public void getOrder(Context context, String externalOrderId, String orderId, String userId, String accessToken, GetOrderHandler getOrderHandler) 
			throws UnsupportedEncodingException, MissParameterException {
		// 参数校验
		ValreRexPayServiceHelper.validateGetOrder(externalOrderId, orderId, userId, accessToken);
		// Stored in a field, so the reply goes to the handler of the most recent getOrder; polling
		// passes a new subscribeResultHandler here to send replies back into the subscribe flow.
		this.getOrderHandler = getOrderHandler;
		// 获取order接口请求
		String getOrderRequestStr = JSON.toJSONString(ValreRexPayServiceHelper
				.buildGetOrder(externalOrderId, orderId, null, userId, accessToken));
		Logg.d(getOrderRequestStr);

		// request query
		Map<String, String> query = new HashMap<String, String>();
		query.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		query.put("request", getOrderRequestStr);
		// The signature covers the exact string sent as request, so any change to the request must
		// be made before signing.
		query.put("sign", SignUtil.sign(context,getOrderRequestStr));
		// request header
		Map<String, String> header = new HashMap<String, String>();
		// A new trace ID is made for every request; the branches below never mix credential sets,
		// so a request carries either userId and accessToken or deviceId and sdkToken.
		header.put("traceid", SdkUtil.generateTraceID());
		if (TextUtils.isEmpty(userId)) { // 参数中没有userId则使用sdk token鉴权
			if (TextUtils.isEmpty(SharedPreferUtil.read(context, "deviceId"))) { // 如果无deviceId, 使用userId和userToken
				header.put("deviceId", SharedPreferUtil.read(context, "userId"));
				header.put("sdkToken", SharedPreferUtil.read(context, "userToken"));
			} else {
				header.put("deviceId", SharedPreferUtil.read(context, "deviceId"));
				header.put("sdkToken", SharedPreferUtil.read(context, "sdkToken"));
			}
		} else { // 参数中有userId使用userId和accessToken鉴权
			header.put("userId", userId);
			header.put("accessToken", accessToken);
		}
		MGHeader mgHeader = new MGHeader("application/json", header);
		// GET request: the signed JSON travels as a query parameter and there is no body.
		MGHttpRequest mgHttpRequest = new MGHttpRequest(Resource.getOrderGetOrder(), MGRequestMethod.GET, mgHeader,
				query, null);

		// 异步请求
		client.startAsyncHttpRequest(context, mgHttpRequest, new GetOrderServerHandler());
	}

	/**
	 * 查询订单
	 * 
	 * @param userId
	 * @param accessToken
	 * @param signType
	 * @param paternerFlag
	 * @param payType
	 * @param sort
	 * @param pageNum
	 * @param pageSize
	 * @param status
	 * @param searchKey
	 * @throws UnsupportedEncodingException
	 */
	public void queryOrders(Context context, String userId, String accessToken, String signType, String paternerFlag, 
			Sort sort, int pageNum, int pageSize, String[] status, String searchKey, QueryOrdersHandler queryOrdersHandler) 
			throws UnsupportedEncodingException {
		// Unlike getOrder, no parameters are checked here; the helper builds the request from
		// whatever is passed, and the reply goes to the handler stored by the latest call.
		this.queryOrdersHandler = queryOrdersHandler;
		// 查询订单
		String queryOrdersRequestStr = JSON.toJSONString(ValreRexPayServiceHelper.buildQueryOrders(null, userId, accessToken,
				signType, paternerFlag, sort, pageNum, pageSize, status, searchKey));
		Logg.d(queryOrdersRequestStr);

		// request query
		Map<String, String> query = new HashMap<String, String>();
		query.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		query.put("request", queryOrdersRequestStr);
		query.put("sign", SignUtil.sign(context,queryOrdersRequestStr));
		// request header
		Map<String, String> header = new HashMap<String, String>();
		header.put("traceid", SdkUtil.generateTraceID());
		if (TextUtils.isEmpty(userId)) { // 参数中没有userId则使用sdk token鉴权
			if (TextUtils.isEmpty(SharedPreferUtil.read(context, "deviceId"))) { // 如果无deviceId, 使用userId和userToken
				header.put("deviceId", SharedPreferUtil.read(context, "userId"));
				header.put("sdkToken", SharedPreferUtil.read(context, "userToken"));
			} else {
				header.put("deviceId", SharedPreferUtil.read(context, "deviceId"));
				header.put("sdkToken", SharedPreferUtil.read(context, "sdkToken"));
			}
		} else { // 参数中有userId使用userId和accessToken鉴权
			header.put("userId", userId);
			header.put("accessToken", accessToken);
		}
		MGHeader mgHeader = new MGHeader("application/json", header);
		// Same GET shape as getOrder, with paging, sort, status filter and search key carried
		// inside the signed request string.
		MGHttpRequest mgHttpRequest = new MGHttpRequest(Resource.getOrderQueryOrders(), MGRequestMethod.GET, mgHeader,
				query, null);

		// 异步请求
		client.startAsyncHttpRequest(context, mgHttpRequest, new QueryOrdersServerHandler());
	}

	/**
	 * 订购
	 * 
	 * @param context
	 * @param subscribeInfo
	 *            订购信息
	 * @param subscribeHandler
	 *            返回结果
	 * @throws UnsupportedEncodingException
	 * @throws MissParameterException
	 * @throws ParaWrongException
	 * @throws PackageManager.NameNotFoundException
	 */
	public void subscribe(Context context, SubscribeInfo subscribeInfo, SubscribeHandler subscribeHandler)
			throws UnsupportedEncodingException, MissParameterException, ParaWrongException, PackageManager.NameNotFoundException {
		// 参数校验
		ValreRexPayServiceHelper.validateSubscribeInfo(subscribeInfo);
		// Resets shared state for a new purchase; context, handler, external order id and user
		// credentials are all read later by the payment callbacks.
		this.context = context;
		this.subscribeHandler = subscribeHandler;
		externalOrderId = subscribeInfo.getExternalOrderId();
		userId = subscribeInfo.getUserId();
		accessToken = subscribeInfo.getAccessToken();
		// Starting at zero lets subscribeResultHandler count up to ten polls for this purchase.
		count = 0;

		// 增加商品包id
		String resourceId = SharedPreferUtil.read(context, "resourceId");
		String resourceType = SharedPreferUtil.read(context, "resourceType");
		Map<String, Object> extInfo = subscribeInfo.getExtInfo();
		if (null == extInfo) {
			extInfo = new HashMap<String, Object>();
		}
		// The caller's extInfo map is changed in place and then set back, so the stored resourceId
		// and resourceType replace any values the caller put under those keys.
		extInfo.put("resourceId", resourceId);
		extInfo.put("resourceType", resourceType);
		subscribeInfo.setExtInfo(extInfo);
		// subscribe接口请求
		String subscribeRequest = JSON.toJSONString(ValreRexPayServiceHelper.buildSubscribe(context, subscribeInfo));
		Logg.d(subscribeRequest);
		// For is_SUNNY_MOBILE_BOSS codes the main delivery item and its authorization must be
		// present, since they are read here without checks; for other codes authType keeps
		// whatever an earlier call left.
		if(PaymentCode.is_SUNNY_MOBILE_BOSS(subscribeInfo.getPayInfo().getPaymentCode())) {
			authType = subscribeInfo.getMainDeliveryItem().getAuthorization().getAuthType();
		}
		// request header
		Map<String, String> header = new HashMap<String, String>();
		header.put("traceid", SdkUtil.generateTraceID());
		if (TextUtils.isEmpty(userId)) { // 参数中没有userId则使用sdk token鉴权
			if (TextUtils.isEmpty(SharedPreferUtil.read(context, "deviceId"))) { // 如果无deviceId, 使用userId和userToken
				header.put("deviceId", SharedPreferUtil.read(context, "userId"));
				header.put("sdkToken", SharedPreferUtil.read(context, "userToken"));
			} else {
				header.put("deviceId", SharedPreferUtil.read(context, "deviceId"));
				header.put("sdkToken", SharedPreferUtil.read(context, "sdkToken"));
			}
		} else { // 参数中有userId使用userId和accessToken鉴权
			header.put("userId", userId);
			header.put("accessToken", accessToken);
		}
		MGHeader mgHeader = new MGHeader("application/json", header);

		// request query
		Map<String, String> query = new HashMap<String, String>();
		query.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		// Unlike the GET calls, the signed JSON is sent as the POST body, and the query holds only
		// clientId and sign.
		query.put("sign", SignUtil.sign(context,subscribeRequest));

		// request
		MGHttpRequest mgHttpRequest = new MGHttpRequest(Resource.getOrderSubscribe(), MGRequestMethod.POST, mgHeader, query,
				subscribeRequest);

		Map<String, String> params = new HashMap<String, String>();
		// SubscribeRequest is logged with the stored myTraceId, not the per-request traceid used
		// in the header.
		params.put("traceId", SharedPreferUtil.read(context, "myTraceId"));
		params.put("timestamp", String.valueOf(System.currentTimeMillis()));
		params.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		Statistics.logEvent("SubscribeRequest", params);

		Map<String,String> params1 = new HashMap<String, String>();
		params1.put("startTime", String.valueOf(System.currentTimeMillis()));
		params1.put("channelId", MetaData.getValue(context, "SUNNY_CHANNEL_ID"));
		params1.put("userId", userId);
		// FunnelDataStart reuses the header's traceid, linking this event to this one HTTP
		// request.
		params1.put("traceId", header.get("traceid"));
		Statistics.logEvent("FunnelDataStart", params1);
		// 异步请求
		client.startAsyncHttpRequest(context, mgHttpRequest, new SubscribeServerHandler());
	}

	/**
	 * 校验验证码
	 * 
	 * @param userId
	 * @param accessToken
	 * @param validId
	 * @param validCode
	 * @param validateHandler
	 * @throws MissParameterException
	 * @throws PackageManager.NameNotFoundException
	 * @throws UnsupportedEncodingException
	 */
	public void validate(Context context, String userId, String accessToken, String validId, String validCode,
			ValidateHandler validateHandler)
			throws MissParameterException, PackageManager.NameNotFoundException, UnsupportedEncodingException {
		// Checked before any state changes, so a missing value leaves the fields and the previous
		// handler untouched.
		if (TextUtils.isEmpty(validId) || TextUtils.isEmpty(validCode)) {
			throw new MissParameterException("missing info [validId] or [validCode]");
		}

		// http请求
		this.context = context;
		// validate stores context and handler but not userId or accessToken, so a WAIT2PAY reply
		// goes on to payment and polling with the credentials left by the preceding subscribe.
		this.validateHandler = validateHandler;
		Map<String, String> body = new HashMap<String, String>();
		body.put("validId", validId);
		body.put("validCode", validCode);
		String bodyJson = JSON.toJSONString(body);
		Map<String, String> map = new HashMap<String, String>();
		map.put("traceid", SdkUtil.generateTraceID());
		if (TextUtils.isEmpty(userId)) { // 参数中没有userId则使用sdk token鉴权
			if (TextUtils.isEmpty(SharedPreferUtil.read(context, "deviceId"))) { // 如果无deviceId, 使用userId和userToken
				map.put("deviceId", SharedPreferUtil.read(context, "userId"));
				// On this path the accessToken parameter is replaced by the stored token, which is
				// then sent as sdkToken; the caller's value is ignored.
				accessToken = SharedPreferUtil.read(context, "userToken");
			} else {
				map.put("deviceId", SharedPreferUtil.read(context, "deviceId"));
				accessToken = SharedPreferUtil.read(context, "sdkToken");
			}
			map.put("sdkToken", accessToken);
		} else { // 参数中有userId使用userId和accessToken鉴权
			map.put("userId", userId);
			map.put("accessToken", accessToken);
		}
		MGHeader header = new MGHeader("application/json", map);
		// request query
		Map<String, String> query = new HashMap<String, String>();
		query.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		// Signed over bodyJson, the same string that is sent as the POST body.
		query.put("sign", SignUtil.sign(context,bodyJson));
		MGHttpRequest mgHttpRequest = new MGHttpRequest(Resource.getOrderValidate(), MGRequestMethod.POST, header, query,
				bodyJson);
		client.startAsyncHttpRequest(context, mgHttpRequest, new ValidateServerHandler());
	}

	/**
	 * Polls the order after a payment returns and decides when to report to the stored
	 * SubscribeHandler. Example: each WAIT2PAY or WAIT2DELIVER result raises count; results one to
	 * nine start another getOrder at once with a new instance of this class, and the tenth reports
	 * the still-pending order.
	 */
	private class subscribeResultHandler extends GetOrderHandler {
		@Override
		public void onResult(String resultCode, String resultDesc, Order order) {
			// count is a field of the outer service, so the ten-result limit applies across the
			// whole chain of instances, not to each one.
			count = count + 1;
			SubscribeHandler handler = null;
			String eoid = null;
			Order ord = null;
			if (ResultCode.ACCEPTED.name().equals(resultCode)) {
				// order is read without a null check, so an ACCEPTED reply must include an order.
				if (OrderStatus.SUCCESS.name().equals(order.getStatus())) {
					handler = subscribeHandler;
					eoid = externalOrderId;
					ord = order;
				} else if (OrderStatus.WAIT2PAY.name().equals(order.getStatus())
						|| OrderStatus.WAIT2DELIVER.name().equals(order.getStatus())) {
					if (count == 10) {
						handler = subscribeHandler;
						eoid = externalOrderId;
						ord = order;
					} else {
						try {
							subscribeResultHandler h = new subscribeResultHandler();
							// externalOrderId is passed as null, so the poll looks the order up by
							// orderId alone; if building the request throws, the exception is
							// printed and no result is reported.
							getOrder(context, null, orderId, userId, accessToken, h);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return;
					}
				} else {
					// Any other status ends polling at once and reports the order as it stands.
					handler = subscribeHandler;
					eoid = externalOrderId;
					ord = order;
				}
			} else {
				// A non-ACCEPTED reply reports only the code and text, with external order id and
				// order left null.
				handler = subscribeHandler;
			}
			handler.onResult(resultCode, resultDesc, eoid, ord, null, null);
		}
	}

	/**
	 * Sends a GET reply to the handler stored by the latest getOrder; on transport failure the
	 * HTTP status takes the place of resultCode.
	 */
	private class GetOrderServerHandler extends MGHttpResponseHandler {
		@Override
		public void onFailure(String statusCode, String error) {
			getOrderHandler.onResult(statusCode, error, null);
		}

		@Override
		public void onSuccess(JSONObject response) {
			String resultCode = response.getString("resultCode");
			String resultDesc = response.getString("resultDesc");
			Order order = null;
			if (ResultCode.ACCEPTED.name().equals(resultCode)) {
				// order is parsed only for ACCEPTED; any other code passes on a null order.
				order = response.getObject("order", Order.class);
			}
			getOrderHandler.onResult(resultCode, resultDesc, order);
		}
	}

	private class QueryOrdersServerHandler extends MGHttpResponseHandler {

		@Override
		public void onFailure(String statusCode, String error) {
			// Failure uses the same defaults as a non-ACCEPTED reply: no orders, total 0, page 1.
			queryOrdersHandler.onResult(statusCode, error, 0, 1, null);
		}

		@Override
		public void onSuccess(JSONObject response) {
			String resultCode = response.getString("resultCode");
			String resultDesc = response.getString("resultDesc");
			List<Order> orders = null;
			int totalCount = 0;
			int pageNum = 1;
			if (ResultCode.ACCEPTED.name().equals(resultCode)) {
				totalCount = response.getIntValue("totalCount");
				pageNum = response.getIntValue("pageNum");
				String ordersStr = response.getString("orders");
				// orders is read as a JSON string and then parsed into a list of Order beans.
				orders = JSONObject.parseArray(ordersStr, Order.class);
			}
			queryOrdersHandler.onResult(resultCode, resultDesc, totalCount, pageNum, orders);
		}
	}

	private class SubscribeServerHandler extends MGHttpResponseHandler {
		@Override
		public void onFailure(String statusCode, String error) {
			// Transport failure ends the purchase here, with every detail null.
			subscribeHandler.onResult(statusCode, error, null, null, null, null);
		}

		@Override
		public void onSuccess(JSONObject response) {
			String resultCode = response.getString("resultCode");
			String resultDesc = response.getString("resultDesc");

			// SubscribeResult is logged for every reply that reaches onSuccess, before the result
			// code is checked.
			Map<String, String> params = new HashMap<String, String>();
			params.put("traceId", SharedPreferUtil.read(context, "myTraceId"));
			params.put("timestamp", String.valueOf(System.currentTimeMillis()));
			params.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
			params.put("resultCode", resultCode);
			Statistics.logEvent("SubscribeResult", params);

			SubscribeHandler handler = null;
			String externalOrderId = null;
			Order order = null;
			String validId = null;
			String validType = null;
			if (ResultCode.ACCEPTED.name().equals(resultCode)) {
				externalOrderId = response.getString("externalOrderId");
				order = response.getObject("order", Order.class);
				// A WAIT2PAY order starts an external payment instead of calling back now; the
				// caller later hears from aliPayHandler or iPayCallback through order polling.
				if (OrderStatus.WAIT2PAY.name().equals(order.getStatus())) {
					orderId = order.getOrderId();
					ValreRexPayService.this.clientId = clientId;
					invokeThirdPay(order);
					return;
				}
				handler = subscribeHandler;
			} else {
				if (ResultCode.NEED_VALIDATE_ORDER.name().equals(resultCode)) {
					// 需要验证订单
					validId = response.getString("validId");
					// For NEED_VALIDATE_ORDER the caller receives validId, which validate expects
					// together with a code, and the outputStream value as validType.
					validType = response.getString("outputStream");
					handler = subscribeHandler;
				} else {
					handler = subscribeHandler;
				}
			}
			handler.onResult(resultCode, resultDesc, externalOrderId, order, validId, validType);
		}

	}

	private class ValidateServerHandler extends MGHttpResponseHandler {
		@Override
		public void onFailure(String statusCode, String error) {
			validateHandler.onResult(statusCode, error, null, null);
		}

		@Override
		public void onSuccess(JSONObject response) {
			String resultCode = response.getString("resultCode");
			String resultDesc = response.getString("resultDesc");
			String externalOrderId = null;
			Order order = null;
			if (ResultCode.ACCEPTED.name().equals(resultCode)) {
				externalOrderId = response.getString("externalOrderId");
				order = response.getObject("order", Order.class);
				// This takes the same payment path as SubscribeServerHandler, so the final outcome
				// reaches the SubscribeHandler stored by subscribe, not validateHandler.
				if (OrderStatus.WAIT2PAY.name().equals(order.getStatus())) {
					orderId = order.getOrderId();
					ValreRexPayService.this.clientId = clientId;
					invokeThirdPay(order);
					return;
				}
			}
			// validateHandler hears only about orders that need no payment and about non-ACCEPTED
			// replies.
			validateHandler.onResult(resultCode, resultDesc, externalOrderId, order);
		}
	}
	
	/**
	 * Receives the AliPayService result as a String in msg.obj and reads fields shared with
	 * subscribe, so it relies on that call having set context, orderId, userId and accessToken.
	 */
	@SuppressLint("HandlerLeak")
	private Handler aliPayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			AliPayResult aliPayResult = new AliPayResult((String) msg.obj);
			String resultStatus = aliPayResult.getResultStatus();

			Map<String, String> m = new HashMap<String, String>();
			m.put("traceId", SharedPreferUtil.read(context, "myTraceId"));
			m.put("timestamp", String.valueOf(System.currentTimeMillis()));
			m.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
			m.put("resultCode", resultStatus);
			// Only for status 9000 or 8000 is a new trace ID stored as myExtInfo before logging,
			// so the PayResult event carries it as urlTraceId.
			if ("9000".equals(resultStatus) || "8000".equals(resultStatus)) {
				SharedPreferUtil.write(context, "myExtInfo", SdkUtil.generateTraceID()); //在这里生成一个urlTracerId, 存入prefer中
				m.put("urlTraceId", SharedPreferUtil.read(context, "myExtInfo"));
			}
			Statistics.logEvent("PayResult", m);

			SubscribeHandler handler = null;
			String  resultCode, resultDesc;
			// The same two statuses start polling through subscribeResultHandler and return; any
			// other status ends the purchase without an order.
			if ("9000".equals(resultStatus) || "8000".equals(resultStatus)) {
				try {
					getOrder(context, null, orderId, userId, accessToken, new subscribeResultHandler());
					return;
				} catch (UnsupportedEncodingException e) {
					resultCode = ErrCode.ERR_SDK.name();
					resultDesc = e.getMessage();
					handler = subscribeHandler;
				} catch (MissParameterException e) {
					resultCode = ErrCode.ERR_NOT_VALID_PARAMETERS.name();
					resultDesc = e.msg;
					handler = subscribeHandler;
				}
			} else {
				resultCode = ErrCode.ERR_UNKNOWN.name();
				// The raw status is turned into text through AliPayResultStatus.resultMap; a
				// status missing from the map gives the text null.
				resultDesc = "AliPayResultStatus=" + AliPayResultStatus.resultMap.get(resultStatus);
				handler = subscribeHandler;
			}
			handler.onResult(resultCode, resultDesc, null, null, null, null);
		};
	};
	
	/**
	 * Receives the MiguSdk.pay result; only a what of 1 leads to order polling, and every other
	 * value is reported as ERR_UNKNOWN with the formatted log text.
	 */
	private PayCallBack.IPayCallback iPayCallback = new PayCallBack.IPayCallback() {
		@SuppressLint("DefaultLocale")
		@Override
		public void onResult(int what, String resultCode, String desc) {
			{
				// In this text the what code is labelled resultCode and the resultCode argument is
				// labelled statusCode, which matters when reading uploaded logs.
				String payLog = String.format("resultCode: %s, statusCode: %s, message: %s", what, resultCode, desc) ;

				Map<String, String> m = new HashMap<String, String>();
				m.put("traceId", SharedPreferUtil.read(context, "myTraceId"));
				m.put("timestamp", String.valueOf(System.currentTimeMillis()));
				m.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
				m.put("resultCode", resultCode);
				m.put("desc", desc);
				if(1 == what) {
					SharedPreferUtil.write(context, "myExtInfo", SdkUtil.generateTraceID()); //在这里生成一个urlTracerId, 存入prefer中
					m.put("urlTraceId", SharedPreferUtil.read(context, "myExtInfo"));
				}

				Statistics.logEvent("PayResult", m);

				// sendLog also attaches writeLogOrderInfoStr, the order details recorded by
				// invokeThirdPay, and clears it once the upload returns.
				sendLog(context,payLog);
				Logg.i(LogFormat.format("sunny", String.valueOf(what), payLog));
				Log.i(TAG, LogFormat.format("sunny", String.valueOf(what), payLog));

				SubscribeHandler handler = null;
				String retCode = null, retDesc = null;

				if (1 == what) { //支付成功
					try {
						// Same polling as the AliPayService path; if the request cannot be built,
						// the exception's code and message go to the SubscribeHandler instead.
						getOrder(context,null,orderId,userId,accessToken,new subscribeResultHandler());
						return;
					} catch (UnsupportedEncodingException e) {
						retCode = ErrCode.ERR_SDK.name();
						retDesc = e.getMessage();
						handler = subscribeHandler;
					} catch (MissParameterException e) {
						retCode = ErrCode.ERR_NOT_VALID_PARAMETERS.name();
						retDesc = e.msg;
						handler = subscribeHandler;
					}
				} else {
					retCode = ErrCode.ERR_UNKNOWN.name();
					retDesc = "SunnyResultStatus=" + payLog;
					handler = subscribeHandler;
				}
				handler.onResult(retCode, retDesc, null, null, null, null);
			}
		}
	};

	/**
	 * 调起第三方支付
	 * 
	 */
	private void invokeThirdPay(Order order) {
		// Picks the first sub-payment whose code is ALI_PAY or an is_SUNNY_MOBILE_BOSS code, so
		// list order decides which one is used when both kinds are present.
		SubPaymentInfo subPaymentInfo = null;
		List<SubPaymentInfo> subPaymentInfos = order.getCurrentPaymentInfo().getSubPaymentInfoList();
		for (int i=0; i < subPaymentInfos.size(); i++) {
			SubPaymentInfo candidate = subPaymentInfos.get(i);
			if("ALI_PAY".equals(candidate.getPaymentCode()) || PaymentCode.is_SUNNY_MOBILE_BOSS(candidate.getPaymentCode())) {
				subPaymentInfo = candidate;
				break;
			}
		}
		if ("ALI_PAY".equals(subPaymentInfo.getPaymentCode())) {			
			// alipay
			final String orderInfo = (String) subPaymentInfo.getExtData().get("orderInfo");

			// PayRequest logs the raw orderInfo handed to AliPayService, whose result comes back
			// through aliPayHandler.
			Map<String, String> m = new HashMap<String, String>();
			m.put("traceId", SharedPreferUtil.read(context, "myTraceId"));
			m.put("timestamp", String.valueOf(System.currentTimeMillis()));
			m.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
			m.put("paymentCode", subPaymentInfo.getPaymentCode());
			m.put("orderInfo", orderInfo);
			Statistics.logEvent("PayRequest", m);

			AliPayService aliPayService = new AliPayService();
			aliPayService.invoke(context, orderInfo, aliPayHandler);
		}
		if (PaymentCode.is_SUNNY_MOBILE_BOSS(subPaymentInfo.getPaymentCode())) {
			Charge charge = null;
			String chargeStr = null;
			boolean onlyOpenAMonth = false;	//是否开通自动包月

			// BOSS_MONTH reads the Charge stored under that same key and turns on monthly renewal;
			// any other authType, including null, reads the BOSS_PERIOD entry. Both entries are
			// Charge JSON kept in preferences.
			if("BOSS_MONTH".equals(authType)){ //自动包月
				chargeStr = SharedPreferUtil.read(context, authType);
				charge = JSONObject.parseObject(chargeStr,Charge.class);
				onlyOpenAMonth = true;
			}else {
				chargeStr = SharedPreferUtil.read(context, "BOSS_PERIOD"); //连续包月
				charge = JSONObject.parseObject(chargeStr,Charge.class);
				onlyOpenAMonth = false;
			}
			Logg.d(LogFormat.format("sunny", chargeStr));

			CommonInfo commonInfo = new CommonInfo ();
			// Both order objects carry the current payment's paymentId rather than the order id,
			// and the price is the sub-payment amount converted to a string.
			commonInfo.setOrderId(order.getCurrentPaymentInfo().getPaymentId());//订单ID
			commonInfo.setcType("5");
			commonInfo.setPrice(String.valueOf(subPaymentInfo.getAmount()));	//计费价格

			CommonPayInfo commonPayInfo = new CommonPayInfo ();
			commonPayInfo.setOrderId(order.getCurrentPaymentInfo().getPaymentId());//订单ID
			commonPayInfo.setChannelId(MetaData.getValue(context, "SUNNY_CHANNEL_ID"));//渠道ID
			commonPayInfo.setCpId(charge.getCpCode());      //CP编码
			commonPayInfo.setContentId("");	//内容Id
			commonPayInfo.setProductId(charge.getProductId()); //商品ID
			commonPayInfo.setDescription(""); //商品描述
			commonPayInfo.setPrice(String.valueOf(subPaymentInfo.getAmount())); //计费价格
			commonPayInfo.setServCode(charge.getOperCode()); //服务代码

			// Only the monthly case sets an SP code, taken from the Charge's cpCode; operType is 0
			// on both paths and only the monthly flag differs.
			if(onlyOpenAMonth){ //自动续订产品需传入sp代码
				commonPayInfo.setSpCode(charge.getCpCode());
				commonInfo.setOperType("0");
				commonInfo.setMonthly(true);  //表示开通自动续订
			}else {//非自动包月产品调用单次支付
				commonInfo.setOperType("0");
				commonInfo.setMonthly(false);
			}

			Logg.i(LogFormat.format("sunny", JSON.toJSONString(commonInfo)));
			Logg.i(LogFormat.format("sunny", JSON.toJSONString(commonPayInfo)));
			Log.i(TAG, LogFormat.format("sunny", JSON.toJSONString(commonInfo)));
			Log.i(TAG, LogFormat.format("sunny", JSON.toJSONString(commonPayInfo)));

			Map<String, String> m1 = new HashMap<String, String>();
			m1.put("traceId", SharedPreferUtil.read(context, "myTraceId"));
			m1.put("timestamp", String.valueOf(System.currentTimeMillis()));
			m1.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
			m1.put("paymentCode", subPaymentInfo.getPaymentCode());
			m1.put("commonInfo", JSON.toJSONString(commonInfo));
			m1.put("commonPayInfo", JSON.toJSONString(commonPayInfo));
			Statistics.logEvent("PayRequest", m1);

			Map<String,String> params1 = new HashMap<String, String>();
			params1.put("startTime", String.valueOf(System.currentTimeMillis()));
			params1.put("channelId", MetaData.getValue(context, "SUNNY_CHANNEL_ID"));
			params1.put("userId", userId);
			params1.put("paymentId", subPaymentInfo.getPaymentCode());
			Statistics.logEvent("FunnelDataUseSunnySDK", params1);

			// m3 holds the order details for MiguSdk.pay: its JSON is kept for sendLog, and its
			// UTF-8 bytes are Base64 encoded as orderInfo. The trace ID made here is separate from
			// the request trace IDs.
			Map<String,Object> m3 = new HashMap<String, Object>();
			m3.put("version", "v2.5.*");
			m3.put("requestFrom","SDK");
			m3.put("traceId",SdkUtil.generateTraceID());
			m3.put("paymentId",order.getCurrentPaymentInfo().getPaymentId());
			m3.put("operCode",charge.getOperCode());
			m3.put("chargeMode",charge.getOperType());
			m3.put("cpCode",charge.getCpCode());
			m3.put("requestTime",String.valueOf(System.currentTimeMillis()));
			Logg.i(LogFormat.format("sunny",JSON.toJSONString(m3)));
			writeLogOrderInfoStr=JSON.toJSONString(m3);
			String orderInfo="";
			try {
				// If UTF-8 encoding throws, orderInfo stays empty and the payment is still
				// started.
				orderInfo = Base64.encode(JSON.toJSONString(m3).getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// A single CommonPayInfo is passed in an array; the result arrives in iPayCallback.
			MiguSdk.pay(context, commonInfo, new CommonPayInfo[]{commonPayInfo}, orderInfo, null, iPayCallback);  //调用咪咕支付
		}
	}

	/**
	 * Posts a log line to the write-log resource, signed over its body like the order calls; the
	 * body pairs the value with writeLogOrderInfoStr.
	 */
	public void sendLog(Context context,String value) {
		try {
			Map<String,String> m = new HashMap<String, String>();
			m.put("clientId",MetaData.getValue(context, "VALREREX_CLIENT_ID"));
			m.put("value",value);
			m.put("orderInfo",writeLogOrderInfoStr);
			String body = JSON.toJSONString(m);
			Map<String,String> header = new HashMap<String,String>();
			header.put("traceid",SdkUtil.generateTraceID());
			MGHeader mGHeader = new MGHeader("application/json",header);
			Map<String, String> params = new HashMap<String, String>();
			params.put("clientId", MetaData.getValue(context,"VALREREX_CLIENT_ID"));
			params.put("sign", SignUtil.sign(context,body));
			MGHttpRequest mGHttpRequest = new MGHttpRequest(Resource.getWriteLog(),MGRequestMethod.POST,mGHeader,params,body);
			client.startAsyncHttpRequest(context,mGHttpRequest,new SendLogServerHandler ());
		}catch (Exception e) {
			// Any exception while building the request clears the stored order details, just as a
			// returned upload does.
			writeLogOrderInfoStr =  "";
		}
	}


	
	/**
	 * Both outcomes clear writeLogOrderInfoStr, so the order details stop being attached once an
	 * upload has returned.
	 */
	private class SendLogServerHandler extends MGHttpResponseHandler {
		@Override
		public void onFailure(String statusCode, String error) {
			writeLogOrderInfoStr = "";
		}

		@Override
		public void onSuccess(JSONObject response) {
			writeLogOrderInfoStr = "";
		}

	}

	//停止自动续订接口
	public void stopAutoSubscription(Context context, StopAutoSubscriptionInfo stopAutoSubscriptionInfo, StopAutoSubscriptionHandler stopAutoSubscriptionHandler)
			throws UnsupportedEncodingException, MissParameterException {
		// Both checks throw before any shared field changes.
		if(null == stopAutoSubscriptionInfo) {
			throw new MissParameterException("miss info [stopAutoSubscriptionInfo]");
		}
		if(TextUtils.isEmpty(stopAutoSubscriptionInfo.getOrderId())) {
			throw new MissParameterException("miss info [stopAutoSubscriptionInfo.getOrderId]");
		}

		this.context = context;
		this.stopAutoSubscriptionHandler = stopAutoSubscriptionHandler;
		// Replaces the userId and accessToken that a pending subscribe's polling would later
		// reuse.
		this.userId = stopAutoSubscriptionInfo.getUserId();
		this.accessToken = stopAutoSubscriptionInfo.getAccessToken();

		Map<String,Object> map1=new HashMap<String,Object>();
		map1.put("orderId",stopAutoSubscriptionInfo.getOrderId());
		// The body holds only orderId, and the signature covers this exact JSON.
		String s= JSON.toJSONString(map1);

		Map<String, String> header = new HashMap<String, String>();
		header.put("traceid", SdkUtil.generateTraceID());
		if (TextUtils.isEmpty(userId)) { // 参数中没有userId则使用sdk token鉴权
			if (TextUtils.isEmpty(SharedPreferUtil.read(context, "deviceId"))) { // 如果无deviceId, 使用userId和userToken
				header.put("deviceId", SharedPreferUtil.read(context, "userId"));
				header.put("sdkToken", SharedPreferUtil.read(context, "userToken"));
			} else {
				header.put("deviceId", SharedPreferUtil.read(context, "deviceId"));
				header.put("sdkToken", SharedPreferUtil.read(context, "sdkToken"));
			}
		} else { // 参数中有userId使用userId和accessToken鉴权
			header.put("userId", userId);
			header.put("accessToken", accessToken);
		}
		MGHeader mgHeader = new MGHeader("application/json", header);

		Map<String, String> query = new HashMap<String, String>();
		query.put("clientId",MetaData.getValue(context, "VALREREX_CLIENT_ID"));
		query.put("sign",SignUtil.sign(context,s));
		MGHttpRequest mgHttpRequest = new MGHttpRequest(Resource.getOrderStopAutoSub(), MGRequestMethod.POST, mgHeader,
				query, s);

		client.startAsyncHttpRequest(context, mgHttpRequest, new StopAutoSubscriptionViaServerOrderHandler());
	}


	private class StopAutoSubscriptionViaServerOrderHandler extends MGHttpResponseHandler {

		@Override
		public void onFailure(String statusCode, String error) {
			// On failure the HTTP status takes the place of resultCode and the order is null.
			stopAutoSubscriptionHandler.onResult(statusCode, error, null);
		}

		@Override
		public void onSuccess(JSONObject response) {
			String resultCode = response.getString("resultCode");
			String resultDesc = response.getString("resultDesc");
			Order order = null;
			// Success here is ResultCode.SUCCESS rather than ACCEPTED as in the other replies, and
			// only then is the order parsed.
			if (ResultCode.SUCCESS.name().equals(resultCode)) {
				order = response.getObject("order", Order.class);
			}
			stopAutoSubscriptionHandler.onResult(resultCode, resultDesc, order);
		}

	}
}
