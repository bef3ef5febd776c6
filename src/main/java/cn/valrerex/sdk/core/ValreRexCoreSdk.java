/*
 * Declares the operations the core SDK exposes once it is initialised: user authorisation, order
 * lookup and paging, price queries, service authorisation and subscription. It also covers
 * forwarding activity results and releasing the SDK. Each call reports through the handler passed
 * in rather than a return value.
 */
package cn.valrerex.sdk.core;

import android.content.Context;
import android.content.Intent;

import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.constants.Sort;
import cn.valrerex.sdk.pay.handler.GetOrderHandler;
import cn.valrerex.sdk.pay.handler.QueryOrdersHandler;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;
import cn.valrerex.sdk.pay.handler.SubscribeHandler;
import cn.valrerex.sdk.service.auth.bean.Codec;
import cn.valrerex.sdk.service.auth.handler.ServiceAuthHandler;
import cn.valrerex.sdk.user.auth.AuthHandler;
import cn.valrerex.sdk.user.auth.Oauth2AccessToken;

public interface ValreRexCoreSdk {

    void authorize(Context context, String sdkToken, String instanceId, AuthHandler handler);

    void getOrder(Context context, String sdkToken, String userId, String instanceId, String productId, GetOrderHandler handler);

    /**
     * Receives the requestCode, resultCode and Intent from an activity result so that pending
     * login or binding flows can finish.
     */
    void onActivityCallBack(int requestCode, int resultCode, Intent data);

    void queryOrders(Context context, String sdkToken, String userId, String instanceId, String productId, Sort sort, int pageNo, int pageSize, String[] statuses, String lastQueryTime, QueryOrdersHandler handler);

    void querySalesPrice(Context context, QueryPriceInfo queryPriceInfo, QueryPriceHandler handler);

    /**
     * After release, the instance that init handed out should not be used again.
     */
    void release(Context context);

    void serviceAuth(Context context, String sdkToken, String userId, String instanceId, String productId, Codec codec, ServiceAuthHandler handler);

    /**
     * Takes the chosen goods service, payment option and user token, and builds the subscription
     * request from them.
     */
    void subscribe(Context context, GoodsService goodsService, Payment currentPayment, Oauth2AccessToken token, Goods goods, SubscribeHandler handler);

}
