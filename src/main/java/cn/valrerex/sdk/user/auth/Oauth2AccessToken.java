/*
 * Holds what an OAuth2 authorization returns: the user id, the access token string and the phone
 * number. All three are strings that stay null until set, and no expiry is kept here.
 */
package cn.valrerex.sdk.user.auth;

/**
 * OAuth2 授权得到的用户令牌
 */
public class Oauth2AccessToken {

    private String userId; // 用户ID

    private String token; // accessToken

    private String usernum; // 用户手机号

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
    public String getToken() {
        return token;
    }
    public void setToken(String token) {
        this.token = token;
    }
    public String getUsernum() {
        return usernum;
    }
    public void setUsernum(String usernum) {
        this.usernum = usernum;
    }
}
