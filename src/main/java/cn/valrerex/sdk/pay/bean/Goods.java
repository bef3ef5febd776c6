/*
 * Mutable product description with id, type, resource id and name, filled through setters.
 * GoodsInfo.buildGoodsInfo reads it.
 */
package cn.valrerex.sdk.pay.bean;

/**
 * All four fields start null and stay null until set.
 */
public class Goods {

    private String id; // 商品ID

    private String type; // 商品类型

    private String resourceId; // 资源ID

    private String name; // 商品名称

    public String getId() {
        return id;
    }
    public void setId(String id) {
        this.id = id;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getResourceId() {
        return resourceId;
    }
    public void setResourceId(String resourceId) {
        this.resourceId = resourceId;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
}
