/*
 * Callback base receiving an implicit login's result code and LoginImplicitToken.
 */
package cn.valrerex.sdk.user.handler;

import cn.valrerex.sdk.user.bean.LoginImplicitToken;

public abstract class LoginImplicitHandler {

    public abstract void onResult(String resultCode, LoginImplicitToken loginToken);

}
