/*
 * Handles connectivity-change broadcasts by reading the active network, updating the app-wide
 * HOperaApp.netWork and playUpDown fields, and posting a NetWorkEvent on the EventBus. A usable
 * network sets netWork true and playUpDown 0; no network sets netWork false and playUpDown 2,
 * posts true and shows a toast.
 */
package com.evnovik.opera.server;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.ToastUtils;

public class NetWorkReceiver extends BroadcastReceiver {

	private ConnectivityManager mConnectivityManager;
	private NetworkInfo netInfo;

	@Override
	public void onReceive(Context context, Intent intent) {
		final String action = intent.getAction();
		if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			mConnectivityManager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			netInfo = mConnectivityManager.getActiveNetworkInfo();
			// A null info means there is no default network; an info that is not available counts
			// as disconnected too.
			if (netInfo != null && netInfo.isAvailable()) {
				HOperaApp.netWork = true;
				HOperaApp.playUpDown = 0;
				String name = netInfo.getTypeName();
				// Only wifi, ethernet and mobile types post an event; any other connected type
				// updates the static fields but posts nothing.
				if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
					// WiFi网络
					EventBus.getDefault().post(new NetWorkEvent(false));
				} else if (netInfo.getType() == ConnectivityManager.TYPE_ETHERNET) {
					// 有线网络
					EventBus.getDefault().post(new NetWorkEvent(false));
				} else if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
					// 移动网络
					EventBus.getDefault().post(new NetWorkEvent(false));
				}
			} else {
				HOperaApp.netWork = false;
				HOperaApp.playUpDown = 2;
				EventBus.getDefault().post(new NetWorkEvent(true));
				Log.e("netWorknetWork", "netWork===断开了");
				ToastUtils.showToast(context.getResources().getString(
						R.string.network_not_connected_tips));
			}
		}
	}

}
