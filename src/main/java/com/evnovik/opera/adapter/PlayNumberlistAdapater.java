/*
 * Shows a video's episodes as numbered RecyclerView cells and marks VIP episodes. The cell whose
 * number equals playNumber shows a playing icon instead of its number. Tapping a cell posts two
 * events on the default EventBus: a status change, then a switch to that episode's online video.
 * The adapter itself plays nothing.
 */
package com.evnovik.opera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.VideoInfoMod;
import com.evnovik.opera.eventbus.bean.ChangeVideoBean;
import com.evnovik.opera.eventbus.bean.ChangeVideoStatusBean;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.video.VideoPlayerActivity;

import java.util.List;

public class PlayNumberlistAdapater extends RecyclerView.Adapter<PlayNumberlistAdapater.ViewHolder> {
    private List<VideoInfoMod.DataBean> AvderList;
    private LayoutInflater mInflater;
    private Context context;
    /**
     * Set only at construction, since no method here changes it, so the playing marker stays on
     * that number for the life of the adapter.
     */
    private int playNumber;

    public PlayNumberlistAdapater(Context context, List<VideoInfoMod.DataBean> AvderList, int playNumber) {

        this.context = context;
        this.AvderList = AvderList;
        mInflater = LayoutInflater.from(context);
        this.playNumber = playNumber;
    }

    /**
     * Empties the held list and refills it in place, keeping the same list object. No refresh is
     * triggered here, so the caller must notify the adapter.
     */
    public void setDataList(List<VideoInfoMod.DataBean> AvderList, int pageIndex) {
        if (this.AvderList != null)
            this.AvderList.clear();
        this.AvderList.addAll(AvderList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.vp_playlist_item_layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final VideoInfoMod.DataBean itemBean = AvderList.get(position);
        // Only an is_vip value of 1 shows the VIP badge. Any other value hides it, which also
        // resets recycled cells.
        if (itemBean.getIs_vip() == 1) {
            holder.video_vip_iv.setVisibility(View.VISIBLE);
        } else {
            holder.video_vip_iv.setVisibility(View.GONE);
        }
        // Concatenating with an empty string produces a String. This avoids TextView.setText(int),
        // which treats an int as a resource id.
        holder.number_tv.setText(itemBean.getNumber() + "");
        // INVISIBLE rather than GONE keeps the space of the hidden view, so cells stay aligned
        // whether they show the number or the icon.
        if (playNumber != itemBean.getNumber()) {
            holder.number_tv.setVisibility(View.VISIBLE);
            holder.video_is_playing_iv.setVisibility(View.INVISIBLE);
        } else {
            holder.number_tv.setVisibility(View.INVISIBLE);
            holder.video_is_playing_iv.setVisibility(View.VISIBLE);
        }

        holder.rl_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The status event goes out first, then the change event carrying the episode id,
                // the online video type and the episode number.
                EventBus.getDefault().post(new ChangeVideoStatusBean(3, false,0L));
                EventBus.getDefault().post(new ChangeVideoBean(itemBean.getId(), VideoPlayerActivity.VIDEO_TYPE_ONLINE, itemBean.getNumber()));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero cells.
        return AvderList == null ? 0 : AvderList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private View rl_content;
        private ImageView video_vip_iv;
        private ImageView video_is_playing_iv;
        private TextView number_tv;

        public ViewHolder(View itemView) {
            super(itemView);
            rl_content = itemView.findViewById(R.id.rl_content);
            video_vip_iv = (ImageView) itemView.findViewById(R.id.video_vip_iv);
            video_is_playing_iv = (ImageView) itemView.findViewById(R.id.video_is_playing_iv);
            number_tv = (TextView) itemView.findViewById(R.id.number_tv);
        }
    }
}
