/*
 * Gives grid cells equal gaps of space pixels and paints those gaps. getItemOffsets splits each
 * column gap between the two neighbouring cells so every cell loses the same width, and adds a top
 * gap to every row after the first. onDraw fills, for each visible child, the strips between its
 * decorated bounds and its own bounds. With a non-grid layout manager it acts as one column: no
 * side gaps, and a top gap above every item after the first.
 */
package com.evnovik.opera.utils;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 表格分割线：格子之间留 space 像素的间隔（每列宽度相同），间隔涂成 color
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final Paint paint;

    public GridDividerItemDecoration(int space, int color) {
        this.space = space;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.paint.setColor(color);
        this.paint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Items with no adapter position, such as those being removed, get no change to outRect.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int spanCount = 1;
        int column = 0;
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm instanceof GridLayoutManager) {
            GridLayoutManager glm = (GridLayoutManager) lm;
            spanCount = glm.getSpanCount();
            column = glm.getSpanSizeLookup().getSpanIndex(position, spanCount);
            position = glm.getSpanSizeLookup().getSpanGroupIndex(position, spanCount);
        }
        // 列间距平分到左右两侧，使每列可用宽度一致
        outRect.left = column * space / spanCount;
        // With 3 columns and space 30, left/right come out as 0/20, 10/10 and 20/0, so each cell
        // gives up 20 px and adjacent cells sit 30 px apart.
        outRect.right = space - (column + 1) * space / spanCount;
        // 第一行之外，行与行之间留间隔
        outRect.top = position > 0 ? space : 0;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        if (lm == null) {
            return;
        }
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int left = lm.getDecoratedLeft(child);
            int top = lm.getDecoratedTop(child);
            int right = lm.getDecoratedRight(child);
            int bottom = lm.getDecoratedBottom(child);
            c.drawRect(left, top, right, child.getTop(), paint);
            c.drawRect(left, child.getTop(), child.getLeft(), child.getBottom(), paint);
            c.drawRect(child.getRight(), child.getTop(), right, child.getBottom(), paint);
            c.drawRect(left, child.getBottom(), right, bottom, paint);
        }
    }
}
