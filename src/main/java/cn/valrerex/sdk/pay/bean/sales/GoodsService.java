/*
 * One priced result that ties a per-item result code, the ServiceInfo, the payment options and the
 * delivery items together, with the final price held as an int of cents. Objects start with null
 * fields and a price of 0 until the setters run. The setters keep the lists passed in, so later
 * changes made through the caller's references show through here.
 */
package cn.valrerex.sdk.pay.bean.sales;

import java.util.List;

/**
 * 批价结果：一项可订购的服务及其支付方式
 */
public class GoodsService {

    private String resultCode; // 本项批价结果

    private ServiceInfo serviceInfo; // 服务信息

    private List<Payment> payments; // 可用支付方式

    /**
     * Stays 0 until setLastPrice is called, so a result that was never filled reads as a price of
     * 0.
     */
    private int lastPrice; // 最终价格（分）

    private DeliveryItem mainDeliveryItem; // 主投放项

    private List<DeliveryItem> extDeliveryItems; // 附加投放项

    public String getResultCode() {
        return resultCode;
    }
    public void setResultCode(String resultCode) {
        this.resultCode = resultCode;
    }
    public ServiceInfo getServiceInfo() {
        return serviceInfo;
    }
    public void setServiceInfo(ServiceInfo serviceInfo) {
        this.serviceInfo = serviceInfo;
    }
    public List<Payment> getPayments() {
        return payments;
    }
    public void setPayments(List<Payment> payments) {
        this.payments = payments;
    }
    public int getLastPrice() {
        return lastPrice;
    }
    public void setLastPrice(int lastPrice) {
        this.lastPrice = lastPrice;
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
}
