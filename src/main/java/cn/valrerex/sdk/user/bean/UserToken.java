/*
 * Holds the result of a device login or refresh: the UserProfile, the token string, its expiry and
 * the login type. The expiry is formatted text, not a number, so checking it means parsing with
 * the same pattern before comparing it with the current time.
 */
package cn.valrerex.sdk.user.bean;

/**
 * 终端登录 / 刷新得到的用户令牌
 */
public class UserToken {

    private UserProfile userProfile; // 用户信息

    private String token; // 用户令牌

    private String expiredOn; // 过期时间 yyyy-MM-dd HH:mm:ss

    private String loginType; // 登录方式

    public UserProfile getUserProfile() {
        return userProfile;
    }
    public void setUserProfile(UserProfile userProfile) {
        this.userProfile = userProfile;
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getExpiredOn() {
        return expiredOn;
    }
    public void setExpiredOn(String expiredOn) {
        this.expiredOn = expiredOn;
    }
    public String getLoginType() {
        return loginType;
    }
    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }
}
