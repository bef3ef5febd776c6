/*
 * Fetches splash and bottom-bar configuration once per start. onStart spawns a PollingThread that
 * only posts message 200 to mHandler, whose handleMessage runs newsData on the main thread.
 * newsData sends an HTTP GET; on success it copies the first four logo names into HOperaApp's tab
 * texts, asks AppInfoContorller to download the bottom images, caches the colour, then posts 100,
 * while any failure posts 101. Messages 100 and 101 only log.
 */
package com.evnovik.opera.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.bean.AppSplashInfo;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.Utils;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;

import org.apache.http.Header;

public class PollingImageService extends Service {
	public static final String ACTION = "com.evnovik.opera.image.PollingService";
	/**
	 * Set in onCreate, which runs before onStart, so it is ready when the success callback writes
	 * the colour.
	 */
	private ACache mCache;

	/**
	 * The no-argument Handler binds to the looper of the thread that builds the service, which for
	 * a Service is the main thread, so newsData is called there rather than on PollingThread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 100:
				KLog.e("initBottomImageinitBottomImageinitBottomImage100");
				
				break;
			case 101:
				KLog.e("initBottomImageinitBottomImageinitBottomImage101");
				break;
			case 200:
				newsData();
				break;
			}
		}

	};

	@Override
	public void onCreate() {
		mCache = ACache.get(this);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		// Each start request launches a new thread, so repeated starts issue repeated fetches.
		new PollingThread().start();
	}

	private void newsData() {
		try {
			HttpClients.get(AppConstants.URL_APP_SPLASH_IMG, null, new TextHttpResponseHandler() {

				@Override
				public void onFailure(int errorNo, Header[] headers,
									  String response, Throwable throwable) {
					KLog.e(response);
					try {
						Message messageBanner = new Message();
						messageBanner.what = 101;
						mHandler.sendMessage(messageBanner);
						// A body that is not valid JSON makes this throw, and the catch below
						// posts 101 a second time.
						ErrorCodeInfoModel mErrorCodeInfoModel = JSON.parseObject(response, ErrorCodeInfoModel.class);
						if (mErrorCodeInfoModel != null) {
							Utils.isEmpty(mErrorCodeInfoModel.resmes);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message messageBanner = new Message();
						messageBanner.what = 101;
						mHandler.sendMessage(messageBanner);
					}
				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, String response) {
					try {
						KLog.e(response);
						AppSplashInfo mInfo = Utils.parserData(response, AppSplashInfo.class);
						// The guard only checks that the list is non-empty; with one to three
						// logos a later get throws, the catch posts 101, and the names already
						// assigned stay set.
						if (mInfo != null && mInfo.getData() != null && mInfo.getData().getLogo() != null && !mInfo.getData().getLogo().isEmpty()) {
							HOperaApp.homeText = mInfo.getData().getLogo().get(0).getName();
							HOperaApp.listenText = mInfo.getData().getLogo().get(1).getName();
							HOperaApp.findText = mInfo.getData().getLogo().get(2).getName();
							HOperaApp.mineText = mInfo.getData().getLogo().get(3).getName();

							AppInfoContorller.getInstance().downBottomImage(mInfo);
							// An empty colour leaves any previously cached Home_Bottom_Color
							// unchanged.
							if (!TextUtils.isEmpty(mInfo.getData().getColor())) {
								mCache.put("Home_Bottom_Color",mInfo.getData().getColor());
							}
							Message mMessageBanner = new Message();
							mMessageBanner.what = 100;
							mHandler.sendMessage(mMessageBanner);
						}
					} catch (Exception e) {
						e.printStackTrace();
						Message messageBanner = new Message();
						messageBanner.what = 101;
						mHandler.sendMessage(messageBanner);
					}
				}

			});
		} catch (Exception e) {
			e.printStackTrace();
			Message messageBanner = new Message();
			messageBanner.what = 101;
			mHandler.sendMessage(messageBanner);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("ServicePollingimage:onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returns null because the service is only started, never bound.
		return null;
	}

	/**
	 * Does no network work itself; it only hands control back to mHandler with message 200.
	 */
	class PollingThread extends Thread {
		@Override
		public void run() {
			System.out.println("Pollingimage...");
			Message message = new Message();
			message.what = 200;
			mHandler.sendMessage(message);
		}
	}

}
