/*
 * Payment choice for an order: payment code, charge parameters and amount. Bid.buildBid copies all
 * three into the request.
 */
package cn.valrerex.sdk.pay.bean;

import cn.valrerex.sdk.pay.bean.sales.Charge;

public class PayInfo {

    private String paymentCode; // 支付方式

    private Charge charge; // 计费参数

    /**
     * A primitive int, so it is 0 until set, never null.
     */
    private int amount; // 金额（分）

    public String getPaymentCode() {
        return paymentCode;
    }
    public void setPaymentCode(String paymentCode) {
        this.paymentCode = paymentCode;
    }
    public Charge getCharge() {
        return charge;
    }
    public void setCharge(Charge charge) {
        this.charge = charge;
    }
    public int getAmount() {
        return amount;
    }
    public void setAmount(int amount) {
        this.amount = amount;
    }
}
