/*
 * A confirmation dialog with a title, optional content, a close icon and left and right buttons,
 * at a fixed width of 230 dp. The public constructors fill in default labels and colours and
 * delegate to one of three private constructors: one taking string resource ids, one taking
 * strings with a white-header option, and one taking strings that also sets text sizes from
 * dimension resources. A show overload then sets the texts and the cancel behaviour before
 * displaying; pressing either button calls the DialogClickListener and then dismisses.
 */
package com.evnovik.opera.view;

import android.app.Dialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.R;

/**
 * 对话框
 */
public class PromptDialog extends Dialog implements
        android.view.View.OnClickListener {
    /**
     * Null is allowed; onClick checks it and only dismisses.
     */
    private DialogClickListener dialogClickListener;
    private TextView mTvLeft, mTvRight;
    private TextView tv_title_tip;
    private View mDivider;
    private RelativeLayout rl_top;
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: 230 dp at density 3.0 gives
     * 690.5, stored as 690.
     */
    public int dip2px(Context context,float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Cancel on the left in c999999 and confirm on the right in red, with the standard red header.
     */
    public PromptDialog(Context context, DialogClickListener listener) {
        this(context, context.getResources().getString(R.string.cancel),
                context.getResources().getString(R.string.confirm),
                R.color.c999999, R.color.red, false, listener,
                false);
    }
    /**
     * Passes -1 for the left text and colour, but goneLeft is true, so the left button is hidden
     * and those values are never resolved.
     */
    public PromptDialog(Context context, int rightText, int colorRed,
                        DialogClickListener listener) {
        this(context, -1, rightText, -1, colorRed, true, listener);
    }
    /**
     * Right-button-only variant with string text; the empty left text and -1 colour are never used
     * because goneLeft is true.
     */
    public PromptDialog(Context context, String rightText, int colorRed,
                        DialogClickListener listener) {
        this(context, "", rightText, -1, colorRed, true, listener, false);
    }

    public PromptDialog(Context context, int leftText, int rightText,
                        int leftColor, int rightColor, DialogClickListener listener) {
        this(context, leftText, rightText, leftColor, rightColor, false,
                listener);

    }

    public PromptDialog(Context context, String leftText, String rightText,
                        int leftColor, int rightColor, DialogClickListener listener) {
        this(context, leftText, rightText, leftColor, rightColor, false,
                listener, false);

    }

    public PromptDialog(Context context, String leftText, String rightText,
                        DialogClickListener listener) {
        this(context, leftText, rightText, R.color.c999999, R.color.red,
                false, listener, false);
    }

    /**
     * Goes to the constructor that sets text sizes from the x32 to x38 dimensions.
     */
    public PromptDialog(Context context, String leftText, String rightText,
                        boolean visible, DialogClickListener listener) {
        this(context, leftText, rightText, R.color.c999999, R.color.red,
                visible, listener);

    }

    /**
     * whiteTop true gives a white header with dark title text and no close icon.
     */
    public PromptDialog(Context context, String leftText, String rightText,
                        DialogClickListener listener, boolean whiteTop) {
        this(context, leftText, rightText, R.color.c999999, R.color.red,
                false, listener, whiteTop);

    }

    private PromptDialog(Context context, int leftText, int rightText,
                         int leftColor, int rightColor, boolean goneLeft,
                         DialogClickListener listener) {
        super(context, R.style.StyleDialog);

        setContentView(R.layout.dialog_prompt);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Only the width is fixed; the height follows the layout.
        lp.width = dip2px(context, 230);
        window.setAttributes(lp);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        tv_title_tip = (TextView) findViewById(R.id.tv_title_tip);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mDivider = findViewById(R.id.view_divider);
        // The close icon dismisses without calling the listener.
        ImageView cancle = (ImageView)findViewById(R.id.qk_delete_iv);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Hiding the left button also hides the divider between the two buttons.
        if (goneLeft) {
            mTvLeft.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        } else {
            mTvLeft.setText(leftText);
            mTvLeft.setTextColor(context.getResources().getColor(leftColor));
            mTvLeft.setOnClickListener(this);
        }
        mTvRight.setText(rightText);
        mTvRight.setTextColor(context.getResources().getColor(rightColor));
        mTvRight.setOnClickListener(this);
        dialogClickListener = listener;
    }

    private PromptDialog(Context context, String leftText, String rightText,
                         int leftColor, int rightColor, boolean goneLeft,
                         DialogClickListener listener, boolean whiteTop) {
        super(context, R.style.StyleDialog);

        setContentView(R.layout.dialog_prompt);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = dip2px(context, 230);
        window.setAttributes(lp);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        tv_title_tip = (TextView) findViewById(R.id.tv_title_tip);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mDivider = findViewById(R.id.view_divider);
        ImageView cancle = (ImageView)findViewById(R.id.qk_delete_iv);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        if (goneLeft) {
            mTvLeft.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        } else {
            mTvLeft.setText(leftText);
            mTvLeft.setTextColor(context.getResources().getColor(leftColor));
            mTvLeft.setOnClickListener(this);
        }
        mTvRight.setText(rightText);
        mTvRight.setTextColor(context.getResources().getColor(rightColor));
        mTvRight.setOnClickListener(this);
        dialogClickListener = listener;
        // Applied after the common setup so it overrides the header background, the tip colour and
        // the close icon's visibility.
        if (whiteTop) {
            tv_title_tip.setTextColor(context.getResources().getColor(R.color.c141414));
            findViewById(R.id.qk_delete_iv).setVisibility(View.GONE);
            rl_top.setBackgroundResource(R.drawable.new_dialog_top_shape_white);
        }
    }

    private PromptDialog(Context context, String leftText, String rightText,
                         int leftColor, int rightColor, boolean goneLeft,
                         DialogClickListener listener) {
        super(context, R.style.StyleDialog);

        setContentView(R.layout.dialog_prompt);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
       lp.width = dip2px(context, 230);
        window.setAttributes(lp);
        rl_top = (RelativeLayout) findViewById(R.id.rl_top);
        tv_title_tip = (TextView) findViewById(R.id.tv_title_tip);
        // Sizes are given in pixels from dimension resources, so values resolved from those
        // resources are applied unchanged.
        tv_title_tip.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                R.dimen.x38));
        ((TextView) findViewById(R.id.tv_title)).setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                R.dimen.x32));
        ((TextView) findViewById(R.id.tv_content)).setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(R.dimen.x32));
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mDivider = findViewById(R.id.view_divider);
        ImageView cancle = (ImageView)findViewById(R.id.qk_delete_iv);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mTvLeft.setText(leftText);
        mTvLeft.setTextColor(context.getResources().getColor(leftColor));
        mTvLeft.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                R.dimen.x34));
        mTvLeft.setOnClickListener(this);
        mTvRight.setText(rightText);
        mTvRight.setTextColor(context.getResources().getColor(rightColor));
        mTvRight.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(
                R.dimen.x34));
        mTvRight.setOnClickListener(this);
        dialogClickListener = listener;
    }

    /**
     * A title equal to the network_tips string goes to the tip view and the content becomes the
     * main title; otherwise the title fills the main title view; titleTip must not be null because
     * equals is called on it.
     */
    private void setConfirmInfo(String titleTip, String content) {
        if(titleTip.equals(getContext().getResources().getString(R.string.network_tips))){
            tv_title_tip.setText(titleTip);
            ((TextView) findViewById(R.id.tv_title)).setText(content);

        }else {
            ((TextView) findViewById(R.id.tv_title)).setText(titleTip);
        }

        if (!(content == null || "".equals(content))) {
            ((TextView) findViewById(R.id.tv_content)).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.tv_content)).setText(content);
        } else {
            ((TextView) findViewById(R.id.tv_content)).setVisibility(View.GONE);
        }
    }
    private void setConfirmInfo(CharSequence title, CharSequence content) {
        if(title.equals(getContext().getResources().getString(R.string.network_tips))){
            tv_title_tip.setText(title);
            ((TextView) findViewById(R.id.tv_title)).setText(content);

        }else {
            ((TextView) findViewById(R.id.tv_title)).setText(title);
        }
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        // Content is shown only when non-null and non-empty; only a String equals "" here, so an
        // empty non-String CharSequence still makes the view visible.
        if (!(content == null || "".equals(content))) {
            ((TextView) findViewById(R.id.tv_content)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.tv_content)).setText(content);
        } else {
            ((TextView) findViewById(R.id.tv_content)).setVisibility(View.GONE);
        }
    }


    /**
     * Resolves both resource ids to strings and uses the String overload.
     */
    public void show(int titleText, int contentText, boolean cancelAble) {
        show(
                getContext()
                        .getResources().getString(titleText),
                getContext().getResources()
                        .getString(contentText), cancelAble);
    }

    public void show(int titleText, String content, boolean cancelAble) {
        show(getContext().getResources().getString(titleText), content, cancelAble);
    }

    public void show(String titleText, String content, boolean cancelAble) {
        setConfirmInfo(titleText, content);
        // The cancel flag covers both the back key and taps outside the dialog.
        setCancelable(cancelAble);
        setCanceledOnTouchOutside(cancelAble);
        super.show();
    }

    /**
     * The tip is set first, so setConfirmInfo may replace it when titleText is the network_tips
     * string.
     */
    public void show(String titleTip, String titleText, String content, boolean cancelAble) {
        tv_title_tip.setText(titleTip);
        setConfirmInfo(titleText, content);
        setCancelable(cancelAble);
        setCanceledOnTouchOutside(cancelAble);
        super.show();
    }

    public void show(CharSequence titleText, CharSequence content, boolean cancelAble) {
        setConfirmInfo(titleText, content);
        setCancelable(cancelAble);
        setCanceledOnTouchOutside(cancelAble);
        super.show();
    }

    /**
     * Only the two buttons are routed here; the listener runs before the dialog is dismissed.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_left) {
            if (dialogClickListener != null) {
                dialogClickListener.onClickLeft();
            }
        } else if (v.getId() == R.id.tv_right) {
            if (dialogClickListener != null) {
                dialogClickListener.onClickRight();
            }
        }
        dismiss();
    }
}
