/*
 * Describes one payment part: code, amount in fen and a free-form map of third-party payment data.
 */
package cn.valrerex.sdk.pay.bean;

import java.util.Map;

public class SubPaymentInfo {

    private String paymentCode; // 支付方式

    private int amount; // 金额（分）

    /**
     * The setter stores the caller's map itself, so later changes by the caller are visible
     * through getExtData.
     */
    private Map<String, Object> extData; // 第三方支付数据，如 orderInfo

    public String getPaymentCode() {
        return paymentCode;
    }
    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }
    public int getAmount() {
        return amount;
    }
    public void setAmount(int amount) {
        this.amount = amount;
    }
    public Map<String, Object> getExtData() {
        return extData;
    }
    public void setExtData(Map<String, Object> extData) {
        this.extData = extData;
    }
}
