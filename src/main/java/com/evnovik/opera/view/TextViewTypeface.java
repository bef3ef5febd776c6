/*
 * A TextView subclass whose three constructors only pass their arguments on, so it behaves as a
 * plain TextView.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewTypeface extends TextView {

	public TextViewTypeface(Context context) {
		super(context);
	}

	public TextViewTypeface(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TextViewTypeface(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

}
