/*
 * Mutable holder for one order: creation time, current payment, an extension map, the auto-renewal
 * flag, the order id, the service code and the status. Its getters and setters store and return
 * references exactly as given, so a caller that changes the extInfo map or the PaymentInfo
 * afterwards also changes the order.
 */
package cn.valrerex.sdk.pay.bean;

import java.util.Map;

public class Order {

    private long createTime; // 创建时间

    private PaymentInfo currentPaymentInfo; // 当前支付信息

    private Map<String, String> extInfo; // 扩展信息

    /**
     * Being a primitive, this is false until set, so an unset order reads as not auto-renewing.
     */
    private boolean isAutoSubscription; // 是否自动续费

    private String orderId; // 订单ID

    private String serviceCode; // 商品编码

    /**
     * The status is free text with no validation here.
     */
    private String status; // 状态

    // createTime
    public long getCreateTime() {
        return createTime;
    }
    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
    // currentPaymentInfo
    public PaymentInfo getCurrentPaymentInfo() {
        return currentPaymentInfo;
    }
    public void setCurrentPaymentInfo(PaymentInfo currentPaymentInfo) {
        this.currentPaymentInfo = currentPaymentInfo;
    }
    // extInfo
    public Map<String, String> getExtInfo() {
        return extInfo;
    }
    public void setExtInfo(Map<String, String> extInfo) {
        this.extInfo = extInfo;
    }
    // isAutoSubscription
    public boolean isAutoSubscription() {
        return isAutoSubscription;
    }
    /**
     * The setter drops the "is" prefix so that it pairs with the isAutoSubscription() getter under
     * bean naming.
     */
    public void setAutoSubscription(boolean autoSubscription) {
        isAutoSubscription = autoSubscription;
    }
    // orderId
    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    // serviceCode
    public String getServiceCode() {
        return serviceCode;
    }
    public void setServiceCode(String serviceCode) {
        this.serviceCode = serviceCode;
    }
    // status
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
}
