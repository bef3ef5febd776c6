/*
 * Runs a countdown on its Handler's thread, calling onTick at a fixed interval and onFinish at the
 * end. start() turns the total into an absolute deadline on the elapsed-realtime clock and posts
 * the first message. Each message recomputes the time left, ticks and schedules the next one.
 * cancel() drops the pending message.
 */
package com.evnovik.opera.utils;

import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;

/**
 * 倒计时
 */
public abstract class CountDown {

    /**
     * 设置总时间
     */
    private long mSetTotalTime;
    /**
     * 设置的间隔时间
     */
    private long mSetDownValue;
    /**
     * 开始时间
     */
    private long mStartTime;

    /**
     * 其他消息
     */
    public static final int MSG_TIMER_START = 1;
    public static final int MSG_TIMER_END = 2;


    public CountDown(long setTotalTime, long setDownValue) {
        mSetTotalTime = setTotalTime;
        mSetDownValue = setDownValue;
    }

    /**
     * 开启倒计时
     */
    public synchronized final CountDown start() {
        // A total of zero or less finishes at once, on the caller's thread, without any tick.
        if (mSetTotalTime <= 0) {
            onFinish();
            return this;
        }
        // mStartTime holds the deadline, not the moment of starting.
        mStartTime = SystemClock.elapsedRealtime() + mSetTotalTime;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_TIMER_START));
        return this;
    }

    /**
     * 停止倒计时
     */
    public void cancel() {
        // Only the pending message is removed; onFinish is not called.
        mHandler.removeMessages(MSG_TIMER_START);
    }

    /**
     * Handler() binds to the Looper of the thread that constructs the CountDown, so both callbacks
     * run on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            synchronized (CountDown.this) {
                final long currentTime = mStartTime - SystemClock
                        .elapsedRealtime();
                // When the total is shorter than the interval, no tick is sent; the handler waits
                // out the remaining time and then finishes.
                if (currentTime <= 0) {
                    onFinish();
                } else if (mSetTotalTime < mSetDownValue) {
                    //判断总时间小于间隔时间时
                    sendMessageDelayed(obtainMessage(MSG_TIMER_START), currentTime);
                } else {
                    // Example with a 1000 ms interval: an onTick taking 250 ms leaves a delay of
                    // 750. One taking 2300 ms gives -1300, which is raised by whole intervals to
                    // 700.
                    long lastTime = SystemClock.elapsedRealtime();
                    onTick(currentTime);
                    long delay;
                    // take into account user's onTick taking time to
                    // execute
                    delay = lastTime + mSetDownValue
                            - SystemClock.elapsedRealtime();
                    // special case: user's onTick took more than
                    // interval to
                    // complete, skip to next interval
                    while (delay < 0) delay += mSetDownValue;

                    sendMessageDelayed(obtainMessage(MSG_TIMER_START), delay);
                }
            }
        }
    };

    /**
     * 设置间隔时
     *
     * @param millisUntilFinished 还剩多少毫秒
     */
    public abstract void onTick(long millisUntilFinished);

    /**
     * 完成
     */
    public abstract void onFinish();
}
