/*
 * Request side of a price lookup: which goods, of what type, and a free-form property map whose
 * values may be any Object. The setter keeps the caller's map itself, so later edits to it show
 * through.
 */
package cn.valrerex.sdk.pay.bean.sales;

import java.util.Map;

/**
 * 批价请求
 */
public class QueryPriceInfo {

    private String goodsId; // 商品ID

    private String goodsType; // 商品类型

    private Map<String, Object> goodsProperties; // 商品属性

    public String getGoodsId() {
        return goodsId;
    }
    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }
    public String getGoodsType() {
        return goodsType;
    }
    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }
    public Map<String, Object> getGoodsProperties() {
        return goodsProperties;
    }
    public void setGoodsProperties(Map<String, Object> goodsProperties) {
        this.goodsProperties = goodsProperties;
    }
}
