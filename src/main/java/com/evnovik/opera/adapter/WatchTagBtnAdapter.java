/*
 * Shows tag buttons, each with a name and an icon, and opens a video list or a recommendation
 * target when one is tapped. The constructor uses the screen density to decide whether to prefer
 * the @3x image. The holder records the icon's base size once, and each bind rescales that base
 * size from the font-size preference before loading the icon. The context must be an Activity,
 * since clicks cast it to one.
 */
package com.evnovik.opera.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.StartActivityUtils;
import com.sloop.utils.fonts.FontsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签按钮适配器
 * 
 */
public class WatchTagBtnAdapter extends
		RecyclerView.Adapter<WatchTagBtnAdapter.ViewHolder> {
	private List<RecomMod.Entity.ReEntity> moduleBeanList;
	private Context mContext;
	/**
	 * Set to 3 only when density is exactly 3.0 and left at 0 otherwise, in which case binds use
	 * getImg.
	 */
	private int xxxhType = 0;

	/**
	 * Leaves both the context and the list null, so getItemCount reports zero until setData adds
	 * items.
	 */
	public WatchTagBtnAdapter() {}


	public WatchTagBtnAdapter(Context mContext,
							  List<RecomMod.Entity.ReEntity> moduleBeanList) {
		this.mContext = mContext;
		this.moduleBeanList = moduleBeanList;
		// density 3.0 uses the @3x image
		if (3.0f==mContext.getResources().getDisplayMetrics().density) {
			xxxhType = 3;
		}
	}

	/**
	 * Appends to the current list rather than replacing it, first creating the list if none
	 * exists, then redraws every row. With the two-argument constructor, it appends to the
	 * caller's list.
	 */
	public void setData(List<RecomMod.Entity.ReEntity> list){
		if (moduleBeanList == null) {
			moduleBeanList = new ArrayList<>();
		}
		moduleBeanList.addAll(list);
		notifyDataSetChanged();
	}

	public static class ViewHolder extends RecyclerView.ViewHolder {
		public TextView mTextView;
		public ImageView module_item_iv;
		private int baseIvWidth;
		private int baseIvHeight;

		public ViewHolder(View view) {
			super(view);
			mTextView = (TextView) view.findViewById(R.id.module_item_tv);
			module_item_iv = (ImageView) view.findViewById(R.id.module_item_iv);
			FontsManager.changeFonts(mTextView);
			FontsManager.changeFonts(module_item_iv);
			AutoUtils.auto(view);
			// The base size is read after AutoUtils.auto, so the scaling in onBindViewHolder
			// always starts from this per-holder value and never compounds across rebinds.
			baseIvWidth = module_item_iv.getLayoutParams().width;
			baseIvHeight = module_item_iv.getLayoutParams().height;
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		final View view = LayoutInflater.from(parent.getContext()).inflate(
				R.layout.watch_module_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, final int position) {
		holder.mTextView.setText(moduleBeanList.get(position).getName());
		
		String image = null;
		if(xxxhType == 3){
			image = moduleBeanList.get(position).getImg_3x();
		}else{
			image = moduleBeanList.get(position).getImg();
		}
		
		// Falls back to getImg when the @3x URL is empty, so at density 3.0 an item without a 3x
		// image still shows one.
		if(TextUtils.isEmpty(image)){
			image = moduleBeanList.get(position).getImg();
		}

		// Preference 2 multiplies the base size by the app's image scale, and preference 1 divides
		// by it. For example, a 100 px base with scale 1.2 becomes 120 px or (int)(100 / 1.2) = 83
		// px. Other values leave the params unchanged, and the cast needs the icon's parent to be
		// a LinearLayout.
		if(PreferenceUtil.getPreferenceUtil().getFontSizeIsBig()==2){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.module_item_iv.getLayoutParams();
			layoutParams.height = (int) (holder.baseIvHeight * HOperaApp.getImageSizeScale());
			layoutParams.width = (int) (holder.baseIvWidth * HOperaApp.getImageSizeScale());
			holder.module_item_iv.setLayoutParams(layoutParams);
		}else if(PreferenceUtil.getPreferenceUtil().getFontSizeIsBig()==1){
			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.module_item_iv.getLayoutParams();
			layoutParams.height = (int) (holder.baseIvHeight / HOperaApp.getImageSizeScale());
			layoutParams.width = (int) (holder.baseIvWidth / HOperaApp.getImageSizeScale());
			holder.module_item_iv.setLayoutParams(layoutParams);
		}
		PicassoUtils.loadImageUrl(mContext, image, 0, 0, holder.module_item_iv);

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Types 0 and 40 open a video list keyed by the item's id as a string. Other types
				// go through recomJump with the item's dataid as dataid, where the hot video
				// adapter passes its id instead.
				if(moduleBeanList.get(position).getType() == 0 ||moduleBeanList.get(position).getType() == 40){
					StartActivityUtils.startVideoListActivity((Activity) mContext,moduleBeanList.get(position).getId()+"", moduleBeanList.get(position).getName());
				}else{
					RecomMod.Entity.ReEntity reEntity = new RecomMod.Entity.ReEntity();
					reEntity.setType(moduleBeanList.get(position).getType());
					reEntity.setImg(moduleBeanList.get(position).getImg());
					reEntity.setDataid(moduleBeanList.get(position).getDataid());
					reEntity.setName(moduleBeanList.get(position).getName());
					reEntity.setUrl(moduleBeanList.get(position).getUrl());
					reEntity.setIs_vip(moduleBeanList.get(position).getIs_vip());
					StartActivityUtils.recomJump(reEntity, (Activity) mContext);
				}

			}
		});

	}

	@Override
	public int getItemCount() {
		return moduleBeanList == null ? 0 : moduleBeanList.size();
	}
}
