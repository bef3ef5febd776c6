/*
 * A DialogFragment base that shows a chosen layout in a window anchored to the bottom edge.
 * Subclasses fill the protected fields (manager, layout, dim amount, tag and listener) before
 * calling showDialog. onCreateView inflates mLayoutRes and hands the view to the listener. onStart
 * sizes and places the window from getWidth, getHeight and getGravity, which subclasses may
 * override. Only the layout resource and the dim amount are saved in the instance state and
 * restored in onCreate; the listener, manager and tag are not.
 */
package com.evnovik.opera.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * 底部弹出的对话框（DialogFragment）：布局由 layoutRes 指定，视图由 ViewListener 绑定
 */
public abstract class BaseBottomDialog extends DialogFragment {

    public interface ViewListener {
        void bindView(View v);
    }

    protected FragmentManager mManager;
    protected int mLayoutRes;
    protected float mDimAmount = 0.2f;
    protected String mDialogTag = "BaseBottomDialog";
    protected ViewListener mViewListener;

    private static final String KEY_LAYOUT_RES = "bottom_layout_res";
    private static final String KEY_DIM = "bottom_dim";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
        // On recreation the saved values replace the fields; if a key is absent, the field's
        // current value is kept.
        if (savedInstanceState != null) {
            mLayoutRes = savedInstanceState.getInt(KEY_LAYOUT_RES, mLayoutRes);
            mDimAmount = savedInstanceState.getFloat(KEY_DIM, mDimAmount);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt(KEY_LAYOUT_RES, mLayoutRes);
        outState.putFloat(KEY_DIM, mDimAmount);
        super.onSaveInstanceState(outState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(mLayoutRes, container, false);
        if (mViewListener != null) {
            mViewListener.bindView(v);
        }
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // A transparent window background lets the inflated layout's own background show, while
        // FLAG_DIM_BEHIND with dimAmount shades the screen behind it.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = mDimAmount;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        params.width = getWidth();
        params.height = getHeight();
        params.gravity = getGravity();
        window.setAttributes(params);
    }

    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    protected int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    protected int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    protected void showDialog() {
        show(mManager, mDialogTag);
    }
}
