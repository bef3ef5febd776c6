/* Stand-in for Android-PickerView 3.x's WheelView: a wheel of text items built from plain TextViews; the
 * centre row is the current item (between two divider lines), dragging moves one item per row height and
 * tapping a row selects it. */
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class WheelView extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int index);
    }

    private static final int ROWS = 5;
    private static final int CENTER = ROWS / 2;

    private final TextView[] mRows = new TextView[ROWS];
    private final Paint mDividerPaint = new Paint();
    private final int mItemHeight;
    private final int mTouchSlop;
    private List<String> mItems = new ArrayList<String>();
    private int mCurrent;
    private String mLabel = "";
    private boolean mCenterLabel = true;
    private int mTextColorCenter = 0xFF2A2A2A;
    private int mTextColorOut = 0xFFA8A8A8;
    private OnItemSelectedListener mListener;
    private float mDownY;
    private float mLastY;
    private boolean mMoved;

    public WheelView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setWillNotDraw(false);
        mItemHeight = (int) (36 * getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mDividerPaint.setColor(0xFFD5D5D5);
        for (int i = 0; i < ROWS; i++) {
            TextView row = new TextView(context);
            row.setGravity(Gravity.CENTER);
            row.setSingleLine();
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            mRows[i] = row;
            addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, mItemHeight));
        }
    }

    public void setItems(List<String> items) {
        mItems = items;
        mCurrent = Math.max(0, Math.min(mCurrent, items.size() - 1));
        refresh();
    }

    public void setCurrentItem(int index) {
        mCurrent = Math.max(0, Math.min(index, mItems.size() - 1));
        refresh();
    }

    public int getCurrentItem() {
        return mCurrent;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mListener = listener;
    }

    public void setLabel(String label) {
        mLabel = label == null ? "" : label;
        refresh();
    }

    public void setCenterLabel(boolean centerLabel) {
        mCenterLabel = centerLabel;
        refresh();
    }

    public void setDividerColor(int color) {
        mDividerPaint.setColor(color);
        invalidate();
    }

    public void setTextColorCenter(int color) {
        mTextColorCenter = color;
        refresh();
    }

    public void setTextSize(float sp) {
        for (TextView row : mRows) {
            row.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        }
    }

    private void select(int index) {
        int target = Math.max(0, Math.min(index, mItems.size() - 1));
        if (target != mCurrent) {
            mCurrent = target;
            refresh();
            if (mListener != null) {
                mListener.onItemSelected(mCurrent);
            }
        }
    }

    private void refresh() {
        for (int i = 0; i < ROWS; i++) {
            int index = mCurrent + i - CENTER;
            String text = "";
            if (index >= 0 && index < mItems.size()) {
                // 居中标签只在中间一行显示，否则每一项都带标签
                text = mItems.get(index) + (!mCenterLabel || i == CENTER ? mLabel : "");
            }
            mRows[i].setText(text);
            mRows[i].setTextColor(i == CENTER ? mTextColorCenter : mTextColorOut);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownY = mLastY = event.getY();
                mMoved = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mMoved = true;
                }
                int steps = (int) ((event.getY() - mLastY) / mItemHeight);
                if (steps != 0) {
                    mLastY += steps * mItemHeight;
                    // This calls the listener at every row the finger crosses during a drag, so an
                    // options picker refills its linked wheels row by row; the library's wheel
                    // calls it once, when scrolling has stopped.
                    select(mCurrent - steps);
                }
                break;
            // A drag ends where the finger lifts and the wheel does not keep turning, unlike the
            // library's wheel, which keeps scrolling after a fling.
            case MotionEvent.ACTION_UP:
                if (!mMoved) {
                    select(mCurrent + (int) (event.getY() / mItemHeight) - CENTER);
                }
                break;
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = CENTER * mItemHeight;
        float bottom = top + mItemHeight;
        canvas.drawLine(0, top, getWidth(), top, mDividerPaint);
        canvas.drawLine(0, bottom, getWidth(), bottom, mDividerPaint);
    }
}
