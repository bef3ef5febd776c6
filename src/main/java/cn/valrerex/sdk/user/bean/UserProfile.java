/*
 * Holds only the user id, carried inside a UserToken.
 */
package cn.valrerex.sdk.user.bean;

public class UserProfile {

    private String userId; // 用户ID

    public String getUserId() {
        return userId;
    }
    public void setUserId(String userId) {
        this.userId = userId;
    }
}
