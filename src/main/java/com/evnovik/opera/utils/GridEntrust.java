/*
 * Spaces and paints dividers between the items of a GridLayoutManager list. getItemOffsets
 * reserves the gaps. In vertical mode every item gets leftRight on the left and topBottom below;
 * first-row items also get topBottom on top, and items ending a row get leftRight on the right.
 * Horizontal mode mirrors this. onDraw fills those gaps with mDivider: a bar across the list above
 * each row-start item outside the first row, and a bar beside every item that does not end its
 * row.
 */
package com.evnovik.opera.utils;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridEntrust extends SpacesItemDecorationEntrust {

	public GridEntrust(int leftRight, int topBottom, int drawId) {
		super(leftRight, topBottom, drawId);
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
		GridLayoutManager.SpanSizeLookup spanSizeLookup = lm.getSpanSizeLookup();
		// Nothing is drawn without a drawable or children; the cast above throws if the list uses
		// another layout manager.
		if (mDivider == null || lm.getChildCount() == 0)
			return;
		int spanCount = lm.getSpanCount();
		int childCount = parent.getChildCount();
		if (lm.getOrientation() == GridLayoutManager.VERTICAL) {
			for (int i = 0; i < childCount; i++) {
				View view = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
				int pos = parent.getChildAdapterPosition(view);
				int itemSpanSize = spanSizeLookup.getSpanSize(pos);
				int spanIndex = spanSizeLookup.getSpanIndex(pos, lm.getSpanCount());

				// The subtraction and halving are integer arithmetic done before widening to
				// float: with a left decoration of 10 and leftRight 10, (10 + 1 - 10) / 2 gives 0.
				float mTop = (lm.getLeftDecorationWidth(view) + 1 - leftRight) / 2;
				float mLeft = (lm.getBottomDecorationHeight(view) + 1 - topBottom) / 2;

				// This is true for first-row items when every earlier item spans one column: a
				// span count of 3 makes positions 0 to 2 true and position 3 false.
				boolean isLastRow = pos + itemSpanSize <= lm.getSpanCount();
				if (!isLastRow && spanIndex == 0) {
					int left = lm.getLeftDecorationWidth(view);
					int right = parent.getWidth() - lm.getLeftDecorationWidth(view);
					// Example: an item at top 300 with topBottom 10 and mLeft 0 gets a bar from
					// 290 to 300, filling the gap below the previous row.
					int top = (int) (view.getTop() - mLeft) - topBottom;
					int bottom = top + topBottom;
					mDivider.setBounds(left, top, right, bottom);
					mDivider.draw(c);
				}
				boolean isLastSpan = spanIndex + itemSpanSize == spanCount;
				if (!isLastSpan) {
					int left = (int) (view.getRight() + mTop);
					int right = left + leftRight;
					int top = view.getTop();
					// Items outside the first row extend this vertical bar upward by mLeft.
					if (pos + itemSpanSize - 1 >= spanCount) {
						top = (int) (top - mLeft);
					}
					int bottom = (int) (view.getBottom() + mLeft);
					mDivider.setBounds(left, top, right, bottom);
					mDivider.draw(c);
				}
			}
		} else {
			for (int i = 0; i < childCount; i++) {
				View view = parent.getChildAt(i);
				RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
				int pos = parent.getChildAdapterPosition(view);
				int itemSpanSize = spanSizeLookup.getSpanSize(pos);
				int spanIndex = spanSizeLookup.getSpanIndex(pos, lm.getSpanCount());

				float mTop = (lm.getRightDecorationWidth(view) + 1 - leftRight) / 2;
				float mLeft = (lm.getTopDecorationHeight(view) + 1 - topBottom) / 2;

				boolean isLastRow = pos + itemSpanSize <= lm.getSpanCount();
				if (!isLastRow && spanIndex == 0) {
					int left = (int) (view.getLeft() - mTop) - leftRight;
					int right = left + leftRight;
					int top = lm.getRightDecorationWidth(view);
					int bottom = parent.getHeight() - lm.getTopDecorationHeight(view);
					mDivider.setBounds(left, top, right, bottom);
					mDivider.draw(c);
				}
				boolean isLastSpan = spanIndex + itemSpanSize == spanCount;
				if (!isLastSpan) {
					int left = view.getLeft();
					if (pos + itemSpanSize - 1 >= spanCount) {
						left = (int) (left - mTop);
					}
					int right = (int) (view.getRight() + mTop);
					int top = (int) (view.getBottom() + mLeft);
					int bottom = top + topBottom;
					mDivider.setBounds(left, top, right, bottom);
					mDivider.draw(c);
				}
			}
		}
	}

	/**
	 * Example, vertical with span count 3: position 0 gets top, left and bottom gaps; position 2,
	 * ending the row, also gets a right gap; position 3 gets no top gap. Span index and size come
	 * from the layout params that the layout manager fills in.
	 */
	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		GridLayoutManager lm = (GridLayoutManager) parent.getLayoutManager();
		GridLayoutManager.LayoutParams params = (GridLayoutManager.LayoutParams) view.getLayoutParams();
		int pos = parent.getChildAdapterPosition(view);
		int spanCount = lm.getSpanCount();
		if (lm.getOrientation() == GridLayoutManager.VERTICAL) {
			// 决定 顶部 底部
			if (pos + params.getSpanSize() - 1 < spanCount) {
				outRect.top = topBottom;
			}
			// 决定 左右
			if (params.getSpanIndex() + params.getSpanSize() == spanCount) {
				outRect.right = leftRight;
			}
			outRect.bottom = topBottom;
			outRect.left = leftRight;
		} else {
			// 决定 左右
			if (pos + params.getSpanSize() - 1 < spanCount) {
				outRect.left = leftRight;
			}
			// 决定 顶部 底部
			if (params.getSpanIndex() + params.getSpanSize() == spanCount) {
				outRect.bottom = topBottom;
			}
			outRect.right = leftRight;
			outRect.top = topBottom;
		}
	}

}
