/*
 * Presents a full-width sheet at the bottom of the screen with share targets, and sends the stored
 * title, text, image and link through the share library's ShareAction. Callers first call one of
 * the setShareText overloads, which clean up the content and store it in fields. A tap on a button
 * then goes through clickListener to share, which builds the web card for the current shareType
 * and picks the platform. Results come back to umShareListener, which shows a toast, posts bus
 * events, may grant the one-time reward counted in ACache under "shareTimes", and clears the
 * app-wide HOperaApp.SHARETYPE. The context must be an Activity, because the code casts it to one
 * for layout scaling and for ShareAction.
 */
package com.evnovik.opera.view;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.eventbus.bean.ActionEvent;
import com.evnovik.opera.eventbus.bean.ShareLinkBean;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.ActionDialog;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.socks.library.KLog;
import com.ta.utdid2.android.utils.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 分享弹出框
 */
public class ShareDialog extends Dialog {
	private final String TAG = "ShareDialog";

	private RelativeLayout share_dialog_rl;

	ImageView imgShareFriends;
	ImageView imgShareWXFriend;
	ImageView imgShareWeibo;
	ImageView imgShareQQ;
	ImageView imgShareQZone;
	TextView cancle;

	private View.OnClickListener clickListener;

	private Context mContext;

	/**
	 * Internal codes that the click handler passes to share, where each one is mapped to a single
	 * SHARE_MEDIA platform; the values only need to differ from one another.
	 */
	private final int TYPE_QQ = 100;
	private final int TYPE_QZONE = 101;
	private final int TYPE_WEIXIN = 102;
	private final int TYPE_FRIENDS = 103;
	private final int TYPE_SINA = 104;
	String strUrl;//跳转地址一H5
	String strImg;//显示图片
	String strTitle;//文字标题
	String strContent;//内容
	String shareType;//分享类型  音频1    视频300   url2     有奖活动6
	String targetUrl;//音频与视频分享的跳转地址

	/**
	 * Set only by the eight-argument setShareText; onResult reports each id through
	 * Utils.countInfo when it is non-empty.
	 */
	String catId, artistId;
	/**
	 * Obtained in initViews and read by the callbacks for the "shareTimes" counter.
	 */
	private ACache mCache;

	/**
	 * The values expected in shareType; share uses them to choose the link field and the web card,
	 * and only the activity type posts a ShareLinkBean from the callbacks.
	 */
	public static final String SHARE_CONTENT_TYPE_MUSIC = "1";    //分享的为专辑类型
	public static final String SHARE_CONTENT_TYPE_URL = "2";    //分享的为资讯
	public static final String SHARE_CONTENT_TYPE_VIDEO = "300";    //分享的为视频
	public static final String SHARE_CONTENT_TYPE_YEAR_ACTIVITY = "6";    //分享的为有奖活动

	public ShareDialog(Context context) {
		super(context, R.style.Dialog_Fullscreen);
		mContext = context;

		// The window is set up before setContentView: BOTTOM gravity, zero decor padding and
		// MATCH_PARENT width make the dialog span the screen edge to edge at the bottom, with its
		// height fitted to the layout.
		Window window = getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

		window.setAttributes(lp);
		setContentView(R.layout.dialog_share);

		// AutoUtils.auto receives the context cast to Activity, so a non-Activity context throws
		// ClassCastException here.
		AutoUtils.auto((Activity) context);

		// initViews must run first because it creates clickListener; if initListeners ran before
		// it, every view would be given a null listener.
		initViews();
		initListeners();
	}

