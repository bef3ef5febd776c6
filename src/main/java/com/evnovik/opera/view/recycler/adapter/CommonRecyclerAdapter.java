/*
 * An adapter that lays out a header, the data items and a loading footer in one list. Position 0
 * is the header when one is enabled, the data follows, and the footer takes the last position only
 * while hasFooter and loadingMore are both true. getItemCount and getItemViewType derive this
 * layout from those flags, and onCreateViewHolder builds a view for each type. onBindViewHolder
 * binds only data rows, shifting the position by the header. Subclasses implement convert to fill
 * a row from its item, and ExRecyclerView drives loadingMore and the click listener.
 */
package com.evnovik.opera.view.recycler.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evnovik.opera.view.recycler.holder.RecyclerViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用列表适配器：第 0 项为头部（默认空白，可替换或去掉），数据项按 layoutId 填充，
 * 加载更多时最后多一项尾部（可替换或去掉）
 */
public abstract class CommonRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {

    /**
     * Header and footer types are negative, which ExRecyclerView's span lookup uses to give them a
     * full row; data rows use 0.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    private static final int TYPE_ITEM = 0;

    public interface OnItemClickListener {
        void onItemClick(RecyclerViewHolder holder);
    }

    private final int mLayoutId;
    private List<T> mDatas = new ArrayList<T>();
    private boolean hasHeader = true;
    private boolean hasFooter = true;
    private View customHeaderView;
    private View customFooterView;
    private boolean loadingMore;
    private OnItemClickListener mOnItemClickListener;

    public CommonRecyclerAdapter(int layoutId) {
        this.mLayoutId = layoutId;
    }

    public abstract void convert(RecyclerViewHolder holder, T item);

    /**
     * Stores the caller's list itself, so addmDatas appends into that same list; after
     * setmDatas(null), getCount gives 0 but addmDatas throws.
     */
    public void setmDatas(List<T> datas) {
        mDatas = datas;
        notifyDataSetChanged();
    }

    public void addmDatas(List<T> datas) {
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public List<T> getmDatas() {
        return mDatas;
    }

    /** 数据项个数（不含头尾） */
    public int getCount() {
        // Tolerates a null list and counts it as zero data rows.
        return mDatas == null ? 0 : mDatas.size();
    }

    /** 替换头部；传 null 去掉头部 */
    public void setCustomHeaderView(View headerView) {
        customHeaderView = headerView;
        // Null also removes the default blank header, so the data then starts at position 0.
        hasHeader = headerView != null;
        notifyDataSetChanged();
    }

    /** 替换加载更多的尾部；传 null 去掉尾部 */
    public void setCustomFooterView(View footerView) {
        customFooterView = footerView;
        hasFooter = footerView != null;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** 由 ExRecyclerView 在加载更多开始、结束时调用：加载时显示尾部 */
    public void setLoadingMore(boolean loadingMore) {
        // Refreshes only on a real change, and only when a footer exists, since otherwise the
        // visible rows would be identical.
        if (this.loadingMore != loadingMore) {
            this.loadingMore = loadingMore;
            if (hasFooter) {
                notifyDataSetChanged();
            }
        }
    }

    private boolean showFooter() {
        return hasFooter && loadingMore;
    }

    @Override
    public int getItemCount() {
        // Example: with the header on, 10 items and loading under a footer, there are 12
        // positions: 0 is the header, 1 to 10 are data and 11 is the footer.
        return (hasHeader ? 1 : 0) + getCount() + (showFooter() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return TYPE_HEADER;
        }
        // The header test runs first, so with a header enabled position 0 is always the header;
        // the footer is always the final position.
        if (showFooter() && position == getItemCount() - 1) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            // One custom view serves every header holder. detach first removes it from any
            // previous parent, because a View can have only one parent.
            View header = customHeaderView != null ? customHeaderView : new View(parent.getContext());
            detach(header);
            header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerViewHolder(header);
        }
        if (viewType == TYPE_FOOTER) {
            View footer = customFooterView != null ? customFooterView : createFooterView(parent);
            detach(footer);
            return new RecyclerViewHolder(footer);
        }
        View itemView = LayoutInflater.from(parent.getContext()).inflate(mLayoutId, parent, false);
        return new RecyclerViewHolder(itemView);
    }

    private static void detach(View view) {
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    private View createFooterView(ViewGroup parent) {
        LinearLayout footer = new LinearLayout(parent.getContext());
        footer.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        footer.setGravity(android.view.Gravity.CENTER);
        footer.addView(new ProgressBar(parent.getContext(), null, android.R.attr.progressBarStyleSmall));
        TextView text = new TextView(parent.getContext());
        text.setText("加载中...");
        footer.addView(text);
        return footer;
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        // Header and footer need no binding, because onCreateViewHolder returns their views
        // complete.
        if (getItemViewType(position) != TYPE_ITEM) {
            return;
        }
        // 先设通用点击，convert 里条目自己设的点击监听会覆盖它
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder);
                }
            }
        });
        // With a header, the data index is the position minus one, so position 3 binds mDatas
        // index 2.
        convert(holder, mDatas.get(position - (hasHeader ? 1 : 0)));
    }
}
