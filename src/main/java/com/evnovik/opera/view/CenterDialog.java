/*
 * Fluent builder for BaseCenterDialog: create stores the FragmentManager, each setter fills one
 * base field and returns this, and show calls showDialog.
 */
package com.evnovik.opera.view;

import android.support.v4.app.FragmentManager;

public class CenterDialog extends BaseCenterDialog {

    public static CenterDialog create(FragmentManager manager) {
        CenterDialog dialog = new CenterDialog();
        dialog.mManager = manager;
        return dialog;
    }

    public CenterDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public CenterDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public CenterDialog setDimAmount(float dim) {
        mDimAmount = dim;
        return this;
    }

    public CenterDialog setTag(String tag) {
        mDialogTag = tag;
        return this;
    }

    /**
     * Typed to return the base class, so the setters here cannot be chained after show.
     */
    public BaseCenterDialog show() {
        showDialog();
        return this;
    }
}
