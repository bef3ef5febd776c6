/*
 * Initializes the SDK once per process and acts as the single entry point that forwards user,
 * payment, sales, service-auth and account calls to the matching sub-SDK. Static init builds the
 * singleton, requests an instance id when the manifest has none, and then runs chooseLogin, which
 * reads stored expiry times from shared preferences. chooseLogin picks implicit login, device
 * login, token refresh or no network call at all, writes any new tokens back to preferences, and
 * reports through the handler's initCallback. release clears the singleton so init can run again.
 * The remaining methods are thin delegations, apart from serviceAuth and the goods-based
 * subscribe, which build request objects first.
 */
package cn.valrerex.sdk.core.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import cn.valrerex.sdk.ValreRexSdk;
import cn.valrerex.sdk.account.ValreRexAccountSdk;
import cn.valrerex.sdk.bean.ClientInfo;
import cn.valrerex.sdk.common.ValreRexApplication;
import cn.valrerex.sdk.common.config.ExpireClock;
import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.NetworkType;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.util.DateUtil;
import cn.valrerex.sdk.common.util.NetUtil;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.core.ValreRexCoreSdk;
import cn.valrerex.sdk.core.handler.ValreRexCoreHandler;
import cn.valrerex.sdk.handler.LaunchHandler;
import cn.valrerex.sdk.pay.ValreRexPaySdk;
import cn.valrerex.sdk.pay.ValreRexSalesSdk;
import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.PayInfo;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.constants.Sort;
import cn.valrerex.sdk.pay.handler.GetOrderHandler;
import cn.valrerex.sdk.pay.handler.QueryOrdersHandler;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.pay.handler.ValidateHandler;
import cn.valrerex.sdk.service.auth.ValreRexAuthSdk;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.bean.PlayExtRequest;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.user.ValreRexUserSdk;
import cn.valrerex.sdk.user.auth.AuthHandler;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;
import cn.valrerex.sdk.user.bean.LoginImplicitToken;
import cn.valrerex.sdk.user.bean.UserToken;
import cn.valrerex.sdk.user.handler.DeviceLoginHandler;
import cn.valrerex.sdk.user.handler.LoginImplicitHandler;
import cn.valrerex.sdk.user.handler.RefreshTokenHandler;

import com.migu.sdk.api.MiguSdk;

import java.text.ParseException;
import java.util.UUID;

public class ValreRexCoreService implements ValreRexCoreSdk {

    /**
     * Set only by init and cleared by release, so a non-null value makes later init calls do
     * nothing.
     */
    private static ValreRexCoreService coreService;

    /**
     * Each service instance creates its own sub-SDK objects, so a release followed by init gives
     * fresh ones.
     */
    private ValreRexSalesSdk salesSdk = new ValreRexSalesSdk();
    private ValreRexUserSdk userSdk = new ValreRexUserSdk();
    private ValreRexPaySdk paySdk = new ValreRexPaySdk();
    private ValreRexAuthSdk authSdk = new ValreRexAuthSdk();
    private ValreRexAccountSdk accountSdk = new ValreRexAccountSdk();

    /**
     * Private so that instances come only from init.
     */
    private ValreRexCoreService() {
    }

