package com.evnovik.opera.server;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.bean.NewsEventBean;
import com.evnovik.opera.bean.PollingServiceBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;

import org.apache.http.Header;
import org.json.JSONObject;

public class PollingService extends Service {
	public static final String ACTION = "com.evnovik.opera.news.PollingService";
	private ACache mCache;
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if (msg.obj == null) {
					EventBus.getDefault().post(new NewsEventBean("0"));
				} else {
					if (msg.obj.equals("null")) {
						EventBus.getDefault().post(new NewsEventBean("0"));
					} else {
						EventBus.getDefault().post(new NewsEventBean((String) msg.obj));
					}
				}
				break;
			case 101:
				EventBus.getDefault().post(new NewsEventBean("0"));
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
		new PollingThread().start();
	}

	private void newsData() {
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			@Override
			public void run() {
				try {
					String newstime = mCache.getAsString("news_time");
					RequestParams mRequestParams = new RequestParams();
					mRequestParams.add("did", DeviceInfoUtils.getDeviceInfo().getDid());
					if (newstime != null) {
						mRequestParams.add("time", "" + newstime);
						KLog.e("timetime1=="+newstime+"::::timetime2==="+System.currentTimeMillis()/1000);
					} else {
						mRequestParams.add("time", "" + System.currentTimeMillis() / 1000);
					}
					HttpClients.syncPost(AppConstants.HOME_NEWS_URL, mRequestParams,
							new TextHttpResponseHandler() {

								@Override
								public void onFailure(final int errorNo, final Header[] headers,
													  final String response, Throwable throwable) {
									KLog.json(response);
									try {
										Message messageBanner = new Message();
										messageBanner.what = 101;
										mHandler.sendMessage(messageBanner);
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
								public void onSuccess(final int statusCode, final Header[] headers,
													  final String response) {
									try {
										KLog.json(response);
										if (response == null || response.equals("null")) {
											Message mMessageBanner = new Message();
											mMessageBanner.what = 100;
											mMessageBanner.obj = response;
											mHandler.sendMessage(mMessageBanner);
										} else {
											PollingServiceBean mInfo = Utils.parserData(response, PollingServiceBean.class);
											JSONObject mJSONObject = new JSONObject(response);
											String newcount = mCache.getAsString("news_count");
											String time = mInfo.getData().getTime();
											String counts = mInfo.getData().getCount();
											if (!time.equals("") && time != null && newcount != null) {
												if (Integer.parseInt(newstime) > Integer.parseInt(time)) {
													if (Integer.parseInt(newcount) != Integer.parseInt(counts)) {
														Message mMessageBanner = new Message();
														mMessageBanner.what = 100;
														mMessageBanner.obj = counts;
														mHandler.sendMessage(mMessageBanner);
													} else {
														Message mMessageBanner = new Message();
														mMessageBanner.what = 101;
														mHandler.sendMessage(mMessageBanner);
													}
												} else {
													Message mMessageBanner = new Message();
													mMessageBanner.what = 100;
													mMessageBanner.obj = counts;
													mHandler.sendMessage(mMessageBanner);
												}
											} else {
												Message mMessageBanner = new Message();
												mMessageBanner.what = 101;
												mHandler.sendMessage(mMessageBanner);
											}
											mCache.put("news_count", counts);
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
					Message messageBanner = new Message();
					messageBanner.what = 101;
					mHandler.sendMessage(messageBanner);
					e.printStackTrace();
				}
			}

		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		System.out.println("Service:onDestroy");
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	class PollingThread extends Thread {
		@Override
		public void run() {
			System.out.println("Polling...");
			Message message = new Message();
			message.what = 200;
			mHandler.sendMessage(message);
		}
	}

}
