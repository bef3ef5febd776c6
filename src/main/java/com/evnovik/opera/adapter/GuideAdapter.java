/*
 * Supplies a fixed four-page pager of guide images. Each page is built from item_guide and its
 * drawable is loaded with Picasso. instantiateItem creates a page, stores it in actViews by
 * position and adds it to the container. destroyItem uses that same slot to remove the page and
 * clear it, so both calls must agree on the position.
 */
package com.evnovik.opera.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnovik.opera.R;
import com.squareup.picasso.Picasso;

public class GuideAdapter extends PagerAdapter {
	private int pics[] = {R.drawable.guide_pic_1, R.drawable.guide_pic_2,
			R.drawable.guide_pic_3, R.drawable.guide_pic_4};
	private View actViews[] = null;
	private Context wContext;
	
	static class GuideItem{

		public ImageView imageView = null;
		public ImageView imageViewTop = null;
	}

	public GuideAdapter(Context wContext) {
		super();
		this.wContext = wContext;
		actViews = new View[pics.length];
	}

	@Override
	public int getCount() {
		return pics.length;
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		// Pages are the views themselves, so the match is by reference.
		return arg0 == (View) arg1;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		if (actViews[position] != null) {
			container.removeView(actViews[position]);
			actViews[position] = null;
		}
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = getActViews(position);
		actViews[position] = view;
		container.addView(view);
		return view;
	}
	
	@SuppressLint("InflateParams") 
	private View getActViews(int position){
		GuideItem guideItem = new GuideItem();
		LayoutInflater inflater = 
				(LayoutInflater) wContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The view is inflated without a parent, which the lint suppression covers. The container
		// adds it later in instantiateItem.
		View view = inflater.inflate(R.layout.item_guide, null);
		guideItem.imageView = (ImageView) view.findViewById(R.id.img_guide);
        Picasso.with(wContext).load(pics[position]).into(guideItem.imageView);
		return view;
	}

}
