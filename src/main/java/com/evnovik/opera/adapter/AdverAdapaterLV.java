/*
 * Binds a list of recommendation entries to item_recommend_action rows for a ListView, reusing row
 * views through a ViewHolder stored as each view's tag. Only the row text is filled, from getJckd
 * of the entry at that position. getCount, getItem and getView all read the list given to the
 * two-argument constructor, so that constructor must be used before the adapter is attached.
 */
package com.evnovik.opera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.RecomMod;

import java.util.List;

public class AdverAdapaterLV extends BaseAdapter {
    private Context context;
    private List<RecomMod.Entity.ReEntity> AvderList;
    private LayoutInflater mInflater;
    public AdverAdapaterLV(){};

    public AdverAdapaterLV(Context context, List<RecomMod.Entity.ReEntity> AvderList) {
        this.context = context;
        this.AvderList = AvderList;
        this.mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return AvderList.size();
    }

    @Override
    public Object getItem(int position) {
        return AvderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Child views are inflated and looked up only for a new row. A recycled row brings its
        // holder in the tag, which spares the findViewById calls.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_recommend_action, parent, false);
            holder = new ViewHolder();
            holder.include_adver_imageview = (ImageView) convertView.findViewById(R.id.include_adver_imageview);
            holder.item_recommend_action_txt = (TextView) convertView.findViewById(R.id.item_recommend_action_txt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The text is set on every bind, so a recycled row never shows the previous entry's text.
        holder.item_recommend_action_txt.setText(AvderList.get(position).getJckd());
        return convertView;
    }

    static class ViewHolder {
        private ImageView include_adver_imageview;
        private TextView item_recommend_action_txt;
    }
}
