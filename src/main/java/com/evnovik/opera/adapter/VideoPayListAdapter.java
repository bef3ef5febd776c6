/*
 * Fills rows of the item_pay_video layout with purchased-video entries, relying on
 * CommonRecyclerAdapter to hand each holder and its entity to convert.
 */
package com.evnovik.opera.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.UserPayOrderMod;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;
import com.sloop.utils.fonts.FontsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 已购视频列表Adapter
 */
public class VideoPayListAdapter extends CommonRecyclerAdapter<UserPayOrderMod.DataBean.ItemBean> {
	private List<UserPayOrderMod.DataBean.ItemBean> videoList;
	private Context context;

	public VideoPayListAdapter(Context context) {
		super(R.layout.item_pay_video);
		this.context = context;
		videoList = new ArrayList<>();
	}

	/**
	 * The name is written only when non-empty, so an empty name leaves whatever text the view
	 * already holds. The image URL and actor are set unconditionally, and fonts are reapplied to
	 * the name and tag1 views on each bind.
	 */
	@Override
	public void convert(RecyclerViewHolder holder, UserPayOrderMod.DataBean.ItemBean entity) {
		if (!TextUtils.isEmpty(entity.getName())) {
			holder.setText(R.id.zhuanjiming, entity.getName());
		}
		holder.setImageUrl(R.id.suolue_image, entity.getImg());
		FontsManager.changeFonts((View) holder.getView(R.id.zhuanjiming));
		TextView v = (TextView) holder.getView(R.id.tag1);
		v.setText(entity.getActor());
		FontsManager.changeFonts(v);
	}
}
