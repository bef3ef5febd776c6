/*
 * Lists groups of videos keyed by actor name. Each row shows the actor as its title, the first
 * video as a large full-width image, and the second and third videos as two small tiles when the
 * group holds at least three. Tapping any image checks the app-wide network flag and opens the
 * video player for that video. The more link opens the search screen and then posts a search event
 * for the actor. setmDatas replaces the list and refreshes the whole adapter, and the context must
 * be an Activity for the player launch.
 */
package com.evnovik.opera.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.act.SeachActivity;
import com.evnovik.opera.bean.VideoListMod_41;
import com.evnovik.opera.eventbus.bean.ToShowSearchResultWithIndexEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.sloop.utils.fonts.FontsManager;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter_41 extends  RecyclerView.Adapter<VideoListAdapter_41.ViewHolder> {

    private Context context;
    /**
     * Must not be null, because getItemCount calls size() directly; setmDatas should therefore
     * never be given null.
     */
    private List<VideoListMod_41.DataBean.ItemBean> videoList;
    private int imageWidth;
    private int imageHight;

    public VideoListAdapter_41(Context context) {
        this.context = context;
        videoList = new ArrayList<>();
        imageWidth = (DeviceInfoUtils.getDisplayMetrics(context).widthPixels - context.getResources().getDimensionPixelSize(R.dimen.x10)) / 2;
        imageHight = (int) ((float) imageWidth * 0.565f);
    }

    public void setmDatas(List<VideoListMod_41.DataBean.ItemBean> videoList) {
        this.videoList = videoList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_video_list_with_more_41, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // item and videos are final so the click listeners created below can capture them.
        final VideoListMod_41.DataBean.ItemBean item = videoList.get(position);
        holder.tv_title.setText(item.getActorName());
        final List<VideoListMod_41.DataBean.ItemBean.NData> videos = item.getNdata();
        // A group with no videos takes the else branch, which hides every image, blanks the big
        // name and removes every listener, so a recycled row keeps nothing from its previous
        // group.
        if (videos != null && videos.size() > 0) {
            holder.img_big.setVisibility(View.VISIBLE);
            holder.tv_bigName.setText(videos.get(0).getName());
            PicassoUtils.loadImageUrl(context, videos.get(0).getImg(),
                    R.drawable.zhuanji_img, R.drawable.zhuanji_img, holder.img_big);
            if (videos.get(0).getIs_vip() == 1) {
                holder.img_vipBig.setVisibility(View.VISIBLE);
            } else {
                holder.img_vipBig.setVisibility(View.GONE);
            }
            // The small tiles need both the second and the third video. A group of one or two
            // videos shows only the big image, so the second video of a two-video group is not
            // displayed.
            if (videos.size() >= 3) {
                holder.layout_small.setVisibility(View.VISIBLE);
                holder.tv_smallName1.setText(videos.get(1).getName());
                holder.tv_smallName2.setText(videos.get(2).getName());
                String smallImg1 = videos.get(1).getImg();
                String smallImg2 = videos.get(2).getImg();
                PicassoUtils.loadImageUrl(context, smallImg1,
                        R.drawable.zhuanji_img, R.drawable.zhuanji_img, holder.img_small1);
                PicassoUtils.loadImageUrl(context, smallImg2,
                        R.drawable.zhuanji_img, R.drawable.zhuanji_img, holder.img_small2);
                // Each small VIP badge is set on every bind so that a recycled row shows only the
                // current videos' state.
                holder.img_vipSmall1.setVisibility(videos.get(1).getIs_vip() == 1 ? View.VISIBLE : View.GONE);
                holder.img_vipSmall2.setVisibility(videos.get(2).getIs_vip() == 1 ? View.VISIBLE : View.GONE);
            } else {
                holder.layout_small.setVisibility(View.GONE);
            }

            holder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // startActivity only queues the launch, so the search event is posted 100 ms
                    // later from a Handler on the main thread, which gives the search screen that
                    // time to start. The event carries the actor name and the index 2.
                    context.startActivity(new Intent(context, SeachActivity.class));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new ToShowSearchResultWithIndexEventBus(item.getActorName(), 2));
                        }
                    }, 100);
                }
            });

            // Each tile's listener captures this bind's video list and a fixed index of 0, 1 or 2;
            // the small tiles are visible only when those indexes exist.
            holder.img_big.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPlayAct(videos.get(0));
                }
            });
            holder.img_small1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPlayAct(videos.get(1));
                }
            });
            holder.img_small2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toPlayAct(videos.get(2));
                }
            });
        } else {
            holder.img_big.setVisibility(View.GONE);
            holder.tv_bigName.setText("");
            holder.img_vipBig.setVisibility(View.GONE);
            holder.layout_small.setVisibility(View.GONE);
            holder.tv_more.setOnClickListener(null);
            holder.img_big.setOnClickListener(null);
            holder.img_small1.setOnClickListener(null);
            holder.img_small2.setOnClickListener(null);
        }
    }

    /**
     * While the app's netWork flag is false, this shows a timeout toast and returns; otherwise it
     * starts the player with the video's id and casts the context to Activity.
     */
    private void toPlayAct(VideoListMod_41.DataBean.ItemBean.NData item){
        if (!HOperaApp.netWork) {
            ToastUtils.showToast(context.getResources().getString(R.string.comm_error_timeout));
            return;
        }
        StartActivityUtils.startVideoPlayerActivity((Activity) context, item.getId());
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }

    /**
     * Declared as an inner class rather than a static one, because its constructor reads the
     * adapter's context for the screen size.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tv_title, tv_more, tv_bigName, tv_smallName1, tv_smallName2;
        private ImageView img_big, img_vipBig, img_small1, img_vipSmall1, img_small2, img_vipSmall2;
        private LinearLayout layout_small;

        public ViewHolder(View itemView) {
            super(itemView);
            layout_small = (LinearLayout) itemView.findViewById(R.id.item_videoListWithMore_layout_small);
            tv_bigName = (TextView) itemView.findViewById(R.id.item_videoListWithMore_tv_bigName);
            tv_smallName1 = (TextView) itemView.findViewById(R.id.item_videoListWithMore_tv_smallName1);
            tv_smallName2 = (TextView) itemView.findViewById(R.id.item_videoListWithMore_tv_smallName2);
            tv_title = (TextView) itemView.findViewById(R.id.item_videoListWithMore_tv_title);
            tv_more = (TextView) itemView.findViewById(R.id.item_videoListWithMore_tv_more);
            img_big = (ImageView) itemView.findViewById(R.id.item_videoListWithMore_img_big);
            img_small1 = (ImageView) itemView.findViewById(R.id.item_videoListWithMore_img_small1);
            img_small2 = (ImageView) itemView.findViewById(R.id.item_videoListWithMore_img_small2);
            img_vipBig = (ImageView) itemView.findViewById(R.id.item_videoListWithMore_img_vipBig);
            img_vipSmall1 = (ImageView) itemView.findViewById(R.id.item_videoListWithMore_img_vipSmall1);
            img_vipSmall2 = (ImageView) itemView.findViewById(R.id.item_videoListWithMore_img_vipSmall2);

            // The big image spans the full screen width at a height of width / 530 * 250,
            // truncated. A 1080-pixel screen gives 1080 / 530 * 250 = 509.43, so 509 pixels. This
            // runs once per inflated row, not on every bind.
            ViewGroup.LayoutParams layoutParams = img_big.getLayoutParams();
            layoutParams.width = DeviceInfoUtils.getDisplayMetrics(context).widthPixels;
            layoutParams.height = (int) (DeviceInfoUtils.getDisplayMetrics(context).widthPixels / 530d * 250);
            img_big.setLayoutParams(layoutParams);


            //设置字体
            FontsManager.changeFonts(itemView);
            // AutoUtils.auto runs after the big image's layout params are set, so it receives the
            // row with that size already in place.
            AutoUtils.auto(itemView);
        }
    }

}
