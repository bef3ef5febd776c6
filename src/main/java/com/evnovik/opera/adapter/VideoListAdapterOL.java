/*
 * Binds the same video item type as the plain video list through the CommonRecyclerAdapter base,
 * which takes the row layout in its constructor and calls convert with each holder and item. Each
 * row shows the video's name, all of its actors joined by Utils.arrayToString, a VIP badge, and a
 * cover image whose size is fixed once from the screen width.
 */
package com.evnovik.opera.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.VideoListMod;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.recycler.adapter.CommonRecyclerAdapter;
import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapterOL extends CommonRecyclerAdapter<VideoListMod.DataBean.ItemBean> {

    private Context context;
    private List<VideoListMod.DataBean.ItemBean> videoList;
    private int imageWidth;
    private int imageHight;

    public VideoListAdapterOL(Context context) {
        super(R.layout.video_collection_item_no_bg_shadow);
        this.context = context;
        videoList = new ArrayList<>();
        // Half the screen width minus the x10 dimension, with a height of 0.565 times that width.
        // A 720-pixel screen with a 10-pixel x10 gives 355 by 200.
        imageWidth = (DeviceInfoUtils.getDisplayMetrics(context).widthPixels - context.getResources().getDimensionPixelSize(R.dimen.x10)) / 2;
        imageHight = (int) ((float) imageWidth * 0.565f);
    }

    @Override
    public void convert(RecyclerViewHolder holder, VideoListMod.DataBean.ItemBean item) {
        holder.setViewVisablity(R.id.video_icon_iv, View.GONE);
        holder.setText(R.id.the_video_name_tv, item.getName());
        holder.setText(R.id.the_video_author_tv, Utils.arrayToString(item.getActor()));
        // The badge is set visible or gone on every bind, so a recycled row shows only the current
        // item's state; only is_vip 1 shows it.
        if (item.getIs_vip() == 1) {
            holder.setViewVisablity(R.id.video_vip_iv, View.VISIBLE);
        } else {
            holder.setViewVisablity(R.id.video_vip_iv, View.GONE);
        }
        ImageView coverImg = (ImageView) holder.getView(R.id.the_video_cover_iv);
        ViewGroup.LayoutParams layoutParams = holder.getView(R.id.the_video_cover_iv).getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHight;
        coverImg.setLayoutParams(layoutParams);
        // Without an image URL, no load is started for the cover.
        if (item.getImg() != null) {
            PicassoUtils.loadImageUrl(context, item.getImg(), R.drawable.zhuanji_img, R.drawable.zhuanji_img, coverImg);
        }
    }
}
