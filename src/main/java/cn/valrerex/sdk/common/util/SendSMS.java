/*
 * Sends a text SMS through the default SmsManager in one of two ways. The static method sends with
 * no callbacks. The instance method first registers its two receivers on the constructor's context
 * and builds broadcast PendingIntents for the sent and delivered actions. It then hands them to
 * sendTextMessage. Each receiver logs the result code of its first broadcast and then unregisters
 * itself, so every instance send registers both receivers again.
 */
package cn.valrerex.sdk.common.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.util.Log;

public class SendSMS {
    private static final String TAG = "SendSMS";
    /**
     * The action strings must match exactly between the IntentFilters used at registration and the
     * Intents wrapped in the PendingIntents, or the receivers never fire.
     */
    private static final String SMS_SEND_ACTIOIN = "MG_SMS_SEND";
    private static final String SMS_DELIVERED_ACTION = "MG_SMS_DELIVERED";
    /**
     * The receivers are registered on this context, not on the context passed to the instance
     * sendSMS.
     */
    private Context context;
    private SmsStatusReceiver mSmsStatusReceiver;
    private SmsDeliveryStatusReceiver mSmsDeliveryStatusReceiver;

    public SendSMS(Context context) {
        this.context = context;
        mSmsStatusReceiver = new SmsStatusReceiver();
        mSmsDeliveryStatusReceiver = new SmsDeliveryStatusReceiver();
    }
    /**
     * Both callback intents are null here, so no sent or delivered broadcast follows and failures
     * go unreported.
     */
    public static void sendSMS(String toPhoneNumber, String smsMessage) {
        //取得默认短信SmsManager
        SmsManager smsManager = SmsManager.getDefault();
        //发送短信，参数1为接收者，2为发送者或者短信中心，3为短信内容，4为发送短信回调intent，5为对方接收短信回调intent
        smsManager.sendTextMessage(toPhoneNumber, null,
                smsMessage, null, null);
    }
    /**
     * 发送短信
     * @param smsNumber
     * @param smsText
     */
    public void sendSMS(String smsNumber, String smsText, Context mContext) {
        //注册接收广播
        context.registerReceiver(this.mSmsStatusReceiver, new IntentFilter(SMS_SEND_ACTIOIN));
        // Both receivers are registered before the send so that a quick result broadcast has a
        // listener.
        context.registerReceiver(this.mSmsDeliveryStatusReceiver, new IntentFilter(SMS_DELIVERED_ACTION));
        //添加动作,用于发送和送达回调接口
        PendingIntent sentSmsPi= PendingIntent.getBroadcast(mContext,0,
                new Intent(SMS_SEND_ACTIOIN), 0);
        PendingIntent deliverSmsPi= PendingIntent.getBroadcast(mContext,0,
                new Intent(SMS_DELIVERED_ACTION), 0);
        //取得默认短信SmsManager
        SmsManager smsManager = SmsManager.getDefault();
        //发送短信，参数1为接收者，2为发送者或者短信中心，3为短信内容，4为发送短信回调intent，5为对方接收短信回调intent
        smsManager.sendTextMessage(smsNumber, null,
                smsText, sentSmsPi, deliverSmsPi);
    }

    public class SmsStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "SmsStatusReceiver onReceive.");
            // The switch reads the result code set on the sent broadcast; any code not listed here
            // is not logged, but the receiver still unregisters.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    {
                        Log.d(TAG, "Activity.RESULT_OK \u77ed\u4fe1\u53d1\u9001\u6210\u529f");
                        break;
                    }
                case SmsManager.RESULT_ERROR_RADIO_OFF:
                    {
                        Log.d(TAG, "RESULT_ERROR_RADIO_OFF");
                        break;
                    }
                case SmsManager.RESULT_ERROR_NULL_PDU:
                    {
                        Log.d(TAG, "RESULT_ERROR_NULL_PDU");
                        break;
                    }
                case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                    {
                        Log.d(TAG, "RESULT_ERROR_GENERIC_FAILURE");
                        break;
                    }
                case SmsManager.RESULT_ERROR_NO_SERVICE:
                    {
                        Log.d(TAG, "RESULT_ERROR_NO_SERVICE");
                        break;
                    }
            }
            //注销广播
            context.unregisterReceiver(mSmsStatusReceiver);
        }
    }

    /**
     * 短信送达对方手机通知短信
     */
    public class SmsDeliveryStatusReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "SmsDeliveryStatusReceiver onReceive.");
            // Only RESULT_OK and RESULT_CANCELED are logged; any other code falls through to the
            // unregister step.
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                    Log.i(TAG, "RESULT_OK");
                    break;

                case Activity.RESULT_CANCELED:
                    Log.i(TAG, "RESULT_CANCELED");
            }
            //注销广播
            context.unregisterReceiver(mSmsDeliveryStatusReceiver);
        }
    }
}
