/*
 * Builds the parameter maps for the order-query, order-lookup and subscribe requests, and
 * validates subscribe and order-lookup input by throwing MissParameterException or
 * ParaWrongException. buildSubscribe fills most subscribe fields from a SubscribeInfo and fixes
 * the rest, then passes everything in order to subscirbeInputParams2Map. Callers are expected to
 * run validateSubscribeInfo first, because buildSubscribe reads payInfo, goods and other members
 * without null checks. The validators stop at the first missing or wrong field, and the exception
 * message names that field.
 */
package cn.valrerex.sdk.pay.service.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.valrerex.sdk.common.config.MetaData;
import cn.valrerex.sdk.common.exception.MissParameterException;
import cn.valrerex.sdk.common.exception.ParaWrongException;
import cn.valrerex.sdk.pay.bean.Bid;
import cn.valrerex.sdk.pay.bean.Goods;
import cn.valrerex.sdk.pay.bean.GoodsInfo;
import cn.valrerex.sdk.pay.bean.PayInfo;
import cn.valrerex.sdk.pay.bean.SubscribeInfo;
import cn.valrerex.sdk.pay.bean.sales.DeliveryItem;
import cn.valrerex.sdk.pay.bean.sales.Promotion;
import cn.valrerex.sdk.pay.bean.sales.ServiceInfo;
import cn.valrerex.sdk.pay.constants.PaymentCode;
import cn.valrerex.sdk.pay.constants.Sort;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stateless: every member is static and returns a new HashMap, or throws, on each call.
 */
public class ValreRexPayServiceHelper {

    /* 构建获取订单的 map 相关数据 */
    public static Map<String, Object> buildGetOrder(String externalOrderId, String orderId, String userToken, String userId, String accessToken)
    {
        // Every key is always present; a null argument is stored as a null value, which HashMap
        // permits.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("externalOrderId", externalOrderId);
        map.put("orderId", orderId);
        map.put("userToken", userToken);
        map.put("userId", userId);
        map.put("accessToken", accessToken);
        return map;
    }

    /**
     * 查询订单
     * @param userToken 用户服务令牌
     * @param userId 用户id
     * @param accessToken 用户认证令牌
     * @param startTime 起始查询时间
     * @param endTime 结束查询时间
     * @param sort 排序方式
     * @param pageSize 一页最多返回的订单条数
     * @param pageNum 查询页数
     * @param serviceCode 产品编码
     * @param orderStatus 订单状态
     */
    public static Map<String, Object> buildQueryOrders(String userToken, String userId, String accessToken
            , String startTime, String endTime, Sort sort, int pageSize, int pageNum, String[] serviceCode, String orderStatus)
    {
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("userToken", userToken);
        map2.put("userId", userId);
        map2.put("accessToken", accessToken);
        map2.put("startTime", startTime);
        map2.put("endTime", endTime);
        // Any value other than Sort.ASC, including null, is sent as "desc".
        map2.put("sort", sort == Sort.ASC ? "asc" : "desc");
        map2.put("pageSize", pageSize);
        map2.put("pageNum", pageNum);
        // The array itself is stored under the plural key serviceCodes.
        map2.put("serviceCodes", serviceCode);
        map2.put("orderStatus", orderStatus);
        return map2;
    }

