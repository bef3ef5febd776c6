/*
 * Holds order details passed in from an H5 page. Every field is a String and stays null until set.
 * A caller branches on payType and type by string comparison and then picks url, wapurl or miguUrl
 * as the order endpoint.
 */
package com.evnovik.opera.bean;

/**
 * H5页面（setOrderJs / UnicomPay）传来的订单信息
 */
public class OrderInfo {
    private String id;
    /**
     * Compared as text, so the exact spellings in the comment, such as "ALIAPP" versus "APP",
     * matter.
     */
    private String payType;//ALIAPP 支付宝，APP 微信，MOBILE 咪咕，UnicomPay 联通
    private String title;
    private String url;//下单接口
    /**
     * Text rather than int, so compare it with "1" or "2" as strings.
     */
    private String type;//1 视频，2 音频
    private String wapurl;//联通下单接口
    private String miguUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getWapurl() {
        return wapurl;
    }

    public void setWapurl(String wapurl) {
        this.wapurl = wapurl;
    }

    public String getMiguUrl() {
        return miguUrl;
    }

    public void setMiguUrl(String miguUrl) {
        this.miguUrl = miguUrl;
    }
}
