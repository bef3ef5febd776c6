/*
 * Runs an Alipay payment on a new background thread, because PayTask.pay blocks until the payment
 * finishes. The raw result string is then handed to the caller's Handler in Message.obj.
 */
package cn.valrerex.sdk.pay.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * summary: 支付宝支付
 */
public class AliPayService {
    public void invoke(final Context context, final String payInfoStr, final Handler mHandler){
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // The context must be an Activity. Any other Context throws ClassCastException on
                // the worker thread, and then no message reaches the handler.
                PayTask alipay = new PayTask((Activity) context);
                String result = alipay.pay(payInfoStr);
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
            }
        };

        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
