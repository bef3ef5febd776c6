/*
 * Asks the sales server for the price of one goods item and returns the successful pricing entries
 * to the caller's QueryPriceHandler. queryPrice validates the input and stores the context, goods
 * id and handler in fields. It then sends an asynchronous GET whose response goes to the inner
 * QuerySalesServerHandler, which reads those fields. Along the way, charge parameters for
 * SUNNY-style mobile payments are saved to shared preferences, tagged with a timestamp that
 * controls later refreshes. Because the fields are shared, a second queryPrice before the first
 * response arrives makes the first response use the second call's goods id and handler.
 */
package cn.valrerex.sdk.pay.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.ExpireClock;
import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.constants.ResultCode;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;
import cn.valrerex.sdk.common.net.MGHeader;
import cn.valrerex.sdk.common.net.MGHttpClient;
import cn.valrerex.sdk.common.net.MGHttpRequest;
import cn.valrerex.sdk.common.net.MGHttpResponseHandler;
import cn.valrerex.sdk.common.net.MGRequestMethod;
import cn.valrerex.sdk.common.net.Resource;
import cn.valrerex.sdk.common.util.SharedPreferUtil;
import cn.valrerex.sdk.pay.bean.sales.Charge;
import cn.valrerex.sdk.pay.bean.sales.GoodsService;
import cn.valrerex.sdk.pay.bean.sales.Payment;
import cn.valrerex.sdk.pay.bean.sales.QueryPriceInfo;
import cn.valrerex.sdk.pay.constants.PaymentCode;
import cn.valrerex.sdk.pay.handler.QueryPriceHandler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * summary: 营业规则查询接口
 */
public class ValreRexSalesService {

    /**
     * Set by queryPrice and used by the response handler as the key into the response's pricing
     * object.
     */
    private String goodsId;

    /**
     * Context kept for the response handler's shared-preference reads and writes.
     */
    private Context context;

    private MGHttpClient client = new MGHttpClient();

    /**
     * Receives exactly one onResult call per request, from either onSuccess or onFailure.
     */
    private QueryPriceHandler queryPriceHandler;

    private void validateQueryPrice(QueryPriceInfo queryPriceInfo) throws MissParameterException
    {
        if (queryPriceInfo == null)
        {
            throw new MissParameterException("miss info [queryPriceInfo]");
        }
        if (TextUtils.isEmpty(queryPriceInfo.getGoodsId()))
        {
            throw new MissParameterException("miss info [queryPriceInfo.goodsId]");
        }
        if (TextUtils.isEmpty(queryPriceInfo.getGoodsType()))
        {
            throw new MissParameterException("miss info [queryPriceInfo.goodsType]");
        }
    }

    /**
     * 查询价格
     */
    public void queryPrice(Context context, QueryPriceInfo queryPriceInfo, QueryPriceHandler queryPriceHandler)
            throws UnsupportedEncodingException, MissParameterException, PackageManager.NameNotFoundException
    {
        // Validation runs before any field is overwritten, so a rejected call leaves the previous
        // request's state unchanged.
        validateQueryPrice(queryPriceInfo);
        this.context = context;
        this.goodsId = queryPriceInfo.getGoodsId();
        this.queryPriceHandler = queryPriceHandler;
        Map<String, String> map = new HashMap<String, String>();
        // The header carries the SALES_VERSION value read from app metadata. The body type is
        // JSON.
        map.put("version", MetaData.getValue(context, "SALES_VERSION"));
        MGHeader head = new MGHeader("application/json", map);

        // The request is a JSON array with one object: goodsId, goodsType and, only when present,
        // goodsProperties serialized as a nested JSON string.
        List<Map<String, Object>> requestData = new ArrayList<>();

        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("goodsId", goodsId);
        map2.put("goodsType", queryPriceInfo.getGoodsType());
        if (queryPriceInfo.getGoodsProperties() != null)
        {
            map2.put("goodsProperties", JSON.toJSONString(queryPriceInfo.getGoodsProperties()));
        }
        requestData.add(map2);

        // Both values travel as query parameters of the GET, not in a body: clientId from metadata
        // and the serialized request array.
        Map<String, String> q = new HashMap<String, String>();
        q.put("clientId", MetaData.getValue(context, "VALREREX_CLIENT_ID"));
        q.put("request", JSON.toJSONString(requestData));
        MGHttpRequest request = new MGHttpRequest(Resource.getSalesPrice()
                , MGRequestMethod.GET, head, q, null);
        Logg.d(LogFormat.format("sunny", request.getUrl()));
        // Returns at once; the result arrives later through QuerySalesServerHandler.
        client.startAsyncHttpRequest(context, request, new QuerySalesServerHandler());
    }

