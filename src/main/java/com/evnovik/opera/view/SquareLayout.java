/*
 * Lays out its children in a square whose side is the width the parent offers, and ignores the
 * height constraint.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

    public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SquareLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 得到控件的宽和高
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        // 以宽度作为边长
        int min = getMeasuredWidth();

        // Both dimensions become EXACTLY the measured width, so a 300 px wide, 500 px high slot
        // gives a 300 by 300 layout; under an UNSPECIFIED width getDefaultSize returns the 0
        // passed in, so the side is 0.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(min, MeasureSpec.EXACTLY);
        heightMeasureSpec = widthMeasureSpec;
        // 对宽高进行设置
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
