/*
 * Listens for ringer mode broadcasts and reads the current mode from AudioManager. Only the normal
 * mode changes any state: it resets the app-wide musicVoice value and stores "0" under
 * "app_silent" in ACache. Silent mode only writes a log line, and vibrate mode does nothing.
 */
package com.evnovik.opera.eventbus.bean;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.utils.ACache;
import com.socks.library.KLog;

public class MuteBroadcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		// The action is compared as a literal string, so any other broadcast is ignored.
		if (intent.getAction().equals("android.media.RINGER_MODE_CHANGED")) {
			AudioManager manager = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = manager.getRingerMode();
			switch (ringerMode) {
			case AudioManager.RINGER_MODE_SILENT:// 静音
				KLog.e("app_silentapp_silent2222222222");
				break;
			case AudioManager.RINGER_MODE_VIBRATE:
				
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				HOperaApp.musicVoice = 0;
				ACache.get(context).put("app_silent", "0");
				
				KLog.e("app_silentapp_silent111111111111");
				break;
			default:
				break;
			}
		}
	}
}
