/*
 * Binds recommended entries into a BaseAdapter-backed list and starts playback when a row is
 * tapped. Each row shows the entry's name, artist name and tag. getView recycles row views through
 * a ViewHolder kept in the view's tag. The click handler converts the entry to a MusicEntity,
 * inserts it into the shared play list controller and then opens the music screen.
 */
package com.evnovik.opera.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.Utils;

import java.util.List;

public class CnxhAdapaterXG extends BaseAdapter {

    private Context context;
    private LayoutInflater mInflater;
    private List<RecomMod.Entity.ReEntity> AvderList;

    public CnxhAdapaterXG(Context context,List<RecomMod.Entity.ReEntity> AvderList) {
        this.context = context;
        this.AvderList = AvderList;
        mInflater = LayoutInflater.from(context);
    }

    public CnxhAdapaterXG() {

    }

    @Override
    public int getCount() {
        // The list is used without a null check, so the adapter needs the two-argument constructor
        // with a non-null list before it is attached.
        return AvderList.size();
    }

    @Override
    public Object getItem(int position) {
        return AvderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so an id follows the row slot, not the entry, when the list
        // changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means no row is available for reuse. The row is inflated and its
        // three TextViews are cached in a ViewHolder on the tag, so later reuse skips
        // findViewById.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recommend_cnxh_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.guess_you_like_name_tv = (TextView) convertView.findViewById(R.id.guess_you_like_name_tv);
            viewHolder.guess_you_like_bg_tv = (TextView) convertView.findViewById(R.id.guess_you_like_bg_tv);
            viewHolder.guess_you_like_tag_tv = (TextView) convertView.findViewById(R.id.guess_you_like_tag_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.guess_you_like_name_tv.setText(AvderList.get(position).getName());
        viewHolder.guess_you_like_bg_tv.setText(AvderList.get(position).getArtistsname());
        Utils.setTag(AvderList.get(position).getTag(), viewHolder.guess_you_like_tag_tv, null, null);

        // The listener is replaced on each call because a recycled row may now show a different
        // position, and the captured position picks the entry. The play list insert runs before
        // the activity start. The cast means the adapter must be built with an Activity context.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("推荐曲目 click", AvderList.get(position).getDataid() + ",type:" + AvderList.get(position).getType());
                MusicEntity musicEntity=StartActivityUtils.recomEntity2MusicEntity(AvderList.get(position));
                AppInfoContorller.getInstance().getPlayListController()
                        .instertPlayItem(musicEntity,true,false);

                StartActivityUtils.startMusicActivity((Activity) context,null);
            }
        });
        return convertView;
    }

    static class ViewHolder {
        private TextView guess_you_like_name_tv;
        private TextView guess_you_like_bg_tv;
        private TextView guess_you_like_tag_tv;
    }


}
