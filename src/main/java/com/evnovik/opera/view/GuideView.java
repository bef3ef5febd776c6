/*
 * Draws a translucent overlay over the window with a circular hole centred on a target view, and
 * removes itself on tap. Builder is the only way to create one; showOnce keeps a per-target-id
 * flag in SharedPreferences and adds the overlay to the Activity's decor view only while that flag
 * is unset.
 */
package com.evnovik.opera.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 新手引导：在目标控件外罩上半透明蒙层（目标处镂空），点击后消失；showOnce 只显示一次
 */
public class GuideView extends View {

    private static final String SP_NAME = "GuideView";
    private static final String KEY_PREFIX = "show_guide_on_view_";

    private View mTargetView;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    private GuideView(Context context) {
        super(context);
        mPaint.setColor(Color.parseColor("#99000000"));
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mPath.reset();
        // EVEN_ODD leaves the area covered by both the rectangle and the circle unfilled, which
        // cuts the hole.
        mPath.setFillType(Path.FillType.EVEN_ODD);
        mPath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        // A zero width means the target is not laid out yet, so the overlay is drawn without a
        // hole.
        if (mTargetView != null && mTargetView.getWidth() > 0) {
            int[] target = new int[2];
            int[] self = new int[2];
            mTargetView.getLocationInWindow(target);
            getLocationInWindow(self);
            // Window coordinates are shifted into this view's space. Example: target 200×80 at
            // window (100, 300), overlay at (0, 0): centre (200, 340), radius 100.
            float cx = target[0] - self[0] + mTargetView.getWidth() / 2f;
            float cy = target[1] - self[1] + mTargetView.getHeight() / 2f;
            float radius = Math.max(mTargetView.getWidth(), mTargetView.getHeight()) / 2f;
            mPath.addCircle(cx, cy, radius, Path.Direction.CW);
        }
        canvas.drawPath(mPath, mPaint);
    }

    private void hide() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    private boolean hasShown() {
        if (mTargetView == null) {
            return true;
        }
        // Keyed by view id, so targets sharing an id share one flag.
        return getSharedPreferences().getBoolean(KEY_PREFIX + mTargetView.getId(), false);
    }

    private void showOnce() {
        // Without a target hasShown is true, so nothing is shown; a context that is not an
        // Activity also returns before the flag is written.
        if (hasShown() || !(getContext() instanceof Activity)) {
            return;
        }
        // The flag is saved before the view is added, so it counts as shown whether or not it is
        // ever tapped.
        getSharedPreferences().edit().putBoolean(KEY_PREFIX + mTargetView.getId(), true).apply();
        ViewGroup decor = (ViewGroup) ((Activity) getContext()).getWindow().getDecorView();
        decor.addView(this, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private SharedPreferences getSharedPreferences() {
        return getContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static class Builder {
        private final GuideView guideView;

        private Builder(Context context) {
            guideView = new GuideView(context);
        }

        public static Builder newInstance(Context context) {
            return new Builder(context);
        }

        public Builder setTargetView(View targetView) {
            guideView.mTargetView = targetView;
            return this;
        }

        /**
         * 是否已显示过（没有目标控件时视为已显示）
         */
        public boolean hasShown() {
            return guideView.hasShown();
        }

        /**
         * 只显示一次
         */
        public GuideView showOnce() {
            guideView.showOnce();
            return guideView;
        }
    }
}
