/*
 * Shows a fixed-width confirmation dialog with a message, a close icon and two text buttons, and
 * reports button taps to a listener supplied by the caller. The constructor inflates the layout,
 * sizes the window, wires the clicks and sets the message. show(boolean) then decides whether back
 * presses and outside touches cancel it. A right tap hands the trimmed message text back to the
 * listener, and each tap this class handles ends in dismiss.
 */
package com.evnovik.opera.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.utils.AutoUtils;

public class QKDeleteDialog extends Dialog implements View.OnClickListener {

    public interface QKDialogClickListener {
        void onClickRight(String content);

        void onClickLeft();
    }

    private TextView mTvLeft;
    private TextView mTvRight;
    private View mDivider;
    private final TextView qk_tv_content;
    private TextView qk_tv_title;
    private QKDialogClickListener dialogClickListener;
    private String textStr;
    private ImageView qk_delete_iv;

    public QKDeleteDialog(Context context, String content, QKDialogClickListener dialogClickListener) {

        // Delegates with show=false, so both buttons and the divider stay visible.
        this(context, content, false, dialogClickListener);
    }

    /**
     * dp转换为px
     */
    public int dip2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 230dp at
        // density 1.5 gives 345.5, which is cast to 345.
        return (int) (dipValue * m + 0.5f);
    }

    public QKDeleteDialog(Context context, String content, boolean show, QKDialogClickListener dialogClickListener) {
        super(context, R.style.StyleDialog);
        setContentView(R.layout.qk_dialog_delete);
        /*
         * 获取窗口的属性，设置dialog的宽度
		 */
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        // Only the width is overridden; the other window attributes keep what the dialog style
        // gives them.
        lp.width = dip2px(context, 230f);
        mWindow.setAttributes(lp);

        mTvLeft = (TextView) findViewById(R.id.qk_delete_left);
        mTvRight = (TextView) findViewById(R.id.qk_delete_right);
        qk_tv_content = (TextView) findViewById(R.id.qk_delete_content);
        qk_delete_iv = (ImageView) findViewById(R.id.qk_delete_iv);
        mDivider = findViewById(R.id.qk_view_divider);

        qk_delete_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                QKDeleteDialog.this.dismiss();
            }
        });

        mTvLeft.setOnClickListener(this);

        // When true, the right button and divider are hidden and only the left button remains,
        // though the right listener is still attached below.
        if (show) {
            mTvRight.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        }
        mTvRight.setOnClickListener(this);

        this.dialogClickListener = dialogClickListener;

        qk_tv_content.setText(content);

        // The context is cast to Activity, so passing any other Context type throws
        // ClassCastException during construction.
        AutoUtils.auto((Activity) context);
    }

    public void show(boolean cancelable) {
        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(cancelable);
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.qk_delete_left) {
            // 响应左边的按钮
            if (dialogClickListener != null) {
                dialogClickListener.onClickLeft();
            }
        } else if (view.getId() == R.id.qk_delete_right) {
            // 响应右边的按钮
            if (dialogClickListener != null) {
                // The listener gets the message currently shown, trimmed, not the original content
                // argument.
                textStr = qk_tv_content.getText().toString().trim();
                dialogClickListener.onClickRight(textStr);
            }
        }
        // This runs for every click that reaches this handler, including when the listener is
        // null.
        dismiss();
    }

}
