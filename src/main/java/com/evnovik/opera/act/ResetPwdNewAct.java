/*
 * Shows the signed-in user's phone number, passed through Utils.encryptPhoneNum for display. The
 * next button opens SetPwdAct with that number and a from extra of "resetPwd", and the back image
 * closes the screen.
 */
package com.evnovik.opera.act;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.utils.OnClickEvent;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;

public class ResetPwdNewAct extends BaseActivity {
	ImageView imgLeft;
	Button btn_next;
	TextView tv_phone;
	/**
	 * Points at the live screen from onCreate until onDestroy clears it.
	 */
	public static ResetPwdNewAct instance = null;
	private final String TAG = "ResetPwdNewAct";
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_reset_pwd_new);
		init(this);
		instance = this;
	}

	protected void init(Activity context) {
		imgLeft = (ImageView) findViewById(R.id.act_resetPwdNew_img_back);
		imgLeft.setOnClickListener(onClick);
		btn_next = (Button) findViewById(R.id.act_resetPwdNew_btn_next);
		btn_next.setOnClickListener(onClick);
		tv_phone = (TextView) findViewById(R.id.act_resetPwdNew_tv_phoneNum);
		// The number comes from UserManager's user name.
		String phoneNum = UserManager.getInstance().getUserName();
		tv_phone.setText(Utils.encryptPhoneNum(phoneNum));
	}

	private OnClickEvent onClick = new OnClickEvent(){

		@Override
		public void singleClick(View v) {
				
				switch (v.getId()) {
				case R.id.act_resetPwdNew_img_back:
					finish();
					break;
				case R.id.act_resetPwdNew_btn_next:
			         	Intent intent = new Intent(ResetPwdNewAct.this, SetPwdAct.class);
						// Sends the raw user name as phoneNum, not the masked text shown in
						// tv_phone.
						intent.putExtra("phoneNum", UserManager.getInstance().getUserName());
						intent.putExtra("from", "resetPwd");
						startActivity(intent);
						
					break;
					}
		        
			}
	};

	@Override
	protected void onDestroy() {
		// Cleared so the static field does not keep a destroyed activity reachable.
		instance = null;
		super.onDestroy();
	}

	
}
