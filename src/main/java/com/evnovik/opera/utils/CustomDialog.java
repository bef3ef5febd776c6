/*
 * Builds a CustomDialog with the StyleDialog theme from a Builder that collects a title, a message
 * and up to two button texts with their listeners. create inflates dialog_custom_normal, fills the
 * two text views and binds each button, so all setters must be called before create. Each create
 * call returns a new dialog built from the builder's current values.
 */
package com.evnovik.opera.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnovik.opera.R;

/**
 * 通用提示对话框（标题、内容、确定/取消两个按钮），可由 Service 以系统窗口弹出
 */
public class CustomDialog extends Dialog {

    /**
     * The theme argument goes straight to Dialog; the Builder always passes R.style.StyleDialog.
     */
    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String title;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            // Inflating through the dialog's own context makes the layout pick up the dialog
            // theme.
            final CustomDialog dialog = new CustomDialog(context, R.style.StyleDialog);
            View layout = LayoutInflater.from(dialog.getContext()).inflate(R.layout.dialog_custom_normal, null);
            ((TextView) layout.findViewById(R.id.dialog_custom_title)).setText(title);
            ((TextView) layout.findViewById(R.id.dialog_custom_message)).setText(message);
            bindButton(dialog, (Button) layout.findViewById(R.id.dialog_custom_positive),
                    positiveButtonText, positiveButtonClickListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.dialog_custom_negative),
                    negativeButtonText, negativeButtonClickListener, DialogInterface.BUTTON_NEGATIVE);
            dialog.setContentView(layout);
            return dialog;
        }

        private void bindButton(final CustomDialog dialog, Button button, String text,
                                final DialogInterface.OnClickListener listener, final int which) {
            // A button whose text was never set, or was set to null, is hidden with GONE and gets
            // no click handler.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a listener, the click is forwarded with this dialog and BUTTON_POSITIVE
                    // or BUTTON_NEGATIVE, and the dialog stays open unless the listener dismisses
                    // it; without a listener, the click just dismisses.
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
        }
    }
}
