/*
 * Shows a list of category names in a RecyclerView, one AutoResizeTextView row per category, and
 * passes row clicks to an optional listener. The list reference is held as given. onBindViewHolder
 * reads the name at each position and attaches a handler that reports the clicked view and the
 * bound position.
 */
package com.evnovik.opera.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.AiraModNew;
import com.evnovik.opera.view.AutoResizeTextView;
import com.sloop.utils.fonts.FontsManager;

import java.util.List;

public class BfAdapter extends RecyclerView.Adapter<BfAdapter.MyViewHolder> {
    private OnMyRecyclerViewItemClickListener mOnItemClickListener = null;
    private List<AiraModNew.CatelistBean> catelistBeen;
    private Context mContext;
    public BfAdapter(Context context , List<AiraModNew.CatelistBean> catelistBeen){
        this.catelistBeen = catelistBeen;
        this.mContext = context;
    }

    class MyViewHolder extends RecyclerView.ViewHolder{
        AutoResizeTextView tv;
        public MyViewHolder(View itemView) {
            super(itemView);
            tv = (AutoResizeTextView)itemView.findViewById(R.id.aria_name_item_tv);
            FontsManager.changeFonts(tv);
        }
    }


    /**
     * Only the held list reference is swapped. No notify call is made here, so rows change on
     * screen only after the caller refreshes the adapter.
     */
    public void setDataList(List<AiraModNew.CatelistBean> catelistBeen){
        this.catelistBeen = catelistBeen;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.aria_item_layout, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        holder.tv.setText(catelistBeen.get(position).getCatename());

        // The handler is attached again on every bind because recycled rows move between
        // positions. It checks the listener at click time, so a listener set after binding still
        // receives clicks.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v,position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can exist before any data is set.
        return catelistBeen == null?0:catelistBeen.size();
    }
    public void setOnItemClickListener(OnMyRecyclerViewItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnMyRecyclerViewItemClickListener {
        void onItemClick(View view , int pos);
    }
}
