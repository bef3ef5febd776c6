/*
 * Shrinks the text size in 1px steps until the whole text fits the view's inner width on one line,
 * stopping at about half of the size last set through setTextSize or the constructor. It fits
 * again whenever the text, the text size or the width changes, always starting from that maximum,
 * so shorter text grows back.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * 文字超出宽度时自动缩小字号（最小为原字号的一半），使其在一行内显示
 */
public class AutoResizeTextView extends TextView {

    /**
     * Pixel size each fit starts from; only the public setTextSize updates it, because resizeText
     * calls super.setTextSize.
     */
    private float mMaxTextSize;

    public AutoResizeTextView(Context context) {
        super(context);
        mMaxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMaxTextSize = getTextSize();
    }

    public AutoResizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mMaxTextSize = getTextSize();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        mMaxTextSize = getTextSize();
        resizeText(getWidth());
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        resizeText(getWidth());
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            resizeText(w);
        }
    }

    private void resizeText(int width) {
        int available = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Before layout the width is 0 and this returns; onSizeChanged runs the fit again once the
        // width is known.
        if (available <= 0 || mMaxTextSize <= 0) {
            return;
        }
        CharSequence text = getText();
        TextPaint paint = new TextPaint(getPaint());
        float size = mMaxTextSize;
        paint.setTextSize(size);
        // Each step measures again at the smaller size; with a 40px maximum the loop stops at 20px
        // even if the text still overflows.
        while (size > mMaxTextSize / 2 && paint.measureText(text, 0, text.length()) > available) {
            size -= 1;
            paint.setTextSize(size);
        }
        if (size != getTextSize()) {
            super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }
}
