/*
 * Delegates request signing to the EncryptHandler held by the application object. Callers get an
 * empty signature string when no handler is registered.
 */
package cn.valrerex.sdk.common.util;

import android.content.Context;

import cn.valrerex.sdk.common.ValreRexApplication;
import cn.valrerex.sdk.common.handler.EncryptHandler;

/**
 * 请求签名：交给接入方在初始化时注册的 EncryptHandler 做 RSA 签名；尚未注册时不签名
 */
public class SignUtil {

    public static String sign(Context context, String content) {
        // The application context must be a ValreRexApplication; any other Application class makes
        // this cast throw ClassCastException.
        EncryptHandler handler = ((ValreRexApplication) context.getApplicationContext()).getEncryptHandler();
        return handler == null ? "" : handler.encrypt(content);
    }
}
