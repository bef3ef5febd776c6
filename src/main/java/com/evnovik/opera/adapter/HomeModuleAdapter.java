/*
 * Renders home-page module tiles in a RecyclerView. Each tile shows a name and an image whose size
 * is recomputed from the holder's original layout size and the app's image scale. setData appends
 * to the list and refreshes it. Binding sets the image size and loads the image. A tap logs an
 * analytics event and jumps to the module's target through StartActivityUtils.
 */
package com.evnovik.opera.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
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
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class HomeModuleAdapter extends RecyclerView.Adapter<HomeModuleAdapter.ViewHolder>{
    private List<RecomMod.Entity.ReEntity> moduleBeanList;
    private Context mContext;

    public HomeModuleAdapter(Context mContext,List<RecomMod.Entity.ReEntity> moduleBeanList){
        this.mContext = mContext;
        this.moduleBeanList = moduleBeanList;
    }

    public HomeModuleAdapter() {

    }

    /**
     * Appends rather than replaces, and creates the list on first use. Calling it twice with the
     * same data shows each entry twice. An empty list adds nothing but still triggers a refresh.
     */
    public void setData(List<RecomMod.Entity.ReEntity> moduleBeanList){
        if (this.moduleBeanList == null) {
            this.moduleBeanList = new ArrayList<>();
        }
        this.moduleBeanList.addAll(moduleBeanList);
        notifyDataSetChanged();
    }

    @Override
    public HomeModuleAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recommend_module_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(HomeModuleAdapter.ViewHolder holder, final int position) {
        holder.mTextView.setText(moduleBeanList.get(position).getName());
        // A preference value of 2 takes the scale-up branch. Example with baseHeight 200 and scale
        // 1.5: height = 200 * 1.5 / 1.125 = 266, then width = 266 * 1.5 / 1.125 = 354 after int
        // truncation, so baseWidth plays no part here.
        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.module_item_iv
                    .getLayoutParams();
            layoutParams.height = (int) ((holder.baseHeight * HOperaApp.getImageSizeScale()) / 1.125);
            // width is derived from the already rescaled height
            layoutParams.width = (int) ((layoutParams.height * HOperaApp.getImageSizeScale()) / 1.125);
            holder.module_item_iv.setLayoutParams(layoutParams);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.module_item_iv
                    .getLayoutParams();
            // This branch divides instead. With baseHeight 200 and scale 1.5 it gives 200 / 1.5 /
            // 1.125 = 118, and width uses the same formula starting from baseWidth.
            layoutParams.height = (int) ((holder.baseHeight / HOperaApp.getImageSizeScale()) / 1.125);
            layoutParams.width = (int) ((holder.baseWidth / HOperaApp.getImageSizeScale()) / 1.125);
            holder.module_item_iv.setLayoutParams(layoutParams);
        }
        PicassoUtils.loadImageUrl(mContext, moduleBeanList.get(position).getImg(), 0, 0, holder.module_item_iv);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only six fields are copied into a fresh entry before the jump, so any other
                // field on the list item does not reach recomJump. The context is cast to
                // Activity, so the adapter must be created with one.
                RecomMod.Entity.ReEntity entity = new RecomMod.Entity.ReEntity();
                MobclickAgent.onEvent(mContext,"home-dynamic-module",moduleBeanList.get(position).getName());
                entity.setType(moduleBeanList.get(position).getType());
                entity.setImg(moduleBeanList.get(position).getImg());
                entity.setDataid(moduleBeanList.get(position).getDataid());
                entity.setName(moduleBeanList.get(position).getName());
                entity.setUrl(moduleBeanList.get(position).getUrl());
                entity.setTitle(moduleBeanList.get(position).getTitle());
                StartActivityUtils.recomJump(entity, (Activity) mContext);


            }
        });
    }
    @Override
    public int getItemCount() {
        return moduleBeanList == null?0:moduleBeanList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView mTextView;
        public ImageView module_item_iv;
        private final int baseWidth;
        private final int baseHeight;

        public ViewHolder(View itemView) {
            super(itemView);
            mTextView = (TextView) itemView.findViewById(R.id.module_item_tv);
            module_item_iv  = (ImageView) itemView.findViewById(R.id.module_item_iv);

            FontsManager.changeFonts(mTextView);
            FontsManager.changeFonts(module_item_iv);
            // Base sizes are read after AutoUtils.auto has adjusted the item, and they are kept in
            // final fields because binding overwrites the image's layout params. Reading the live
            // params on a recycled holder would compound the scaling on every rebind.
            AutoUtils.auto(itemView);
            ViewGroup.LayoutParams baseParams = module_item_iv.getLayoutParams();
            baseWidth = baseParams.width;
            baseHeight = baseParams.height;
        }
    }
}
