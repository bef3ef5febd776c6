/*
 * Binds an image grid for a post from a list of UploadImgBean. An item with an empty filePath is
 * the add entry: it shows the bean's bitmap and opens the activity's image selection dialog when
 * tapped. Every other item is loaded from its file by Picasso, resized to fit and center-cropped,
 * and opens the activity's preview at its position when tapped. The list is shared by reference
 * with the activity, which must notify the adapter after changing it.
 */
package com.evnovik.opera.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.evnovik.opera.R;
import com.evnovik.opera.act.UploadImageAct;
import com.evnovik.opera.bean.UploadImgBean;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 发帖的图片网格：已选图片点击预览，末尾的“添加”项点击去选择图片
 */
public class UploadImgAdapter extends RecyclerView.Adapter<UploadImgAdapter.ViewHolder> {

    private UploadImageAct activity;
    /**
     * The same list object the activity holds; its order decides both what is shown and the index
     * passed to startActPreview.
     */
    private List<UploadImgBean> imgList;

    public UploadImgAdapter(UploadImageAct activity, List<UploadImgBean> imgList) {
        this.activity = activity;
        this.imgList = imgList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_upload_img, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        UploadImgBean bean = imgList.get(position);
        // TextUtils.isEmpty is true for null as well as "", so either marks the add entry.
        if (TextUtils.isEmpty(bean.filePath)) {
            // 添加图片
            Picasso.with(activity).cancelRequest(holder.img);
            holder.img.setImageBitmap(bean.bitmap);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.showSelectDialog();
                }
            });
        } else {
            // fit() waits until the view has been measured and then decodes at that size;
            // centerCrop fills the cell and trims the overflow.
            Picasso.with(activity).load(new File(bean.filePath)).fit().centerCrop().into(holder.img);
            holder.img.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses the position captured at bind time, so after the list changes the
                    // adapter must be notified for the preview index to match.
                    activity.startActPreview(position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return imgList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView img;

        public ViewHolder(View itemView) {
            super(itemView);
            img = (ImageView) itemView.findViewById(R.id.item_uploadImg_img);
        }
    }
}
