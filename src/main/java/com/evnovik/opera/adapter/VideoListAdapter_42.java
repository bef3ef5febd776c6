/*
 * Lists titled sections, each holding a horizontal strip of videos shown by a nested adapter.
 * onBindViewHolder builds a fresh ItemAdapter and a horizontal LinearLayoutManager for each
 * section's video list. The more link opens VideoListNewMoreAct with the section's title and video
 * type. Tapping a video in the strip checks the app-wide network flag and opens the video player
 * for it. setmDatas replaces the section list and refreshes the adapter, and the context must be
 * an Activity for the player launch.
 */
package com.evnovik.opera.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.VideoListNewMoreAct;
import com.evnovik.opera.bean.VideoListMod_42;
import com.evnovik.opera.fragment.AlbumFragment;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.sloop.utils.fonts.FontsManager;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter_42 extends RecyclerView.Adapter<VideoListAdapter_42.ViewHolder> {

    private Context context;
    /**
     * Must not be null, because getItemCount calls size() directly.
     */
    private List<VideoListMod_42.DataBean.ItemBean> videoList;
    private int imageWidth;
    private int imageHight;
    private int jian = 0;

    public VideoListAdapter_42(Context context) {
        this.context = context;
        videoList = new ArrayList<>();
        imageWidth = (DeviceInfoUtils.getDisplayMetrics(context).widthPixels - context.getResources().getDimensionPixelSize(R.dimen.x10)) / 2;
        imageHight = (int) ((float) imageWidth * 0.565f);

        // Six times the x10 dimension, for example 60 pixels when x10 is 10 pixels.
        jian = context.getResources().getDimensionPixelSize(R.dimen.x10) * 6;
    }

    public void setmDatas(List<VideoListMod_42.DataBean.ItemBean> videoList) {
        this.videoList = videoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_list_with_more_42, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final VideoListMod_42.DataBean.ItemBean item = videoList.get(position);
        holder.tv_title.setText(item.getTitle());
        List<VideoListMod_42.DataBean.ItemBean.NData> videos = item.getNdata();
        if (videos != null && videos.size() > 0) {
            // A new adapter and layout manager are attached on every bind, so the strip starts at
            // its first video whenever a row is shown and does not carry over another section's
            // scroll position.
            ItemAdapter itemAdapter = new ItemAdapter();
            itemAdapter.setDatas(videos);
            holder.recyclerView.setAdapter(itemAdapter);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.recyclerView.setLayoutManager(layoutManager);

            holder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The more screen receives the section title under "title" and its video type
                    // under "video_type".
                    Intent intent = new Intent(context, VideoListNewMoreAct.class);
                    intent.putExtra("title", item.getTitle());
                    intent.putExtra("video_type", item.getVideo_type());
                    context.startActivity(intent);
                }
            });
        } else {
            // An empty or missing video list detaches the strip's adapter and the more listener,
            // so a recycled row shows nothing from its previous section.
            holder.recyclerView.setAdapter(null);
            holder.tv_more.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Non-static so that its binds and clicks can use the outer adapter's context; one instance is
     * created each time a non-empty section is bound.
     */
    private class ItemAdapter extends RecyclerView.Adapter<ItemAdapter.ViewHolder> {

        /**
         * Not null while attached: the outer adapter attaches this adapter only with a non-empty
         * list, and getItemCount calls size() directly.
         */
        List<VideoListMod_42.DataBean.ItemBean.NData> videos;

        /**
         * Stores the list without notifying; the outer bind calls it before attaching the adapter
         * to the strip, which then reads the list from the start.
         */
        public void setDatas(List<VideoListMod_42.DataBean.ItemBean.NData> videos) {
            this.videos = videos;
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.album_collection_item_home_42, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
            ViewGroup.LayoutParams layoutParams = holder.album_collection_iv.getLayoutParams();
            holder.album_collection_iv.setLayoutParams(layoutParams);
            // The cover comes from img_y and is loaded only when that URL is present.
            if (videos.get(position).getImg_y() != null) {
                PicassoUtils.loadImageUrl(context, videos.get(position).getImg_y(), R.drawable.zhuanji_img, R.drawable.zhuanji_img, holder.album_collection_iv);
            }
            holder.album_collection_tv_name.setText(videos.get(position).getTitle());
            holder.album_collection_tv_title.setText(videos.get(position).getName());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // While netWork is false, a timeout toast is shown and no screen opens;
                    // otherwise the player opens with the tapped video's id.
                    if (!HOperaApp.netWork) {
                        ToastUtils.showToast(context.getResources().getString(R.string.comm_error_timeout));
                        return;
                    }
                    StartActivityUtils.startVideoPlayerActivity((Activity) context, videos.get(position).getId());
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            private ImageView album_collection_iv;
            private TextView album_collection_tv_name;
            private TextView album_collection_tv_title;
            public ViewHolder(View itemView) {
                super(itemView);

                album_collection_iv = (ImageView) itemView.findViewById(R.id.album_collection_iv_42);
                album_collection_tv_name = (TextView) itemView.findViewById(R.id.album_collection_iv_tv_42_name);
                album_collection_tv_title = (TextView) itemView.findViewById(R.id.album_collection_iv_tv_42_title);
                FontsManager.changeFonts(itemView);
                AutoUtils.auto(itemView);
            }
        }
    }

    /**
     * An inner class, so the constructor can read the adapter's context for the spacing dimension.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_more;
        private RecyclerView recyclerView;

        public ViewHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.item_videoListWithMore_tv_title);
            tv_more = (TextView) itemView.findViewById(R.id.item_videoListWithMore_tv_more);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.item_videoListWithMore42_recyclerView);
            // The spacing decoration, sized from the x20 dimension, is added once when the row is
            // inflated; adding it in onBindViewHolder would stack another decoration on every
            // rebind.
            recyclerView.addItemDecoration(new AlbumFragment.SpacesItemDecorationSelf(context.getResources().getDimensionPixelSize(R.dimen.x20)));
            //设置字体
            FontsManager.changeFonts(itemView);
            AutoUtils.auto(itemView);
        }
    }
}
