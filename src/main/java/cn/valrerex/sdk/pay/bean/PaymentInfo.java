/*
 * Mutable holder for one payment: its id, status and list of sub-payments. The setter keeps the
 * caller's list reference, so later edits to that list show through the getter.
 */
package cn.valrerex.sdk.pay.bean;

import java.util.List;

public class PaymentInfo {

    private String paymentId; // 支付号码

    private String status; // 状态

    /**
     * Null until it is set; the getter returns the stored list itself.
     */
    private List<SubPaymentInfo> subPaymentInfoList; // 子支付列表


    public String getPaymentId() {
        return paymentId;
    }
    public void setPaymentId(String paymentId) {
        this.paymentId = paymentId;
    }
    // status
    public String getStatus() {
        return status;
    }
    public void setStatus(String status) {
        this.status = status;
    }
    // subPaymentInfoList
    public List<SubPaymentInfo> getSubPaymentInfoList() {
        return subPaymentInfoList;
    }
    public void setSubPaymentInfoList(List<SubPaymentInfo> subPaymentInfoList) {
        this.subPaymentInfoList = subPaymentInfoList;
    }
}
