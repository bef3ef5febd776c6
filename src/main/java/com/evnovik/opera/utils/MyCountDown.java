package com.evnovik.opera.utils;

import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.evnovik.opera.R;

/**
 * Keeps textView unclickable until finish. mHandler receives what 1 with the remaining
 * milliseconds as a Long on each tick, then what 2 on finish.
 */
public class MyCountDown extends CountDown {

	private TextView textView;
	private Handler mHandler;

	/**
	 * millisInFuture The number of millis in the future from the call to
	 * {@link #start()} until the countdown is done and {@link #onFinish()} is
	 * called. countDownInterval The interval along the way to receive
	 * {@link #onTick(long)} callbacks.
	 *
	 * @param millisInFuture
	 * @param countDownInterval
	 */
	public MyCountDown(long millisInFuture, long countDownInterval) {
		super(millisInFuture, countDownInterval);
	}

	/**
	 * Only this constructor sets handler and textView, which both callbacks use.
	 */
	public MyCountDown(long millisInFuture, long countDownInterval,
			Handler handler, TextView textView) {
		super(millisInFuture, countDownInterval);
		mHandler = handler;
		this.textView = textView;
		this.textView.setBackgroundResource(R.drawable.login_button_shape);
		this.textView.setClickable(false);
	}

	@Override
	public void onTick(long millisUntilFinished) {
		Message message = new Message();
		message.obj = new Long(millisUntilFinished);
		message.what = 1;
		mHandler.sendMessage(message);
		textView.setBackgroundResource(R.drawable.login_button_shape);
		textView.setClickable(false);
	}

	@Override
	public void onFinish() {
		textView.setBackgroundResource(R.drawable.login_button_shape_red);
		textView.setClickable(true);
		mHandler.sendEmptyMessage(2);
	}
}
