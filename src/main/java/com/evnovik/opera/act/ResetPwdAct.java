/*
 * Runs a two-step password reset by phone. Step one takes the mobile number; its next button
 * validates the number, reveals step two and requests an SMS code. Step two takes the code and a
 * new password and submits them. Text watchers on the three fields keep the next, submit and
 * get-code controls enabled only while their inputs are filled. checkMobileNum and checkInput copy
 * field text into the shared str_ fields, which the background runnables in doGetCode and
 * doResetPwd later read, so a check must run before each request. A MyCountDown timer posts to
 * mHandler to count down the get-code label, and reSetTimer stops it when the user goes back to
 * step one.
 */
package com.evnovik.opera.act;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.ErrorCodeInfoModel;
import com.evnovik.opera.bean.UserInfoBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.DES2;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.MyCountDown;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.EditTextWithDelete;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.umeng.analytics.MobclickAgent;

import org.apache.http.Header;
import org.json.JSONObject;

/**
 * 重置密码
 */

public class ResetPwdAct extends BaseActivity implements View.OnClickListener {
	EditTextWithDelete edt_mobileNum, edt_code, edt_pwd;
	ImageView img_back;
	TextView tv_title, tv_change, tv_getCode;
	Button btn_resetPwd,btn_resetPwdone;
	private static final String TAG = "ResetPwdAct";
	/**
	 * Countdown for the get-code label, built in initViews with 60000 ms in total and a 1000 ms
	 * step. doGetCode starts it and reSetTimer cancels it.
	 */
	private MyCountDown mTimer;
	private static final int REGISTER_MSG_TIMER_START = 1;
	private static final int REGISTER_MSG_TIMER_END = 2;
	private String showTimer;
	/**
	 * Receives the countdown's messages and updates tv_getCode; it is created on the thread that
	 * builds the activity.
	 */
	private Handler mHandler = new Handler() {       //处理获取验证码的倒计时
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// End of the countdown: restore the default label and let the user request a new code.
			case REGISTER_MSG_TIMER_END:
				tv_getCode.setText(getResources()
						.getString(
								R.string.login_regist_phone_verifiction_re));//获取验证码
				tv_getCode.setClickable(true);
				break;
			case REGISTER_MSG_TIMER_START:
				// msg.obj is read as remaining milliseconds and shown as whole seconds, so 59000
				// becomes "59s". Integer division drops the remainder, so 59999 also shows "59s".
				showTimer = Long.parseLong(msg.obj.toString()) / 1000 + "";// s
				tv_getCode.setText(showTimer + "s");
				break;
			}
		};
	};
	private LinearLayout act_resetpwd_one;
	private LinearLayout act_resetpwd_two;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_resetpwd);
		AutoUtils.auto(this);
		initViews();
	}

	private void initViews() {
		img_back = (ImageView) findViewById(R.id.act_resetPwd_img_back);
		edt_mobileNum = (EditTextWithDelete) findViewById(R.id.act_resetPwd_edt_mobileNum);
		edt_pwd = (EditTextWithDelete) findViewById(R.id.act_resetPwd_edt_pwd);
		edt_code = (EditTextWithDelete) findViewById(R.id.act_resetPwd_edt_code);
		tv_title = (TextView) findViewById(R.id.act_resetPwd_tv_title);
		tv_change = (TextView) findViewById(R.id.act_resetPwd_tv_login);
		tv_getCode = (TextView) findViewById(R.id.act_resetPwd_tv_getCode);
		btn_resetPwd = (Button) findViewById(R.id.act_resetPwd_btn_resetPwd);
		btn_resetPwdone = (Button) findViewById(R.id.act_resetPwd_btn_resetPwd_one);
		
		// Start on step one with only the next button shown; onClick and onKeyDown always swap the
		// two buttons together with the two layouts.
		btn_resetPwd.setVisibility(View.GONE);
		btn_resetPwdone.setVisibility(View.VISIBLE);
		
		img_back.setOnClickListener(this);
		tv_change.setOnClickListener(this);
		btn_resetPwd.setOnClickListener(this);
		btn_resetPwdone.setOnClickListener(this);
		tv_getCode.setOnClickListener(this);
		
		mTimer = new MyCountDown(60000, 1000, mHandler, tv_getCode);
		edt_mobileNum.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The next button depends on the mobile field alone.
				if(s.length() > 0) {
					registerCanClickONE();
				} else {
					registerCanNotClickONE();
				}
				// Get-code and submit also follow the number. With a number present, submit is
				// enabled only if the password and code are filled too; with an empty number both
				// are disabled.
				if (s.toString().length() > 0) {
					tv_getCode.setBackgroundResource(R.drawable.login_button_shape_red);
					tv_getCode.setClickable(true);
					if(TextUtils.isEmpty(edt_pwd.getText()) || TextUtils.isEmpty(edt_code.getText())) {
						registerCanNotClick();
					} else {
						registerCanClick();
					}
				} else {
					registerCanNotClick();
					tv_getCode.setBackgroundResource(R.drawable.login_button_shape);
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
		
		edt_pwd.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Submit is enabled only when all three fields are non-empty, so each watcher
				// checks the other two fields.
				if(s.length() > 0) {
					if(TextUtils.isEmpty(edt_mobileNum.getText()) || TextUtils.isEmpty(edt_code.getText())) {
						registerCanNotClick();
					} else {
						registerCanClick();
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
		
		edt_code.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Same rule as the password watcher, here checking the mobile number and the
				// password.
				if(s.length() > 0) {
					if(TextUtils.isEmpty(edt_mobileNum.getText()) || TextUtils.isEmpty(edt_pwd.getText())) {
						registerCanNotClick();
					} else {
						registerCanClick();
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
		act_resetpwd_one = (LinearLayout) findViewById(R.id.act_resetpwd_one);
		act_resetpwd_two = (LinearLayout) findViewById(R.id.act_resetpwd_two);
		btn_resetPwdone.setText("下一步");
		btn_resetPwd.setText("提 交");
		// Get-code starts with the grey shape, and the mobile watcher turns it red once a number
		// is typed.
		tv_getCode.setBackgroundResource(R.drawable.login_button_shape);
	}

	/**
	 * Each enable or disable helper sets clickability and the red or grey background together, so
	 * the look matches whether the button reacts.
	 */
	protected void registerCanClick() {
		btn_resetPwd.setClickable(true); 
		btn_resetPwd.setBackgroundResource(R.drawable.bg_login_red);
	}

	protected void registerCanNotClick() {
		btn_resetPwd.setClickable(false); 
		btn_resetPwd.setBackgroundResource(R.drawable.bg_login_grey);
	}

	protected void registerCanClickONE() {
		btn_resetPwdone.setClickable(true); 
		btn_resetPwdone.setBackgroundResource(R.drawable.bg_login_red);
	}

	protected void registerCanNotClickONE() {
		btn_resetPwdone.setClickable(false); 
		btn_resetPwdone.setBackgroundResource(R.drawable.bg_login_grey);
	}

	//点击返回键， 恢复原状态
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back works like the back image in onClick: from step two it returns to step one and
		// stops the countdown, and from step one it finishes. The key is not passed on to super in
		// either case.
		if(event.KEYCODE_BACK == keyCode){
			System.out.println("按下了back键   onKeyDown()");
			if(act_resetpwd_two.getVisibility() == View.VISIBLE){
				act_resetpwd_one.setVisibility(View.VISIBLE);
				act_resetpwd_two.setVisibility(View.GONE);
				btn_resetPwdone.setVisibility(View.VISIBLE);
				btn_resetPwd.setVisibility(View.GONE);
				reSetTimer();
			}else{
				finish();				
			}
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// Routes each click registered in initViews by view id.
		switch (v.getId()) {
		case R.id.act_resetPwd_btn_resetPwd:       
			if (checkInput()) {
				doResetPwd();
			}
			break;
		case R.id.act_resetPwd_btn_resetPwd_one:       
			// Only a valid number advances to step two, and the code is requested at once, so the
			// user arrives at the code field with the countdown already running.
			if (checkMobileNum()) {
				act_resetpwd_one.setVisibility(View.GONE);
				act_resetpwd_two.setVisibility(View.VISIBLE);
				btn_resetPwdone.setVisibility(View.GONE);
				btn_resetPwd.setVisibility(View.VISIBLE);
				doGetCode();
			}
			break;
		case R.id.act_resetPwd_img_back:
			if(act_resetpwd_two.getVisibility() == View.VISIBLE){
				act_resetpwd_one.setVisibility(View.VISIBLE);
				act_resetpwd_two.setVisibility(View.GONE);
				btn_resetPwdone.setVisibility(View.VISIBLE);
				btn_resetPwd.setVisibility(View.GONE);
				reSetTimer();
			}else{
				finish();				
			}
			
			break;
		// Resend from step two. checkMobileNum refreshes str_mobileNum before doGetCode reads it.
		case R.id.act_resetPwd_tv_getCode:
			if (checkMobileNum()) {
				doGetCode();
			}
			break;
		case R.id.act_resetPwd_tv_login:

			finish();
			break;
		}
	}

	/**
	 * Snapshot of the inputs, taken on the main thread by checkMobileNum and checkInput and read
	 * later by the background runnables.
	 */
	String str_Pwd, str_mobileNum, str_code;

	/**
	 * Validates the number and stores it in str_mobileNum. On success it leaves the get-code
	 * control red; on either failure it shows a toast and turns the control grey. Emptiness is
	 * checked before format, so the toast names the right problem.
	 */
	private boolean checkMobileNum() {
		str_mobileNum = edt_mobileNum.getText().toString();
		tv_getCode.setBackgroundResource(R.drawable.login_button_shape_red);
		if (Utils.isEmpty(str_mobileNum)) {
			ToastUtils.showToast(getResources().getString(
					R.string.input_teleph_number));
			tv_getCode.setBackgroundResource(R.drawable.login_button_shape);
			// 请输入手机号码
			return false;
		}

		if (!Utils.isMobileNum(str_mobileNum)) {
			ToastUtils.showToast(getResources().getString(
					R.string.input_teleph_number_corrent));

			tv_getCode.setBackgroundResource(R.drawable.login_button_shape);
			// 请输入正确的手机号码
			return false;
		}
		return true;
	}

	/**
	 * Re-reads all three fields, then checks the number, password and code in that order, stopping
	 * at the first failure with its own toast.
	 */
	private boolean checkInput() {
		str_mobileNum = edt_mobileNum.getText().toString();
		str_code = edt_code.getText().toString();
		str_Pwd = edt_pwd.getText().toString();
		if (!checkMobileNum()) {
			return false;
		}
		if (Utils.isEmpty(str_Pwd)) {

			ToastUtils.showToast(getResources().getString(
					R.string.input_password));
			return false;
		}

		if (Utils.isEmpty(str_code)) {

			ToastUtils.showToast(getResources().getString(
					R.string.input_dx_code));
			return false;
		}
		return true;
	}

	//刷新 获取验证码按钮上的值，并点亮按钮
	private void reSetTimer(){
		mTimer.cancel();   //关闭定时器
		// Put back the default label and re-enable the control, undoing what doGetCode and the
		// countdown changed.
		tv_getCode.setText(getResources().getString(
				R.string.login_regist_phone_verifiction_re));
		tv_getCode.setClickable(true);
	}
	private void doGetCode() {
		// With no network nothing is sent and the timer is not started, so the control stays
		// usable.
		if (!Utils.isNetValid()) {
			ToastUtils
					.showToast(getResources().getString(
							R.string.please_check_network));
			return;
		}
		// The timer starts and the control is disabled before the request is queued, which blocks
		// repeated taps while the request is pending. onFailure undoes both through reSetTimer.
		mTimer.start();
		tv_getCode.setClickable(false);
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				try {
					RequestParams para = new RequestParams();
					para.add("phone", str_mobileNum);
					para.add("type", "recover");
					Log.e(TAG, "doGetCode;" + AppConstants.URL_USER_SENDCODE);
					HttpClients.syncPostOrGet(ResetPwdAct.this,
							AppConstants.URL_USER_SENDCODE, para,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {
									Log.e(TAG, "doGetCode:" + responseString);
									try {
										// The body is DES2-decrypted before JSON parsing. A body
										// that fails to decrypt or parse lands in the catch, and
										// no toast is shown.
										JSONObject jsonObject = new JSONObject(
												DES2.decrypt(responseString));
										jsonObject.getString("resmes");
										String resultCode = jsonObject.getString("rescode");
								  		String showMsg = "";
								         // rescode is compared as a string. "0" and four specific
								         // codes each map to their own message resource, and any
								         // other code maps to the generic operation_failed text.
								         switch (resultCode) {
								 		case "0":
								 			showMsg = getResources().getString(R.string.send_yzm_success);
								 			break;
								 		case "1010":
								 			showMsg = getResources().getString(R.string.telephon_re_input);
								 			break;
								 		case "1011":
								 			showMsg = getResources().getString(R.string.code_is_incorrect);
								 			break;
								 		case "1012":
								 			showMsg = getResources().getString(R.string.name_already_exists);
								 			break;
								 		case "1013":
								 			showMsg = getResources().getString(R.string.name_no_exists);
								 			break;

								 		default:
								 			showMsg = getResources().getString(R.string.operation_failed);
								 			break;
								 		}
								         ToastUtils.showToast(showMsg);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers,
										String responseString,
										Throwable throwable) {
									System.out
											.println("..........."
													+ DES2.decrypt(responseString));
									// Lets the user retry at once after a failed request.
									reSetTimer();
								}
							});
				} catch (Exception e) {

				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Asks HttpClients to cancel the request tied to this activity, which doGetCode passes to
		// syncPostOrGet, before the activity is torn down.
		HttpClients.cancelCurrentRequest(ResetPwdAct.this);
		super.onDestroy();
	}

	private void doResetPwd() {
		// There is no network check here. The request reads str_mobileNum, str_Pwd and str_code as
		// checkInput left them.
		AsynchronousHandler.handlerUserThread().post(new Runnable() {

			@Override
			public void run() {
				try {
					RequestParams para = new RequestParams();
					para.add("phonenum", str_mobileNum);
					para.add("password", str_Pwd);
					para.add("sms_captcha", str_code);
					HttpClients.syncPost(AppConstants.URL_USER_RESETPWD, para,
							new TextHttpResponseHandler() {

								@Override
								public void onSuccess(int statusCode,
										Header[] headers, String responseString) {
									try {
										// parserData turns the body into a UserInfoBean. Rescode 0
										// closes the screen and shows a success toast, any other
										// code shows the server's resmes, and a null result shows
										// the generic failure text.
										UserInfoBean info = Utils.parserData(responseString,
												UserInfoBean.class);
										
										if(info != null) {
											if(info.getRescode() == 0) {
												ResetPwdAct.this.finish();
												ToastUtils.showToast(getResources()
														.getString(R.string.reset_success));
											} else {
												ToastUtils.showToast(info.getResmes());
											}
										} else {
											ToastUtils.showToast(getResources()
													.getString(R.string.operation_failed));
											Log.e("doResetPwd", "onFailure:"+responseString);
										}
									} catch (TaskException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFailure(int statusCode,
										Header[] headers, String responseString,
										Throwable throwable) {
									Log.e("doResetPwd", "onFailure:" + responseString);
									// The failure body is parsed as plain JSON without DES2
									// decryption. The generic failure toast appears only when the
									// parsed model carries a non-empty resmes.
									ErrorCodeInfoModel errorInfoModel = JSON.parseObject(
											responseString, ErrorCodeInfoModel.class);
									if(errorInfoModel != null 
											&& !Utils.isEmpty(errorInfoModel.getResmes())) {
										ToastUtils.showToast(getResources()
												.getString(R.string.operation_failed));
									}
								}
							});
				} catch (Exception e) {
					
				}
			}
		});
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Page tracking end, paired with onPageStart in onResume under the same page name.
		MobclickAgent.onPageEnd("ResetPwdAct");
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ResetPwdAct");
    	MobclickAgent.onResume(this);
	}
}
