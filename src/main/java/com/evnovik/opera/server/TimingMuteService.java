/*
 * Runs a mute countdown driven by TimingEvent posts on the EventBus. Status 100 restores normal
 * ringer mode and restarts a MyCount timer from hour, minute and second strings; status 444
 * cancels it and broadcasts the completion text. Each tick formats the remaining time, stores it
 * in HOperaApp.TIMINGMUTE and sends it as the jstime extra of a local broadcast. On finish the
 * player pauses and the ringer is silenced where allowed. onDestroy writes false under the Status_
 * key for the last event's position.
 */
package com.evnovik.opera.server;

import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AdvancedCountdownTimer;
import com.evnovik.opera.utils.ToastUtils;

public class TimingMuteService extends Service {

	/**
	 * Null until the first startTime; stopTime tolerates null.
	 */
	private MyCount count = null;
	private long hour = 0;
	private long minute = 0;
	private long second = 0;
	private long time = 0;
	AudioManager audioManager;
	private LocalBroadcastManager mLocalBroadcastManager;
	private ACache mAcache;
	/**
	 * Remembered from the latest event so onDestroy can clear the matching Status_ entry.
	 */
	private int position;
	private SharedPreferences.Editor mEdit1;
	private SharedPreferences sp;

	@Override
	public void onCreate() {
		super.onCreate();
		// Paired with the unregister in onDestroy; TimingEvent posts arrive through
		// onEventMainThread.
		EventBus.getDefault().register(this);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		mLocalBroadcastManager = LocalBroadcastManager.getInstance(this);
		mAcache = ACache.get(this);
		// "0" is the idle value, restored again when a countdown finishes.
		HOperaApp.TIMINGMUTE = "0";
	}