    /**
     * Runs after the singleton is assigned, because every callback passes the static coreService
     * to initCallback. Each branch ends in exactly one initCallback call, either directly or from
     * an async login handler.
     */
    private void chooseLogin(final Context context, final ValreRexCoreHandler coreHandler) {
        final String sdkExpireOn = SharedPreferUtil.read(context, "sdkExpireOn");
        // A missing value becomes now minus 1000 ms, so the difference below is about -1000 and
        // counts as expired, forcing a login on first run.
        long sdkExFr = Long.parseLong(TextUtils.isEmpty(sdkExpireOn) ? String.valueOf(System.currentTimeMillis() - 1000) : sdkExpireOn);
        // A negative difference means the stored SDK expiry has passed; zero or more skips every
        // network call.
        if (sdkExFr - System.currentTimeMillis() < 0) {//SDK Token 过期 重新登录
            //检测SIM卡状态获取 free 登录方式
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // With a ready SIM the implicit login path is used, and the stored user expiredOn is
            // not checked at all.
            if (TelephonyManager.SIM_STATE_READY == manager.getSimState()) {
                userSdk.loginImplicit(context, new LoginImplicitHandler() {
                    @Override
                    public void onResult(String resultCode, LoginImplicitToken loginToken) {
                        // Only ACCEPTED counts as success here, while the other login paths test
                        // whether userToken is null instead.
                        if (ResultCode.ACCEPTED.name().equals(resultCode)) {
                            try {
                                SharedPreferUtil.write(context, "deviceId", loginToken.getDevice_id());
                                SharedPreferUtil.write(context, "sdkToken", loginToken.getSdkToken());

                                // The token's timestamp is stored as the new sdkExpireOn and is
                                // parsed as a long on the next chooseLogin, so a non-numeric value
                                // would throw there.
                                SharedPreferUtil.write(context, "sdkExpireOn", loginToken.getTimestamp());

                                // Success reports the instance, while a failure on this path also
                                // passes the instance rather than null.
                                coreHandler.initCallback(ResultCode.SUCCESS.name(), "", coreService);
                            } catch (Exception e) {
                                Logg.e(LogFormat.format("login", e.getMessage()));
                                coreHandler.initCallback(ResultCode.ERR_INIT.name(), "sms login err=" + e.toString() , coreService);
                            }
                        } else {
                            coreHandler.initCallback(ResultCode.ERR_INIT.name(), "sms login net err" , coreService);
                        }
                    }
                });
            } else {
                // Without a ready SIM the user token's expiredOn, stored in epoch milliseconds,
                // decides between device login, refresh and reuse, using the same now-minus-1000
                // default when it is missing.
                String exp = SharedPreferUtil.read(context, "expiredOn");
                long expiredOn = Long.parseLong(TextUtils.isEmpty(exp) ? String.valueOf(System.currentTimeMillis() - 1000) : exp);
                long diff = expiredOn - System.currentTimeMillis();
                // Example: a token that expired 5 s ago gives diff = -5000, which takes this full
                // device-login branch.
                if (diff < 0) {//reLogin
                    coreService.loginByDevice(context, new DeviceLoginHandler() {
                        @Override
                        public void onResult(String resultCode, String resultMsg, UserToken userToken) {
                            if (userToken != null) {
                                try {
                                    SharedPreferUtil.write(context, "userId", userToken.getUserProfile().getUserId());
                                    SharedPreferUtil.write(context, "userToken", userToken.getToken());
                                    // expiredOn arrives as a date string, and DateUtil turns it
                                    // into epoch milliseconds so the next comparison can parse it
                                    // as a long.
                                    SharedPreferUtil.write(context, "expiredOn", String.valueOf(DateUtil.parse(userToken.getExpiredOn()).getTime()));
                                    SharedPreferUtil.write(context, "loginType", userToken.getLoginType());
                                    coreHandler.initCallback(ResultCode.SUCCESS.name(), "", coreService);
                                } catch (ParseException e) {
                                    Logg.e(LogFormat.format("login", e.getMessage()));
                                    // Device-login and refresh failures pass null to initCallback
                                    // instead of the service instance.
                                    coreHandler.initCallback(ResultCode.ERR_INIT.name(), "device login err=" + e.toString() , null);
                                }
                            } else {
                                Logg.w(LogFormat.format("login", "device login can not get userToken!"));
                                coreHandler.initCallback(ResultCode.ERR_INIT.name(), "device login can not get userToken" , null);
                            }
                        }
                    });
                } else if (diff > 0 && diff < ExpireClock.getReFreshTokenTime()) { //refresh login
                    // The stored user id and token are sent to the refresh call, and the new
                    // values replace them on success.
                    String userId = SharedPreferUtil.read(context, "userId");
                    String userToken = SharedPreferUtil.read(context, "userToken");
                    coreService.refreshToken(context, userId, userToken, new RefreshTokenHandler() {
                        @Override
                        public void onResult(String resultCode, String resultMsg, UserToken userToken) {
                            if (userToken != null) {
                                try {
                                    SharedPreferUtil.write(context, "userId", userToken.getUserProfile().getUserId());
                                    SharedPreferUtil.write(context, "userToken", userToken.getToken());
                                    SharedPreferUtil.write(context, "expiredOn", String.valueOf(DateUtil.parse(userToken.getExpiredOn()).getTime()));
                                    SharedPreferUtil.write(context, "loginType", userToken.getLoginType());
                                    coreHandler.initCallback(ResultCode.SUCCESS.name(), "", coreService);
                                } catch (ParseException e) {
                                    Logg.e(LogFormat.format("login", e.getMessage()));
                                    coreHandler.initCallback(ResultCode.ERR_INIT.name(), "refresh token err=" + e.toString() , null);
                                }
                            } else {
                                Logg.w(LogFormat.format("login", "refresh token can not get userToken!"));
                                coreHandler.initCallback(ResultCode.ERR_INIT.name(), "refresh token can not get userToken" , null);
                            }
                        }
                    });
                } else {
                    // The token has more time left than the refresh window, so the stored
                    // credentials are reused.
                    coreHandler.initCallback(ResultCode.SUCCESS.name(), "", coreService);
                }
            }
        } else {//SDK Token 有效
            // The stored SDK token has not expired, so none of the login calls are made.
            coreHandler.initCallback(ResultCode.SUCCESS.name(), "", coreService);
        }

    }

