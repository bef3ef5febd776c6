/*
 * A builder-style wrapper around AlertDialog: the setters only record the title, message, buttons,
 * key listener and outside-touch behavior, and show builds and shows a new AlertDialog from them.
 * The buttons are added with null handlers. After the dialog is shown, their click listeners are
 * replaced with the caller's View.OnClickListener, so a tap runs only that listener and the dialog
 * stays open until dismiss is called. dismiss acts on the dialog from the most recent show.
 */
package com.evnovik.opera.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * 提示对话框（版本更新等）：按钮点击只回调，不自动关闭；按钮文字为空时不显示该按钮
 */
public class MyMaterialDialog {

    private Context mContext;
    private AlertDialog mAlertDialog;
    private CharSequence mTitle;
    private CharSequence mMessage;
    private String mPositiveText;
    private View.OnClickListener mPositiveListener;
    private String mNegativeText;
    private View.OnClickListener mNegativeListener;
    private DialogInterface.OnKeyListener mOnKeyListener;
    /**
     * Defaults to true, so a touch outside closes the dialog unless the caller changes it.
     */
    private boolean mCanceledOnTouchOutside = true;

    public MyMaterialDialog(Context context) {
        mContext = context;
    }

    public MyMaterialDialog setTitle(CharSequence title) {
        mTitle = title;
        return this;
    }

    public MyMaterialDialog setMessage(CharSequence message) {
        mMessage = message;
        return this;
    }

    public MyMaterialDialog setPositiveButton(String text, View.OnClickListener listener) {
        mPositiveText = text;
        mPositiveListener = listener;
        return this;
    }

    public MyMaterialDialog setNegativeButton(String text, View.OnClickListener listener) {
        mNegativeText = text;
        mNegativeListener = listener;
        return this;
    }

    public MyMaterialDialog setOnListener(DialogInterface.OnKeyListener onKeyListener) {
        mOnKeyListener = onKeyListener;
        return this;
    }

    public MyMaterialDialog setCanceledOnTouchOutside(boolean cancel) {
        mCanceledOnTouchOutside = cancel;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(mTitle);
        builder.setMessage(mMessage);
        // A null or empty label leaves the button out, and its listener is then never attached.
        if (!TextUtils.isEmpty(mPositiveText)) {
            builder.setPositiveButton(mPositiveText, null);
        }
        if (!TextUtils.isEmpty(mNegativeText)) {
            builder.setNegativeButton(mNegativeText, null);
        }
        builder.setOnKeyListener(mOnKeyListener);
        mAlertDialog = builder.create();
        mAlertDialog.setCanceledOnTouchOutside(mCanceledOnTouchOutside);
        // getButton returns the button views only once the dialog has been shown, so the listener
        // swap below must come after this call.
        mAlertDialog.show();
        // 替换按钮的点击事件，避免点击后自动关闭
        if (!TextUtils.isEmpty(mPositiveText)) {
            mAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(mPositiveListener);
        }
        if (!TextUtils.isEmpty(mNegativeText)) {
            mAlertDialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(mNegativeListener);
        }
    }

    /**
     * Does nothing if show has not been called yet.
     */
    public void dismiss() {
        if (mAlertDialog != null) {
            mAlertDialog.dismiss();
        }
    }
}
