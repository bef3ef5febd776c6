/*
 * Fills a grid with at most six recommended entries, each showing a name, an artist, a tag prefix
 * and a VIP badge. Text sizes and row height switch with the font-size setting. Tapping an entry
 * of type 0 or 1 converts it to a MusicEntity, inserts it into the shared play list and opens the
 * player. Any other type is copied into a new ReEntity and handed to StartActivityUtils.recomJump.
 */
package com.evnovik.opera.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.MusicEntity;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.controllor.AppInfoContorller;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.utils.PreferenceUtil;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐专辑的下面gridview
 */
public class XqAdapaterXG extends BaseAdapter {

    private Context context ;
    /**
     * The caller's list object itself is kept, so setDataList clears and refills that same list.
     */
    private List<RecomMod.Entity.ReEntity> AvderList;
    private LayoutInflater mInflater;

    public XqAdapaterXG() {

    }

    public XqAdapaterXG(Context context, List<RecomMod.Entity.ReEntity> list) {
        this.context = context;
        AvderList = list;
        mInflater = LayoutInflater.from(context);
    }


    @Override
    public int getCount() {
        // The count is capped at six: 10 items give 6, 4 items give 4, and a null list gives 0.
        if (AvderList == null) {
            return 0;
        } else if (AvderList.size() <= 6) {
            return AvderList.size();
        } else {
            return 6;
        }
    }

    @Override
    public Object getItem(int position) {
        return AvderList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reuses the existing list object, or creates one if there is none, and does not notify
     * observers; the caller must refresh the grid.
     */
    public void setDataList( List<RecomMod.Entity.ReEntity> list) {
        if (AvderList != null){
            AvderList.clear();
        } else {
            AvderList = new ArrayList<>();
        }
        AvderList.addAll(list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.recommend_album_xq_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.vip_iv = (ImageView) convertView.findViewById(R.id.vip_iv);
            viewHolder.xq_name_iv_tv = (TextView) convertView.findViewById(R.id.xq_name_iv_tv);
            viewHolder.xq_author_iv_tv = (TextView) convertView.findViewById(R.id.xq_author_iv_tv);
            viewHolder.xq_author_iv_tv1 = (TextView) convertView.findViewById(R.id.xq_author_iv_tv1);
            // AutoUtils.auto is applied once, when the row is first inflated, not on each rebind.
            AutoUtils.auto(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 字体大小处理
        viewHolder.xq_author_iv_tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x22));
        // The default sizes (x22 for the tag, x24 for the artist) are applied on every bind before
        // the setting-2 override, so a recycled row never keeps the large sizes.
        viewHolder.xq_author_iv_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x24));
        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2){// 巨无霸
            viewHolder.xq_author_iv_tv1.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x40));
            viewHolder.xq_author_iv_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.x44));
        }

        //前缀
        Utils.setprefixTag(AvderList.get(position).getTag(), viewHolder.xq_author_iv_tv1, null, null);

        viewHolder.xq_name_iv_tv.setText(AvderList.get(position).getName());
        viewHolder.xq_author_iv_tv.setText(AvderList.get(position).getArtistname());

        // Only the value 1 shows the VIP badge; any other value hides it.
        if (AvderList.get(position).getIs_vip() == 1){
            viewHolder.vip_iv.setVisibility(View.VISIBLE);
        }else{
            viewHolder.vip_iv.setVisibility(View.GONE);
        }

        // GridView每个item点击事件
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Logs the play URL and type at error level on each tap.
                Log.e("推荐曲目 click", AvderList.get(position).getPlayurl() + ",type:" + AvderList.get(position).getType());

                // Types 0 and 1 play directly; every other type goes through recomJump.
                if (AvderList.get(position).getType() == 0 || AvderList.get(position).getType() == 1){

                    //点击条目，跳转到音乐播放页面
                    MusicEntity musicEntity = StartActivityUtils.recomEntity2MusicEntity(AvderList.get(position));
                    AppInfoContorller.getInstance().getPlayListController().instertPlayItem(musicEntity, true, false);
                    StartActivityUtils.startMusicActivity((Activity) context,null);

                }else{

                    // Only type, image, dataid, name and URL are copied into the new entity passed
                    // to recomJump.
                    RecomMod.Entity.ReEntity reEntity = new RecomMod.Entity.ReEntity();
                    reEntity.setType(AvderList.get(position).getType());
                    reEntity.setImg(AvderList.get(position).getImg());
                    reEntity.setDataid(AvderList.get(position).getDataid());
                    reEntity.setName(AvderList.get(position).getName());
                    reEntity.setUrl(AvderList.get(position).getUrl());

                    // 页面跳转
                    StartActivityUtils.recomJump(reEntity,(Activity)context);
                }

            }
        });

        //设置 item 的高度
        if (PreferenceUtil.getPreferenceUtil().getFontSizeIsBig() == 2){// 巨无霸
            // The row was inflated with its parent and attachToRoot false, so it already has
            // LayoutParams. The height is set on every bind: y175 for setting 2 and y136
            // otherwise.
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.y175);
            convertView.setLayoutParams(layoutParams);
        }else{
            ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.y136);
            convertView.setLayoutParams(layoutParams);
        }

        return convertView;
    }

    /**
     * Views are looked up once at inflation and kept in the row's tag.
     */
    static class ViewHolder {
        private ImageView vip_iv;
        private TextView xq_collection_iv_tv;
        private TextView xq_name_iv_tv;
        private TextView xq_author_iv_tv;
        private TextView xq_author_iv_tv1;
    }
}
