/*
 * Fluent builder for BaseBottomDialog: create stores the FragmentManager, each setter fills one
 * base field and returns this, and show calls showDialog.
 */
package com.evnovik.opera.view;

import android.support.v4.app.FragmentManager;

public class BottomDialog extends BaseBottomDialog {

    public static BottomDialog create(FragmentManager manager) {
        BottomDialog dialog = new BottomDialog();
        dialog.mManager = manager;
        return dialog;
    }

    public BottomDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public BottomDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public BottomDialog setDimAmount(float dim) {
        mDimAmount = dim;
        return this;
    }

    public BottomDialog setTag(String tag) {
        mDialogTag = tag;
        return this;
    }

    /**
     * Typed to return the base class, so the setters here cannot be chained after show.
     */
    public BaseBottomDialog show() {
        showDialog();
        return this;
    }
}
