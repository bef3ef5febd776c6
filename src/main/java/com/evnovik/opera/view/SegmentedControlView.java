/*
 * A horizontal row of tappable text segments with one selected at a time. setItems builds a
 * TextView per label, and every setter calls update. update redraws the bordered background,
 * recomputes each segment's layout params and colors the segments. The selected segment gets the
 * primary color as fill and the secondary color as text, and the others get the reverse. A tap on
 * an unselected segment stores its index, refreshes, then reports the label and value at that
 * index. Tapping the current segment does nothing.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 分段选择控件（如性别 男/女）：选中项为主色底、副色字，其余相反
 */
public class SegmentedControlView extends LinearLayout {

    public interface OnSelectionChangedListener {
        void newSelection(String identifier, String value);
    }

    private int mPrimaryColor = Color.parseColor("#2D8CFF");
    private int mSecondaryColor = Color.WHITE;
    /**
     * Labels and values are read at the same index on a tap, so values must be at least as long as
     * items, or tapping a segment past its end throws.
     */
    private String[] mItems = new String[0];
    private String[] mValues = new String[0];
    private boolean mEqualWidth;
    private boolean mStretch;
    /**
     * Index of the selected segment. It starts at 0 and setItems does not reset it, so after
     * setItems with fewer items no segment may be highlighted.
     */
    private int mSelected = 0;
    private OnSelectionChangedListener mListener;

    public SegmentedControlView(Context context) {
        super(context);
    }

    public SegmentedControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColors(int primaryColor, int secondaryColor) {
        mPrimaryColor = primaryColor;
        mSecondaryColor = secondaryColor;
        update();
    }

    /**
     * @param items  显示的文字
     * @param values 对应的值
     */
    public void setItems(String[] items, String[] values) {
        mItems = items;
        mValues = values;
        removeAllViews();
        for (int i = 0; i < items.length; i++) {
            TextView tv = new TextView(getContext());
            tv.setText(items[i]);
            tv.setGravity(Gravity.CENTER);
            // Eight dp of horizontal and four dp of vertical padding, truncated to whole pixels.
            int padding = (int) (8 * getResources().getDisplayMetrics().density);
            tv.setPadding(padding, padding / 2, padding, padding / 2);
            final int index = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mSelected != index) {
                        mSelected = index;
                        update();
                        if (mListener != null) {
                            // The listener receives the label as the identifier, along with the
                            // matching value.
                            mListener.newSelection(mItems[index], mValues[index]);
                        }
                    }
                }
            });
            addView(tv);
        }
        update();
    }

    /**
     * 各项等宽
     */
    public void setEqualWidth(boolean equalWidth) {
        mEqualWidth = equalWidth;
        update();
    }

    /**
     * 铺满父控件宽度（各项平分）
     */
    public void setStretch(boolean stretch) {
        mStretch = stretch;
        update();
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        mListener = listener;
    }

    private void update() {
        setOrientation(HORIZONTAL);
        // A new drawable on each call: secondary-color fill with a stroke one dp wide in the
        // primary color.
        GradientDrawable border = new GradientDrawable();
        border.setColor(mSecondaryColor);
        border.setStroke((int) getResources().getDisplayMetrics().density, mPrimaryColor);
        setBackgroundDrawable(border);
        int maxWidth = 0;
        // The widest segment is measured only for equal-width mode. Stretch takes priority over
        // equal width and ignores this value.
        if (mEqualWidth && !mStretch) {
            for (int i = 0; i < getChildCount(); i++) {
                TextView tv = (TextView) getChildAt(i);
                // Width is the text width plus horizontal padding. Labels of 40px and 56px with
                // 16px padding on each side give every segment 88px.
                int w = (int) tv.getPaint().measureText(tv.getText().toString()) + tv.getPaddingLeft() + tv.getPaddingRight();
                maxWidth = Math.max(maxWidth, w);
            }
        }
        for (int i = 0; i < getChildCount(); i++) {
            TextView tv = (TextView) getChildAt(i);
            LayoutParams lp;
            if (mStretch) {
                // Zero width with weight 1 splits the row's width evenly among the segments.
                lp = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            } else if (mEqualWidth) {
                lp = new LayoutParams(maxWidth, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            }
            tv.setLayoutParams(lp);
            boolean selected = i == mSelected;
            tv.setBackgroundColor(selected ? mPrimaryColor : Color.TRANSPARENT);
            tv.setTextColor(selected ? mSecondaryColor : mPrimaryColor);
        }
    }
}
