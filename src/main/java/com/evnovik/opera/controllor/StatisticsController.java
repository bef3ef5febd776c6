/*
 * Sends a play-log record for a track to the server. updateLog packs the track id, title,
 * description and a timestamp into request parameters and sends them from the shared user handler
 * thread, so callers return at once. Results are only written to the Android log.
 */
package com.evnovik.opera.controllor;

import android.util.Log;

import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 统计
 */
public class StatisticsController {

	private int count;
	private static StatisticsController mInstance;

	private StatisticsController() {
	}

	/**
	 * synchronized keeps the lazy creation to one instance across threads, at the cost of locking
	 * on every call.
	 */
	public static synchronized StatisticsController getInstance() {

		if (mInstance == null) {
			mInstance = new StatisticsController();
		}

		return mInstance;
	}

	public void updateLog(final int musicId, final String title, final String des) {
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				
				try {
					RequestParams params = new RequestParams();
					params.put("type", "播放日志");
					params.put("id", musicId);
					params.put("title", title);
					params.put("descdetail", des);
					// The timestamp is milliseconds since the epoch. Any exception while building
					// or sending is swallowed, so a failed log never reaches the caller.
					params.put("time", System.currentTimeMillis());
					HttpClients.syncPostOrGet(null, AppConstants.URL_LOG_SETLOG, params,
							new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int arg0, Header[] arg1, String arg2) {
								Log.e("播放统计 success", arg2);
							}

							@Override
							public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
								Log.e("播放统计 onFailure", "arg0:"+arg0+"arg2:"+arg2);
							}
						});
				} catch (Exception e) {
				}
			
			}
		});
	}

}
