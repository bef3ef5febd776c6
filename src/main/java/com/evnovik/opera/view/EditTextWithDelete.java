/*
 * Text field with a clear icon in the right compound drawable slot: the icon shows only while the
 * field has focus and holds text, and a tap released on it empties the field. Text and focus
 * changes both decide visibility again, and clearing the text runs onTextChanged, which hides the
 * icon.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带删除按钮的输入框：有内容且获得焦点时右侧显示删除图标，点击清空内容
 */
public class EditTextWithDelete extends EditText {

    private Drawable mDeleteDrawable;

    public EditTextWithDelete(Context context) {
        super(context);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EditTextWithDelete(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // A right drawable set in XML becomes the icon; only when none is set is the system delete
        // icon used.
        mDeleteDrawable = getCompoundDrawables()[2];
        if (mDeleteDrawable == null) {
            mDeleteDrawable = getResources().getDrawable(android.R.drawable.ic_delete);
        }
        // Bounds are needed because setCompoundDrawables, unlike the WithIntrinsicBounds variant,
        // draws with the drawable's own bounds.
        mDeleteDrawable.setBounds(0, 0, mDeleteDrawable.getIntrinsicWidth(), mDeleteDrawable.getIntrinsicHeight());
        setDeleteVisible(false);
    }

    private void setDeleteVisible(boolean visible) {
        if (mDeleteDrawable == null) {
            return;
        }
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mDeleteDrawable : null, drawables[3]);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        setDeleteVisible(hasFocus() && text.length() > 0);
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        setDeleteVisible(focused && length() > 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A right drawable exists only while the icon is visible, so taps are not checked while it
        // is hidden.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int deleteLeft = getWidth() - getTotalPaddingRight();
            // Hit area spans the icon and its compound padding: width 600, paddingRight 20,
            // totalPaddingRight 80 gives x from 520 to 580.
            if (event.getX() >= deleteLeft && event.getX() <= getWidth() - getPaddingRight()) {
                setText("");
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
