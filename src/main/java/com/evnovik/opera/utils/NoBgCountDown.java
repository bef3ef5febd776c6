package com.evnovik.opera.utils;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

/**
 * Like MyCountDown but without background changes. Ticks send what 1 with the remaining
 * milliseconds. Finish sends what 2, recolours the text and makes textView clickable again.
 */
public class NoBgCountDown extends CountDown {

    private TextView textView;
    private Handler mHandler;

    /**
     * millisInFuture      The number of millis in the future from the call to
     *   {@link #start()} until the countdown is done and {@link #onFinish()}
     *  is called.
     * countDownInterval The interval along the way to receive
     * {@link #onTick(long)} callbacks.
     */
    public NoBgCountDown(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }
    public NoBgCountDown(long millisInFuture, long countDownInterval, Handler handler, TextView textView) {
        super(millisInFuture, countDownInterval);
        mHandler = handler;
        this.textView = textView;
        this.textView.setClickable(false);
    }
    @Override
    public void onTick(long millisUntilFinished) {
        Message message = new Message();
        message.obj = new Long(millisUntilFinished);
        message.what = 1;
        mHandler.sendMessage(message);
        textView.setClickable(false);
    }

    @Override
    public void onFinish() {
        textView.setTextColor(Color.parseColor("#185cba"));
        textView.setClickable(true);
        mHandler.sendEmptyMessage(2);
    }
}