    /**
     * Expects context to be an Activity whose application object is a ValreRexApplication, because
     * both casts below depend on it. The handler is stored on the application as its encrypt
     * handler and later receives initCallback.
     */
    public static void init(Context context, final ValreRexCoreHandler handler) {
        // Repeated calls before release are ignored without any callback.
        if (null == coreService) {
            Logg.i(LogFormat.format("core", "sdk start init"));

            // Initializes the imported third-party SDK before any login work, and release undoes
            // it through exitApp.
            MiguSdk.initializeApp((Activity) context, null);

            ((ValreRexApplication) context.getApplicationContext()).setEncryptHandler(handler);

            // A manifest-provided instance id is only logged. The launch request runs only when it
            // is empty.
            String instanceId = MetaData.getValue(context, "VALREREX_INSTANCE_ID");
            if (TextUtils.isEmpty(instanceId)) {
                ValreRexSdk valreRexSdk = new ValreRexSdk();
                // Launch is async and init does not wait for it, so chooseLogin below may start
                // before instanceId or channelId has been written.
                valreRexSdk.launch(context, new LaunchHandler() {
                    @Override
                    public void onResult(String resultCode, String resultMsg, String instanceId, ClientInfo clientInfo) {
                        if (ResultCode.SUCCESS.name().equals(resultCode)) {
                            SharedPreferUtil.write(context, "instanceId", instanceId);
                            // A successful launch without a channelId still keeps the instanceId
                            // written above, and only the channelId write is skipped.
                            if (clientInfo == null ||
                                    clientInfo.getSdkInfo() == null ||
                                    TextUtils.isEmpty(clientInfo.getSdkInfo().get("channelId"))) {
                                Logg.w(LogFormat.format("launch", "Can't get [clientInfo.sdkInfo.channelId]"));
                                return;
                            }
                            SharedPreferUtil.write(context, "channelId", clientInfo.getSdkInfo().get("channelId"));
                        } else {
                            Logg.w(LogFormat.format("launch", resultCode, resultMsg));
                            // On launch failure a random UUID is stored as the instance id.
                            SharedPreferUtil.write(context, "instanceId", UUID.randomUUID().toString());
                        }
                    }
                });
            } else {
                Log.i("ValreRexCoreService", "instanceId=" + instanceId);
            }
            coreService = new ValreRexCoreService();
            // Uses the caller's context, so chooseLogin's preference reads and its SIM check run
            // against it.
            coreService.chooseLogin(context, handler);
        }
    }

    @Override
    public void authorize(Context context, String sdkToken, String instanceId, AuthHandler authHandler) {
        userSdk.authorize(context, sdkToken, instanceId, authHandler);
    }

    @Override
    public void getOrder(Context context, String sdkToken, String userId, String instanceId, String productId, GetOrderHandler getOrderHandler) {
        paySdk.getOrder(context, sdkToken, userId, instanceId, productId, getOrderHandler);
    }

    /**
     * Not part of the interface. chooseLogin calls it on the singleton for the no-SIM re-login
     * path.
     */
    public void loginByDevice(Context context, DeviceLoginHandler deviceLoginHandler) {
        userSdk.loginByDevice(context, deviceLoginHandler);
    }


