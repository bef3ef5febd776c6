/*
 * A Toast that shows a custom inflated layout, and both setText overloads write into that layout's
 * text view instead of the standard toast text.
 */
package com.evnovik.opera.video.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.evnovik.opera.R;

public class MyToast extends Toast {


    private TextView tv;

    public MyToast(Context context) {
        super(context);
        View view = ((LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
                R.layout.vp_custom_toast, (ViewGroup) getView());
        tv = (TextView) view.findViewById(R.id.toast_tv);
        // The text view is looked up before the layout is installed as the toast's view, so
        // setText can reach it on the shown layout.
        setView(view);
    }

    public void setText(String text) {
        tv.setText(text);
    }

    @Override
    public void setText(int resId) {
        tv.setText(resId);
    }
}
