/*
 * Shows a flat list of videos in a RecyclerView, each row with a cover image, the video's name,
 * its first actor and a VIP badge, and opens the matching screen when a row is tapped. The
 * constructor fixes the cover size once from the screen width. setDataList swaps in the backing
 * list. onBindViewHolder fills each recycled holder from that list and attaches its click handler.
 * The context passed in must be an Activity, because the click path casts it to one.
 */
package com.evnovik.opera.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.bean.VideoListMod;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.sloop.utils.fonts.FontsManager;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.ViewHolder>{

    /**
     * Used for resources, and cast to Activity to start screens when a row is tapped.
     */
    private Context context;
    private List<VideoListMod.DataBean.ItemBean> videoList;
    private int imageWidth;
    private int imageHight;

    public VideoListAdapter(Context context){
        this.context = context;
        videoList = new ArrayList<>();
        // Every row shares one cover size: half the screen width after subtracting the x10
        // dimension, with a height of 0.565 times that width. For a 1080-pixel screen and a
        // 10-pixel x10 this gives (1080 - 10) / 2 = 535 wide and 535 * 0.565 = 302.275, truncated
        // to 302, high.
        imageWidth = (DeviceInfoUtils.getDisplayMetrics(context).widthPixels - context.getResources().getDimensionPixelSize(R.dimen.x10)) / 2;
        imageHight = (int) ((float) imageWidth * 0.565f);
    }

    /**
     * Replaces the list reference without notifying the adapter, so the caller has to trigger a
     * refresh for the new items to appear; getItemCount treats a null list as empty.
     */
    public void setDataList(List<VideoListMod.DataBean.ItemBean> data){
        videoList = data;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_collection_item_home, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {


        // Only an is_vip value of 1 shows the badge and every other value hides it, so a recycled
        // row does not keep the previous item's badge.
        if (videoList.get(position).getIs_vip() == 1){
            holder.video_vip_iv.setVisibility(View.VISIBLE);
        }else {
            holder.video_vip_iv.setVisibility(View.GONE);
        }
        holder.video_icon_iv.setVisibility(View.GONE);
        holder.the_video_name_tv.setText(videoList.get(position).getName());

        ArrayList<String> actor = (ArrayList<String>) videoList.get(position).getActor();
        // A font size preference of 2 selects the x36 author text size; any other value uses x24.
        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2){
            holder.the_video_author_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.x36));
        }else{
            holder.the_video_author_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.x24));
        }
        // Only the first actor is shown; with a null or empty actor list the author text is not
        // set on this bind.
        if (actor != null && actor.size() > 0){
            holder.the_video_author_tv.setText(actor.get(0));
        }
        ViewGroup.LayoutParams layoutParams = holder.the_video_cover_iv.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageHight;
        holder.the_video_cover_iv.setLayoutParams(layoutParams);
        if (videoList.get(position).getImg() != null) {
            PicassoUtils.loadImageUrl(context, videoList.get(position).getImg(), R.drawable.zhuanji_img, R.drawable.zhuanji_img, holder.the_video_cover_iv);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the app-wide netWork flag is false, a tap only shows a timeout toast.
                if (!HOperaApp.netWork) {
                    ToastUtils.showToast(context.getResources().getString(R.string.comm_error_timeout));
                    return;
                }
                // Types 0 and 41 go straight to the video player by id. Any other type is copied
                // into a RecomMod entry (type, image, id as dataid, name, url, VIP flag) and
                // routed through recomJump.
                if (videoList.get(position).getType() != 0 && videoList.get(position).getType() != 41) {
                    RecomMod.Entity.ReEntity reEntity = new RecomMod.Entity.ReEntity();
                    reEntity.setType(videoList.get(position).getType());
                    reEntity.setImg(videoList.get(position).getImg());
                    reEntity.setDataid(videoList.get(position).getId());
                    reEntity.setName(videoList.get(position).getName());
                    reEntity.setUrl(videoList.get(position).getUrl());
                    reEntity.setIs_vip(videoList.get(position).getIs_vip());
                    StartActivityUtils.recomJump(reEntity, (Activity) context);
                } else {
                    StartActivityUtils.startVideoPlayerActivity((Activity) context, videoList.get(position).getId());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, which setDataList(null) would leave behind, counts as empty.
        if (videoList == null){
            return 0;
        }
        return videoList.size();
    }

    /**
     * Looks up the row's views and runs the font change and the AutoUtils pass once per inflated
     * row, so binding only sets content.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder{
        private ImageView the_video_cover_iv;
        private ImageView video_icon_iv;
        private TextView the_video_name_tv;
        private TextView the_video_author_tv;
        private ImageView video_vip_iv;

        public ViewHolder(View itemView) {
            super(itemView);

            the_video_cover_iv = (ImageView) itemView.findViewById(R.id.the_video_cover_iv);
            video_icon_iv = (ImageView) itemView.findViewById(R.id.video_icon_iv);
            video_vip_iv = (ImageView) itemView.findViewById(R.id.video_vip_iv);
            the_video_name_tv = (TextView) itemView.findViewById(R.id.the_video_name_tv);
            the_video_author_tv = (TextView) itemView.findViewById(R.id.the_video_author_tv);
            //设置字体
            FontsManager.changeFonts(itemView);
            AutoUtils.auto(itemView);

        }
    }
}
