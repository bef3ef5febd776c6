/*
 * A header row that takes its title text and an optional clickable area from the children it
 * inflates. onFinishInflate looks up both children and hides the area, initAllView sets the title,
 * and setAddAllLinsener shows the area and attaches the given handler. Both setters need inflation
 * to have finished first.
 */
package com.evnovik.opera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.R;

@SuppressLint("NewApi")
public class CommonItemTitle extends RelativeLayout implements View.OnClickListener{
	
	private TextView textView;
	private LinearLayout add_all_tv;
	public CommonItemTitle(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CommonItemTitle(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CommonItemTitle(Context context) {
		super(context);
	}
	
 
    @Override
    protected void onFinishInflate() {
    	// Children are looked up only after inflation, so the layout must hold a TextView with id
    	// title_tv and a LinearLayout with id add_all_tv; if add_all_tv is absent, the visibility
    	// call below throws a NullPointerException.
    	textView=(TextView)findViewById(R.id.title_tv);
    	add_all_tv=(LinearLayout)findViewById(R.id.add_all_tv);
    	// Hidden until a listener is attached via setAddAllLinsener
    	add_all_tv.setVisibility(GONE);
    	super.onFinishInflate();
    }

    /**
     * Only valid after onFinishInflate, since textView stays null until then.
     */
    public void initAllView(String title){
    	textView.setText(title);
    }
    
    public void setAddAllLinsener(OnClickListener l){
    	add_all_tv.setVisibility(VISIBLE);
    	add_all_tv.setOnClickListener(l);
    }

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.add_all_tv:	
			break;
		default:
			break;
		}
	}
}
