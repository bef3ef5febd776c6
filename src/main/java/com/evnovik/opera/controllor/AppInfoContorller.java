/*
 * Process-wide singleton that sets up app-level helpers and then drives several background HTTP
 * requests. Their results go into fields, shared preferences, an ACache entry, files under fixed
 * directories, or event-bus posts. initHOperaApp must run first: it stores the Context that the
 * toast helpers, checkInternet, the label cache and the MainActivity launch use, and it creates
 * the play-list and search-history objects. getAppImg fetches splash metadata and hands it to
 * downloadImageView and downBottomImage. downBottomImage can start an AdCount countdown that posts
 * an ImageEventBean when it ends. Version info, user info, label ids and recommendations each have
 * their own request method, and no order between them is enforced here.
 */
package com.evnovik.opera.controllor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.MainActivity;
import com.evnovik.opera.bean.AppInfoModel;
import com.evnovik.opera.bean.AppSplashInfo;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.bean.ImageEventBean;
import com.evnovik.opera.bean.LabelBean;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.bean.UserInfoBean;
import com.evnovik.opera.bean.UserLaber;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.database.SearchHistoryListDB;
import com.evnovik.opera.eventbus.bean.BQResultCallBack;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.AdvancedCountdownTimer;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.FileUtils;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.view.RotateImageView;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;

