/*
 * Logs a user in with a phone number and an SMS verification code. Text watchers restyle the
 * get-code view and the login button as the fields fill. A get-code click checks the number, then
 * doGetCode requests a code on a background thread, decrypts the DES2 reply and reports through
 * mHandler so toasts and countdown cancels happen on the main thread. A login click checks both
 * fields, then doLogin sends them, stores the returned user, sets the music mode by VIP status,
 * signs in for the day, loads user info and closes this screen together with
 * LoginRegisterAct.mLoginRegisterAct.
 */
package com.evnovik.opera.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.bean.UserInfoBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.DES2;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.CountdownTextView;
import com.evnovik.opera.view.EditTextWithDelete;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;

import org.apache.http.Header;
import org.json.JSONObject;

public class MessageLoginAct extends BaseActivity  implements View.OnClickListener{
	/** 返回按钮 */
	private ImageView message_login_img_back;
	/** 标题 */
	private TextView message_login_tv_title;
	/** 手机号输入框 */
	private EditTextWithDelete message_login_et_phone;
	/** 验证码输入框 */
	private EditTextWithDelete message_login_et_regCode;
	/** 获取验证码 */
	private CountdownTextView message_login_tv_getCode;
	/** 登录按钮 */
	private Button message_login_bt_register;

	/**
	 * Message codes from doGetCode: 100 shows the server message; 101 shows the server's rejection
	 * and cancels the countdown so the user can ask again; 102 shows a generic failure and also
	 * cancels it.
	 */
	private Handler mHandler = new Handler () {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 100:
				ToastUtils.showToast((String)msg.obj);
				break;
			case 101:
				ToastUtils.showToast((String)msg.obj);
				message_login_tv_getCode.cancel();
				break;
			case 102:
				ToastUtils.showToast(getResources().getString(R.string.operation_failed) );
				message_login_tv_getCode.cancel();
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_login);
		initView();
	}

	private void initView() {
		message_login_img_back = (ImageView) findViewById(R.id.message_login_img_back);
		message_login_img_back.setOnClickListener(this);
		message_login_tv_title = (TextView) findViewById(R.id.message_login_tv_title);
		message_login_tv_title.setText("短信登录");
		message_login_et_phone = (EditTextWithDelete) findViewById(R.id.message_login_et_phone);
		message_login_et_regCode = (EditTextWithDelete) findViewById(R.id.message_login_et_regCode);
		message_login_tv_getCode = (CountdownTextView) findViewById(R.id.message_login_tv_getCode);
		message_login_tv_getCode.setOnClickListener(this);
		message_login_bt_register = (Button) findViewById(R.id.message_login_bt_register);
		message_login_bt_register.setOnClickListener(this);
		message_login_et_phone.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty phone field gives the plain drawable; any text gives the _red one.
				if ("".equals(s.toString())) {
					message_login_tv_getCode.setBackgroundResource(R.drawable.login_button_shape);
				} else {
					message_login_tv_getCode.setBackgroundResource(R.drawable.login_button_shape_red);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
						
			}

			@Override
			public void afterTextChanged(Editable s) {
								
			}
		});
		message_login_et_regCode.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The button turns red only when both the code and the phone are non-empty;
				// clearing the code turns it grey, while editing the phone alone leaves it as it
				// is.
				if ("".equals(s.toString())) {
					message_login_bt_register.setBackgroundResource(R.drawable.bg_login_grey);
				} else {
					if(!TextUtils.isEmpty(message_login_et_phone.getText())) {
						message_login_bt_register.setBackgroundResource(R.drawable.bg_login_red);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) {
						
			}

			@Override
			public void afterTextChanged(Editable s) {
								
			}
		});
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.message_login_img_back:
				this.finish();
				break;
			case R.id.message_login_tv_getCode:
				// On an invalid number the countdown view is cancelled, so no code request is sent
				// and the view is reset.
				if (checkRegisterMobileNum()) {
					doGetCode();
				} else {
					KLog.e("33333333333");
					message_login_tv_getCode.cancel();
				}
			break;
			case R.id.message_login_bt_register:
				if (checkLoginInput()) {
					doLogin();
				}
			break;
		}
		
	}
	
	private void doGetCode() {
		// Without a network the countdown is cancelled at once, so the view does not keep counting
		// with no request made.
		if (!Utils.isNetValid()) {
			ToastUtils.showToast(getResources().getString(R.string.please_check_network));
			message_login_tv_getCode.cancel();
			return ;
		}
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("phone", message_login_et_phone.getText().toString());
					params.add("type", "sms");
					KLog.e("doGetCode;"+AppConstants.URL_USER_SENDCODE);
					HttpClients.syncPostOrGet(MessageLoginAct.this, AppConstants.URL_USER_SENDCODE, params, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,String resString) {
							KLog.e("doGetCode:"+ DES2.decrypt(resString));
							try {
				                // The reply is DES2-encrypted JSON holding rescode and resmes;
				                // rescode "0" sends 100, any other value sends 101, and a
				                // decryption or parse error sends 102.
				                JSONObject jsonObject = new JSONObject(DES2.decrypt(resString));
				                String resmes = jsonObject.getString("resmes");
				                if (jsonObject.getString("rescode").equals("0")) {
				                	Message message = new Message();
									message.what = 100;
									message.obj = resmes;
									mHandler.sendMessage(message);
								} else {
									Message message = new Message();
									message.what = 101;
									message.obj = resmes;
									mHandler.sendMessage(message);
								}
				            } catch (Exception e) {
				            	e.printStackTrace();
				            	Message message = new Message();
				            	message.what = 102;
				            	mHandler.sendMessage(message);
				            }
						}
		
						@Override
						public void onFailure(int statusCode, Header[] headers, String resString, Throwable throwable) {
							// Sends 102 and, if the error body parses with a message, also toasts
							// that message, so two toasts can appear.
							ErrorCodeInfoModel errorCodeInfo = JSON.parseObject(resString, ErrorCodeInfoModel.class);
							Message message = new Message();
							message.what = 102;
							mHandler.sendMessage(message);
							if (null != errorCodeInfo && !Utils.isEmpty(errorCodeInfo.getResmes())) {
								ToastUtils.showToast(errorCodeInfo.getResmes());
							}
						}
					});
				} catch (Exception e) {
					Message message = new Message();
					message.what = 102;
					mHandler.sendMessage(message);
				}
			}
		});
	}
	
	private void doLogin() {
		AsynchronousHandler.handlerUserThread().post(new Runnable() {
			public void run() {
				try {
					RequestParams params = new RequestParams();
					params.add("mobile", message_login_et_phone.getText().toString());
					params.add("code", message_login_et_regCode.getText().toString());
					HttpClients.syncPost(AppConstants.MESSAGELOGIN_URL, params, new TextHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,String resString) {
							try {
								KLog.e(resString);
								UserInfoBean userResp = Utils.parserData(resString, UserInfoBean.class);
								if (userResp != null) {
									// A non-zero rescode shows the server message and returns
									// before anything is saved.
									if(userResp.getRescode() != 0) {
										ToastUtils.showToast(userResp.getResmes());
										return ;
									}
									ToastUtils.showToast(getResources().getString(R.string.login_success));
									UserInfoBean.UserInfo userInfo = userResp.getData();
									UserManager.getInstance().saveLoginUser(userInfo);
									// After the user is saved, VIP users get music mode 2 and all
									// others mode 1.
									if(UserManager.getInstance().isVIP()) {
										PreferenceUtil.getPreferenceUtil().setMusicMode(2);
									} else  {
										PreferenceUtil.getPreferenceUtil().setMusicMode(1);
									}
									Utils.doDaySign();
									//获取用户信息
									AppInfoContorller.getInstance().initUserInfo();
									MessageLoginAct.this.finish();
									// LoginRegisterAct.mLoginRegisterAct must be non-null here, so
									// this screen is expected to be opened while that activity
									// exists; both are closed after a successful login.
									if(!LoginRegisterAct.mLoginRegisterAct.isFinishing()) {
										LoginRegisterAct.mLoginRegisterAct.finish();
									}
								} else {
									if (null != userResp) {
										ToastUtils.showToast(userResp.getResmes());
									}
								}
							} catch (TaskException e) {
								e.printStackTrace();
							}
						}
		
						@Override
						public void onFailure(int statusCode, Header[] headers, String resString, Throwable throwable) {
							try {
								ErrorCodeInfoModel errorCodeInfo = JSON.parseObject(resString, ErrorCodeInfoModel.class);
								if (null != errorCodeInfo && !Utils.isEmpty(errorCodeInfo.getResmes())) {
									ToastUtils.showToast(errorCodeInfo.getResmes());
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
	 * Checks the number for the get-code request: empty and badly formed numbers each get their
	 * own toast and return false.
	 */
	private boolean checkRegisterMobileNum() {
		String mobileNum = message_login_et_phone.getText().toString();

		if (Utils.isEmpty(mobileNum)) {
			ToastUtils.showToast(getResources().getString(R.string.login_regist_phone_hint));
			return false;
		} else if(!Utils.isMobileNum(mobileNum)) {
			ToastUtils.showToast(getResources().getString(R.string.telephon_re_input));
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Checks before login: the phone must be non-empty and pass isMobileNum, and the code only
	 * needs to be non-empty, its format is not checked here.
	 */
	private boolean checkLoginInput() {
		String mobileNum = message_login_et_phone.getText().toString();
		String regCode = message_login_et_regCode.getText().toString();
		if (Utils.isEmpty(mobileNum)) {
			ToastUtils.showToast(getResources().getString(R.string.input_teleph_number));
			return false;
		} else {
			if(!Utils.isMobileNum(mobileNum)) {
				ToastUtils.showToast(getResources().getString(R.string.telephon_re_input));
				return false;
			}
		} 
		if (Utils.isEmpty(regCode)) {
			ToastUtils.showToast(getResources().getString(R.string.input_verification_code));
			return false;
		}
		 return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		this.finish();
	}
}
