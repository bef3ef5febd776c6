/*
 * Shows a two-option sound quality screen and stores the choice in PreferenceUtil as music mode 1
 * or 2. On creation the checkboxes mirror the stored mode. Tapping a row updates both boxes and
 * the stored mode, but the second option is applied only when UIUtils.checkLoginAndVip returns
 * true. Resume and pause bracket a page-tracking session with MobclickAgent.
 */
package com.evnovik.opera.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnovik.opera.R;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.UIUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 音质选择Activity
 * 
 */
public class ToneQualityAct extends BaseActivity implements View.OnClickListener {

	private final String TAG = "SettingAct";
	private ImageView iv_setting_back;
	private CheckBox cb_hq;
	private CheckBox cb_sq;
	private RelativeLayout rl_hq;
	private RelativeLayout rl_sq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_tone_quality);
		initViews();
	}

	private void initViews() {
		iv_setting_back = (ImageView) findViewById(R.id.iv_setting_back);
		iv_setting_back.setOnClickListener(this);
		cb_hq = (CheckBox) findViewById(R.id.cb_hq);
		cb_sq = (CheckBox) findViewById(R.id.cb_sq);
		rl_hq = (RelativeLayout) findViewById(R.id.rl_hq);
		// The rows, not the checkboxes, receive the clicks, so onClick sets the boxes itself.
		rl_hq.setOnClickListener(this);
		rl_sq = (RelativeLayout) findViewById(R.id.rl_sq);
		rl_sq.setOnClickListener(this);

		// Any stored mode other than 1 shows the second option as checked, not just mode 2.
		if (PreferenceUtil.getPreferenceUtil().getMusicMode() == 1) {
			cb_hq.setChecked(true);
			cb_sq.setChecked(false);
		} else {
			cb_hq.setChecked(false);
			cb_sq.setChecked(true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_setting_back:
			finish();
			break;
		case R.id.rl_hq:
			// Both boxes are set on every change, so only one of them is ever checked.
			cb_hq.setChecked(true);
			cb_sq.setChecked(false);
			PreferenceUtil.getPreferenceUtil().setMusicMode(1);
			break;
		case R.id.rl_sq:
			// 无损音质需要登录且为VIP
			boolean isPay = UIUtils.checkLoginAndVip(this);
			// When the check returns false, the boxes and the stored mode stay unchanged.
			if(isPay){
				cb_hq.setChecked(false);
				cb_sq.setChecked(true);
				PreferenceUtil.getPreferenceUtil().setMusicMode(2);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// This page name must match the one passed to onPageStart in onResume so the two calls
		// pair up.
		MobclickAgent.onPageEnd("音质选择");          
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("音质选择");      
		MobclickAgent.onResume(this);
	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}
	
	
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};
	

}
