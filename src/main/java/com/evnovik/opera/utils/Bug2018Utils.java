/*
 * Resizes an activity's content view to follow the soft keyboard. A global layout listener on the
 * first child of android.R.id.content reads the visible window bottom on each layout pass. When
 * that value changes, it sets the child's height to the visible area, or back to the full root
 * height, subtracting the navigation bar height when status is 1.
 */
package com.evnovik.opera.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.gyf.barlibrary.ImmersionBar;

/**
 * 根据软键盘和虚拟按键调整内容区域高度
 */
public class Bug2018Utils {

	private View mChildOfContent;
	private int usableHeightPrevious;
	private FrameLayout.LayoutParams frameLayoutParams;
	private int mheight;

	/**
	 * The new instance is not returned; the registered listener keeps it reachable through the
	 * view tree.
	 */
	public static void initActivity(Activity activity, int status) {
		new Bug2018Utils(activity, status);
	}

	private Bug2018Utils(final Activity activity, final int status) {
		// Without a navigation bar mheight stays 0, so status 1 then behaves like any other
		// status.
		if (ImmersionBar.hasNavigationBar(activity)) {
			mheight = ImmersionBar.getNavigationBarHeight(activity);
		}

		FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
		mChildOfContent = content.getChildAt(0);
		mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				possiblyResizeChildOfContent(status);
			}
		});
		frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
	}

	private void possiblyResizeChildOfContent(int status) {

		int usableHeight = computeUsableHeight();

		// Skipping unchanged values matters because requestLayout triggers another layout pass and
		// so another call here.
		if (usableHeight != usableHeightPrevious) {
			int rootViewHeight = mChildOfContent.getRootView().getHeight();
			int heightDifference = rootViewHeight - usableHeight;

			if (status == 1) {
				// Example: root 1920 and visible bottom 1100 give a difference of 820, above 1920
				// / 4 = 480, so the keyboard counts as shown and the height becomes 1100 minus
				// mheight.
				if (heightDifference > (rootViewHeight / 4)) {
					// keyboard probably just became visible
					frameLayoutParams.height = rootViewHeight - heightDifference - mheight;
				} else {
					// keyboard probably just became hidden
					frameLayoutParams.height = rootViewHeight - mheight;
				}
			} else {
				if (heightDifference > (rootViewHeight / 4)) {
					// keyboard probably just became visible
					frameLayoutParams.height = rootViewHeight - heightDifference;
				} else {
					// keyboard probably just became hidden
					frameLayoutParams.height = rootViewHeight;
				}
			}

			mChildOfContent.requestLayout();
			usableHeightPrevious = usableHeight;
		}
	}

	private int computeUsableHeight() {
		Rect r = new Rect();
		mChildOfContent.getWindowVisibleDisplayFrame(r);
		return r.bottom;
	}
}
