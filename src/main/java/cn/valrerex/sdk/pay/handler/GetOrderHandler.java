/*
 * Callback with a result code, a description and the fetched order.
 */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.Order;

public abstract class GetOrderHandler {

    public abstract void onResult(String resultCode, String resultDesc, Order order);

}