    /**
     * Non-static inner class, so it reads the goodsId, context and queryPriceHandler fields of the
     * enclosing service when the response arrives.
     */
    private class QuerySalesServerHandler extends MGHttpResponseHandler
    {
        @Override
        public void onSuccess(JSONObject resp) {
            Logg.d(LogFormat.format("sunny",  resp.toString()));
            String resultCode = resp.getString("resultCode");
            String resultDesc = resp.getString("resultDesc");
            List<GoodsService> goodsServiceList = null;
            // Only an ACCEPTED result is parsed. Any other resultCode is passed on with a null
            // list.
            if (ResultCode.ACCEPTED.name().equals(resultCode))
            {
                JSONObject pricing = resp.getJSONObject("pricing");
                // The pricing object is keyed by goods id. The entry for the requested goodsId is
                // an array of GoodsService records.
                JSONArray array = pricing.getJSONArray(goodsId);
                List<GoodsService> gsList = JSONObject.parseArray(array.toJSONString(), GoodsService.class);
                // The list stays null if the array parses to nothing. It becomes an empty list if
                // entries exist but none has resultCode SUCCESS.
                if (gsList != null && gsList.size() > 0)
                {
                    goodsServiceList = new ArrayList<GoodsService>();
                    for (GoodsService g:gsList)
                    {
                        // Entries with any other result code are dropped, so the caller sees only
                        // successfully priced services.
                        if (ResultCode.SUCCESS.name().equals(g.getResultCode()))
                        {
                            goodsServiceList.add(g);
                        }
                    }
                }

                if (goodsServiceList != null && goodsServiceList.size() > 0)
                {
                    for (GoodsService g : goodsServiceList)
                    {
                        List<Payment> paymentList = g.getPayments();
                        for (Payment p : paymentList)
                        {
                            // Only payments in the SUNNY_…_MOBILE_BOSS form have their charge
                            // saved; ALI_PAY and plain MOBILE_BOSS payments are skipped.
                            if (PaymentCode.is_SUNNY_MOBILE_BOSS(p.getCode()))
                            {
                                // 保存蜂鸟计费参数
                                Charge charge = p.getCharge();
                                if (charge != null)
                                {
                                    // The stored value is the time of the last save in epoch
                                    // milliseconds, not an end time.
                                    String sunnyExpireOn = SharedPreferUtil.read(context, "sunnyExpireOn");
                                    if (!TextUtils.isEmpty(sunnyExpireOn))
                                    {
                                        // Example: a save at 1,000 ms checked at 5,000 ms gives
                                        // 4,000 ms elapsed. That refreshes the timestamp and the
                                        // charge only if 4,000 is below
                                        // ExpireClock.getSunnyFileTime(). Otherwise nothing is
                                        // written.
                                        long sunnyExpireOn_s = Long.parseLong(sunnyExpireOn);
                                        // 已有记录时，仅在有效期内刷新保存时间与计费参数
                                        if ((System.currentTimeMillis() - sunnyExpireOn_s) < ExpireClock.getSunnyFileTime())
                                        {
                                            SharedPreferUtil.write(context, "sunnyExpireOn", String.valueOf(System.currentTimeMillis()));
                                            SharedPreferUtil.write(context, charge.getOperType(), JSON.toJSONString(charge));
                                        }
                                        // With an existing timestamp the charge is never written
                                        // by the code below, so once the period has passed no
                                        // later response can refresh it.
                                        continue;
                                    }
                                    // First save: the charge JSON is stored under its operType
                                    // key, so charges with the same operType replace each other.
                                    String c = JSON.toJSONString(charge);
                                    SharedPreferUtil.write(context, "sunnyExpireOn", String.valueOf(System.currentTimeMillis()));
                                    SharedPreferUtil.write(context, charge.getOperType(), c);
                                    Logg.d(LogFormat.format("sunny",  c));
                                }
                            }
                        }

                    }
                }
            }
            // Reached for every success response. The list is null unless the result was ACCEPTED
            // and the pricing array was non-empty.
            queryPriceHandler.onResult(resultCode, resultDesc, goodsServiceList);
        }

        @Override
        public void onFailure(String resultCode, String resultDesc) {
            // Transport or server failures report the client's result code and description with a
            // null list.
            queryPriceHandler.onResult(resultCode, resultDesc, null);
        }
    }

}