    /***
     * 构建订阅的 map 相关数据
     * @param subscribeInfo 订阅信息
     */
    public static Map<String, Object> buildSubscribe(Context context, SubscribeInfo subscribeInfo)
    {
        // A fixed site value, and the channel id comes from app metadata instead of from
        // subscribeInfo.
        String site = "xxx";
        String channelId = MetaData.getValue(context, "SUNNY_CHANNEL_ID");

        // A single bid built from the pay info; payInfo must be non-null, as validatePayInfo
        // ensures.
        Bid[] bids = new Bid[1];
        bids[0] = Bid.buildBid(subscribeInfo.getPayInfo());
        GoodsInfo goodsInfo = GoodsInfo.buildGoodsInfo(subscribeInfo.getGoods());
        // Fixed pricing for one item: count 1 and raw price 0, with the sales price equal to the
        // pay amount. Example: an amount of 500 gives salesPrice 500 and rawPrice 0.
        int count = 1;
        int rawPrice = 0;
        int salesPrice = subscribeInfo.getPayInfo().getAmount();

        // The user number is the only entry in the map that is later stored under the legacyInfo
        // key.
        Map<String, String> dpMap = new HashMap<String, String>();
        dpMap.put("usernum", subscribeInfo.getUsernum());

        Map<String, Object> extInfo = subscribeInfo.getExtInfo();
        List<DeliveryItem> extDelivery = subscribeInfo.getExtDeliveryItems();
        // Arguments are positional and must follow the parameter order of
        // subscirbeInputParams2Map. Promotions, deliveryUserID, userToken, notifyUrl, returnUrl
        // and posInfo are passed as null, and needDeliver is always true.
        return subscirbeInputParams2Map(subscribeInfo.getExternalOrderId(), site, channelId
                , subscribeInfo.getServiceInfo(), bids, subscribeInfo.isAutoSubscription(), subscribeInfo.isProlongAuthSupport()
                , goodsInfo, count, rawPrice, salesPrice, null, true
                , subscribeInfo.getMainDeliveryItem(), extDelivery, null, null, subscribeInfo.getUserId(),  subscribeInfo.getAccessToken(), null, null, dpMap, null, extInfo);
    }

    /**
     * 构建 subscribe 的 map 对象
     */
    public static Map<String, Object> subscirbeInputParams2Map(String externalOrderId, String site, String channelId, ServiceInfo serviceInfo, Bid[] bids,
                                                               boolean autoSubscription, boolean prolongAuthSupport, GoodsInfo goodsInfo, int count, int rawPrice, int salesPrice, Promotion[] promotions,
                                                               boolean needDeliver, DeliveryItem mainDeliveryItem, List<DeliveryItem> extDeliveryItems, String deliveryUserID, String userToken, String userId,
                                                               String accessToken, String notifyUrl, String returnUrl, Map<String, String> dpInfo, Map<String, String> posInfo, Map<String, Object> extInfo)
    {
        // Copies all 24 parameters into one map, one key per parameter, with nulls kept as null
        // values.
        Map<String, Object> map2 = new HashMap<String, Object>();
        map2.put("externalOrderId", externalOrderId);
        map2.put("site", site);
        map2.put("channelId", channelId);
        map2.put("serviceInfo", serviceInfo);
        map2.put("bids", bids);
        map2.put("autoSubscription", autoSubscription);
        map2.put("prolongAuthSupport", prolongAuthSupport);
        map2.put("goodsInfo", goodsInfo);
        map2.put("count", count);
        map2.put("rawPrice", rawPrice);
        map2.put("salesPrice", salesPrice);
        map2.put("promotions", promotions);
        map2.put("needDeliver", needDeliver);
        map2.put("mainDeliveryItem", mainDeliveryItem);
        map2.put("extDeliveryItems", extDeliveryItems);
        map2.put("deliveryUserID", deliveryUserID);
        map2.put("userToken", userToken);
        map2.put("userId", userId);
        map2.put("accessToken", accessToken);
        map2.put("notifyUrl", notifyUrl);
        map2.put("returnUrl", returnUrl);
        // Two parameters are stored under keys that differ from their names: dpInfo becomes
        // legacyInfo and posInfo becomes logisticsInfo.
        map2.put("legacyInfo", dpInfo);
        map2.put("logisticsInfo", posInfo);
        map2.put("extInfo", extInfo);
        return map2;
    }

    /*校验 getOrder 的参数*/
    public static void validateGetOrder(String externalOrderId, String orderId, String userToken, String userId) throws MissParameterException
    {
        // Only one of the two ids is required. userToken and userId are accepted even when empty.
        if (TextUtils.isEmpty(externalOrderId) && TextUtils.isEmpty(orderId))
        {
            throw new MissParameterException("miss info [externalOrderId] or [orderId]");
        }
    }

