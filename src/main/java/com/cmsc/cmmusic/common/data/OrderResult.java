/*
 * Adds an integer outcome, an order id and a member key to Result's code and message. In
 * CPManagerInterface the int is derived from the string code, so resCode "0" pairs with resultCode
 * 1. toString leaves out assMemberkey.
 */
package com.cmsc.cmmusic.common.data;

/**
 * 订购（开通 / 退订）结果
 */
public class OrderResult extends Result {

    private int resultCode; // 1 成功，0 失败

    private String orderId; // 订单号

    private String assMemberkey; // 关联会员标识

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAssMemberkey() {
        return assMemberkey;
    }

    public void setAssMemberkey(String assMemberkey) {
        this.assMemberkey = assMemberkey;
    }

    @Override
    public String toString() {
        return "OrderResult [resultCode=" + resultCode + ", resCode=" + getResCode() + ", resMsg=" + getResMsg()
                + ", orderId=" + orderId + "]";
    }
}
