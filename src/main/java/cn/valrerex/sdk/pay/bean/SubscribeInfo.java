/*
 * Mutable container for every input of one subscription order: user identity and token, merchant
 * order id, service, payment, goods, delivery items, extension data and two feature flags. Callers
 * fill it through setters, and builders such as Bid.buildBid and GoodsInfo.buildGoodsInfo read its
 * PayInfo and Goods parts.
 */
package cn.valrerex.sdk.pay.bean;

import cn.valrerex.sdk.pay.bean.sales.DeliveryItem;
import cn.valrerex.sdk.pay.bean.sales.ServiceInfo;

import java.util.List;
import java.util.Map;

/**
 * Object fields start null and the boolean flags start false.
 */
public class SubscribeInfo {

    private String userId; // 用户ID

    private String usernum; // 用户手机号

    private String accessToken; // 用户身份令牌

    private String externalOrderId; // 商户订单号

    private ServiceInfo serviceInfo; // 服务信息

    /**
     * Holds the same PayInfo object the caller set, so later edits to that object show up here.
     */
    private PayInfo payInfo; // 支付信息

    private Goods goods; // 商品

    private DeliveryItem mainDeliveryItem; // 主投放项

    /**
     * The setter stores the given list itself; a null list and an empty list are kept distinct.
     */
    private List<DeliveryItem> extDeliveryItems; // 附加投放项

    /**
     * The map is stored by reference, like the list above.
     */
    private Map<String, Object> extInfo; // 扩展信息

    /**
     * A primitive boolean, so it is false unless set to true.
     */
    private boolean autoSubscription; // 是否自动续订

    /**
     * Also a primitive flag that starts false.
     */
    private boolean prolongAuthSupport; // 是否支持延长鉴权

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getUsernum() {
        return usernum;
    }
    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }
    public String getAccessToken() {
        return accessToken;
    }
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
    public String getExternalOrderId() {
        return externalOrderId;
    }
    public void setExternalOrderId(String externalOrderId) {
        this.externalOrderId = externalOrderId;
    }
    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }
    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
    public PayInfo getPayInfo() {
        return payInfo;
    }
    public void setPayInfo(PayInfo payInfo) {
        this.payInfo = payInfo;
    }
    public Goods getGoods() {
        return goods;
    }
    public void setGoods(Goods goods) {
        this.goods = goods;
    }
    public DeliveryItem getMainDeliveryItem() {
        return mainDeliveryItem;
    }
    public void setMainDeliveryItem(DeliveryItem mainDeliveryItem) {
        this.mainDeliveryItem = mainDeliveryItem;
    }
    public List<DeliveryItem> getExtDeliveryItems() {
        return extDeliveryItems;
    }
    public void setExtDeliveryItems(List<DeliveryItem> extDeliveryItems) {
        this.extDeliveryItems = extDeliveryItems;
    }
    public Map<String, Object> getExtInfo() {
        return extInfo;
    }
    public void setExtInfo(Map<String, Object> extInfo) {
        this.extInfo = extInfo;
    }
    /**
     * The boolean getters follow the isX naming form, while the setters keep setX.
     */
    public boolean isAutoSubscription() {
        return autoSubscription;
    }
    public void setAutoSubscription(boolean autoSubscription) {
        this.autoSubscription = autoSubscription;
    }
    public boolean isProlongAuthSupport() {
        return prolongAuthSupport;
    }
    public void setProlongAuthSupport(boolean prolongAuthSupport) {
        this.prolongAuthSupport = prolongAuthSupport;
    }
}
