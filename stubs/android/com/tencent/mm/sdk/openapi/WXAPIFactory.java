/* Stand-in for the old WeChat SDK's WXAPIFactory. No WeChat client is installed here: isWXAppInstalled answers
 * false unless a test set it (setWXAppInstalled), and sendReq records the request (getLastReq) and answers
 * false, so nothing is ever paid. */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public final class WXAPIFactory {
    private static boolean sInstalled;
    private static PayReq sLastReq;

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return sInstalled;
            }

            @Override
            public boolean isWXAppInstalled() {
                return sInstalled;
            }

            @Override
            public boolean sendReq(PayReq req) {
                sLastReq = req;
                return false;
            }
        };
    }

    /** For tests: whether a WeChat client counts as installed. */
    public static void setWXAppInstalled(boolean installed) {
        sInstalled = installed;
    }

    /** For tests: the last request the app sent. */
    public static PayReq getLastReq() {
        return sLastReq;
    }
}
