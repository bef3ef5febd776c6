/*
 * A flow layout for short text tags. setTextViews rebuilds the children as styled single-line
 * TextViews. onMeasure wraps them into rows to compute the view's size, and onLayout places them
 * with the same wrapping rule. Both passes use the spacing field between tags on a row and between
 * rows, so they must stay in step, or the measured height and the placed rows will disagree. A
 * click on a tag reports that tag's index in the list given to setTextViews. The listener is read
 * at click time, so it can be set before or after the tags.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 自动换行排列的一组文字标签（热门搜索词），点击回调标签位置
 */
public class MultipleTextView extends ViewGroup {

    public interface OnMultipleTVItemClickListener {
        void onMultipleTVItemClick(View view, int position);
    }

    private OnMultipleTVItemClickListener listener;
    /**
     * Gap in pixels between neighboring tags and between rows; the constructor sets it to 10dp.
     */
    private int spacing;

    public MultipleTextView(Context context) {
        this(context, null);
    }

    public MultipleTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultipleTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        spacing = dp2px(10);
    }

    /**
     * Removes every existing tag first, so each call replaces the tags instead of adding to them;
     * a null list throws on texts.size().
     */
    public void setTextViews(List<String> texts) {
        removeAllViews();
        int paddingH = dp2px(12);
        int paddingV = dp2px(6);
        for (int i = 0; i < texts.size(); i++) {
            TextView tv = new TextView(getContext());
            tv.setText(texts.get(i));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tv.setTextColor(Color.parseColor("#333333"));
            tv.setBackgroundColor(Color.parseColor("#F2F2F2"));
            tv.setPadding(paddingH, paddingV, paddingH, paddingV);
            tv.setSingleLine(true);
            // A per-iteration copy of the loop index, so each click listener reports its own
            // position.
            final int position = i;
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onMultipleTVItemClick(v, position);
                    }
                }
            });
            addView(tv, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setOnMultipleTVItemClickListener(OnMultipleTVItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // Available row width excludes padding. With an UNSPECIFIED width there is no limit, and
        // every tag fits on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children are measured AT_MOST the row width, so a tag wider than the row is held to
            // that width. Their height is left unconstrained.
            child.measure(MeasureSpec.makeMeasureSpec(maxWidth == Integer.MAX_VALUE ? 0 : maxWidth,
                    maxWidth == Integer.MAX_VALUE ? MeasureSpec.UNSPECIFIED : MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int cw = child.getMeasuredWidth();
            // A row wraps only when it already holds a tag, so an oversize tag still starts a row
            // of its own. Example: with maxWidth 300 and spacing 20, tags of 120 and 100 make a
            // row of 240. A third tag of 80 would need 340, so it starts a new row.
            if (lineWidth > 0 && lineWidth + spacing + cw > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            lineWidth += (lineWidth > 0 ? spacing : 0) + cw;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            usedWidth = Math.max(usedWidth, lineWidth);
        }
        // Adds the height of the last row, which the loop never adds. With no children the height
        // stays 0.
        height += lineHeight;
        // EXACTLY keeps the given width. Otherwise the widest row plus horizontal padding is
        // reported.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        setMeasuredDimension(width, resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int cw = child.getMeasuredWidth();
            int ch = child.getMeasuredHeight();
            // The same wrap test as onMeasure, except that x already includes the trailing
            // spacing. So x + cw > maxRight matches lineWidth + spacing + cw > maxWidth whenever
            // the laid-out width equals the measured width.
            if (x > getPaddingLeft() && x + cw > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + cw, y + ch);
            x += cw + spacing;
            lineHeight = Math.max(lineHeight, ch);
        }
    }

    /**
     * Converts dp to pixels, rounded to the nearest pixel; at density 3, 10dp gives 30.
     */
    private int dp2px(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