	/**
	 * 设置分享的内容
	 */
	public void setShareText(String shareType, String strTitle, String strContent, String strImg, String strUrl, String targetUrl) {
		this.strTitle = strTitle;
		this.strContent = strContent;
		this.strUrl = strUrl;
		this.strImg = strImg;
		this.shareType = shareType;
		this.targetUrl = targetUrl;

		// An empty or null title or content is replaced with fixed default text, so both are
		// non-empty from here on.
		if (TextUtils.isEmpty(this.strTitle)) {
			this.strTitle = "听戏";
		}
		if (TextUtils.isEmpty(this.strContent)) {
			this.strContent = "听戏变的如此简单";
		}

		// Removes the HTML non-breaking-space entity without inserting anything, so "a&nbsp;b"
		// becomes "ab".
		if (!TextUtils.isEmpty(this.strContent) && this.strContent.contains("&nbsp;")) {
			this.strContent = this.strContent.replace("&nbsp;", "");
		}

		// Keeps only the text before the first separator marker; if the content is nothing but the
		// marker, split returns an empty array, index 0 throws, and the catch leaves the content
		// unchanged.
		try {
			if (!TextUtils.isEmpty(this.strContent) && this.strContent.contains("分隔h5")) {
				this.strContent = this.strContent.split("分隔h5")[0];
			}
		} catch (Exception ignored) {
		}

		// Trimmed content longer than 100 characters is cut to its first 100 plus "...", so 150
		// characters become 103; shorter content keeps its surrounding whitespace.
		if (!TextUtils.isEmpty(this.strContent)) {
			if (this.strContent.trim().length() > 100)
				this.strContent = this.strContent.trim().substring(0, 100) + "...";
		}

		Log.e("setShareText", "url===" + this.strUrl);
		Log.e("setShareText", "strTitle===" + this.strTitle);
		Log.e("setShareText", "strContent===" + this.strContent);
		Log.e("setShareText", "strImg===" + this.strImg);
		Log.e("setShareText", "targetUrl===" + targetUrl);
	}


	/**
	 * 设置分享的内容
	 */
	public void setShareText(String shareType, String strTitle, String strContent, String strImg, String strUrl, String targetUrl, String catId, String artistId) {
		// Applies the same defaults, entity removal and separator split as the six-argument form,
		// and also stores catId and artistId for onResult to report.
		this.strTitle = strTitle;
		this.strContent = strContent;
		this.strUrl = strUrl;
		this.strImg = strImg;
		this.shareType = shareType;
		this.targetUrl = targetUrl;
		this.catId = catId;
		this.artistId = artistId;

		if (TextUtils.isEmpty(this.strTitle)) {
			this.strTitle = "听戏";
		}
		if (TextUtils.isEmpty(this.strContent)) {
			this.strContent = "听戏变的如此简单";
		}

		if (!TextUtils.isEmpty(this.strContent) && this.strContent.contains("&nbsp;")) {
			this.strContent = this.strContent.replace("&nbsp;", "");
		}

		try {
			if (!TextUtils.isEmpty(this.strContent) && this.strContent.contains("分隔h5")) {
				this.strContent = this.strContent.split("分隔h5")[0];
			}
		} catch (Exception ignored) {
		}

		if (!TextUtils.isEmpty(this.strContent)) {
			if (this.strContent.length() > 100)
				this.strContent = this.strContent.trim().substring(0, 100) + "...";
		}


		Log.e("setShareText", "url===" + this.strUrl);
		Log.e("setShareText", "strTitle===" + this.strTitle);
		Log.e("setShareText", "strContent===" + this.strContent);
		Log.e("setShareText", "strImg===" + this.strImg);
		Log.e("setShareText", "targetUrl===" + targetUrl);
		Log.e("setShareText", "catId===" + catId);
		Log.e("setShareText", "artistId===" + artistId);
	}


	/**
	 * Every tappable view, including the root layout share_dialog_rl, shares one listener, so any
	 * tap on the dialog reaches onClick.
	 */
	private void initListeners() {
		share_dialog_rl.setOnClickListener(clickListener);
		imgShareFriends.setOnClickListener(clickListener);
		imgShareWXFriend.setOnClickListener(clickListener);
		imgShareWeibo.setOnClickListener(clickListener);
		imgShareQQ.setOnClickListener(clickListener);
		imgShareQZone.setOnClickListener(clickListener);
		cancle.setOnClickListener(clickListener);
	}

