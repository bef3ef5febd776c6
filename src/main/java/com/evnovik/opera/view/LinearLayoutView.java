/*
 * A LinearLayout subclass that adds no behavior: each of its three constructors only forwards its
 * arguments to the matching LinearLayout constructor, so it lays out children exactly as
 * LinearLayout does.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class LinearLayoutView extends LinearLayout {

    public LinearLayoutView(Context context) {
        super(context);
    }

    public LinearLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LinearLayoutView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
