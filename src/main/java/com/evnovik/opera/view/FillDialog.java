/*
 * Fluent builder for BaseFillDialog: create stores the FragmentManager, each setter fills one base
 * field and returns this, and show calls showDialog.
 */
package com.evnovik.opera.view;

import android.support.v4.app.FragmentManager;

public class FillDialog extends BaseFillDialog {

    public static FillDialog create(FragmentManager manager) {
        FillDialog dialog = new FillDialog();
        dialog.mManager = manager;
        return dialog;
    }

    public FillDialog setViewListener(ViewListener listener) {
        mViewListener = listener;
        return this;
    }

    public FillDialog setLayoutRes(int layoutRes) {
        mLayoutRes = layoutRes;
        return this;
    }

    public FillDialog setDimAmount(float dim) {
        mDimAmount = dim;
        return this;
    }

    public FillDialog setTag(String tag) {
        mDialogTag = tag;
        return this;
    }

    /**
     * Typed to return the base class, so the setters here cannot be chained after show.
     */
    public BaseFillDialog show() {
        showDialog();
        return this;
    }
}