import java.io.File;
import java.io.IOException;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class AppInfoContorller {

	/**
	 * volatile so the double-checked locking in getInstance hands other threads a fully
	 * constructed instance.
	 */
	private volatile static AppInfoContorller instance;
	private PlayListController playListController;
	private SearchHistoryListDB searchHistoryListDB;

	public static final int NONE = 0;
	public static final int LOADING = 1;
	public static final int SUCCESS = 2;
	public static final int FAILED = -1;
	public static int test = 0;
	/**
	 * Tracks the getAppInfo request. It becomes LOADING when sent, SUCCESS only when rescode is 0,
	 * and FAILED on a non-zero code or HTTP failure. A TaskException while parsing leaves it at
	 * LOADING.
	 */
	private int requestState = NONE;
	/**
	 * Static, so getAppInfoModel can read it without the instance; it stays null until a
	 * getAppInfo response parses.
	 */
	private static AppInfoModel appInfoModel;
	private Context mContext;
	private RecomMod recomMod;
	/**
	 * Set to 1 or 0 by getRecommentData, depending on the caller tag, before the result is posted.
	 */
	public int noselect = 0;
	public String seller_url = "";
	public boolean isFirstOpen;
	private AppInfoContorller() {
	}

	/**
	 * Creates the singleton lazily; the second null check inside the lock stops two threads that
	 * both saw null from creating two instances.
	 */
	public static AppInfoContorller getInstance() {
		if (instance == null) {
			synchronized (AppInfoContorller.class) {
				if (instance == null) {
					instance = new AppInfoContorller();
				}
			}
		}
		return instance;
	}

	public void initHOperaApp(Context context) {

		KLog.e("初始化。。。。。。。。。。。。。。。。。。。。。。。。。。。。。。");
		// loading 重试界面
		LoadingAndRetryManager.BASE_RETRY_LAYOUT_ID = R.layout.loading_page_error;
		//loading 界面
		LoadingAndRetryManager.BASE_LOADING_LAYOUT_ID = R.layout.base_loading;
		//空页面 界面
		LoadingAndRetryManager.BASE_EMPTY_LAYOUT_ID = R.layout.loading_page_empty;

		// Stored before anything else because Utils.initDip2px receives it at once, and the toast,
		// network and cache code reads it later; calling those before initHOperaApp finds mContext
		// null.
		mContext = context;
		Utils.initDip2px(mContext);
		//初始化用户数据信息。
		initUserInfo();
		//做签到请求操作。
		Utils.doDaySign();
		//初始化文件存储位置
		FileUtils.initFileDir(mContext);
		// bottomLayoutPlay reads playListController directly rather than through
		// getPlayListController, so it depends on this line having run.
		playListController = new PlayListController();
		searchHistoryListDB = new SearchHistoryListDB();
	}

	// 判断网络是否可用
	public boolean checkInternet() {
		// The error toast is shown here as a side effect, so callers only need to act on the false
		// result.
		if (!Utils.isNetValid(mContext)) {
			showShortToast(R.string.network_error);
			return false;
		}
		return true;
	}

	// 封装显示文本提示框
	public void showShortToast(int resId) {
		Toast toast = Toast.makeText(mContext, resId, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showShortToast(String string) {
		Toast toast = Toast.makeText(mContext, string, Toast.LENGTH_SHORT);
		toast.show();
	}

	public void showLongToast(int resId) {
		Toast toast = Toast.makeText(mContext, resId, Toast.LENGTH_LONG);
		toast.show();
	}

	public void showLongToast(String string) {
		Toast toast = Toast.makeText(mContext, string, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Sends the request asynchronously; the outcome lands in requestState and the static
	 * appInfoModel rather than in a return value.
	 */
	public void getAppInfo() {
		requestState = LOADING;
		try {
			HttpClients.get(AppConstants.URL_APP_UPDATE, null, new TextHttpResponseHandler() {

				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					Log.e("版本升级信息", "地址：" + AppConstants.URL_APP_UPDATE + "\n" + "返回的json：" + "：" + responseString);
					try {
						// The parsed model is assigned to the static field before rescode is
						// checked, so a response with a non-zero code still replaces the previous
						// model.
						appInfoModel = Utils.parserData(responseString, AppInfoModel.class);
						if (appInfoModel.getRescode() == 0) {
							requestState = SUCCESS;
							setAppInfoModel(appInfoModel);
						} else {
							requestState = FAILED;
						}
					} catch (TaskException e) {
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] headers, String arg2, Throwable arg3) {
					requestState = FAILED;
				}
			});
		} catch (TaskException e) {
			e.printStackTrace();
		}
	}

	public static AppInfoModel getAppInfoModel() {
		return appInfoModel;
	}

	public void setAppInfoModel(AppInfoModel appInfoModel) {
		AppInfoContorller.appInfoModel = appInfoModel;
	}
	/**
	 * Passes the same parsed object to both download methods; an HTTP failure changes nothing.
	 */
	public void getAppImg(){
		try {
			HttpClients.get(AppConstants.URL_APP_SPLASH_IMG, null, new TextHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					try {
						KLog.e("闪屏图接口地址：" + AppConstants.URL_APP_SPLASH_IMG + "\n" + "返回的json：" + "：" + responseString);
						AppSplashInfo appSplashInfo=Utils.parserData(responseString,AppSplashInfo.class);
						downloadImageView(appSplashInfo);
						downBottomImage(appSplashInfo);
					} catch (TaskException e) {
						e.printStackTrace();
					}

				}
				@Override
				public void onFailure(int arg0, Header[] headers, String arg2, Throwable arg3) {
				}
			});
		} catch (TaskException e) {
			e.printStackTrace();
		}
	}
	public void downloadImageView(final AppSplashInfo appSplashInfo){
		if(appSplashInfo==null||appSplashInfo.getData()==null){
			return;
		}
		// Anything at this path that is not a directory is deleted, so mkdirs can then create the
		// directory.
		final File fileDir=new File("/data/data/com.evnovik.opera/hualu/spImage/");
		if(!fileDir.isDirectory()){
			fileDir.delete();
		}
		if(!fileDir.exists()) {
			fileDir.mkdirs();
		}
		 final File file =new File("/data/data/com.evnovik.opera/hualu/spImage/sp_img");
		// The stored splash URL is cleared and the cached image deleted in three cases: no URL was
		// stored, the list is empty, or the first entry has no image URL.
		if(TextUtils.isEmpty(PreferenceUtil.getPreferenceUtil().getSPImg())||appSplashInfo.getData().getData().isEmpty()||TextUtils.isEmpty(appSplashInfo.getData().getData().get(0).getImg())){
			PreferenceUtil.getPreferenceUtil().setSPImg("");
			if(file.exists()){
				file.delete();
			}
		}
		// An empty list stops here, after the cleanup above, so the get(0) calls below always have
		// an element.
		if(appSplashInfo.getData().getData().isEmpty()) {
			return;
		}
		if(!TextUtils.isEmpty(appSplashInfo.getData().getData().get(0).getImg())){
			// Only the first entry's image is downloaded, straight into sp_img, overwriting any
			// earlier file.
			HttpClients.getAsyncHttpClient().get(appSplashInfo.getData().getData().get(0).getImg(),new FileAsyncHttpResponseHandler(file) {
				@Override
				public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {

				}
				@Override
				public void onSuccess(int statusCode, Header[] headers, File file) {
					KLog.e("xxxxxxxxxxxxxxx=="+file);
					// The URL is saved to preferences only after a 200 response, so a non-empty
					// preference marks a finished download of that URL.
					if(statusCode==200){
						PreferenceUtil.getPreferenceUtil().setSPImg(appSplashInfo.getData().getData().get(0).getImg());
					}
				}
			});
		}
	}
	/**
	 * Downloads two images for each logo entry into BottomImage: logo_red into "<name>_red" and
	 * logo into "<name>".
	 */
	public void downBottomImage(final AppSplashInfo appSplashInfo){
		KLog.e("initBottomImageinitBottomImageinitBottomImage");
		try {
			if (appSplashInfo == null || appSplashInfo.getData() == null||appSplashInfo.getData().getLogo()==null) {
				return;
			}
			final File fileDir = new File("/data/data/com.evnovik.opera/hualu/BottomImage/");
			if (!fileDir.isDirectory()) {
				fileDir.delete();
			}
			if (!fileDir.exists()) {
				fileDir.mkdirs();
			}
			// Each file is deleted before its download starts and deleted again in onFailure, so a
			// failed request leaves no stale or partial image under that name.
			for (int i = 0; i < appSplashInfo.getData().getLogo().size(); i++) {
				final AppSplashInfo.DataBeanX.LogoBean logoBean = appSplashInfo.getData().getLogo().get(i);
				// A null entry or empty name returns from the whole method, so logos after it in
				// the list are not processed.
				if(logoBean==null||TextUtils.isEmpty(logoBean.getName())){
					return;
				}
				final File file1 = new File("/data/data/com.evnovik.opera/hualu/BottomImage/" + logoBean.getName() + "_red");
				// A name that resolves outside BottomImage skips to the next logo without
				// downloading.
				if (!isInsideDir(fileDir, file1)) {
					continue;
				}
				if (file1.exists()) {
					file1.delete();
				}
				if (!TextUtils.isEmpty(logoBean.getLogo_red())) {
					try {
						HttpClients.getAsyncHttpClient().get(logoBean.getLogo_red(), new FileAsyncHttpResponseHandler(file1) {
							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
								if (file1.exists()) {
									file1.delete();
								}
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, File file) {
								KLog.e("xxxxxxxxxxxxxxx==" + file);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (logoBean == null || TextUtils.isEmpty(logoBean.getName())) {
					return;
				}
				final File file2 = new File("/data/data/com.evnovik.opera/hualu/BottomImage/" + logoBean.getName());
				if (!isInsideDir(fileDir, file2)) {
					continue;
				}
				if (file2.exists()) {
					file2.delete();
				}
				if (!TextUtils.isEmpty(logoBean.getLogo())) {
					try {
						// The loop index is copied into a final local so the anonymous handler can
						// still read it after the loop has moved on.
						final int begin = i;
						HttpClients.getAsyncHttpClient().get(logoBean.getLogo(), new FileAsyncHttpResponseHandler(file2) {
							@Override
							public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
								if (file2.exists()) {
									file2.delete();
								}
							}

							@Override
							public void onSuccess(int statusCode, Header[] headers, File file) {
								KLog.e("xxxxxxxxxxxxxxx==" + file);
								// Only a successful download of the main logo at index 3 starts
								// the countdown; with fewer than four logos, none is started here.
								if (begin == 3) {
								goCoutDown("0", "0", "30");
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Compares canonical paths, which resolve ".." and symbolic links. The trailing separator on
	 * the base keeps a sibling such as "BottomImage2/x" from matching "BottomImage/". Any
	 * IOException counts as outside.
	 */
	private static boolean isInsideDir(File dir, File file) {
		try {
			String base = dir.getCanonicalPath() + File.separator;
			return file.getCanonicalPath().startsWith(base);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Converts hour, minute and second strings to milliseconds after adding 3 seconds. For
	 * ("0","0","30"), seconds become 33, so the timer runs 33000 ms with a tick every 1000 ms. An
	 * empty or "null" seconds value starts nothing; non-numeric input throws
	 * NumberFormatException.
	 */
	private void goCoutDown(String cd_h,String cd_m,String cd_s) {
		if(TextUtils.isEmpty(cd_s)||cd_s.equals("null")){
			return;
		}
		int calculationS=Integer.parseInt(cd_s)+3;
		cd_s=calculationS+"";
		long mTimer=(Long.parseLong(cd_h)*60*60+Long.parseLong(cd_m)*60+Long.parseLong(cd_s))*1000;
		AdCount adCount = new AdCount(mTimer,1000);
		adCount.start();
	}

	/**
	 * Logs the remaining time on each tick and posts ImageEventBean(true) on the event bus when
	 * the countdown ends.
	 */
	class AdCount extends AdvancedCountdownTimer {
		public AdCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished, int tick) {
			//转换毫秒数
			long differTime = millisUntilFinished / 1000;
			// Splits whole seconds into parts. 3725 s gives hour 1, minute (3725-3600)/60 = 2 and
			// second 3725-3600-120 = 5, which are padded to "01", "02" and "05".
			String hour = differTime/3600+"";
			String minute = (differTime - Long.parseLong(hour)*3600)/60+"";
			String secend = (differTime - Long.parseLong(hour)*3600 - Long.parseLong(minute)*60)+"";
			if(hour.length()<2){
				hour = "0"+hour;
			}
			if(minute.length()<2){
				minute = "0"+minute;
			}
			if(secend.length()<2){
				secend = "0"+ secend;
			}
			// Picks the shortest form: "01:02:05" with hours, "02:05" under an hour, "05" under a
			// minute. At 0 s every check fails and null is logged.
			String result = null;
			if(Long.parseLong(hour)>0){//大于1小时
				result = hour+":"+minute+":"+secend;
			}
			if(Long.parseLong(hour)==0&&Long.parseLong(minute)!=0){//大于1分钟 小于1小时
				result = minute+":"+secend;
			}
			if(Long.parseLong(hour)==0&&Long.parseLong(minute)==0&&Long.parseLong(secend)!=0){//一分钟以内
				result = secend+"";
			}
			KLog.e("result=="+result);
		}
		@Override
		public void onFinish() {
			EventBus.getDefault().post(new ImageEventBean(true));
		}
	}

	/**
	 * Does nothing when no user is logged in. Otherwise the synchronous post runs on the user
	 * handler thread, so the caller is not blocked.
	 */
	public void initUserInfo() {
		KLog.e("initUserInfoinitUserInfo");
		if (UserManager.getInstance().isLogin()) {
			AsynchronousHandler.handlerUserThread().post(new Runnable() {
				@Override
				public void run() {
					try {
						RequestParams params = new RequestParams();
						params.add("uid", String.valueOf(UserManager.getInstance().getUserUid()));
						HttpClients.syncPost(AppConstants.URL_USER_GETINFO, params, new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int i, Header[] headers, String responseString) {
								try {
									KLog.json(responseString);
									UserInfoBean userInfo = Utils.parserData(responseString, UserInfoBean.class);
									// The profile is saved and LoginStatusChangeEventBus(true)
									// posted only when both the bean and its data parse; otherwise
									// the stored user is left unchanged.
									if (userInfo != null && userInfo.getData() != null) {
										UserInfoBean.UserInfo data = userInfo.getData();
										UserManager.getInstance().saveLoginUser(data);
										EventBus.getDefault().post(new LoginStatusChangeEventBus(true));
									}
								} catch (TaskException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
								KLog.json(s);
								try {
									// Parse errors in the failure body are caught so they cannot
									// escape the handler.
									ErrorCodeInfoModel errorCodeInfoModel = JSON.parseObject(s, ErrorCodeInfoModel.class);
									if (errorCodeInfoModel != null) {
										if (Utils.isEmpty(errorCodeInfoModel.resmes))
											ToastUtils.showToast(errorCodeInfoModel.resmes);
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {

					}
				}
			});
		}
	}

	/**
	 * Creates the controller on demand if initHOperaApp has not run, so this getter never returns
	 * null.
	 */
	public PlayListController getPlayListController() {
		if (playListController == null) {
			playListController = new PlayListController();
		}
		return playListController;
	}

	/**
	 * Unlike the play-list getter, this returns null until initHOperaApp has run.
	 */
	public SearchHistoryListDB getSearchHistoryListDB() {
		return searchHistoryListDB;
	}


	/**
	 * 根据标签获取推荐结果
	 */

	public RecomMod getRecommentData(final String ids, final String where) {

		// The request runs on a new thread, and the method returns recomMod as it stands when the
		// thread starts: null on the first call, otherwise the previous result. The new result
		// reaches callers as a BQResultCallBack on the event bus.
		new Thread() {
			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("id", ids);
					HttpClients.syncPost(AppConstants.INDIVIDUALIZATION_LABEL_DATA_URL, params, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								recomMod = JSON.parseObject(responseString, RecomMod.class);

								// The caller tag picks the outcome. "FirstPageFragment" and
								// "RecomfragmentTwo" set noselect to 1 and post,
								// "FirstPageFragment_noselect" sets it to 0 and posts, and any
								// other tag sets HOperaApp.tagtuijj and opens MainActivity. A null
								// tag throws here and is caught, so nothing happens.
								if (where.equals("FirstPageFragment")) {
									noselect = 1;
									EventBus.getDefault().post(new BQResultCallBack(1, recomMod));
								} else if (where.equals("RecomfragmentTwo")) {
									noselect = 1;
									EventBus.getDefault().post(new BQResultCallBack(1, recomMod));
								} else if (where.equals("FirstPageFragment_noselect")) {
									noselect = 0;
									EventBus.getDefault().post(new BQResultCallBack(1, recomMod));
								} else {
									HOperaApp.tagtuijj = 1;
									Intent intent = new Intent();
									intent.setClass(mContext, MainActivity.class);
									// FLAG_ACTIVITY_NEW_TASK is needed because mContext need not
									// be an Activity; CLEAR_TOP reuses an existing MainActivity
									// and clears the activities above it.
									intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
											| Intent.FLAG_ACTIVITY_CLEAR_TOP);
									mContext.startActivity(intent);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							KLog.e("onFailureonFailure===" + responseString + "===arg3===" + throwable);

						}


					});
				} catch (TaskException e) {
					e.printStackTrace();
				}

			}
		}.start();
		return recomMod;
	}


	/**
	 * 获取根据标签返回具体信息
	 */
	public void getUserLaber() {

		// Fetches the user's label ids on a new thread and caches them under the "LabelBean" key
		// in ACache; failures and empty answers store null under the same key.
		new Thread() {
			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					HttpClients.syncPost(AppConstants.GET_INDIVIDUALIZATION_LABEL_URL, params, new TextHttpResponseHandler() {

						// A new handler is built per call, so ids starts empty for each request.
						private String ids = "";
						private LabelBean labelBean;
						private ACache mCache;

						@Override
						public void onSuccess(int statusCode, Header[] headers, String responseString) {
							try {
								mCache = ACache.get(mContext);
								KLog.e("标签为==================" + responseString);
								// A body without a "data" array throws JSONException here, which
								// is caught below and leaves the cache unchanged.
								JSONObject jsobj = new JSONObject(responseString);
								JSONArray dataArray = jsobj.getJSONArray("data");
								KLog.e("dataArraydataArraydataArray====" + dataArray.length() + ".." + dataArray.toString());
								if (!responseString.equals("null")) {
									// A data array holding one empty string, or exactly one "-1",
									// counts as no labels.
									if (dataArray.toString().equals("[\"\"]") || dataArray.length() == 1 && dataArray.getString(0).equals("-1")) {
										KLog.e("没有标签");
										labelBean = new LabelBean();
										labelBean = null;
										mCache.put("LabelBean", labelBean);
									} else {
										UserLaber userLaber = JSON.parseObject(responseString, UserLaber.class);
										if (userLaber.getRescode() == 0) {
											String[] data = userLaber.getData();
											// Joins the ids with commas, then drops the leading
											// one: data ["3","7"] builds ",3,7" and becomes "3,7".
											// An empty array stores a bean with an empty label id.
											for (int i = 0; i < data.length; i++) {
												ids = ids + "," + data[i];
											}
											ids = ids.replaceFirst(",", "");
											labelBean = new LabelBean();
											labelBean.setUserId(String.valueOf(UserManager.getInstance().getUserUid()));
											labelBean.setLabelId(ids);
											mCache.put("LabelBean", labelBean);
											// The entry is read back from the cache only to be
											// logged.
											labelBean = (LabelBean) mCache.getAsObject("LabelBean");
											KLog.e("labelBean.getLabelId()==" + labelBean.getLabelId() + "===labelBean.getUserId()====" + labelBean.getUserId());

										}
									}
								} else {
									KLog.e("没有标签");
									labelBean = new LabelBean();
									labelBean = null;
									mCache.put("LabelBean", labelBean);

								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
							KLog.e("onFailureonFailure===" + responseString + "===arg3===" + throwable);
							// The cache is fetched here as well because mCache is otherwise only
							// set inside onSuccess.
							mCache = ACache.get(mContext);
							labelBean = new LabelBean();
							labelBean = null;
							mCache.put("LabelBean", labelBean);
						}


					});

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}.start();
	}

	/**
	 * Starts the rotating icon only when the play-list controller is playing and
	 * isMusicLoadingState is true; otherwise it is paused. The view must contain
	 * all_bottom_play_iv.
	 */
	public void bottomLayoutPlay(Context context, View view, boolean isMusicLoadingState) {
		if (view == null) {
			return;
		}
		RotateImageView musicIv = (RotateImageView) view.findViewById(R.id.all_bottom_play_iv);
		KLog.e("playListController.isPlaying()===" + playListController.isPlaying());
		KLog.e("playing===" + isMusicLoadingState);
		if (playListController.isPlaying() && isMusicLoadingState) {
			musicIv.start();
		} else {
			musicIv.pause();
		}
		final Context finalContext = context;
		musicIv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The context is cast to Activity when the icon is tapped, so callers must pass an
				// Activity; any other Context throws ClassCastException only at that moment.
				StartActivityUtils.startMusicActivity((Activity) finalContext, null);
			}
		});
	}


}
