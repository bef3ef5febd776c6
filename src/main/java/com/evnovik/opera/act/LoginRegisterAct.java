/*
 * Runs one screen that switches in place between a password login pane and an SMS-code
 * registration pane, plus third-party sign-in through the Umeng share SDK. Click handlers first
 * validate input into the str_* fields. Background runnables then read those fields and post them
 * to the backend. Third-party sign-in is a chain: authorize, wait about a second, fetch the
 * platform profile, post it to the backend, then fetch full user info by uid. Every successful
 * path saves the user through UserManager and sets music mode 2 for VIP users, 1 otherwise. The
 * hasBound and isRegister flags decide where doGetUserInfo sends the user at the end.
 */
package com.evnovik.opera.act;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.bean.UserDataBean;
import com.evnovik.opera.bean.UserInfoBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.eventbus.bean.LoginStatusChangeEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.DES2;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.MyCountDown;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.EditTextWithDelete;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 注册/登录界面
 */
public class LoginRegisterAct extends BaseActivity implements View.OnClickListener {
	// 布局
	LinearLayout layout_login;
	/**
	 * Only one of the two panes is visible at a time; onClick swaps them, toggling login and
	 * register visibility together.
	 */
	RelativeLayout layout_register;
	// 输入框
	EditTextWithDelete edt_loginMobileNum, edt_loginPwd;
	/**
	 * Registration inputs: mobile number, password and the SMS code, which must be requested
	 * through tv_getCode first.
	 */
	EditTextWithDelete edt_regMobileNum, edt_regPwd, edt_regCode;
	// 控件
	Button btn_login, btn_register;
	ImageView img_back;
	/**
	 * The text of tv_change doubles as the mode flag: it reads go_login while the register pane is
	 * showing and go_regist while the login pane is showing, and the back and toggle handlers
	 * branch on it.
	 */
	TextView tv_change, tv_title, tv_getCode;
	// 定时器
	private MyCountDown mTimer;
	// 输入
	String str_loginMobileNum, str_loginPwd;
	/**
	 * Filled by the check* methods on the main thread and read later by the background runnables,
	 * so validation must run before any request is posted.
	 */
	String str_regMobileNum, str_regPwd, str_regCode;
	// 注册消息
	private static final int REGISTER_MSG_TIMER_START = 1;
	private static final int REGISTER_MSG_TIMER_END = 2;
	/**
	 * Last countdown label, in whole seconds, shown as e.g. "59s".
	 */
	private String showTimer;
	private static final String TAG = "LoginRegisterAct";

	private UMShareAPI mShareAPI;
	/**
	 * Chosen third-party platform; onClick sets it before umAuthLogin, and both doOauthVerify and
	 * the later getPlatformInfo call read it.
	 */
	SHARE_MEDIA platform = null;
	/**
	 * Set by UmengLoginGo and passed as the "platform" and "openId" extras to BindPhoneAct when
	 * the account is not yet bound.
	 */
	String currentPlatform, currentUid;
	/**
	 * Message code that makes mHandler fetch the platform profile after authorization completes.
	 */
	private static final int UMENG_USER_INFO = 333;
	private ProgressDialog pd;
	/**
	 * Set true only when the third-party login response reports isbinding == 1; nothing in this
	 * class sets it back to false.
	 */
	boolean hasBound = false;
	/**
	 * True for the password-registration flow, set just before doRegister;
	 * umAuthListener.onComplete sets it false so doGetUserInfo applies the bind-or-finish routing.
	 */
	boolean isRegister = false;
	private TextView message_fast_login_tv;
	private ImageView uemng_qq_login_iv;
	private ImageView uemng_sn_login_iv;
	private ImageView uemng_wx_login_iv;
	/**
	 * Public request codes for callers that start this screen for a result; this class returns
	 * RESULT_OK on successful login.
	 */
	public static final int REQUEST_CODE_LOGIN_TO_PAY = 666;
	public static final int REQUEST_CODE_LOGIN_TO_PAY_MUSIC = 1332;

