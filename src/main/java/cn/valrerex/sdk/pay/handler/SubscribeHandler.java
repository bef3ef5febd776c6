/*
 * Callback base for a subscription outcome; subclasses implement onResult to receive the result
 * code, description, ids and Order.
 */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.Order;

public abstract class SubscribeHandler {

    public abstract void onResult(String resultCode, String resultDesc, String externalOrderId, Order order, String validId, String validType);

}
