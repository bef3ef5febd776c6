/*
 * Callback base receiving an OAuth2 result code, its description and the token.
 */
package cn.valrerex.sdk.user.auth;

public abstract class AuthHandler {

    public abstract void onResult(String resultCode, String resultDesc, Oauth2AccessToken token);

}