	private void initViews() {
		mCache = ACache.get(mContext);
		share_dialog_rl = (RelativeLayout) findViewById(R.id.share_dialog_rl);
		imgShareFriends = (ImageView) findViewById(R.id.share_friends);
		imgShareWXFriend = (ImageView) findViewById(R.id.share_wxfriend);
		imgShareWeibo = (ImageView) findViewById(R.id.share_weibo);
		imgShareQQ = (ImageView) findViewById(R.id.share_qq);
		imgShareQZone = (ImageView) findViewById(R.id.share_qqZone);
		cancle = (TextView) findViewById(R.id.share_cancle);

		// Each button id maps to a TYPE_ code for share; an id without a case, such as the root
		// layout, only reaches the dismiss below, so a tap outside the buttons closes the dialog.
		clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
					case R.id.share_qq:
						share(TYPE_QQ);
						break;
					case R.id.share_qqZone:
						share(TYPE_QZONE);
						break;
					case R.id.share_wxfriend:
						share(TYPE_WEIXIN);
						break;
					case R.id.share_friends:
						share(TYPE_FRIENDS);
						break;
					case R.id.share_weibo:
						share(TYPE_SINA);
						break;
					case R.id.share_cancle:
						dismiss();
						break;
				}
				// Runs after every branch, so the dialog closes even when share returns early
				// because there is no network.
				dismiss();
			}
		};
	}

	/**
	 * Passed to every ShareAction that share builds; all three outcomes read shareType, so
	 * setShareText must have run before any share starts.
	 */
	private UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA share_media) {

		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.e(TAG, platform + "分享成功啦");
			String plat = "";
			// Maps the platform's enum name to a localized label for the toast; a platform not
			// listed leaves plat empty, and the toast then shows only the result text.
			if (platform.toString().equals("WEIXIN_CIRCLE")) {
				plat = mContext.getResources().getString(R.string.wx_friends);
			}
			if (platform.toString().equals("WEIXIN")) {
				plat = mContext.getResources().getString(R.string.wx_friend);
			}
			if (platform.toString().equals("SINA")) {
				plat = mContext.getResources().getString(R.string.xina_weibo);
			}
			if (platform.toString().equals("QQ")) {
				plat = mContext.getResources().getString(R.string.qq_friend);
			}
			if (platform.toString().equals("QZONE")) {
				plat = mContext.getResources().getString(R.string.qq_zone);
			}

			try {
				// Each non-empty id is wrapped as {"id": value} and passed to Utils.countInfo
				// under its own key; a JSON failure only prints the stack trace.
				if (!StringUtils.isEmpty(catId)) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", catId);
					Utils.countInfo("catess", jsonObject.toString());
				}
				if (!StringUtils.isEmpty(artistId)) {
					JSONObject jsonObject = new JSONObject();
					jsonObject.put("id", artistId);
					Utils.countInfo("newss", jsonObject.toString());
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			Toast.makeText(mContext, plat + mContext.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();

			// Only the activity type posts a ShareLinkBean, here with true.
			if (shareType.equals(SHARE_CONTENT_TYPE_YEAR_ACTIVITY)) {
				//分享链接回调
				EventBus.getDefault().post(new ShareLinkBean(true));
			}

			//分享成功回调到分享活动---该回调只会调一次
			if (UserManager.getInstance().isLogin() && !HOperaApp.SHARETYPE.equals("link")) {
				// The reward runs only for a logged-in user when SHARETYPE is not "link", and only
				// if the counter already exists in the cache. The counter is incremented, and the
				// reward fires when the new value is 1: "0" becomes "1" and grants VIP, posts
				// ActionEvent and shows the ActionDialog, while "1" becomes "2" and does nothing
				// more.
				String shareTimes = mCache.getAsString("shareTimes");
				if (null != mCache && null != shareTimes) {
					mCache.put("shareTimes", (Integer.parseInt(shareTimes) + 1) + "");
					if (Integer.parseInt(mCache.getAsString("shareTimes")) == 1) {
						KLog.e("huodong wancheng======" + mCache.getAsString("shareTimes"));
						UserManager.getInstance().setIsVIP();
						EventBus.getDefault().post(new ActionEvent(true));
						// The ActionDialog is built on the Application rather than this Activity;
						// on API 23 and above it is shown only when overlay drawing is allowed,
						// and below 23 it is shown without that check.
						if (Build.VERSION.SDK_INT >= 23) {
							if (Settings.canDrawOverlays(mContext)) {
								HOperaApp.getInstance();
								Application myApplication = HOperaApp.getMyApplication();
								ActionDialog d = new ActionDialog(myApplication);
								d.showDialog(mContext.getResources().getString(R.string.action_share_text), mContext.getResources().getString(R.string.action_look));
							}
						} else {
							HOperaApp.getInstance();
							Application myApplication = HOperaApp.getMyApplication();
							ActionDialog d = new ActionDialog(myApplication);
							d.showDialog(mContext.getResources().getString(R.string.action_share_text), mContext.getResources().getString(R.string.action_look));
						}

					}
				}
			}

			// SHARETYPE is global app state, cleared after each outcome so that a later share does
			// not inherit it.
			HOperaApp.SHARETYPE = "";

		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Log.e(TAG, platform + "分享失败啦");
			String plat = "";
			if (platform.toString().equals("WEIXIN_CIRCLE")) {
				plat = mContext.getResources().getString(R.string.wx_friends);
			}
			if (platform.toString().equals("WEIXIN")) {
				plat = mContext.getResources().getString(R.string.wx_friend);
			}
			if (platform.toString().equals("SINA")) {
				plat = mContext.getResources().getString(R.string.xina_weibo);
			}
			if (platform.toString().equals("QQ")) {
				plat = mContext.getResources().getString(R.string.qq_friend);
			}
			if (platform.toString().equals("QZONE")) {
				plat = mContext.getResources().getString(R.string.qq_zone);
			}
			Toast.makeText(mContext, plat + mContext.getResources().getString(R.string.share_failure), Toast.LENGTH_SHORT).show();
			Log.e("分享失败", "分享失败的结果信息..." + t.getMessage().toString());

			HOperaApp.SHARETYPE = "";
			// On failure the reward counter is untouched; only the activity type posts
			// ShareLinkBean(false).
			if (shareType.equals(SHARE_CONTENT_TYPE_YEAR_ACTIVITY)) {
				//分享链接回调
				EventBus.getDefault().post(new ShareLinkBean(false));
			}
			HOperaApp.SHARETYPE = "";
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Log.e(TAG, platform + "分享取消了");
			String plat = "";
			if (platform.toString().equals("WEIXIN_CIRCLE")) {
				plat = mContext.getResources().getString(R.string.wx_friends);
			}
			if (platform.toString().equals("WEIXIN")) {
				plat = mContext.getResources().getString(R.string.wx_friend);
			}
			if (platform.toString().equals("SINA")) {
				plat = mContext.getResources().getString(R.string.xina_weibo);
			}
			if (platform.toString().equals("QQ")) {
				plat = mContext.getResources().getString(R.string.qq_friend);
			}
			if (platform.toString().equals("QZONE")) {
				plat = mContext.getResources().getString(R.string.qq_zone);
			}
			// Cancel shows the same toast text as success and posts ShareLinkBean(true) as
			// onResult does, but it skips the countInfo reporting.
			Toast.makeText(mContext, plat + mContext.getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();

			if (shareType.equals(SHARE_CONTENT_TYPE_YEAR_ACTIVITY)) {
				//分享链接回调
				EventBus.getDefault().post(new ShareLinkBean(true));
			}

			//取消也按分享成功处理，回调到分享活动
			if (UserManager.getInstance().isLogin() && !HOperaApp.SHARETYPE.equals("link")) {
				// Uses the same counter check as onResult, so whichever of the two callbacks first
				// moves the count to 1 grants the reward.
				String shareTimes = mCache.getAsString("shareTimes");
				if (null != mCache && null != shareTimes) {
					mCache.put("shareTimes", (Integer.parseInt(shareTimes) + 1) + "");
					if (Integer.parseInt(mCache.getAsString("shareTimes")) == 1) {
						KLog.e("huodong wancheng======" + mCache.getAsString("shareTimes"));
						UserManager.getInstance().setIsVIP();
						EventBus.getDefault().post(new ActionEvent(true));
						if (Build.VERSION.SDK_INT >= 23) {
							if (Settings.canDrawOverlays(mContext)) {
								HOperaApp.getInstance();
								Application myApplication = HOperaApp.getMyApplication();
								ActionDialog d = new ActionDialog(myApplication);
								d.showDialog(mContext.getResources().getString(R.string.action_share_text), mContext.getResources().getString(R.string.action_look));
							}
						} else {
							HOperaApp.getInstance();
							Application myApplication = HOperaApp.getMyApplication();
							ActionDialog d = new ActionDialog(myApplication);
							d.showDialog(mContext.getResources().getString(R.string.action_share_text), mContext.getResources().getString(R.string.action_look));
						}
					}
				}
			}

			HOperaApp.SHARETYPE = "";
		}
	};

	/**
	 * Without network (HOperaApp.netWork false) only a toast is shown and no share starts.
	 */
	private void share(int type) {
		if (!HOperaApp.netWork) {
			ToastUtils.showToast(mContext.getResources().getString(R.string.network_not_connected_tips));
			return;
		}

		// For the WEIXIN_CIRCLE target the content is appended to strTitle on a new line; the
		// field itself changes, so the longer title stays for any later share from this dialog.
		if (type == TYPE_FRIENDS) {
			strTitle += ("\n" + strContent);
		}

		// One card is built for each content type: music and video link to targetUrl, while URL
		// and activity link to strUrl. Each card uses strImg as its thumbnail, or a fixed image
		// when strImg is empty.
		UMWeb web = null, web1 = null, web2 = null;
		if (shareType.equals(SHARE_CONTENT_TYPE_MUSIC)) {
			KLog.e("strUrlstrUrlstrUrl===" + strUrl);
			web = new UMWeb(targetUrl);    //音频与链接类型的打开链接需要注意
			web.setTitle(strTitle);
			if (TextUtils.isEmpty(strImg))
				web.setThumb(new UMImage(mContext, "http://i.gtimg.cn/open/app_icon/04/94/05/85/1104940585_100_m.png"));
			else
				web.setThumb(new UMImage(mContext, strImg));

			web.setDescription(strContent);

		} else if (shareType.equals(SHARE_CONTENT_TYPE_URL) || shareType.equals(SHARE_CONTENT_TYPE_YEAR_ACTIVITY)) {
			web2 = new UMWeb(strUrl);    //音频与链接类型的打开链接需要注意
			web2.setTitle(strTitle);
			if (TextUtils.isEmpty(strImg))
				web2.setThumb(new UMImage(mContext, "http://i.gtimg.cn/open/app_icon/04/94/05/85/1104940585_100_m.png"));
			else
				web2.setThumb(new UMImage(mContext, strImg));

			web2.setDescription(strContent);

		} else if (SHARE_CONTENT_TYPE_VIDEO.equals(shareType)) {
			web1 = new UMWeb(targetUrl);
			web1.setTitle(strTitle);
			if (TextUtils.isEmpty(strImg))
				web1.setThumb(new UMImage(mContext, "http://i.gtimg.cn/open/app_icon/04/94/05/85/1104940585_100_m.png"));
			else
				web1.setThumb(new UMImage(mContext, strImg));

			web1.setDescription(strContent);

		}

		// ShareAction needs the Activity, so mContext is cast again here; the type code then
		// selects the SHARE_MEDIA platform.
		ShareAction shareAction = new ShareAction((Activity) mContext);
		if (type == TYPE_QQ) {
			shareAction.setPlatform(SHARE_MEDIA.QQ);
		} else if (type == TYPE_QZONE) {
			shareAction.setPlatform(SHARE_MEDIA.QZONE);
		} else if (type == TYPE_WEIXIN) {
			shareAction.setPlatform(SHARE_MEDIA.WEIXIN);
		} else if (type == TYPE_FRIENDS) {
			shareAction.setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE);
		} else if (type == TYPE_SINA) {
			shareAction.setPlatform(SHARE_MEDIA.SINA);
		}

		// The card given to withMedia must match the branch above that built it: web for music,
		// web1 for video, web2 otherwise. strContent is also sent as plain text.
		if (shareType.equals(SHARE_CONTENT_TYPE_MUSIC)) {
			shareAction.setCallback(umShareListener)
					.withText(strContent)
					.withMedia(web)
					.share();
		} else if (SHARE_CONTENT_TYPE_VIDEO.equals(shareType)) {
			shareAction.setCallback(umShareListener)
					.withText(strContent)
					.withMedia(web1)
					.share();
		} else {
			shareAction.setCallback(umShareListener)
					.withText(strContent)
					.withMedia(web2)
					.share();
		}
	}
}
