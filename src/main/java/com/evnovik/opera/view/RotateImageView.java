/*
 * Shows a round head image that spins while playback is active. A handler polls every 50 ms to see
 * whether the play-list controller reports playing, MusicPlayService.gotoPlaying is set, or
 * musicTaskState equals 1. If any holds, it starts the 20-second rotation animator when it is
 * idle; otherwise it cancels it. Each poll schedules the next, so the loop runs until
 * onDetachedFromWindow removes pending messages, and onAttachedToWindow clears and restarts it.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnovik.opera.R;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.server.MusicPlayService;
import com.evnovik.opera.utils.PicassoUtils;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.lang.ref.WeakReference;

public class RotateImageView extends RelativeLayout {
	private static final int DELAY_TIME = 50;
	private Context mcontext;
	private static final int MSG_RUN = 0;
	private volatile boolean isRunning;
	private float mAngle;
	private float mWidth;
	private ValueAnimator cdAnim;
	private ImageView head_img;
	public RotateImageView(Context context) {
		this(context,null);
	}

	public RotateImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotateImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		isRunning = false;
		mAngle = 0;
		mcontext = context;
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View viewWeather = inflater.inflate(R.layout.rotate_image_view, this);
		head_img = (ImageView) viewWeather.findViewById(R.id.head_img);

		LinearInterpolator lir = new LinearInterpolator();
		// One turn from 0 to 360 degrees over 20000 ms with a linear interpolator, giving a
		// constant 18 degrees per second.
		cdAnim = ObjectAnimator.ofFloat(head_img, "rotation",
				0f, 360f);
		cdAnim.setInterpolator(lir);
		cdAnim.setDuration(20000);
		cdAnim.setRepeatMode(ValueAnimator.INFINITE);

		mWidth = context.getResources().getDimension(R.dimen.circle_width);
		// mHandler is already set here, because field initializers run right after the super
		// constructor call and before this body.
		mHandler.sendEmptyMessageDelayed(MSG_RUN, DELAY_TIME);
	}

	public void setHeadUrl(String head_url_str){
		head_img.setImageResource(R.drawable.xiqu_img);
		// The placeholder is shown at once, and the same drawable is passed for both resource
		// arguments of the load.
		PicassoUtils.loadImageUrl(mcontext, head_url_str, R.drawable.xiqu_img, R.drawable.xiqu_img, head_img);
	}

	public void start() {
		// Posts one more poll without removing any that are pending.
		mHandler.sendEmptyMessageDelayed(MSG_RUN, DELAY_TIME);
	}

	public void pause() {
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Removing pending polls first, including the one queued by the constructor, leaves a
		// single chain alive after attach.
		mHandler.removeMessages(MSG_RUN);
		mHandler.sendEmptyMessageDelayed(MSG_RUN, DELAY_TIME);
	}

	@Override
	protected void onDetachedFromWindow() {
		// Polling is stopped before the animator is cancelled, so a queued poll cannot start it
		// again after detach.
		mHandler.removeMessages(MSG_RUN);
		if (cdAnim.isRunning()) {
			cdAnim.cancel();
		}
		super.onDetachedFromWindow();
	}

	public boolean isRunning() {
		return isRunning;
	}

	public ImageView getheadima()
	{
		return head_img;
	}

	// 轮询播放状态：播放中启动旋转动画，否则停止动画
	private Handler mHandler = new MyHandler(getContext()) {

		@Override
		public void handleMessage(Message msg) {

			if (msg.what != MSG_RUN)
				return;

			if (AppInfoContorller.getInstance().getPlayListController().isPlaying()||MusicPlayService.gotoPlaying
					||1 == AppInfoContorller.getInstance().getPlayListController().musicTaskState){
				if (!cdAnim.isRunning()) {
					cdAnim.start();
				}
			}else {
				// This branch reschedules and returns before the shared reschedule below, so each
				// message queues exactly one successor.
				sendEmptyMessageDelayed(MSG_RUN, DELAY_TIME);
				if (cdAnim.isRunning()) {
					cdAnim.cancel();
				}
				return;
			}

			sendEmptyMessageDelayed(MSG_RUN, DELAY_TIME);
			super.handleMessage(msg);
		}

	};

	private static class MyHandler extends Handler {
		private final WeakReference<Context> mActivity;

		public MyHandler(Context context) {
			mActivity = new WeakReference<>(context);
		}

		@Override
		public void handleMessage(Message msg) {

		}
	}
}
