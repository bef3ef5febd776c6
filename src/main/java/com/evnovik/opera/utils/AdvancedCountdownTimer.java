/*
 * Counts down on the main looper. start posts a message after one interval. Each message subtracts
 * one interval from the remaining time and then does one of three things: reports a tick and
 * reposts, waits out a shorter remainder without a tick, or finishes. With 2500 ms and 1000 ms
 * steps the calls are onTick(1500, 40), then a 500 ms wait with no tick, then onFinish. cancel
 * only removes the pending message, so a later start resumes from the remaining time.
 */
package com.evnovik.opera.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * 倒计时：每隔 countDownInterval 回调 onTick(剩余毫秒, 已过百分比)，结束时回调 onFinish
 */
public abstract class AdvancedCountdownTimer {

    private static final int MSG_RUN = 1;

    private final long mCountdownInterval;
    private final long mTotalTime;
    private long mRemainTime;

    public AdvancedCountdownTimer(long millisInFuture, long countDownInterval) {
        mTotalTime = millisInFuture;
        mCountdownInterval = countDownInterval;
        mRemainTime = millisInFuture;
    }

    public final void cancel() {
        mHandler.removeMessages(MSG_RUN);
    }

    public synchronized final AdvancedCountdownTimer start() {
        // A zero or negative total finishes at once, which also keeps the percent formula from
        // dividing by zero.
        if (mRemainTime <= 0) {
            onFinish();
            return this;
        }
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RUN), mCountdownInterval);
        return this;
    }

    public abstract void onTick(long millisUntilFinished, int percent);

    public abstract void onFinish();

    private final Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            synchronized (AdvancedCountdownTimer.this) {
                if (msg.what != MSG_RUN) {
                    return;
                }
                mRemainTime = mRemainTime - mCountdownInterval;
                if (mRemainTime <= 0) {
                    onFinish();
                } else if (mRemainTime < mCountdownInterval) {
                    sendMessageDelayed(obtainMessage(MSG_RUN), mRemainTime);
                } else {
                    onTick(mRemainTime, (int) (100 * (mTotalTime - mRemainTime) / mTotalTime));
                    sendMessageDelayed(obtainMessage(MSG_RUN), mCountdownInterval);
                }
            }
        }
    };
}
