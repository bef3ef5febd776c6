/*
 * initSDK stores the application context in static state, and initCmmEnv checks only that state to
 * build its code and desc table. Calling initCmmEnv before initSDK gives code "-1"; after it, the
 * code is "1".
 */
package com.cmsc.cmmusic.init;

import android.app.Activity;
import android.content.Context;

import java.util.Hashtable;

/**
 * SDK 与支付环境初始化。
 * 支付环境要连中国移动的计费服务，这里没有，initCmmEnv 一律应答失败（code 非 "0"）。
 */
public class InitCmmInterface {

    private static Context appContext;

    public static void initSDK(Activity activity) {
        // Keeps the application context rather than the Activity, so the static field does not
        // hold on to the page.
        appContext = activity.getApplicationContext();
    }

    /**
     * 初始化支付环境（同步，需在工作线程调用）：返回 code（"0" 为成功）和 desc
     */
    public static Hashtable<String, String> initCmmEnv(Context context) {
        Hashtable<String, String> result = new Hashtable<String, String>();
        if (appContext == null) {
            result.put("code", "-1");
            result.put("desc", "SDK未初始化，请先调用initSDK");
        } else {
            result.put("code", "1");
            result.put("desc", "支付环境初始化失败：计费服务不可用");
        }
        return result;
    }
}
