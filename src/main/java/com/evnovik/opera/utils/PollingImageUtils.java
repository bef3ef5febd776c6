/*
 * PollingImageUtils only forwards both calls to PollingUtils, so the image alarm follows the same
 * rules for scheduling and for matching on cancel.
 */
package com.evnovik.opera.utils;

import android.content.Context;

/**
 * 图片轮询（底部菜单图片、启动图）：用 AlarmManager 每隔 seconds 秒启动一次 PollingImageService，
 * 与消息轮询的服务类和 action 不同，两个闹钟互不影响
 */
public class PollingImageUtils {

    public static void startPollingService(Context context, int seconds, Class<?> cls, String action) {
        PollingUtils.startPollingService(context, seconds, cls, action);
    }

    public static void stopPollingService(Context context, Class<?> cls, String action) {
        PollingUtils.stopPollingService(context, cls, action);
    }
}
