/* Stand-in for the Migu SDK's PayCallBack: holds the payment result callback. */
package com.migu.sdk.api;

public interface PayCallBack {
    interface IPayCallback {
        /** what is 1 when paid. */
        void onResult(int what, String resultCode, String desc);
    }
}