	public void onEventMainThread(TimingEvent event) {
		NotificationManager notificationManager = (NotificationManager) getApplicationContext()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		String h = event.getHour();
		String m = event.getMunite();
		String s = event.getSecond();
		position = event.getPosition();
		if (event.getStatus() == 100) {
			HOperaApp.musicVoice = 0;

			// From API 24, changing ringer mode can be refused without Do Not Disturb access, so
			// the call is made only when that access is granted.
			if (Build.VERSION.SDK_INT < 24
					|| notificationManager.isNotificationPolicyAccessGranted()) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
			// Cancels any running countdown first so an earlier timer cannot keep ticking or
			// finish later.
			stopTime();
			startTime(h, m, s);

		} else if (event.getStatus() == 444) {
			if (Build.VERSION.SDK_INT < 24
					|| notificationManager.isNotificationPolicyAccessGranted()) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
			}
			stopTime();
			// Cancelling broadcasts the same completion text as a natural finish.
			sendBroadCast(getResources().getString(R.string.complete_countdown));
			HOperaApp.TIMINGMUTE = getResources().getString(R.string.complete_countdown);
		}

	}

	@Override
	@Deprecated
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		stopSelf();
		EventBus.getDefault().unregister(this);
		// Mode 0 is MODE_PRIVATE.
		sp = getSharedPreferences("timingmuteList", 0);
		mEdit1 = sp.edit();
		mEdit1.remove("Status_" + position);
		mEdit1.putBoolean("Status_" + position, false);
		mEdit1.apply();
	}

	class MyCount extends AdvancedCountdownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		/**
		 * Needed for Settings.canDrawOverlays; on older releases the SDK check below
		 * short-circuits before that call.
		 */
		@RequiresApi(api = Build.VERSION_CODES.M)
		@Override
		public void onFinish() {
			HOperaApp.TIMINGMUTE = "0";
			mAcache.put("app_silent", "1");
			AppInfoContorller.getInstance().getPlayListController().pause();
			NotificationManager notificationManager = (NotificationManager) getApplicationContext()
					.getSystemService(Context.NOTIFICATION_SERVICE);
			if (Build.VERSION.SDK_INT < 24
					|| notificationManager.isNotificationPolicyAccessGranted()) {
				audioManager.setRingerMode(AudioManager.RINGER_MODE_SILENT);
			}
			// Read only for the log line below.
			int current = audioManager
					.getStreamVolume(AudioManager.STREAM_MUSIC);
			// 66 is set on finish, while a new status-100 countdown sets 0.
			HOperaApp.musicVoice = 66;
			Log.e("misic的音量", "misic的音量====" + current);

			if (Build.VERSION.SDK_INT < 24
					|| Settings.canDrawOverlays(TimingMuteService.this)) {
				stopTime();
			}
			sendBroadCast(getResources().getString(
					R.string.complete_countdown));
		}

		@Override
		public void onTick(long millisUntilFinished, int p) {

			// Example: 3,725,000 ms gives sec 3725, hours 1, minutes (3725-3600)/60 = 2, seconds
			// 5, padded to "01:02:05"; 125 s gives "02:05"; 5 s gives "05". Under one second all
			// parts are zero, so Timemute stays null and null is broadcast.
			long sec = millisUntilFinished / 1000;

			String cc = "" + sec / 3600;
			String bb = "" + (sec - Long.parseLong(cc) * 3600) / 60;
			String aa = ""
					+ (sec - Long.parseLong(cc) * 3600 - Long
							.parseLong(bb) * 60);
			if (cc.length() < 2) {
				cc = "0" + cc;
			}
			if (bb.length() < 2) {
				bb = "0" + bb;
			}
			if (aa.length() < 2) {
				aa = "0" + aa;
			}
			String Timemute = null;
			if (Long.parseLong(cc) > 0) {
				Timemute = cc + ":" + bb + ":" + aa;
			}
			if (Long.parseLong(cc) == 0 && Long.parseLong(bb) != 0) {
				Timemute = bb + ":" + aa;
			}
			if (Long.parseLong(cc) == 0 && Long.parseLong(bb) == 0
					&& Long.parseLong(aa) != 0) {
				Timemute = "" + aa;
			}
			HOperaApp.TIMINGMUTE = Timemute;
			sendBroadCast(Timemute);
		}
	}

	/**
	 * A local broadcast stays within the app; receivers read the text from the jstime extra.
	 */
	private void sendBroadCast(String time) {
		Intent timeintent = new Intent();
		timeintent.setAction("com.evnovik.opera.server.TimingMuteService");
		timeintent.putExtra("jstime", time);
		mLocalBroadcastManager.sendBroadcast(timeintent);
	}

	/**
	 * Only both h and m being null yields the failure toast; a null or non-numeric s, or a
	 * non-numeric h or m, makes parseLong throw. Example: "1","30","0" gives (3600+1800+0)*1000 =
	 * 5,400,000 ms, ticking every 1000 ms.
	 */
	public void startTime(String h, String m, String s) {
        if (h == null && m == null) {
            ToastUtils.showToast(getResources().getString(R.string.countdown_failed));
            return;
        }
        ToastUtils.showToast(getResources().getString(R.string.countdown_start));
        Log.e("初始化计时器", "h==" + h + "m==" + m);
        hour = Long.parseLong(h);
        minute = Long.parseLong(m);
        second = Long.parseLong(s);
        time = (hour * 3600 + minute * 60 + second) * 1000;
        count = new MyCount(time, 1000);
        count.start();
    }

	public void stopTime() {
		if (count != null) {
			count.cancel();
		}

	}

	/**
	 * Hours are forced to zero: m "5", s "30" gives 330,000 ms.
	 */
	public void restart(String m, String s) {
		if (count != null) {
			count.cancel();
		}
		hour = Long.parseLong("0");
		minute = Long.parseLong(m);
		second = Long.parseLong(s);
		time = (hour * 3600 + minute * 60 + second) * 1000;
		count = new MyCount(time, 1000);
		count.start();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

}
