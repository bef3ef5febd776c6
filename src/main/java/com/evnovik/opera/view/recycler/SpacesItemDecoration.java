/*
 * Gives each item half the space on every side and pads the RecyclerView by the same half. With
 * space 20, neighbors sit 10+10 apart and edge items 10+10 from the border. Clipping is turned off
 * so that items scroll through the padding.
 */
package com.evnovik.opera.view.recycler;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 表格间距：每项四周各留一半间距，列表四周再补一半，使相邻两项和边缘的间距都是 space
 */
public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

    private int halfSpace;

    public SpacesItemDecoration(int space) {
        this.halfSpace = space / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getPaddingLeft() != halfSpace) {
            parent.setPadding(halfSpace, halfSpace, halfSpace, halfSpace);
            parent.setClipToPadding(false);
        }
        outRect.set(halfSpace, halfSpace, halfSpace, halfSpace);
    }
}