	/**
	 * Static handle to the most recently created instance, assigned in onCreate.
	 */
	public static LoginRegisterAct mLoginRegisterAct;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// setContentView must come before initViews, because every findViewById there depends on
		// the inflated layout.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_login);
		mLoginRegisterAct = this;
		AutoUtils.auto(this);
		mShareAPI = UMShareAPI.get(this);
		// Turns off authorization on getPlatformInfo, so the profile fetch after doOauthVerify
		// does not run a second authorization.
		UMShareConfig config = new UMShareConfig();
		config.isNeedAuthOnGetUserInfo(false);
		mShareAPI.setShareConfig(config);
		initViews();
	}

	/**
	 * 初始化控件和事件
	 */
	private void initViews() {
		// 布局
		layout_login = (LinearLayout) findViewById(R.id.act_login_layout_login);
		layout_register = (RelativeLayout) findViewById(R.id.act_login_layout_register);
		// 图片
		img_back = (ImageView) findViewById(R.id.act_login_img_back);
		// 账号和密码输入框查看
		edt_loginMobileNum = (EditTextWithDelete) findViewById(R.id.act_login_edt_loginMobileNum);
		// The login button only changes colour here: red when both fields hold text, grey when
		// either is cleared. It stays clickable either way, and checkLoginInput does the real
		// validation.
		edt_loginMobileNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Clearing either login field turns the button grey at once; typing turns it red
				// only if the other field is already non-empty.
				if ("".equals(s.toString())) {
					btn_login.setBackgroundResource(R.drawable.bg_login_grey);
				} else {
					if (!TextUtils.isEmpty(edt_loginPwd.getText())) {
						btn_login.setBackgroundResource(R.drawable.bg_login_red);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edt_loginPwd = (EditTextWithDelete) findViewById(R.id.act_login_edt_loginPwd);
		edt_loginPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if ("".equals(s.toString())) {
					btn_login.setBackgroundResource(R.drawable.bg_login_grey);
				} else {
					if (!TextUtils.isEmpty(edt_loginMobileNum.getText())) {
						btn_login.setBackgroundResource(R.drawable.bg_login_red);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edt_regMobileNum = (EditTextWithDelete) findViewById(R.id.act_login_edt_regMobileNum);
		edt_regPwd = (EditTextWithDelete) findViewById(R.id.act_login_edt_regPwd);
		edt_regCode = (EditTextWithDelete) findViewById(R.id.act_login_edt_regCode);
		// Any text in the mobile field enables the code button at once, while the register button
		// needs all three registration fields to be non-empty.
		edt_regMobileNum.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().length() > 0) {
					tv_getCode.setBackgroundResource(R.drawable.login_button_shape_red);
					tv_getCode.setClickable(true);
					if (!TextUtils.isEmpty(edt_regPwd.getText())
							&& !TextUtils.isEmpty(edt_regCode.getText())) {
						registerCanClick();
					} else {
						registerCanNotClick();
					}
				} else {
					// An empty mobile number disables both the register button and the code
					// button.
					registerCanNotClick();
					tv_getCode
							.setBackgroundResource(R.drawable.login_button_shape);
					tv_getCode.setClickable(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		edt_regPwd.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Same rule as the mobile watcher: registration is allowed only with all three
				// fields non-empty.
				if (s.length() > 0) {
					if (!TextUtils.isEmpty(edt_regMobileNum.getText())
							&& !TextUtils.isEmpty(edt_regCode.getText())) {
						registerCanClick();
					} else {
						registerCanNotClick();
					}
				} else {
					registerCanNotClick();
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		edt_regCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Mirrors the password watcher, checking the other two fields from the code
				// field's side.
				if (s.length() > 0) {
					if (!TextUtils.isEmpty(edt_regMobileNum.getText())
							&& !TextUtils.isEmpty(edt_regPwd.getText())) {
						registerCanClick();
					} else {
						registerCanNotClick();
					}
				} else {
					registerCanNotClick();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// 标头名称
		tv_title = (TextView) findViewById(R.id.act_login_tv_title);
		tv_change = (TextView) findViewById(R.id.act_login_tv_change);
		tv_getCode = (TextView) findViewById(R.id.act_login_tv_getCode);
		// Gives the mode-switch link its fixed red text colour.
		tv_change.setTextColor(Color.parseColor("#f1284e"));
		findViewById(R.id.act_login_tv_findPwd).setOnClickListener(
				this);
		// 提交
		btn_login = (Button) findViewById(R.id.act_login_btn_login);
		btn_register = (Button) findViewById(R.id.act_login_btn_register);
		// 点击事件
		img_back.setOnClickListener(this);
		tv_change.setOnClickListener(this);
		tv_getCode.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_register.setOnClickListener(this);
		// The code button starts with the neutral background and only turns red once a mobile
		// number is typed.
		tv_getCode.setBackgroundResource(R.drawable.login_button_shape);
		// 60000 ms total with a 1000 ms tick, so the countdown runs for about 60 ticks, and
		// mHandler turns each tick value into whole seconds.
		mTimer = new MyCountDown(60000L, 1000L,
				mHandler, tv_getCode);
		uemng_qq_login_iv = (ImageView) findViewById(R.id.uemng_qq_login_iv);
		uemng_wx_login_iv = (ImageView) findViewById(R.id.uemng_wx_login_iv);
		uemng_sn_login_iv = (ImageView) findViewById(R.id.uemng_sn_login_iv);
		uemng_qq_login_iv.setOnClickListener(this);
		uemng_wx_login_iv.setOnClickListener(this);
		uemng_sn_login_iv.setOnClickListener(this);
		message_fast_login_tv = (TextView) findViewById(R.id.message_fast_login_tv);
		message_fast_login_tv.setOnClickListener(this);
	}

	/**
	 * The register button's clickability and colour are always changed together, so a grey button
	 * never accepts taps.
	 */
	protected void registerCanClick() {
		btn_register.setClickable(true);
		btn_register.setBackgroundResource(R.drawable.bg_login_red);
	}

	protected void registerCanNotClick() {
		btn_register.setClickable(false);
		btn_register.setBackgroundResource(R.drawable.bg_login_grey);
	}

	@Override
	public void onClick(View v) {
		// One listener serves every clickable view, and the view id picks the action.
		switch (v.getId()) {
		case R.id.act_login_btn_login:// 登录
			if (checkLoginInput()) {
				doLogin();// 登录
			}
			break;
		case R.id.act_login_btn_register:// 注册
			// isRegister is set before the request so that doGetUserInfo, reached after a
			// successful registration, skips the third-party bind routing.
			if (checkRegisterInput()) {
				isRegister = true;
				doRegister();
			}
			break;
		case R.id.act_login_img_back:// 返回
			// On the register pane, back returns to the login pane instead of closing the screen;
			// on the login pane it finishes the activity.
			if (tv_change.getText().toString()
					.equals(getResources().getString(R.string.go_login))) {
				layout_login.setVisibility(View.VISIBLE);
				layout_register.setVisibility(View.GONE);
				tv_title.setText(getResources().getString(R.string.go_login));
				tv_change.setText(getResources().getString(R.string.go_regist));
			} else {
				finish();
			}
			break;
		case R.id.act_login_tv_change:// 去注册
			// Flips between the panes and updates the title and link text, which keeps tv_change's
			// text consistent with the visible pane.
			if (tv_change.getText().toString()
					.equals(getResources().getString(R.string.go_regist))) {
				layout_login.setVisibility(View.GONE);
				layout_register.setVisibility(View.VISIBLE);
				tv_title.setText(getResources().getString(R.string.go_regist));
				tv_change.setText(getResources().getString(R.string.go_login));
			} else {
				layout_login.setVisibility(View.VISIBLE);
				layout_register.setVisibility(View.GONE);
				tv_title.setText(getResources().getString(R.string.go_login));
				tv_change.setText(getResources().getString(R.string.go_regist));
			}
			// Switching panes resets only the code button's background; its clickable state and
			// any running countdown are left as they are.
			tv_getCode.setBackgroundResource(R.drawable.login_button_shape);
			break;
		case R.id.act_login_tv_getCode: // 获取注册码
			// 检查手机号码是否正确
			if (checkRegisterMobileNum()) {
				doGetCode();
			}
			break;
		case R.id.act_login_tv_findPwd: // 忘记密码
			startActivity(new Intent(LoginRegisterAct.this,
					ResetPwdAct.class));
			break;
		case R.id.message_fast_login_tv:// 短信登陆
			startActivity(new Intent(LoginRegisterAct.this,
					MessageLoginAct.class));
			break;
		case R.id.uemng_qq_login_iv:// qq登录
			// The platform field must be set before umAuthLogin, which passes it to doOauthVerify;
			// the string argument becomes umentType.
			platform = SHARE_MEDIA.QQ;
			umAuthLogin("qq");
			break;
		case R.id.uemng_sn_login_iv:// 新浪登陆
			platform = SHARE_MEDIA.SINA;
			umAuthLogin("sina");
			break;
		case R.id.uemng_wx_login_iv:// 微信登陆
			platform = SHARE_MEDIA.WEIXIN;
			umAuthLogin("wx");
			break;
		}
	}

	private void umAuthLogin(String type) {
		// Shows a blocking progress dialog that cannot be closed by tapping outside but can be
		// closed with back; the auth and profile listeners and UmengLoginGo dismiss it.
		pd = ProgressDialog.show(this, "", getResources().getString(
				R.string.logining));
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(true);
		// umentType is kept for umInfoListener, which uses it to pick the id key, and for
		// UmengLoginGo, which sends it as the backend "type".
		umentType = type;
		mShareAPI.doOauthVerify(LoginRegisterAct.this, platform, umAuthListener);
	}

	@Override
	protected void onDestroy() {
		// Pending HTTP requests tied to this activity are cancelled first, so their callbacks do
		// not touch a destroyed screen.
		HttpClients.cancelCurrentRequest(this);
		super.onDestroy();
		UMShareAPI.get(this).release();
	}

	/**
	 * 登录输入检查
	 * 
	 * @return
	 */
	private boolean checkLoginInput() {
		// Copies both fields into the str_login* fields that doLogin later posts.
		str_loginMobileNum = edt_loginMobileNum.getText().toString();
		str_loginPwd = edt_loginPwd.getText().toString();
		if (Utils.isEmpty(str_loginMobileNum)) {
			ToastUtils.showToast(getResources().getString(
					R.string.input_teleph_number));
			return false;
		} else {
			if (!Utils.isMobileNum(str_loginMobileNum)) {
				ToastUtils.showToast(getResources().getString(
						R.string.telephon_re_input));
			}
		}
		// A missing mobile number or password stops the login with a toast.
		if (Utils.isEmpty(str_loginPwd)) {
			ToastUtils.showToast(getResources().getString(
					R.string.input_password));
			return false;
		}
		return true;
	}

	/**
	 * 注册输入检查
	 * 
	 * @return
	 */
	private boolean checkRegisterInput() {
		// Password and code are read first, then checkRegisterMobileNum reads the mobile number.
		// Checks run in the order mobile, password, code, and the first failure shows a toast and
		// returns false.
		str_regPwd = edt_regPwd.getText().toString();
		str_regCode = edt_regCode.getText().toString();

		if (!checkRegisterMobileNum()) {
			return false;
		}
		if (Utils.isEmpty(str_regPwd)) {
			ToastUtils.showToast(getResources().getString(
					R.string.input_password));
			return false;
		} else if (Utils.isEmpty(str_regCode)) {
			ToastUtils.showToast(getResources().getString(
					R.string.input_verification_code));
			return false;
		}
		return true;
	}

	/**
	 * 检查手机号码
	 * 
	 * @return
	 */
	private boolean checkRegisterMobileNum() {
		// Returns false with a toast for an empty or malformed number; on success str_regMobileNum
		// holds the text that doGetCode and doRegister send.
		str_regMobileNum = edt_regMobileNum.getText().toString();
		if (Utils.isEmpty(str_regMobileNum)) {
			ToastUtils.showToast(getResources().getString(
					R.string.login_regist_phone_hint));
			return false;
		} else {
			if (!Utils.isMobileNum(str_regMobileNum)) {
				ToastUtils.showToast(getResources().getString(
						R.string.telephon_re_input));
				return false;
			}
		}
		return true;
	}

	/**
	 * 重置定时器
	 */
	private void reSetTimer() {
		// Used when the code request fails: it stops the countdown and restores the label, red
		// background and clickability so the user can retry at once.
		mTimer.cancel();
		tv_getCode.setText(getResources().getString(
				R.string.login_regist_phone_verifiction_re));
		tv_getCode
				.setBackgroundResource(R.drawable.login_button_shape_red);
		tv_getCode.setClickable(true);
	}

	/**
	 * 请求验证码
	 */
	private void doGetCode() {
		// Checking the network before the countdown starts means no countdown runs when no request
		// can be sent.
		if (!Utils.isNetValid()) {
			ToastUtils.showToast(getResources().getString(
					R.string.please_check_network));
			return;
		}
		// The countdown starts and the button locks before the request is posted, which blocks
		// repeat taps while the request is in flight.
		mTimer.start();
		tv_getCode.setClickable(false);
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("phone", str_regMobileNum);
					params.add("type", "reg");
					// The request sends the phone number with type "reg"; the same endpoint serves
					// other flows through its type value.
					Log.e(TAG, "doGetCode;" + AppConstants.URL_USER_SENDCODE);
					HttpClients.syncPostOrGet(LoginRegisterAct.this,
							AppConstants.URL_USER_SENDCODE, params,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {
									// The success body is DES2-decrypted before it is parsed as
									// JSON, while the failure body is parsed directly.
									Log.e(TAG, "doGetCode:"
											+ DES2.decrypt(responseString));
									String resultMessage = "";
									try {
										JSONObject jsonObject = new JSONObject(
												DES2.decrypt(responseString));
										jsonObject.getString("resmes");
										String rescode = jsonObject
												.getString("rescode");
										// Maps the string rescode to a message resource: "0" gives
										// send_yzm_success, the listed codes give their own
										// resources, and any other code gives operation_failed.
										// Only onFailure resets the countdown, so it keeps running
										// after any parsed response.
										switch (rescode) {
										case "1010":
											resultMessage = getResources()
													.getString(
															R.string.telephon_re_input);
											break;
										case "1011":
											resultMessage = getResources()
													.getString(
															R.string.code_is_incorrect);
											break;
										case "1012":
											resultMessage = getResources()
													.getString(
															R.string.name_already_exists);
											break;
										case "1013":
											resultMessage = getResources()
													.getString(
															R.string.name_no_exists);
											break;
										case "0":
											resultMessage = getResources()
													.getString(
															R.string.send_yzm_success);
											break;
										default:
											resultMessage = getResources()
													.getString(
															R.string.operation_failed);
											break;
										}
										ToastUtils.showToast(resultMessage);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									try {
										// fastjson parses the error body into ErrorCodeInfoModel,
										// and its resmes is shown only when non-empty.
										ErrorCodeInfoModel errorInfo = JSON
												.parseObject(responseString,
														ErrorCodeInfoModel.class);
										if (errorInfo != null) {
											if (!Utils
													.isEmpty(errorInfo.getResmes())) {
												ToastUtils.showToast(errorInfo
														.getResmes());
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									// A transport failure always resets the countdown, even when
									// the error body could not be parsed.
									reSetTimer();
								}
							});
				} catch (Exception e) {
				}
			}
		});

	}

	/**
	 * 登录
	 */
	private void doLogin() {
		// The button is disabled to block double submission and re-enabled 100 ms later from the
		// callbacks.
		btn_login.setEnabled(false);
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("user_name", str_loginMobileNum);
					params.add("password", str_loginPwd);
					// Credentials come from the fields filled by checkLoginInput, so doLogin must
					// only be called after that check returns true.
					HttpClients.syncPost(AppConstants.URL_USER_LOGIN, params,
							new TextHttpResponseHandler() {
								@Override
								public void onSuccess(int arg0,
										Header[] arg1, String arg2) {
									try {
										UserInfoBean userInfo = Utils
												.parserData(arg2,
														UserInfoBean.class);
										// A response with null data shows the server's resmes.
										// With data present, rescode 0 is success; any other code
										// shows an error toast, schedules its own re-enable and
										// returns early.
										if (userInfo != null) {
											if (userInfo.getData() != null) {
												if (userInfo.getRescode() == 0) {
													ToastUtils
															.showToast(getResources()
																	.getString(
																			R.string.login_success));
												} else {
													ToastUtils
															.showToast(getResources()
																	.getString(
																			R.string.Incorrect_username_or_password));
													btn_login.postDelayed(new Runnable() {

														@Override
														public void run() {
															btn_login.setEnabled(true);
														}
													}, 100);
													return;
												}
												UserInfoBean.UserInfo info = userInfo
														.getData();
												// After the user is saved, the VIP check picks music
												// mode 2 for VIP and 1 otherwise, the same mapping
												// used in doGetUserInfo and UmengLoginGo.
												UserManager.getInstance()
														.saveLoginUser(info);
												boolean vipStatus = UserManager
														.getInstance().isVIP();
												if(vipStatus){
													PreferenceUtil
													.getPreferenceUtil()
													.setMusicMode(2);
												}else{
													PreferenceUtil
													.getPreferenceUtil()
													.setMusicMode(1);
												}
												// On success the day-sign call and the two
												// AppInfoContorller refreshes run before the screen
												// closes.
												Utils.doDaySign();
												AppInfoContorller.getInstance()
														.initUserInfo();
												AppInfoContorller.getInstance()
														.getUserLaber();
												// RESULT_OK tells a caller that started this screen
												// for a result that login succeeded.
												setResult(RESULT_OK);
												finish();

											} else {
												ToastUtils.showToast(userInfo
														.getResmes());
											}
										}
									} catch (TaskException e) {
										e.printStackTrace();
									}
									// Reached on every path except the early return, including
									// after finish and after a TaskException.
									btn_login.postDelayed(new Runnable() {

										@Override
										public void run() {
											btn_login.setEnabled(true);
										}
									}, 100);
								}

								@Override
								public void onFailure(int arg0,
										Header[] arg1, String arg2, Throwable arg3) {
									// Errors are parsed the same way as in doGetCode, and the
									// button is re-enabled afterwards whether or not parsing
									// worked.
									try {
										ErrorCodeInfoModel errorInfo = JSON
												.parseObject(arg2,
														ErrorCodeInfoModel.class);
										if (errorInfo != null) {
											if (!Utils.isEmpty(errorInfo
													.getResmes())) {
												ToastUtils.showToast(errorInfo
														.getResmes());
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}
									btn_login.postDelayed(new Runnable() {

										@Override
										public void run() {
											btn_login.setEnabled(true);
										}
									}, 100);
								}
							});
				} catch (Exception e) {
				}
			}
		});
	}

	/**
	 * 注册
	 */
	private void doRegister() {
		// Unlike doLogin, nothing is disabled here, so the register button stays tappable while
		// the request runs.
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					// Posts the phone, SMS code and password gathered by checkRegisterInput.
					params.add("user_name", str_regMobileNum);
					params.add("sms_captcha", str_regCode);
					params.add("password", str_regPwd);
					Log.e(TAG, str_regMobileNum + "," + str_regCode);
					HttpClients.syncPost(AppConstants.URL_USER_REGISTER,
							params, new TextHttpResponseHandler() {
								@Override
								public void onSuccess(int arg0,
										Header[] arg1, String arg2) {
									try {
										UserDataBean userData = Utils
												.parserData(arg2,
														UserDataBean.class);
										if (userData != null) {
											if (userData.getData() != null) {
												UserDataBean.UserData info = userData
														.getData();
												// A successful registration does not log the user in
												// by itself: it shows a toast and then calls
												// doGetUserInfo with the uid from the response to
												// complete login.
												if (userData.getRescode() == 0) {// success
													ToastUtils
															.showToast(getResources()
																	.getString(
																			R.string.send_yzm_success));
													// 再请求一次用户信息接口
													doGetUserInfo(info.getUid());
												} else {// error
													ToastUtils
															.showToast(getResources()
																	.getString(
																			R.string.operation_failed));
												}
											} else {
												// Null data shows the server's resmes, concatenated
												// with an empty string so a null value does not
												// break the toast call.
												ToastUtils.showToast(""
														+ userData.getResmes());
											}
										}
									} catch (TaskException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int arg0,
										Header[] arg1, String arg2, Throwable arg3) {
									try {
										// Error bodies are handled the same way as in the other
										// requests: resmes is shown when present.
										ErrorCodeInfoModel errorInfo = JSON
												.parseObject(arg2,
														ErrorCodeInfoModel.class);
										if (errorInfo != null) {
											if (!Utils.isEmpty(errorInfo
													.getResmes())) {
												ToastUtils.showToast(errorInfo
														.getResmes());
											}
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

	/**
	 * Shared last step of registration and third-party login: it loads the full user record by uid
	 * and saves it as the logged-in user.
	 */
	private void doGetUserInfo(final String strUid) {
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					// String.valueOf turns a null uid into the text "null" instead of throwing.
					params.add("uid", String.valueOf(strUid));
					HttpClients.syncPost(AppConstants.URL_USER_GETINFO, params,
							new TextHttpResponseHandler() {
								@Override
								public void onSuccess(int arg0,
										Header[] arg1, String arg2) {
									UserInfoBean mainInfo;
									try {
										mainInfo = Utils.parserData(arg2,
												UserInfoBean.class);
										Log.e(TAG, "doGetUserInfo" + arg2);
										if (mainInfo != null) {
											if (mainInfo.getData() != null) {
												UserInfoBean.UserInfo info = mainInfo
														.getData();
												UserManager.getInstance()
														.saveLoginUser(info);
												boolean vipStatus = UserManager
														.getInstance().isVIP();
												if(vipStatus){
													PreferenceUtil
													.getPreferenceUtil()
													.setMusicMode(2);
												}else{
													PreferenceUtil
													.getPreferenceUtil()
													.setMusicMode(1);
												}
												// Posts a login-status event with true so other
												// parts of the app can react to the new login.
												EventBus.getDefault().post(
														new LoginStatusChangeEventBus(
																true));
												AppInfoContorller.getInstance()
														.getUserLaber();
												ToastUtils
														.showToast(getResources()
																.getString(
																		R.string.login_success));
												Log.e(TAG,
														"获取用户信息成功" + "  userName:"
																+ info.getUsername()
																+ ",uid:"
																+ info.getUid()
																+ ",isVip："
																+ info.getIsvip()
																+ ",vipInfo:"
																+ info.getVipinfo());
												// Routing only applies outside the registration
												// flow. A bound third-party account finishes right
												// away; an unbound one opens BindPhoneAct with the
												// platform type and platform user id. Whatever the
												// branch, the two lines after it set RESULT_OK and
												// finish.
												if (!isRegister) {
													if (hasBound) {
														setResult(RESULT_OK);
														finish();
													} else {
														Intent intent = new Intent(
																LoginRegisterAct.this,
																BindPhoneAct.class);
														intent.putExtra(
																"platform",
																currentPlatform);
														intent.putExtra(
																"openId",
																currentUid);
														startActivity(intent);
													}
												}
												setResult(RESULT_OK);
												finish();
											}
										}
									} catch (TaskException e) {
										ToastUtils
												.showToast(getResources()
														.getString(
																R.string.login_fail));
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int arg0,
										Header[] arg1, String arg2, Throwable arg3) {
									// A transport failure only shows the server message; the
									// progress dialog from umAuthLogin is already dismissed by
									// then.
									try {
										ErrorCodeInfoModel errorInfo = JSON
												.parseObject(arg2,
														ErrorCodeInfoModel.class);
										if (errorInfo != null) {
											if (!Utils.isEmpty(errorInfo
													.getResmes())) {
												ToastUtils.showToast(errorInfo
														.getResmes());
											}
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

	// ----------------------友盟分享相关对象-------------------------------

	private UMAuthListener umAuthListener = new UMAuthListener() {

		@Override
		public void onStart(SHARE_MEDIA arg0) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.authorize_fail),
					Toast.LENGTH_SHORT).show();
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			Log.e("授权成功", "用户信息" + data.keySet());
			// The third-party flow starts here, so isRegister is cleared to make doGetUserInfo
			// apply the bind-or-finish routing.
			isRegister = false;
			/**
			 * 获取用户信息
			 */
			new Thread() {
				@Override
				public void run() {
					try {
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg = new Message();
					msg.what = UMENG_USER_INFO;
					mHandler.sendMessage(msg);
				}
			}.start();
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.authorize_cancle),
					Toast.LENGTH_SHORT).show();
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}

		}

	};

	/**
	 * Set by umAuthLogin to "qq", "sina" or "wx", and read by umInfoListener and UmengLoginGo.
	 */
	private String umentType;

	/**
	 * Created during activity construction on the main thread, so every message here, countdown
	 * ticks included, is handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case REGISTER_MSG_TIMER_START:
				// msg.obj is parsed as milliseconds and divided by 1000 with integer division, so
				// 59000 shows "59s" and 45999 shows "45s".
				showTimer = ""
						+ Long.parseLong(msg.obj.toString())
						/ 1000;
				tv_getCode.setText(showTimer + "s");
				break;
			case REGISTER_MSG_TIMER_END:
				// When the countdown ends, the label and clickability are restored but the
				// background is left as it is, unlike reSetTimer.
				tv_getCode.setText(getResources().getString(
						R.string.login_regist_phone_verifiction_re));
				tv_getCode.setClickable(true);
				break;
			case UMENG_USER_INFO:
				// Requests the profile for the platform that was just authorized; results arrive
				// in umInfoListener.
				mShareAPI.getPlatformInfo(LoginRegisterAct.this, platform,
						umInfoListener);
				break;
			}

		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards the result to the share SDK, which needs it to deliver the authorization
		// outcome to umAuthListener.
		mShareAPI.onActivityResult(requestCode, resultCode, data);
	}

	private UMAuthListener umInfoListener = new UMAuthListener() {

		@Override
		public void onStart(SHARE_MEDIA arg0) {
		}

		@Override
		public void onError(SHARE_MEDIA platform, int action, Throwable t) {
			Log.e(platform + "授权成功", "用户信息" + action + t.getLocalizedMessage());
			Log.e("授权成功", "用户信息" + t.getMessage());
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.login_fail),
					Toast.LENGTH_SHORT).show();
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}

		@Override
		public void onComplete(SHARE_MEDIA platform, int action,
				Map<String, String> data) {
			// The dialog is dismissed as soon as the profile arrives, before the backend request
			// starts.
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
			Log.e("获取用户成功", "用户信息" + data.keySet());
			String nickName = null;
			String iconurl = null;
			String uid = null;// 微信取openid字段，其他平台取uid字段
			// If reading the map throws, the values read so far are kept, and UmengLoginGo is
			// still called with any nulls left.
			try {
				nickName = data.get("name");
				iconurl = data.get("iconurl");
				if (umentType.equals("wx")) {
					uid = data.get("openid");
				} else {
					uid = data.get("uid");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			UmengLoginGo(nickName, uid, umentType, iconurl);
		}

		@Override
		public void onCancel(SHARE_MEDIA platform, int action) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.login_cancle),
					Toast.LENGTH_SHORT).show();
			if (pd != null && pd.isShowing()) {
				pd.dismiss();
			}
		}

	};

	/**
	 * Registers or looks up the backend account for a third-party identity, then hands the backend
	 * uid to doGetUserInfo to finish login.
	 */
	protected void UmengLoginGo(final String nickName, final String uid,
			final String loginType, final String iconurl) {
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				try {
					RequestParams params = new RequestParams();
					// id is the platform user id, which is openid for "wx" and uid for the other
					// types, and type is the umentType string.
					params.add("id", uid);
					params.add("nickname", nickName);
					params.add("type", loginType);
					params.add("avatar", iconurl);
					HttpClients.syncPost(AppConstants.UMENG_LOGIN_USER_INFO,
							params, new TextHttpResponseHandler() {
								@Override
								public void onSuccess(int arg0,
										Header[] arg1, String arg2) {
									Log.e("umeng信息保存", "结果为：：" + arg2);
									try {
										if (pd != null && pd.isShowing()) {
											pd.dismiss();
										}
										// A parsed response with data saves the user, sets the
										// music mode and refreshes user info before continuing the
										// chain.
										UserInfoBean mainInfo = Utils
												.parserData(arg2,
														UserInfoBean.class);
										if (mainInfo != null) {
											if (mainInfo.getData() != null) {
												UserInfoBean.UserInfo info = mainInfo
														.getData();
												UserManager.getInstance()
														.saveLoginUser(info);
												boolean vipStatus = UserManager
														.getInstance().isVIP();
												if(vipStatus){
													PreferenceUtil
													.getPreferenceUtil()
													.setMusicMode(2);
												}else{
													PreferenceUtil
													.getPreferenceUtil()
													.setMusicMode(1);
												}
												AppInfoContorller.getInstance()
														.initUserInfo();
												Log.e(TAG,
														"获取用户信息成功" + "  userName:"
																+ info.getUsername()
																+ ",uid:"
																+ info.getUid()
																+ ",isVip："
																+ info.getIsvip()
																+ ",vipInfo:"
																+ info.getVipinfo());
												// Only isbinding == 1 marks the account as bound;
												// any other value leaves hasBound as it was.
												if (info.getIsbinding() == 1) {
													hasBound = true;
												}
												// These values are stored before doGetUserInfo runs,
												// because its unbound branch passes them to
												// BindPhoneAct.
												currentPlatform = loginType;
												currentUid = uid;
												doGetUserInfo(String
														.valueOf(info.getUid()));
											}
										}
									} catch (Exception e) {
										e.printStackTrace();
									}

								}

								@Override
								public void onFailure(int arg0,
										Header[] arg1, String arg2, Throwable arg3) {
									// A transport failure ends the third-party flow with a
									// login_fail toast and no retry.
									if (pd != null && pd.isShowing()) {
										pd.dismiss();
									}
									ToastUtils.showToast(getResources()
											.getString(R.string.login_fail));
								}
							});
				} catch (TaskException e) {
					// A TaskException raised while sending dismisses the dialog and reports
					// login_fail, just like a failed response.
					e.printStackTrace();
					if (pd != null && pd.isShowing()) {
						pd.dismiss();
					}
					ToastUtils.showToast(getResources().getString(
							R.string.login_fail));
				}
			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Starts page-level and session analytics for this screen; onPause ends them.
		MobclickAgent.onPageStart("LoginRegisterAct");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Closes the analytics page and session that onResume opened.
		MobclickAgent.onPageEnd("主页");
		MobclickAgent.onPause(this);
	}

}
