/*
 * RecyclerView adapter for recommended videos in two columns, showing at most four entries unless
 * showAll is set. The cover size is worked out once in the constructor from the screen width and
 * applied to each bound row. A tap is ignored with a toast when HOperaApp.netWork is false.
 * Otherwise types 0 and 41 open the video player by dataid, and any other type goes through
 * StartActivityUtils.recomJump.
 */
package com.evnovik.opera.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.sloop.utils.fonts.FontsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐视频（两列）：首页最多显示4个，看戏页显示全部
 */
public class VideoAdapaterXG extends RecyclerView.Adapter<VideoAdapaterXG.ViewHolder> {

    private Context context;
    /**
     * Kept by reference from the constructor; setDataList clears it in place, so the caller's list
     * is emptied too.
     */
    private List<RecomMod.Entity.ReEntity> AvderList;
    private boolean showAll;
    private int imageWidth;
    private int imageHeight;

    public VideoAdapaterXG(Context context, List<RecomMod.Entity.ReEntity> list, boolean showAll) {
        this.context = context;
        this.AvderList = list;
        this.showAll = showAll;
        // Screen width minus three x18 gaps, split between two columns. For example, a 1080-pixel
        // screen with x18 at 18 pixels gives (1080 - 54) / 2 = 513.
        imageWidth = (DeviceInfoUtils.getDisplayMetrics(context).widthPixels
                - context.getResources().getDimensionPixelSize(R.dimen.x18) * 3) / 2;
        // Height is 0.565 of the width, truncated to an int: a width of 513 gives 289.
        imageHeight = (int) (imageWidth * 0.565f);
    }

    /**
     * Does not notify the RecyclerView, so the caller must. Passing the list the adapter already
     * holds empties it, since it is cleared before addAll.
     */
    public void setDataList(List<RecomMod.Entity.ReEntity> list) {
        if (AvderList != null) {
            AvderList.clear();
        } else {
            AvderList = new ArrayList<RecomMod.Entity.ReEntity>();
        }
        AvderList.addAll(list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_video_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final RecomMod.Entity.ReEntity entity = AvderList.get(position);
        holder.video_vip_iv.setVisibility(entity.getIs_vip() == 1 ? View.VISIBLE : View.GONE);
        holder.the_video_name_tv.setText(entity.getName());
        holder.the_video_author_tv.setText(entity.getArtistname());
        // Layout params are set on every bind so each cover gets the computed size, whatever the
        // layout file says.
        ViewGroup.LayoutParams layoutParams = holder.the_video_cover_iv.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHeight;
        holder.the_video_cover_iv.setLayoutParams(layoutParams);
        PicassoUtils.loadImageUrl(context, entity.getImg(), R.drawable.zhuanji_img,
                R.drawable.zhuanji_img, holder.the_video_cover_iv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network flag is read when the row is tapped, not when it is bound.
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(context.getResources().getString(R.string.comm_error_timeout));
                    return;
                }
                if (entity.getType() != 0 && entity.getType() != 41) {
                    StartActivityUtils.recomJump(entity, (Activity) context);
                } else {
                    // context must be an Activity on both branches, or the cast throws when the
                    // row is tapped.
                    StartActivityUtils.startVideoPlayerActivity((Activity) context, entity.getDataid());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        if (AvderList == null) {
            return 0;
        }
        // With showAll, every entry is shown; without it, six entries give 4 and three give 3.
        return showAll || AvderList.size() <= 4 ? AvderList.size() : 4;
    }

    /**
     * Views are looked up, restyled and resized once, when the holder is created.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView the_video_cover_iv;
        private ImageView video_vip_iv;
        private TextView the_video_name_tv;
        private TextView the_video_author_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            the_video_cover_iv = (ImageView) itemView.findViewById(R.id.the_video_cover_iv);
            video_vip_iv = (ImageView) itemView.findViewById(R.id.video_vip_iv);
            the_video_name_tv = (TextView) itemView.findViewById(R.id.the_video_name_tv);
            the_video_author_tv = (TextView) itemView.findViewById(R.id.the_video_author_tv);
            FontsManager.changeFonts(itemView);
            AutoUtils.auto(itemView);
        }
    }
}
