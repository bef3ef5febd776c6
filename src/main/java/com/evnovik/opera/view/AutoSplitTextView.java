/*
 * Wraps text by measuring characters against the view's inner width, inserts its own line breaks
 * and shows that result. The unsplit text is kept in mRawText, so each new width wraps again from
 * the original, and mSplitting stops the inserted breaks from being stored back as the raw text.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 按控件宽度逐字断行的TextView，避免中英文混排时系统换行造成的参差
 */
public class AutoSplitTextView extends TextView {

    private String mRawText;
    private boolean mSplitting;

    public AutoSplitTextView(Context context) {
        super(context);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoSplitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (!mSplitting) {
            mRawText = text == null ? null : text.toString();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // Only a bounded width can be split, and the text is replaced only when the wrapped result
        // differs, so calling setText while measuring does not repeat.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED && width > 0 && mRawText != null) {
            String newText = splitText(mRawText, width);
            if (!newText.contentEquals(getText())) {
                mSplitting = true;
                setText(newText);
                mSplitting = false;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private String splitText(String rawText, float width) {
        Paint paint = getPaint();
        // Carriage returns are dropped, and the limit -1 keeps trailing empty lines, so existing
        // breaks survive.
        String[] lines = rawText.replaceAll("\r", "").split("\n", -1);
        StringBuilder sb = new StringBuilder();
        for (int l = 0; l < lines.length; l++) {
            String line = lines[l];
            if (paint.measureText(line) <= width) {
                sb.append(line);
            } else {
                float lineWidth = 0;
                for (int i = 0; i < line.length(); i++) {
                    char c = line.charAt(i);
                    float charWidth = paint.measureText(String.valueOf(c));
                    // A break is added only when the line already holds a character, so a
                    // character wider than the width still gets a line. Example: width 100, chars
                    // 30 each: three fit (90), a fourth would reach 120 and starts a new line.
                    if (lineWidth > 0 && lineWidth + charWidth > width) {
                        // 放不下，换行
                        sb.append('\n');
                        lineWidth = 0;
                    }
                    sb.append(c);
                    lineWidth += charWidth;
                }
            }
            if (l < lines.length - 1) {
                sb.append('\n');
            }
        }
        return sb.toString();
    }
}
