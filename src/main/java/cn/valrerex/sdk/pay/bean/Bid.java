/*
 * Payment part of an order request. buildBid copies payment code, amount and charge from a
 * PayInfo, and the getters expose them.
 */
package cn.valrerex.sdk.pay.bean;

import cn.valrerex.sdk.pay.bean.sales.Charge;

/**
 * 订购请求中的出价：支付方式、金额（分）、计费参数
 */
public class Bid {

    private String paymentCode;

    private int amount;

    private Charge charge;

    /**
     * charge is copied by reference, so the Bid and the PayInfo share the same Charge object.
     */
    public static Bid buildBid(PayInfo payInfo) {
        Bid bid = new Bid();
        bid.paymentCode = payInfo.getPaymentCode();
        bid.amount = payInfo.getAmount();
        bid.charge = payInfo.getCharge();
        return bid;
    }

    public String getPaymentCode() {
        return paymentCode;
    }
    public int getAmount() {
        return amount;
    }
    public Charge getCharge() {
        return charge;
    }
}
