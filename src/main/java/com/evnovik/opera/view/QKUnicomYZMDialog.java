/*
 * Asks for a verification code in the same fixed-width prompt layout, using phone input and a code
 * hint, with the tip line hidden. The right button is grey while the field is empty and black
 * otherwise. A right tap strips whitespace and refuses an empty entry with a toast. Otherwise it
 * passes the code to the listener after checkRegisterMobileNum confirms, by Utils.isEmpty, that
 * the raw field is not empty. The left tap reports a cancel, and either successful path ends in
 * dismiss.
 */
package com.evnovik.opera.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.Utils;

public class QKUnicomYZMDialog extends Dialog implements View.OnClickListener {

    public interface QKDialogClickListener {
        void onClickRight(String content);

        void onClickLeft();
    }

    private TextView mTvLeft;
    private TextView mTvRight;
    private View mDivider;
    private TextView qk_tv_title;
    private final EditText qk_tv_content;
    private QKDialogClickListener dialogClickListener;
    private TextView qk_tv_title_tips;
    private String textStr;

    /**
     * Held so toasts can read string resources after construction.
     */
    private Context mContext;

    public QKUnicomYZMDialog(Context context, String title, QKDialogClickListener dialogClickListener) {

        this(context, title, false, dialogClickListener);
    }

    /**
     * dp转换为px
     */
    public int dip2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }

    private QKUnicomYZMDialog(Context context, String title, boolean show, QKDialogClickListener dialogClickListener) {
        super(context, R.style.StyleDialog);
        setContentView(R.layout.qk_dialog_prompt);

        mContext = context;

		/*
         * 获取窗口的属性，设置dialog的宽度
		 */
        Window mWindow = getWindow();
        WindowManager.LayoutParams lp = mWindow.getAttributes();
        lp.width = dip2px(context, 230f);
        mWindow.setAttributes(lp);

        mTvLeft = (TextView) findViewById(R.id.qk_tv_left);
        mTvRight = (TextView) findViewById(R.id.qk_tv_right);
        qk_tv_title = (TextView) findViewById(R.id.qk_tv_title);
        qk_tv_content = (EditText) findViewById(R.id.qk_tv_content);
        // TYPE_CLASS_PHONE gives the code field a phone-style keypad.
        qk_tv_content.setInputType(InputType.TYPE_CLASS_PHONE);
        qk_tv_content.setHint(mContext.getResources().getString(R.string.login_verifiction_code_hint));

        qk_tv_title_tips = (TextView) findViewById(R.id.qk_tv_title_tips);
        // Unlike in the other prompt dialogs, nothing later makes this tip visible; the watcher
        // below only recolours the button.
        qk_tv_title_tips.setVisibility(View.INVISIBLE);

        mDivider = findViewById(R.id.qk_view_divider);

        if (show) {
            mTvLeft.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        } else {
            mTvLeft.setOnClickListener(this);
        }

        mTvRight.setOnClickListener(this);

        this.dialogClickListener = dialogClickListener;

        qk_tv_title.setText(title);

        qk_tv_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) { }

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.toString().length() == 0) {
                    mTvRight.setTextColor(context.getResources().getColor(R.color.c999999));
                } else {

                    mTvRight.setTextColor(context.getResources().getColor(R.color.black));
                }
            }
        });

        // Sets the initial grey state, because the watcher reacts only to later edits.
        if (qk_tv_content.getText().toString().trim().equals("") || qk_tv_content.getText().toString().trim() == null) {
            mTvRight.setTextColor(context.getResources().getColor(R.color.c999999));
        }
    }

    public void show(boolean cancelable) {
        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(cancelable);
        super.show();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.qk_tv_left) {
            // 响应左边的按钮
            if (dialogClickListener != null) {
                dialogClickListener.onClickLeft();
            }
            dismiss();
        } else if (view.getId() == R.id.qk_tv_right) {

            textStr = qk_tv_content.getText().toString().trim();

            // If the entry is empty after trimming, a toast with the hint string is shown and the
            // method returns with the dialog still open.
            if(textStr.equals("") || textStr == null){
                ToastUtils.showToast(mContext.getResources().getString(R.string.login_verifiction_code_hint));
                return;
            }

            // Removes every run of whitespace, so "12 34" is passed on as "1234".
            textStr = textStr.replaceAll("\\s*","");

            // 响应右边的按钮
            if (dialogClickListener != null) {
                // With a null listener nothing further happens and the dialog stays open.
                if(checkRegisterMobileNum()) {
                    dialogClickListener.onClickRight(textStr);
                    dismiss();
                }
            }
        }
    }

    /**
     * 检查输入的验证码是否为空
     */
    private boolean checkRegisterMobileNum() {
        // Checks the untrimmed field text, not textStr; the only test is Utils.isEmpty, with no
        // length or digit rule.
        String phoneNumber = qk_tv_content.getText().toString();
        if (Utils.isEmpty(phoneNumber)) {
            ToastUtils.showToast(mContext.getResources().getString(R.string.login_verifiction_code_hint));
            return false;
        }

        return true;
    }

}
