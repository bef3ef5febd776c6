/*
 * Supplies a pull-to-refresh header for SmartRefreshLayout that shows a GIF above a fixed caption.
 * initView decodes three GifDrawables once and builds a centered column of GIF, caption and an
 * invisible spacer. onStateChanged then swaps the displayed image according to the refresh state,
 * and onFinish stops all three animations. The pull, release and drag callbacks only log or do
 * nothing. The drawables are state shared by these callbacks, which read them directly.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.utils.UIUtils;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.constant.SpinnerStyle;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 下拉刷新头部视图
 */
@SuppressWarnings("unused")
public class HomeHeader extends LinearLayout implements RefreshHeader {

    private TextView mTextView;
    private GifImageView gifImageView;
    private GifDrawable downGif;
    private GifDrawable loadGif;
    private GifDrawable upGif;


    public HomeHeader(Context context) {
        super(context);
        initView(context);
    }

    public HomeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setGravity(Gravity.CENTER);
        setOrientation(VERTICAL);


        try {
            // loadGif starts at speed 2.0 here, but setLoadGif raises it to 3.0 each time a
            // refresh begins.
            downGif = new GifDrawable(this.getResources(), R.drawable.home_gif_down);


            loadGif = new GifDrawable(this.getResources(), R.drawable.home_gif_load);
            loadGif.setSpeed(2.0f);

            upGif = new GifDrawable(this.getResources(), R.drawable.home_gif_up);

        } catch (Exception e) {

        }

        gifImageView = new GifImageView(context);

        gifImageView.setImageDrawable(downGif);
        mTextView = new TextView(context);
        mTextView.setText("听戏变的如此简单");
        mTextView.setTextColor(Color.parseColor("#666666"));
        // The size comes from dip2px in pixels, so it follows screen density but not the user's
        // font scale.
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(11));
        mTextView.setGravity(Gravity.CENTER);

        FontsManager.changeFonts(mTextView);
        // The GIF is fixed at 45dp square, while the caption and spacer wrap their content.
        addView(gifImageView, UIUtils.dip2px(45), UIUtils.dip2px(45));
        addView(mTextView);

        // 不可见的占位文字，用于撑开底部间距
        TextView placeholder = new TextView(context);
        placeholder.setText("听戏变的如此简单");
        placeholder.setTextColor(Color.parseColor("#333333"));
        placeholder.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(12));
        placeholder.setGravity(Gravity.CENTER);
        placeholder.setVisibility(View.INVISIBLE);
        addView(placeholder);


        // Keeps the header at least 60dp tall even if its children measure smaller.
        setMinimumHeight(UIUtils.dip2px(60));
    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.Translate;//指定为平移，不能null
    }

    private void setDownGif() {

        gifImageView.setImageDrawable(downGif);
        // Resets the load GIF's loop count to 0. setLoadGif only overrides a count of exactly 1,
        // so after this reset the count stays 0.
        loadGif.setLoopCount(0);
        KLog.e(downGif.getFrameByteCount() + "==mmmm===" + downGif.getCurrentLoop() + "==shijian==" + downGif.getDuration() + "==kkkkk====" + downGif.getLoopCount());
        downGif.start();
    }

    private void setLoadGif() {
        // A running load GIF is stopped before it is attached to the view and started again.
        if (loadGif != null && loadGif.isRunning()) {
            loadGif.stop();
        }
        gifImageView.setImageDrawable(loadGif);
        // A loop count of 1 is raised to 100, and any other value, including the 0 set by
        // setDownGif, is left as is.
        if (loadGif.getLoopCount() == 1) {
            loadGif.setLoopCount(100);
        }
        KLog.e("mmmm===" + loadGif.getCurrentLoop() + "==shijian==" + loadGif.getDuration() + "==kkkkk====" + loadGif.getLoopCount());
        loadGif.start();
        // Speed is set after start, replacing the 2.0 from initView with 3.0 on every refresh.
        loadGif.setSpeed(3.0f);
    }

    private void setUpGif() {
        // Release-to-refresh shows the home_gif_zk resource rather than a GifDrawable, replacing
        // whatever the image view held.
        gifImageView.setImageResource(R.drawable.home_gif_zk);
    }

    private void StopGif() {
        // Stops all three drawables, whichever one is currently displayed.
        downGif.stop();
        loadGif.stop();
        upGif.stop();
    }

    @Override
    public void onPullingDown(float percent, int offset, int headerHeight, int extendHeight) {
        KLog.e("onPullingDown===percent==" + percent + "==offset==" + offset + "==headHeight==" + headerHeight + "==extendHeight==" + extendHeight);
        // Only logs. The second value is half the down GIF's duration scaled by the pull percent,
        // so 1000 ms at 0.5 gives 250.
        KLog.e("time*percent====" + downGif.getDuration() / 2 * percent);

    }

    @Override
    public void onReleasing(float percent, int offset, int headHeight, int extendHeight) {
        KLog.e("onReleasing===percent==" + percent + "==offset==" + offset + "==headHeight==" + headHeight + "==extendHeight==" + extendHeight);


    }

    @Override
    public void onStartAnimator(RefreshLayout refreshLayout, int headHeight, int extendHeight) {
    }

    @Override
    public int onFinish(RefreshLayout layout, boolean success) {

        // Both outcomes stop the animations the same way.
        if (success) {
            StopGif();
        } else {
            StopGif();
        }
        return 500;//延迟500毫秒之后再弹回
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;//是否支持水平拖动
    }

    @Override
    public void onInitialized(RefreshKernel kernel, int height, int extendHeight) {
    }

    @Override
    public void setPrimaryColors(@ColorInt int... colors) {

    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        // None and PullDownToRefresh both show the down GIF, and any state not listed leaves the
        // current image unchanged.
        switch (newState) {
            case None:
            case PullDownToRefresh:
                setDownGif();
                break;
            case Refreshing:
                setLoadGif();
                break;
            case ReleaseToRefresh:
                setUpGif();
                break;
        }
    }
}
