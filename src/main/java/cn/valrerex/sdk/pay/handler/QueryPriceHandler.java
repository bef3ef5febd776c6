/*
 * Callback for a price query with result code, description and the list of goods services.
 */
package cn.valrerex.sdk.pay.handler;

import cn.valrerex.sdk.pay.bean.sales.GoodsService;

import java.util.List;

public abstract class QueryPriceHandler {

    public abstract void onResult(String resultCode, String resultDesc, List<GoodsService> goodsServices);

}
