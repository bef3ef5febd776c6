/*
 * Plain data holder with the order ID, user ID and access token for a request to stop an automatic
 * subscription. Each field has a getter and a setter, and neither checks its value.
 */
package cn.valrerex.sdk.pay.bean;

public class StopAutoSubscriptionInfo {

    private String orderId; // 订单ID

    private String userId; // 用户ID

    private String accessToken; // 用户身份令牌

    public String getOrderId() {
        return orderId;
    }
    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getAccessToken() {
        return accessToken;
    }
    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
