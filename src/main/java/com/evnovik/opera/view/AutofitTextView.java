/*
 * Adds nothing to AutoResizeTextView: each of its three constructors only forwards there, so text
 * shrinks to fit the width the same way.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 与 AutoResizeTextView 相同：文字超出宽度时自动缩小字号
 */
public class AutofitTextView extends AutoResizeTextView {

    public AutofitTextView(Context context) {
        super(context);
    }

    public AutofitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutofitTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
