/*
 * Feeds a thumbnail grid from a list of SelectPicBean. getView reuses rows through a ViewHolder,
 * asks ImageWorker to load each bean's imgID into the row's image, and shows the check mark only
 * for beans whose select flag is true. setOrigIdArray swaps in a new list by reference and does
 * not refresh the grid, so the caller has to notify it.
 */
package com.evnovik.opera.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.SelectPicBean;
import com.evnovik.opera.utils.uploadpic.ImageWorker;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择图片：相册缩略图网格，选中的图片显示勾选标记
 */
public class SelectImgAdapter extends BaseAdapter {

    private ImageWorker imageWorker;
    private LayoutInflater mInflater;
    /**
     * Starts empty so the grid shows zero items before setOrigIdArray is called; a null list
     * passed later makes getCount throw.
     */
    private List<SelectPicBean> origIdArray = new ArrayList<>();

    public SelectImgAdapter(ImageWorker imageWorker, Context context) {
        this.imageWorker = imageWorker;
        mInflater = LayoutInflater.from(context);
    }

    /**
     * Stores the caller's list itself, so later changes to that list show up here, but only after
     * the caller calls notifyDataSetChanged.
     */
    public void setOrigIdArray(List<SelectPicBean> origIdArray) {
        this.origIdArray = origIdArray;
    }

    @Override
    public int getCount() {
        return origIdArray.size();
    }

    @Override
    public Object getItem(int position) {
        return origIdArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Inflated with attachToRoot false because the grid attaches rows itself; the parent
            // is passed so the layout params from the item XML apply.
            convertView = mInflater.inflate(R.layout.item_select_img, parent, false);
            holder = new ViewHolder();
            holder.img = (ImageView) convertView.findViewById(R.id.item_selectImg_img);
            holder.check = (ImageView) convertView.findViewById(R.id.item_selectImg_check);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SelectPicBean bean = origIdArray.get(position);
        // Reloaded on every bind because recycled rows still show the previous bean's image.
        imageWorker.loadImage(bean.imgID, holder.img);
        // Both states are set explicitly so a recycled row never keeps the check mark of the bean
        // it showed before.
        holder.check.setVisibility(bean.select ? View.VISIBLE : View.GONE);
        return convertView;
    }

    static class ViewHolder {
        ImageView img;
        ImageView check;
    }
}