    /*校验商品类型参数*/
    public static void validateGoods(Goods goods) throws MissParameterException
    {
        if (goods == null)
        {
            throw new MissParameterException("miss info [subscribeInfo.goodsInfo]");
        }
        if (TextUtils.isEmpty(goods.getId()))
        {
            throw new MissParameterException("miss info [subscribeInfo.goodsInfo.id]");
        }
        if (TextUtils.isEmpty(goods.getName()))
        {
            throw new MissParameterException("miss info [subscribeInfo.goodsInfo.name]");
        }
    }

    /*校验枚举的支付方式*/
    public static void validatePayInfo(PayInfo payInfo) throws MissParameterException, ParaWrongException
    {
        // Checks run in order: presence, non-empty code, supported code, then charge fields for
        // mobile-boss codes. The first failure throws.
        if (payInfo == null)
        {
            throw new MissParameterException("miss info [subscribeInfo.payInfo]");
        }

        if (TextUtils.isEmpty(payInfo.getPaymentCode()))
        {
            throw new MissParameterException("miss info [subscribeInfo.payInfo.paymentCode]");
        }

        // A code that is neither in VALID_PAY_CODES nor of the SUNNY_…_MOBILE_BOSS form throws
        // ParaWrongException instead of MissParameterException.
        if (!PaymentCode.is_InVALID_PAY_CODES(payInfo.getPaymentCode()))
        {
            throw new ParaWrongException("[subscribeInfo.payInfo.paymentCode] must be ALI_PAY or MOBILE_BOSS");
        }

        // Plain MOBILE_BOSS and every SUNNY_…_MOBILE_BOSS code need a charge; ALI_PAY passes
        // without one.
        if (PaymentCode.is_SUNNY_MOBILE_BOSS(payInfo.getPaymentCode())
                || PaymentCode.MOBILE_BOSS.equals(payInfo.getPaymentCode()))
        {
            // The charge must carry a non-empty operCode, cpCode and productId; other charge
            // fields are not checked.
            if (payInfo.getCharge() == null)
            {
                throw new MissParameterException("miss info [subscribeInfo.payInfo.charge]");
            }
            if (TextUtils.isEmpty(payInfo.getCharge().getOperCode()))
            {
                throw new MissParameterException("miss info [subscribeInfo.payInfo.charge.operCode]");
            }
            if (TextUtils.isEmpty(payInfo.getCharge().getCpCode()))
            {
                throw new MissParameterException("miss info [subscribeInfo.payInfo.charge.cpCode]");
            }
            if (TextUtils.isEmpty(payInfo.getCharge().getProductId()))
            {
                throw new MissParameterException("miss info [subscribeInfo.payInfo.charge.productId]");
            }
        }
    }

    /* 校验 subscribe 方法中枚举对象中的参数 */
    public static void validateSubscribeInfo(SubscribeInfo subscribeInfo) throws MissParameterException, ParaWrongException
    {
        // Covers what buildSubscribe reads without checks: service info, pay info, goods and main
        // delivery item. Fields such as usernum, userId and externalOrderId are not checked.
        if (subscribeInfo == null)
        {
            throw new MissParameterException("miss info [subscribeInfo]");
        }

        if (subscribeInfo.getServiceInfo() == null)
        {

            throw new MissParameterException("miss info [subscribeInfo.serviceInfo]");
        }

        // Pay info is checked before goods, so a request with both problems reports only the
        // pay-info error.
        validatePayInfo(subscribeInfo.getPayInfo());

        validateGoods(subscribeInfo.getGoods());

        if (subscribeInfo.getMainDeliveryItem() == null)
        {
            throw new MissParameterException("miss info [subscribeInfo.mainDeliveryItem]");
        }
    }

}