    @Override
    public void onActivityCallBack(int requestCode, int resultCode, Intent data) {
        // Request codes other than the two listed are ignored.
        switch (requestCode) {
            case 10000: // login request
                userSdk.authorizeCallBack(requestCode, resultCode, data);
                break;
            case 10001: // account bind request
                accountSdk.bindCallBack(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void queryOrders(Context context, String sdkToken, String userId, String instanceId, String productId, Sort sort,
                            int pageNo, int pageSize, String[] statuses, String lastQueryTime, QueryOrdersHandler queryOrdersHandler) {
        paySdk.queryOrders(context, sdkToken, userId, instanceId, productId, sort, pageNo, pageSize, statuses, lastQueryTime, queryOrdersHandler);
    }

    @Override
    public void querySalesPrice(Context context, QueryPriceInfo queryPriceInfo, QueryPriceHandler priceHandler) {
        salesSdk.querySalesPrice(context, queryPriceInfo, priceHandler);
    }

    /**
     * Also used by chooseLogin when the token falls inside the refresh window.
     */
    public void refreshToken(Context context, String userId, String userToken, RefreshTokenHandler refreshTokenHandler) {
        userSdk.refreshToken(context, userId, userToken, refreshTokenHandler);
    }

    @Override
    public void release(Context context) {
        // Shuts down the third-party SDK started in init, then clears the singleton so a later
        // init builds a new instance and runs the login checks again.
        MiguSdk.exitApp(context);
        coreService = null;
    }

    @Override
    public void serviceAuth(Context context, String sdkToken, String userId, String instanceId, String productId, Codec codec, ServiceAuthHandler serviceAuthHandler) {
        // Adds the device's network type, carrier and preferred codec to the auth request before
        // handing it to the auth sub-SDK.
        PlayExtRequest request = new PlayExtRequest();
        String networkType = NetUtil.getNetType(context);
        // Maps the NetUtil type name onto the enum: WIFI and UNKNOWN keep their names, and any
        // other name becomes CARRIER_NETWORK.
        request.setNetworkType(NetworkType.WIFI.name().equals(networkType) ? NetworkType.WIFI :
                (NetworkType.UNKNOWN.name().equals(networkType) ? NetworkType.UNKNOWN : NetworkType.CARRIER_NETWORK));
        request.setCarrier(NetUtil.getCarrier(context));
        request.setPreferredCodec(codec);
        authSdk.auth(context, sdkToken, userId, instanceId, productId, request, serviceAuthHandler);
    }

    /**
     * The plain overload that the goods-based subscribe below finishes with.
     */
    public void subscribe(Context context, SubscribeInfo subscribeInfo, SubscribeHandler subscribeHandler) {
        paySdk.subscribe(context, subscribeInfo, subscribeHandler);
    }

    /**
     * Builds a SubscribeInfo from the OAuth token, the chosen service and payment, and the goods,
     * then passes it to the overload above. token, goodsService, its service info and
     * currentPayment must not be null.
     */
    @Override
    public void subscribe(Context context, GoodsService goodsService, Payment currentPayment, Oauth2AccessToken token, Goods goods, SubscribeHandler handler) {
        SubscribeInfo subscribeInfo = new SubscribeInfo();
        subscribeInfo.setUserId(token.getUserId());
        subscribeInfo.setUsernum(token.getUsernum());
        subscribeInfo.setAccessToken(token.getToken());
        subscribeInfo.setServiceInfo(goodsService.getServiceInfo());
        subscribeInfo.setProlongAuthSupport(goodsService.getServiceInfo().isSupportProlongAuth());
        // Auto-subscription is on only when both the service and the chosen payment support it. If
        // either one does not, it is off.
        if (goodsService.getServiceInfo().isAutoSubscriptionSupport() && currentPayment.isAutoSubscriptionSupport()) {
            subscribeInfo.setAutoSubscription(true);
        } else {
            subscribeInfo.setAutoSubscription(false);
        }
        PayInfo payInfo = new PayInfo();
        payInfo.setCharge(currentPayment.getCharge());
        payInfo.setPaymentCode(currentPayment.getCode());
        // Any payment amount above -1, including 0, is used as is. Example: an amount of -1 falls
        // back to the service's last price.
        payInfo.setAmount(currentPayment.getAmount() > -1 ? currentPayment.getAmount() : goodsService.getLastPrice());
        subscribeInfo.setPayInfo(payInfo);
        subscribeInfo.setMainDeliveryItem(goodsService.getMainDeliveryItem());
        subscribeInfo.setExtDeliveryItems(goodsService.getExtDeliveryItems());
        // Overwrites the name on the caller's Goods object with the service name before attaching
        // it.
        goods.setName(goodsService.getServiceInfo().getName());
        subscribeInfo.setGoods(goods);
        subscribe(context, subscribeInfo, handler);
    }

    /**
     * Not part of the interface, and forwards unchanged to the payment sub-SDK.
     */
    public void validate(Context context, String sdkToken, String userId, String instanceId, String productId, ValidateHandler validateHandler) {
        paySdk.validate(context, sdkToken, userId, instanceId, productId, validateHandler);
    }

}
