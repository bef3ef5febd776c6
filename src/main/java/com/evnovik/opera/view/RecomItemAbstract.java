/*
 * Base view for the horizontal recommendation items. Subclasses get a shared item count and
 * height-to-width ratio, protected size and data fields, and must fill themselves in through
 * initAllView.
 */
package com.evnovik.opera.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.evnovik.opera.bean.RecomMod;

/**
 * 功能：最新推荐条目的抽象类
 */
@SuppressLint("NewApi")
public abstract class RecomItemAbstract extends RelativeLayout implements android.view.View.OnClickListener{

	// 最新推荐4个横向item
	public static final int itemCount = 4;
	// 比例系数1.347
	public static final float hbw = 1.347f;

	/**
	 * The size fields and itemData are left for subclasses; nothing here assigns them.
	 */
	protected int height;
	protected int width;
	//分割线高度
	protected int divid;
	protected RecomMod.Entity.ReEntity itemData;

	private Context context;

	public RecomItemAbstract(Context context) {
		super(context);
		this.context = context;
	}

	public RecomItemAbstract(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public RecomItemAbstract(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	/**
	 * An empty default that subclasses override if they need taps; this class registers no click
	 * listener itself.
	 */
	@Override
	public void onClick(View view) {
	}

	public abstract void initAllView(RecomMod.Entity.ReEntity recomdmodel);

}
