/*
 * Lists video comments in a RecyclerView, each row a CommentView that fills itself from an
 * ItemBean together with the video id, the isReply flag and the hosting Activity. setmDatas swaps
 * in a list by reference without refreshing. refreshCollect finds every comment with a given id,
 * flips its like state, moves its like count by one and redraws the list. The context given to the
 * constructor must be an Activity, because binding casts it.
 */
package com.evnovik.opera.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.CommentListMod;
import com.evnovik.opera.utils.AutoUtils;
import com.evnovik.opera.video.view.CommentView;
import com.sloop.utils.fonts.FontsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频评论列表（isReply 为回复列表时不显示回复/点赞栏）
 */
public class VideoCommentListAdapter extends RecyclerView.Adapter<VideoCommentListAdapter.ViewHolder> {

    private Context context;
    private int videoId;
    private boolean isReply;
    /**
     * Starts empty; setmDatas may replace it with null, which getItemCount reports as zero items.
     */
    private List<CommentListMod.DataBean.ItemBean> mDatas = new ArrayList<>();

    public VideoCommentListAdapter(Context context, int videoId, boolean isReply) {
        this.context = context;
        this.videoId = videoId;
        this.isReply = isReply;
    }

    /**
     * Keeps the caller's list itself and does not notify, so the caller must refresh the adapter
     * afterwards.
     */
    public void setmDatas(List<CommentListMod.DataBean.ItemBean> datas) {
        mDatas = datas;
    }

    /**
     * 点赞/取消点赞成功后刷新对应评论
     */
    public void refreshCollect(String commentId, int collectType) {
        // The loop does not stop at the first match, so every comment with the same id is updated
        // and the list is redrawn once per match.
        for (int i = 0; i < mDatas.size(); i++) {
            CommentListMod.DataBean.ItemBean itemBean = mDatas.get(i);
            // The null check comes first so comments without an id are skipped instead of
            // throwing.
            if (itemBean.getId() != null && itemBean.getId().equals(commentId)) {
                // collectType 1 likes and anything else unlikes; for example, like_num 5 becomes 6
                // on a like and 4 on an unlike. There is no floor or cap on the count.
                if (collectType == 1) {
                    itemBean.setLike_status(1);
                    itemBean.setLike_num(itemBean.getLike_num() + 1);
                } else {
                    itemBean.setLike_status(0);
                    itemBean.setLike_num(itemBean.getLike_num() - 1);
                }
                // Redraws the whole list rather than only the changed row.
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_comment, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The cast fails with ClassCastException if the adapter was built with a non-Activity
        // context.
        holder.commentView.refreshView(mDatas.get(position), videoId, isReply, (Activity) context);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CommentView commentView;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root view of item_video_comment must itself be a CommentView for this cast to
            // work.
            commentView = (CommentView) itemView;
            // Fonts and size scaling are applied once when the holder is created, not on each
            // bind.
            FontsManager.changeFonts(itemView);
            AutoUtils.auto(itemView);
        }
    }
}
