/* Stand-in for the Migu SDK's MiguSdk. No Migu billing is reachable here: pay answers "not paid" through the
 * callback on the main looper. */
package com.migu.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Arrays;

public final class MiguSdk {
    private static final String TAG = "MiguSdk";

    private MiguSdk() {
    }

    public static void initializeApp(Activity activity, Object param) {
        Log.i(TAG, "initializeApp " + activity.getPackageName());
    }

    public static void exitApp(Context context) {
        Log.i(TAG, "exitApp " + context.getPackageName());
    }

    public static void pay(Context context, CommonInfo commonInfo, CommonPayInfo[] payInfos, String orderInfo,
                           String extra, final PayCallBack.IPayCallback callback) {
        Log.i(TAG, "pay " + commonInfo + " " + Arrays.toString(payInfos));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(2, "1", "未支付：咪咕计费不可用");
            }
        });
    }
}
