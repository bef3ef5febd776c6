/* Stand-in for Android-PickerView 3.x's BasePickerView: shows the picker at the bottom of the activity's
 * content over a dimmed backdrop (a tap on it dismisses), optionally closing on the back key. */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.bigkoo.pickerview.listener.CustomListener;

public class BasePickerView {
    protected final Context context;
    protected final LinearLayout contentContainer;
    protected View clickView;
    private final FrameLayout rootView;
    private boolean showing;

    private final View.OnKeyListener onKeyBackListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && showing) {
                dismiss();
                return true;
            }
            return false;
        }
    };

    public BasePickerView(Context context) {
        this.context = context;
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        contentContainer = new LinearLayout(context);
        contentContainer.setOrientation(LinearLayout.VERTICAL);
        contentContainer.setBackgroundColor(Color.WHITE);
        contentContainer.setClickable(true);
        rootView.addView(contentContainer, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
    }

    /** Inflates the app's layout (its buttons) into the picker and hands it to the listener. */
    protected void initCustomLayout(int layoutRes, CustomListener customListener) {
        View custom = LayoutInflater.from(context).inflate(layoutRes, contentContainer, false);
        contentContainer.addView(custom);
        if (customListener != null) {
            customListener.customLayout(custom);
        }
    }

    public void show(View v, boolean isAnim) {
        clickView = v;
        show(isAnim);
    }

    public void show(boolean isAnim) {
        if (showing) {
            return;
        }
        ViewGroup decor = (ViewGroup) ((Activity) context).getWindow().getDecorView().findViewById(android.R.id.content);
        decor.addView(rootView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        showing = true;
        if (isAnim) {
            Animation in = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                    Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
            in.setDuration(300);
            contentContainer.startAnimation(in);
        }
        if (rootView.isFocusable()) {
            rootView.requestFocus();
        }
    }

    /**
     * The picker is removed at once; the library's picker first plays a slide-out animation and
     * removes its view only when that ends.
     */
    public void dismiss() {
        if (!showing) {
            return;
        }
        ((ViewGroup) rootView.getParent()).removeView(rootView);
        showing = false;
    }

    public void setKeyBackCancelable(boolean isCancelable) {
        rootView.setFocusable(isCancelable);
        rootView.setFocusableInTouchMode(isCancelable);
        rootView.setOnKeyListener(isCancelable ? onKeyBackListener : null);
        if (isCancelable && showing) {
            rootView.requestFocus();
        }
    }
}
