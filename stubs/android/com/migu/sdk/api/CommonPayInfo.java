/* Stand-in for the Migu SDK's CommonPayInfo: the product part of a payment request. */
package com.migu.sdk.api;

public class CommonPayInfo {
    private String orderId;
    private String channelId;
    private String cpId;
    private String contentId;
    private String productId;
    private String description;
    private String price;
    private String servCode;
    private String spCode;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setCpId(String cpId) {
        this.cpId = cpId;
    }

    public void setContentId(String contentId) {
        this.contentId = contentId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setServCode(String servCode) {
        this.servCode = servCode;
    }

    public void setSpCode(String spCode) {
        this.spCode = spCode;
    }

    @Override
    public String toString() {
        return "orderId=" + orderId + ", channelId=" + channelId + ", cpId=" + cpId + ", contentId=" + contentId
                + ", productId=" + productId + ", description=" + description + ", price=" + price
                + ", servCode=" + servCode + ", spCode=" + spCode;
    }
}
