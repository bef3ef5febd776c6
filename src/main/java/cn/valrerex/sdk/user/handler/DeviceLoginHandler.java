/*
 * Callback base receiving a device login's result code, message and UserToken.
 */
package cn.valrerex.sdk.user.handler;

import cn.valrerex.sdk.user.bean.UserToken;

public abstract class DeviceLoginHandler {

    public abstract void onResult(String resultCode, String resultMsg, UserToken userToken);

}
