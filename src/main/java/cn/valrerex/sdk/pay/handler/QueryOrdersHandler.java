/*
 * Callback for an order query: result code, description, total count, page number and that page's
 * orders.
 */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.Order;

import java.util.List;

public abstract class QueryOrdersHandler {

    public abstract void onResult(String resultCode, String resultDesc, int totalCount, int pageNum, List<Order> orders);

}
