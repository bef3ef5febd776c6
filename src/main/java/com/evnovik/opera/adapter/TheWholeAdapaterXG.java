/*
 * ListView adapter for up to three recommendation entries. Each row shows a cover, name, artist, a
 * play count shortened above 9999 and a VIP badge, and tapping a row hands its entity to
 * StartActivityUtils.recomJump. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.evnovik.opera.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.Utils;
import com.sloop.utils.fonts.FontsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐 整场清唱 列表（最多3条）
 */
public class TheWholeAdapaterXG extends BaseAdapter {

    private Context context;
    /**
     * The constructor keeps the caller's list by reference, and setDataList clears it in place, so
     * the caller's list is emptied as well.
     */
    private List<RecomMod.Entity.ReEntity> AvderList;
    private LayoutInflater mInflater;

    public TheWholeAdapaterXG(Context context, List<RecomMod.Entity.ReEntity> list) {
        this.context = context;
        AvderList = list;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Does not call notifyDataSetChanged, so the caller must do that for the list to refresh.
     * Passing the list the adapter already holds empties it, because it is cleared before addAll;
     * a null list throws.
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
    public int getCount() {
        if (AvderList == null) {
            return 0;
        }
        // Caps the count at 3: five entries give 3, and two give 2.
        return AvderList.size() <= 3 ? AvderList.size() : 3;
    }

    @Override
    public Object getItem(int position) {
        return AvderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // The font and auto-size passes run once per newly inflated row, not on every bind.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recommend_the_whole_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.the_whole_iv = (ImageView) convertView.findViewById(R.id.the_whole_iv);
            viewHolder.the_whole_vip_iv = (ImageView) convertView.findViewById(R.id.the_whole_vip_iv);
            viewHolder.the_whole_name_tv = (TextView) convertView.findViewById(R.id.the_whole_name_tv);
            viewHolder.the_whole_author_tv = (TextView) convertView.findViewById(R.id.the_whole_author_tv);
            viewHolder.the_whole_playcount_tv = (TextView) convertView.findViewById(R.id.the_whole_playcount_tv);
            FontsManager.changeFonts(convertView);
            AutoUtils.auto(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        final RecomMod.Entity.ReEntity entity = AvderList.get(position);
        PicassoUtils.loadImageUrl(context, entity.getImg(), R.drawable.zhuanji_img,
                R.drawable.zhuanji_img, viewHolder.the_whole_iv);
        viewHolder.the_whole_name_tv.setText(entity.getName());
        viewHolder.the_whole_author_tv.setText(entity.getArtistname());
        // Counts above 9999 go through Utils.geshihua and get the ten_thousand suffix string,
        // while 9999 and below show as the plain number; for example, 532 shows as "532".
        if (entity.getPlaycount() > 9999) {
            viewHolder.the_whole_playcount_tv.setText(Utils.geshihua(entity.getPlaycount())
                    + context.getResources().getString(R.string.ten_thousand));
        } else {
            viewHolder.the_whole_playcount_tv.setText(entity.getPlaycount() + "");
        }
        // The badge shows only when is_vip is exactly 1; any other value hides it, and GONE also
        // frees its space.
        viewHolder.the_whole_vip_iv.setVisibility(entity.getIs_vip() == 1 ? View.VISIBLE : View.GONE);

        // A new listener is set on each bind, so a recycled row opens its current entity rather
        // than an old one.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be an Activity, or this cast throws when the row is tapped.
                StartActivityUtils.recomJump(entity, (Activity) context);
            }
        });
        return convertView;
    }

    /**
     * Row views cached in the tag, so findViewById runs only once per inflated row.
     */
    static class ViewHolder {
        private ImageView the_whole_iv;
        private ImageView the_whole_vip_iv;
        private TextView the_whole_name_tv;
        private TextView the_whole_author_tv;
        private TextView the_whole_playcount_tv;
    }
}
