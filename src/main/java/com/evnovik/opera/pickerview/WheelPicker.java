/*
 * Custom view that draws a vertical list of strings and lets the user drag or fling it, snapping
 * to the nearest item and reporting a newly centred item. mScrollY is the single piece of scroll
 * state: onTouchEvent changes it directly while dragging, the Scroller drives it during flings and
 * snaps through computeScroll, and onDraw works out from it which items to draw. settle ends each
 * gesture: it either starts a short snap scroll or, once aligned, updates mSelectedPosition and
 * calls the listener.
 */
package com.evnovik.opera.pickerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择器：上下拖动或甩动选择一项，停稳后对齐到中间一项并回调 OnItemSelectedListener
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    /** 同时可见的项数（中间一项为选中项） */
    private static final int VISIBLE_ITEM_COUNT = 5;
    private static final int TEXT_COLOR = 0xff999999;
    private static final int SELECTED_TEXT_COLOR = 0xff1a1a1a;
    private static final int LINE_COLOR = 0xffe5e5e5;

    private List<?> mData = new ArrayList<>();
    private OnItemSelectedListener mListener;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private VelocityTracker mTracker;
    private final int mMinFlingVelocity, mMaxFlingVelocity;
    private final int mItemHeight;
    /** 滚动距离，0 表示第一项在中间 */
    private int mScrollY;
    private int mSelectedPosition;
    private boolean mSettling;
    private float mLastY;

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        // Item height is 2.2 times the text size; e.g. 18sp at density 2 gives 36px text and an
        // item height of (int) 79.2 = 79px.
        mItemHeight = (int) (mPaint.getTextSize() * 2.2f);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setData(List<?> data) {
        // A null list becomes empty; scroll and selection reset to the first item without calling
        // the listener, and requestLayout runs because the measured width depends on the texts.
        mData = data == null ? new ArrayList<>() : data;
        mScroller.forceFinished(true);
        mSettling = false;
        mScrollY = 0;
        mSelectedPosition = 0;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : mData) {
            textWidth = Math.max(textWidth, mPaint.measureText(String.valueOf(item)));
        }
        // Width fits the widest item text plus one item height of side room; e.g. widest text
        // 100px with item height 79 gives 179 plus padding.
        int width = (int) textWidth + mItemHeight + getPaddingLeft() + getPaddingRight();
        // Height holds VISIBLE_ITEM_COUNT items, e.g. 5 × 79 = 395 plus padding; resolveSize lets
        // the parent's spec override both values.
        int height = mItemHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float centerX = (getPaddingLeft() + getWidth() - getPaddingRight()) / 2f;
        float centerY = (getPaddingTop() + getHeight() - getPaddingBottom()) / 2f;

        // 选中区域上下两条线
        mPaint.setColor(LINE_COLOR);
        // Each line sits half an item height from the centre.
        canvas.drawLine(getPaddingLeft(), centerY - mItemHeight / 2f, getWidth() - getPaddingRight(),
                centerY - mItemHeight / 2f, mPaint);
        canvas.drawLine(getPaddingLeft(), centerY + mItemHeight / 2f, getWidth() - getPaddingRight(),
                centerY + mItemHeight / 2f, mPaint);

        // half is 5 / 2 + 1 = 3: one item beyond the two visible on each side is drawn, so items
        // sliding in at the edges appear.
        int half = VISIBLE_ITEM_COUNT / 2 + 1;
        // e.g. mScrollY 158 with item height 79 gives current 2, first 0 and last the smaller of
        // size - 1 and 5; with empty data last is -1 and nothing is drawn.
        int current = mScrollY / mItemHeight;
        int first = Math.max(0, current - half);
        int last = Math.min(mData.size() - 1, current + half);
        // ascent is negative, so subtracting this average moves the baseline down until the text
        // is centred vertically on y.
        float textOffset = (mPaint.descent() + mPaint.ascent()) / 2;
        for (int i = first; i <= last; i++) {
            // Item i sits i item heights below item 0, shifted up by the scroll; at mScrollY = i ×
            // mItemHeight it is exactly centred.
            float y = centerY + i * mItemHeight - mScrollY;
            float distance = Math.abs(y - centerY) / mItemHeight;
            // Alpha is set after setColor because the opaque colour resets it.
            mPaint.setColor(distance < 0.5f ? SELECTED_TEXT_COLOR : TEXT_COLOR);
            // 离中间越远越淡
            mPaint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance / half)));
            canvas.drawText(String.valueOf(mData.get(i)), centerX, y - textOffset, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With nothing to select, touches fall through to the default View handling.
        if (mData.isEmpty()) {
            return super.onTouchEvent(event);
        }
        if (mTracker == null) {
            mTracker = VelocityTracker.obtain();
        }
        mTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch halts any fling or snap in progress, so the finger takes over from the
                // current offset.
                mScroller.forceFinished(true);
                mSettling = false;
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving the finger up scrolls toward later items; e.g. going from y 300 to 280
                // adds 20, clamped to 0..maxScroll().
                mScrollY = clampScroll(mScrollY + (int) (mLastY - event.getY()));
                mLastY = event.getY();
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Velocity is measured in pixels per second and capped at the system maximum.
                mTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                int velocity = (int) mTracker.getYVelocity();
                mTracker.recycle();
                mTracker = null;
                if (Math.abs(velocity) > mMinFlingVelocity) {
                    // Velocity is negated because an upward finger (negative velocity) must
                    // increase mScrollY; the fling is bounded to the item range, and mSettling
                    // makes computeScroll snap once it ends.
                    mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, 0, maxScroll());
                    mSettling = true;
                    invalidate();
                } else {
                    // A slow release snaps straight to the nearest item.
                    settle();
                }
                break;
        }
        return true;
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            // Clamped to the item range in the same way as a drag.
            mScrollY = clampScroll(mScroller.getCurrY());
            // postInvalidate triggers another draw and another computeScroll until the Scroller
            // finishes.
            postInvalidate();
        } else if (mSettling) {
            // After a fling or snap ends, settle either starts one more snap or, when already
            // aligned, reports the item and clears mSettling, which ends the loop.
            settle();
        }
    }

    /** 对齐到最近的一项；已对齐时确定选中项 */
    private void settle() {
        // e.g. mScrollY 100 with item height 79: round(1.27) = 1 and the target is 79, so a 200 ms
        // snap of -21px starts; the next settle finds 79 aligned and selects position 1.
        int position = Math.round((float) mScrollY / mItemHeight);
        int target = position * mItemHeight;
        if (target != mScrollY) {
            mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
            mSettling = true;
            invalidate();
            return;
        }
        mSettling = false;
        // The listener fires only when the centred item changes, so snapping back to the same item
        // is silent.
        if (position != mSelectedPosition) {
            mSelectedPosition = position;
            if (mListener != null) {
                mListener.onItemSelected(this, mData.get(position), position);
            }
        }
    }

    private int maxScroll() {
        // The scroll that centres the last item; e.g. 10 items at 79px give 711, and empty data
        // gives 0.
        return Math.max(0, (mData.size() - 1) * mItemHeight);
    }

    private int clampScroll(int scrollY) {
        return Math.max(0, Math.min(maxScroll(), scrollY));
    }
}
