/*
 * Shows recommended artists as rows with a round portrait, a tag line and a name. onBindViewHolder
 * fills each row from the entry at its position and sets a tap that opens the detail screen for
 * type 0 entries, or else passes a copy of the entry's fields to StartActivityUtils.recomJump. The
 * stored context is cast to Activity, so it must be one. The ViewHolder is an inner class because
 * it reads that context to size the tag text.
 */
package com.evnovik.opera.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.view.RoundImageView;
import com.sloop.utils.fonts.FontsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐页==艺术家
 */
public class ArtistAdapaterXG extends RecyclerView.Adapter<ArtistAdapaterXG.ViewHolder> {
    private Context context;
    private List<RecomMod.Entity.ReEntity> AvderList;
    private LayoutInflater mInflater;

    public ArtistAdapaterXG() {
    }

    ;

    public ArtistAdapaterXG(Context context, List<RecomMod.Entity.ReEntity> AvderList) {
        this.context = context;
        this.AvderList = AvderList;
        this.mInflater = LayoutInflater.from(context);
    }

    /**
     * Copies the argument before clearing, so passing the list this adapter already holds keeps
     * its items instead of emptying them. Callers refresh the view themselves, because this method
     * changes only the list.
     */
    public void setDataList(List<RecomMod.Entity.ReEntity> AvderList) {
        if (this.AvderList == null) {
            this.AvderList = new ArrayList<>();
        }
        List<RecomMod.Entity.ReEntity> newList = new ArrayList<>(AvderList);
        this.AvderList.clear();
        this.AvderList.addAll(newList);
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.artist_collection_item, parent, false);
        return new ViewHolder(v);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.artist_name_dec_item.setText(AvderList.get(position).getName());
        // Utils.setprefixTag writes the entry's tags into artist_name_item.
        Utils.setprefixTag(AvderList.get(position).getTag(), holder.artist_name_item, null, null);
        // The same portrait placeholder shows while loading and on error.
        PicassoUtils.loadImageUrl(context, AvderList.get(position).getImg(), R.drawable.yishujia_img,
                R.drawable.yishujia_img, holder.artist_profile_image_item);
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Log.e("推荐专辑/艺术家 click", AvderList.get(position).getDataid() + ",type:" + AvderList.get(position).getType());
                if (AvderList != null) {
                    // Type 0 opens the detail screen with code 4 and the entry's id, name and
                    // image. position is the value captured when the row was bound.
                    if (AvderList.get(position).getType() == 0) {
                        StartActivityUtils.startDetailActivity((Activity) context, 4,
                                AvderList.get(position).getDataid(),
                                AvderList.get(position).getName(),
                                AvderList.get(position).getImg());
                    } else {
                        // Any other type goes through recomJump with a new entity holding type,
                        // image, id, name and URL.
                        RecomMod.Entity.ReEntity rEntity = new RecomMod.Entity.ReEntity();
                        rEntity.setType(AvderList.get(position).getType());
                        rEntity.setImg(AvderList.get(position).getImg());
                        rEntity.setDataid(AvderList.get(position).getDataid());
                        rEntity.setName(AvderList.get(position).getName());
                        rEntity.setUrl(AvderList.get(position).getUrl());
                        StartActivityUtils.recomJump(rEntity, (Activity) context);
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list, as the no-argument constructor leaves it, counts as zero items.
        return AvderList == null ? 0 : AvderList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private RoundImageView artist_profile_image_item;
        private TextView artist_name_item;
        private TextView artist_name_dec_item;

        public ViewHolder(View itemView) {
            super(itemView);
            artist_profile_image_item = (RoundImageView) itemView.findViewById(R.id.artist_profile_image_item);
            artist_name_item = (TextView) itemView.findViewById(R.id.artist_name_item);
            artist_name_dec_item = (TextView) itemView.findViewById(R.id.artist_name_dec_item);
            // The tag text is x20 in pixels, or x38 when the font size setting is 2. The size is
            // set once, when the holder is created, so a later change to the setting reaches only
            // new holders.
            artist_name_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x20));
            if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2) {
                artist_name_item.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x38));
            }
            // Fonts are changed on the two text views only, not on the whole row.
            FontsManager.changeFonts(artist_name_item);
            FontsManager.changeFonts(artist_name_dec_item);
            // AutoUtils scaling runs once for each inflated row.
            AutoUtils.auto(itemView);
        }
    }
}
