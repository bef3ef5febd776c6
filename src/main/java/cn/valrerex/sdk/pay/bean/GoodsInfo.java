/*
 * Read-only goods section of an order request. buildGoodsInfo copies the four fields of a Goods,
 * and the class offers only getters.
 */
package cn.valrerex.sdk.pay.bean;

/**
 * 订购请求中的商品信息
 */
public class GoodsInfo {

    private String id;

    private String type;

    private String resourceId;

    private String name;

    /**
     * Later changes to the source Goods do not affect the copy, because every field is a String
     * reference taken at build time.
     */
    public static GoodsInfo buildGoodsInfo(Goods goods) {
        GoodsInfo info = new GoodsInfo();
        info.id = goods.getId();
        info.type = goods.getType();
        info.resourceId = goods.getResourceId();
        info.name = goods.getName();
        return info;
    }

    public String getId() {
        return id;
    }
    public String getType() {
        return type;
    }
    public String getResourceId() {
        return resourceId;
    }
    public String getName() {
        return name;
    }
}
