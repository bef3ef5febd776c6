/*
 * Polling sets up or cancels a repeating AlarmManager alarm that starts a service.
 * startPollingService and stopPollingService both build their PendingIntent with pollingIntent, so
 * a stop call only cancels the alarm whose start used the same service class and action.
 */
package com.evnovik.opera.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * 消息轮询：用 AlarmManager 每隔 seconds 秒启动一次 PollingService
 */
public class PollingUtils {

    /** 开启轮询服务 */
    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // The first trigger is the current elapsedRealtime, so the service starts at once. The
        // multiplication is done in long so a large seconds value can't overflow int.
        // ELAPSED_REALTIME alarms don't wake a sleeping device.
        manager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime(),
                seconds * 1000L, pollingIntent(context, cls, action));
    }

    /** 停止轮询服务 */
    public static void stopPollingService(Context context, Class<?> cls, String action) {
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pollingIntent(context, cls, action));
    }

    private static PendingIntent pollingIntent(Context context, Class<?> cls, String action) {
        Intent intent = new Intent(context, cls);
        intent.setAction(action);
        // Request code 0 and FLAG_UPDATE_CURRENT give back the same PendingIntent for an equal
        // Intent (same component and action). That lets a later start replace the earlier alarm
        // and lets cancel find it.
        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
