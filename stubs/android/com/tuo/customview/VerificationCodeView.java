/* Stand-in for VerificationCodeView (com.tuo.customview): a row of boxes showing the digits typed into a
 * transparent EditText laid over them; tells its listener when all boxes are filled or a digit is deleted. */
package com.tuo.customview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class VerificationCodeView extends RelativeLayout {

    public interface InputCompleteListener {
        void inputComplete();

        void deleteContent();
    }

    /**
     * Always four boxes with a fixed size, colours and frame; the library reads the box count and
     * box styling from XML attributes, which this stub ignores because attrs only goes to the
     * superclass.
     */
    private static final int NUMBER = 4;

    private final EditText mEditText;
    private final TextView[] mTextViews = new TextView[NUMBER];
    private InputCompleteListener mInputCompleteListener;
    private int mLastLength;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        int height = (int) (45 * density);
        LinearLayout boxes = new LinearLayout(context);
        for (int i = 0; i < NUMBER; i++) {
            TextView box = new TextView(context);
            box.setGravity(Gravity.CENTER);
            box.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            box.setTextColor(Color.parseColor("#333333"));
            GradientDrawable frame = new GradientDrawable();
            frame.setStroke((int) density, Color.parseColor("#CCCCCC"));
            box.setBackgroundDrawable(frame);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f);
            lp.setMargins((int) (5 * density), 0, (int) (5 * density), 0);
            boxes.addView(box, lp);
            mTextViews[i] = box;
        }
        addView(boxes, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        mEditText = new EditText(context);
        mEditText.setBackgroundDrawable(null);
        mEditText.setTextColor(Color.TRANSPARENT);
        mEditText.setCursorVisible(false);
        mEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(NUMBER)});
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCode(s.toString());
            }
        });
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, height));
    }

    private void showCode(String code) {
        for (int i = 0; i < NUMBER; i++) {
            mTextViews[i].setText(i < code.length() ? code.substring(i, i + 1) : "");
        }
        int lastLength = mLastLength;
        mLastLength = code.length();
        if (mInputCompleteListener != null) {
            if (code.length() < lastLength) {
                mInputCompleteListener.deleteContent();
            } else if (code.length() == NUMBER && lastLength < NUMBER) {
                mInputCompleteListener.inputComplete();
            }
        }
    }

    public String getInputContent() {
        return mEditText.getText().toString();
    }

    public void setInputCompleteListener(InputCompleteListener inputCompleteListener) {
        mInputCompleteListener = inputCompleteListener;
    }
}
