/*
 * Order data for a MiGu mobile payment, read from PayInfo.Pay.getMobile(). title and total have
 * setters but no getters, so only externalOrderId and callback can be read back through this
 * class.
 */
package com.evnovik.opera.bean;

/**
 * 咪咕支付订单
 */
public class MiGuMobilePay {
    private String externalOrderId;
    private String title;
    /**
     * The amount is text, so any arithmetic on it needs parsing first.
     */
    private String total;
    private String callback;//支付成功后回调地址

    public String getExternalOrderId() {
        return externalOrderId;
    }

    public void setExternalOrderId(String externalOrderId) {
        this.externalOrderId = externalOrderId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getCallback() {
        return callback;
    }

    public void setCallback(String callback) {
        this.callback = callback;
    }
}
