/*
 * Public entry point of the SDK: launch passes the caller's context and handler straight to a
 * ValreRexSdkService instance, which performs terminal registration and reports through
 * LaunchHandler.
 */
package cn.valrerex.sdk;

import android.content.Context;

import cn.valrerex.sdk.handler.LaunchHandler;
import cn.valrerex.sdk.service.ValreRexSdkService;

/**
 * SDK 启动（终端注册）
 */
public class ValreRexSdk {

    /**
     * Each ValreRexSdk object creates its own service instance when it is constructed.
     */
    private ValreRexSdkService service = new ValreRexSdkService();

    public void launch(Context context, LaunchHandler handler) {
        service.launch(context, handler);
    }
}
