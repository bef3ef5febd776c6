/*
 * A ViewHolder that finds each child view by id once and caches it in a SparseArray keyed by id,
 * so rebinding a recycled row skips findViewById. Each setter fetches through getView and returns
 * this for chaining. The cast in getView is unchecked, so requesting the wrong view type throws
 * ClassCastException where the result is assigned.
 */
package com.evnovik.opera.view.recycler.holder;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnovik.opera.utils.PicassoUtils;

/**
 * 通用 ViewHolder：按 id 缓存子 View，并提供常用的设置方法
 */
public class RecyclerViewHolder extends RecyclerView.ViewHolder {

    private final SparseArray<View> mViews = new SparseArray<View>();

    public RecyclerViewHolder(View itemView) {
        super(itemView);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = mViews.get(viewId);
        // A missing id is stored as null, so it is looked up again on every call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    public RecyclerViewHolder setText(int viewId, CharSequence text) {
        TextView view = getView(viewId);
        view.setText(text);
        return this;
    }

    public RecyclerViewHolder setTextColor(int viewId, int color) {
        TextView view = getView(viewId);
        view.setTextColor(color);
        return this;
    }

    public RecyclerViewHolder setViewVisablity(int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public RecyclerViewHolder setImageUrl(int viewId, String url) {
        ImageView view = getView(viewId);
        PicassoUtils.loadImageUrl(itemView.getContext(), url, 0, 0, view);
        return this;
    }

    public RecyclerViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        getView(viewId).setOnClickListener(listener);
        return this;
    }
}
