/*
 * Lookup table from payment resultStatus codes to Chinese descriptions, filled once in the static
 * block.
 */
package cn.valrerex.sdk.pay.constants;

import java.util.HashMap;
import java.util.Map;

/**
 * 支付宝 resultStatus 说明
 */
public class AliPayResultStatus {

    /**
     * Public and mutable HashMap; a code that is not listed gives null from get.
     */
    public static final Map<String, String> resultMap = new HashMap<String, String>();

    static {
        resultMap.put("9000", "订单支付成功");
        resultMap.put("8000", "正在处理中");
        resultMap.put("4000", "订单支付失败");
        resultMap.put("5000", "重复请求");
        resultMap.put("6001", "用户中途取消");
        resultMap.put("6002", "网络连接出错");
        resultMap.put("6004", "支付结果未知");
    }
}
