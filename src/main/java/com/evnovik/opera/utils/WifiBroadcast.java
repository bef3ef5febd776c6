/*
 * WifiBroadcast reacts to connectivity broadcasts. It reads the active network and posts a
 * WifiEvent on the default EventBus only while a network is connected.
 */
package com.evnovik.opera.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.server.WifiEvent;

/**
 * WiFi / 网络变化广播：连网时发出 WifiEvent(true 为 WiFi 等非流量网络，false 为移动流量)，
 * 由 MusicPlayService 在切到流量时暂停并提示。断网由 NetWorkReceiver 处理。
 */
public class WifiBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Having no network or a disconnected network posts nothing.
        if (info == null || !info.isConnected()) {
            return;
        }
        // Every connected type other than mobile counts as true, including non-WiFi types such as
        // Ethernet.
        EventBus.getDefault().post(new WifiEvent(info.getType() != ConnectivityManager.TYPE_MOBILE));
    }
}
