/*
 * Holds the implicit-login result: device id, SDK token and its validity time. Because the time is
 * kept as a string of milliseconds, callers must parse it, for example with Long.parseLong, before
 * comparing it with System.currentTimeMillis().
 */
package cn.valrerex.sdk.user.bean;

/**
 * 隐式登录得到的 SDK 令牌
 */
public class LoginImplicitToken {

    private String device_id; // 终端ID

    private String sdkToken; // SDK 令牌

    private String timestamp; // 令牌有效期（毫秒时间戳）

    public String getDevice_id() {
        return device_id;
    }
    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
    public String getSdkToken() {
        return sdkToken;
    }
    public void setSdkToken(String sdkToken) {
        this.sdkToken = sdkToken;
    }
    public String getTimestamp() {
        return timestamp;
    }
    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
}
