/*
 * A text view that works as a resend-code button with a countdown. A click goes to onClick, which
 * calls the external listener and then start, running a timer that ticks once per second. Each
 * tick disables clicking and shows the seconds left, and the end of the countdown shows finishText
 * and re-enables clicking. cancel posts a message to mHandler, which stops the timer and restores
 * the starting text. The overridden setOnClickListener keeps the view itself as the only real
 * listener.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.socks.library.KLog;

public class CountdownTextView extends AppCompatTextView implements View.OnClickListener {

    private View.OnClickListener onmClickListener;
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Countdown length in milliseconds: 30 * 1000 = 30000, which start first shows as 30 followed
     * by afterText.
     */
    private long length = 30 * 1000;
    private String beforeText = "获取验证码";
    private String afterText = "秒";
    private String finishText = "重新发送";
      /**
       * Every constructor calls this: non-empty text from XML replaces the default beforeText, and
       * the timer is built once with the current length.
       */
      private void initView() {
        if (!TextUtils.isEmpty(getText()))
            beforeText = getText().toString().trim();
        setText(beforeText);
        setOnClickListener(this);
        mCountDownTimerUtils = new CountDownTimerUtils(this, length, 1000);
    }

    public void start() {
        mCountDownTimerUtils.start();
        // Sets the label at once instead of waiting for the first tick.
        setText(length / 1000 + afterText);
    }

    public void cancel() {
        KLog.e("1111111111");
        // The reset is handed to mHandler, so it runs on the thread whose looper the handler was
        // created with.
        mHandler.sendEmptyMessage(0);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mCountDownTimerUtils != null) {
                KLog.e("2222222222222");
                mCountDownTimerUtils.cancel();
                // Called by hand because CountDownTimer.cancel does not call onFinish; the
                // finishText it sets is then replaced by beforeText.
                mCountDownTimerUtils.onFinish();
                setText(beforeText);
                setClickable(true);
            }
        }
    };

    @Override
    public void onClick(View view) {


        // The countdown starts only when an external listener is stored, and that listener runs
        // before start.
        if (onmClickListener != null) {
            onmClickListener.onClick(view);
            start();
        }
    }

    /**
     * Only this view itself is registered as the real click listener;
     * any external listener is kept and called from onClick.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // initView passes this, which becomes the real listener; any other value, null included,
        // is only stored.
        if (l instanceof CountdownTextView) {
            super.setOnClickListener(l);
        } else {
            this.onmClickListener = l;
        }
    }

    public CountdownTextView(Context context) {
        super(context);
        initView();
    }

    public CountdownTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public CountdownTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    class CountDownTimerUtils extends CountDownTimer {

        private TextView mTextView;

        public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            mTextView = textView;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Remaining seconds by integer division, e.g. 12500 ms gives 12, shown as 12 followed
            // by afterText.
            long i = millisUntilFinished / 1000;
            Log.d("CountdownTextView", i + "");
            mTextView.setClickable(false);
            mTextView.setText(i + afterText);
        }

        @Override
        public void onFinish() {
            // Reached when the timer runs out or from the handler's cancel path, making the view
            // clickable again.
            mTextView.setText(finishText);
            mTextView.setClickable(true);
        }
    }
}
