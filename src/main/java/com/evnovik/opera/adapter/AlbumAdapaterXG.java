/*
 * Shows up to six recommended albums as square cover tiles with a VIP badge, an optional corner
 * label and a caption that joins tags and name. The constructor fixes how much width is held back,
 * and onBindViewHolder sizes each tile to a third of what remains of the screen width. A tap opens
 * the detail screen for type 0 entries. Any other type hands a copy of the entry's fields to
 * StartActivityUtils.recomJump. Both paths cast the stored context to Activity, so the adapter
 * must be built with one.
 */
package com.evnovik.opera.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.SpannableUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.HOperaLabelView;
import com.sloop.utils.fonts.FontsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐专辑
 */
public class AlbumAdapaterXG extends RecyclerView.Adapter<AlbumAdapaterXG.ViewHolder> {
    private Context context;
    /**
     * Pixels subtracted from the screen width before it is split into three tiles: six times the
     * x15 dimension.
     */
    private int jian = 0;
    private List<RecomMod.Entity.ReEntity> AvderList;
    private LayoutInflater mInflater;
    public AlbumAdapaterXG(){};

    public AlbumAdapaterXG(Context context, List<RecomMod.Entity.ReEntity> AvderList) {
        this.context = context;
        this.AvderList = AvderList;
        this.mInflater = LayoutInflater.from(context);
        // For example, if x15 is 15 px this is 90 px, so on a 1080 px wide screen each tile is
        // (1080 - 90) / 3 = 330 px square.
        jian = context.getResources().getDimensionPixelSize(R.dimen.x15) * 6;
    }

    /**
     * Replaces the contents in place. The list held since the constructor is cleared and refilled,
     * so a caller that passed that list sees the change. Callers refresh the view themselves,
     * because this method changes only the list.
     */
    public void setDataList(List<RecomMod.Entity.ReEntity> AvderList) {
        if(this.AvderList!=null){
        	this.AvderList.clear();
        } else {
        	this.AvderList = new ArrayList<RecomMod.Entity.ReEntity>();
        }
        this.AvderList.addAll(AvderList);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_collection_item_home, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
      //是否是vip资源   1:是vip
    	if(AvderList.get(position).getIs_vip()!=1){
    		holder.album_vip_iv.setVisibility(View.GONE);
    	}else{
    		holder.album_vip_iv.setVisibility(View.VISIBLE);
    	}
    	// A null or empty icon text hides the corner label. Otherwise the label shows that text on
    	// a triangle colored by getIcon_color, which Color.parseColor must be able to read or it
    	// throws.
    	if(AvderList.get(position).getIcon()==null||AvderList.get(position).getIcon().equals("")){
    		holder.album_labelview_v.setVisibility(View.GONE);
    	}else{
    		holder.album_labelview_v.setVisibility(View.VISIBLE);
    		holder.album_labelview_v.setPrimaryText(AvderList.get(position).getIcon());
    		holder.album_labelview_v.setTriangleBackgroundColor(Color.parseColor(AvderList.get(position).getIcon_color()));

    	}
    	
    	// The caption is built only when the entry has tags.
    	if(AvderList.get(position).getTag()!=null){
    		int dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.x18);
    		// Font size setting 2 raises the tag part from x18 to x36.
    		if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
            dimensionPixelSize = context.getResources().getDimensionPixelSize(R.dimen.x36);
        }
	          // Builds "#" + tags + name as one string, then styles the tag part gray at the
	          // chosen size and the name part dark at x26 scaled by the app font scale.
	          SpannableString tSpannableString = SpannableUtils.builder("#"+Utils.arrayToString(AvderList.get(position).getTag())+ AvderList.get(position).getName())
		                .setSize(dimensionPixelSize, false,"#"+Utils.arrayToString(AvderList.get(position).getTag()))
		                .setColor(Color.parseColor("#999999"), "#"+Utils.arrayToString(AvderList.get(position).getTag()))
		                .setSize((int)(context.getResources().getDimensionPixelSize(R.dimen.x26)*HOperaApp.getInstance().getFontScale()), false, AvderList.get(position).getName())
		                .setColor(Color.parseColor("#1a1a1a"), AvderList.get(position).getName())
		                .build();
       		holder.album_collection_tv.setText(tSpannableString);
       		holder.album_collection_tv.setPadding(0, -1, 0, -1);
    	}
    	// Width and height get the same value, so each cover is square and three fit across once
    	// jian is removed.
    	ViewGroup.LayoutParams fixParams = holder.album_collection_iv.getLayoutParams();
    	fixParams.width = (DeviceInfoUtils.getDisplayMetrics(context).widthPixels - jian) / 3;
    	fixParams.height = (DeviceInfoUtils.getDisplayMetrics(context).widthPixels - jian) / 3;
    	 holder.album_collection_iv.setLayoutParams(fixParams);
    	    // With no image URL no load starts, so the view keeps what its layout or an earlier
    	    // bind left there.
    	    if(AvderList.get(position).getImg()!=null){
		    	PicassoUtils.loadImageUrl(context, AvderList.get(position).getImg(), R.drawable.zhuanji_img,
		                R.drawable.zhuanji_img, holder.album_collection_iv);
    	    }
         holder.itemView.setOnClickListener(new View.OnClickListener() {
			

			@Override
			public void onClick(View arg0) {
				Log.e("推荐专辑/艺术家 click", AvderList.get(position).getDataid() + ",type:" + AvderList.get(position).getType());
				// Type 0 opens the detail screen with code 3 and the entry's id, name and image.
				// position is the value captured when the row was bound.
				if(AvderList.get(position).getType()==0){
					StartActivityUtils.startDetailActivity((Activity) context, 3,
							AvderList.get(position).getDataid(),
							AvderList.get(position).getName(),
							AvderList.get(position).getImg());
				}else{
					// Any other type goes through recomJump with a new entity carrying only type,
					// image, id, name, URL and VIP flag.
					RecomMod.Entity.ReEntity rEntity = new RecomMod.Entity.ReEntity();
					rEntity.setType(AvderList.get(position).getType());
					rEntity.setImg(AvderList.get(position).getImg());
					rEntity.setDataid(AvderList.get(position).getDataid());
					rEntity.setName(AvderList.get(position).getName());
					rEntity.setUrl(AvderList.get(position).getUrl());
					//是否是vip资源  1:vip
					rEntity.setIs_vip(AvderList.get(position).getIs_vip());
                    StartActivityUtils.recomJump(rEntity,(Activity)context);
				}
				
			}
		});
    }

    @Override
    public int getItemCount() {
        // Caps the count at six even when more entries are held.
        return AvderList.size() <= 6 ? AvderList.size() : 6;
    }

    /**
     * Looks up the tile's views once per inflated view and applies the app font and AutoUtils
     * scaling there, so later binds do not repeat that work.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView album_collection_iv, album_vip_iv;
        private TextView album_collection_iv_tv;
        private TextView album_collection_tv;
        private HOperaLabelView album_labelview_v;
        public ViewHolder(View v) {
            super(v);
            album_collection_iv = (ImageView) v.findViewById(R.id.album_collection_iv);
            album_vip_iv = (ImageView) v.findViewById(R.id.album_vip_iv);
            album_collection_iv_tv = (TextView) v.findViewById(R.id.album_collection_iv_tv);
            album_collection_tv = (TextView) v.findViewById(R.id.album_collection_tv);
            album_labelview_v = (HOperaLabelView) v.findViewById(R.id.album_labelview_v);
            FontsManager.changeFonts(v);
            AutoUtils.auto(v);

        }
    }
}
