/*
 * Replaces a content view with a FrameLayout that takes the same index and layout params in the
 * parent. It then moves the content into that frame and stacks the optional loading, retry and
 * empty views, built from the static layout ids, above it. The show methods make exactly one child
 * of the frame visible and hide the rest. A call made off the main thread is reposted to UIUtils'
 * handler. The static ids are read only in the constructor, so they must be set before generate is
 * called.
 */
package com.evnovik.opera.view.loading;

import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.evnovik.opera.utils.UIUtils;

/**
 * 在内容 View 的位置放一个帧布局，在内容、加载中、重试、空页面之间切换
 */
public class LoadingAndRetryManager {

    public static final int NO_LAYOUT_ID = 0;
    /**
     * Static and shared by every manager created afterwards. Left at NO_LAYOUT_ID, no view of that
     * kind is created, and its show method then hides every child.
     */
    public static int BASE_LOADING_LAYOUT_ID = NO_LAYOUT_ID;
    public static int BASE_RETRY_LAYOUT_ID = NO_LAYOUT_ID;
    public static int BASE_EMPTY_LAYOUT_ID = NO_LAYOUT_ID;

    private final FrameLayout mLayout;
    private final View mContentView;
    private final View mLoadingView;
    private final View mRetryView;
    private final View mEmptyView;

    private LoadingAndRetryManager(View contentView, OnLoadingAndRetryListener listener) {
        // The content view must already have a ViewGroup parent; a null parent throws on
        // indexOfChild.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        Context context = contentView.getContext();
        int index = parent.indexOfChild(contentView);
        ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        // Index and params are taken before removal, so the frame fills the content's exact slot.
        parent.removeView(contentView);
        mLayout = new FrameLayout(context);
        parent.addView(mLayout, index, lp);

        mContentView = contentView;
        mLayout.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater inflater = LayoutInflater.from(context);
        mLoadingView = addStateView(inflater, BASE_LOADING_LAYOUT_ID);
        mRetryView = addStateView(inflater, BASE_RETRY_LAYOUT_ID);
        mEmptyView = addStateView(inflater, BASE_EMPTY_LAYOUT_ID);

        if (listener != null) {
            if (mRetryView != null) {
                listener.setRetryEvent(mRetryView);
            }
            if (mEmptyView != null) {
                listener.setEmptyEvent(mEmptyView);
            }
        }
        // Starts with the content visible and every state view hidden.
        show(mContentView);
    }

    private View addStateView(LayoutInflater inflater, int layoutId) {
        if (layoutId == NO_LAYOUT_ID) {
            return null;
        }
        // Inflated against the frame with attachToRoot false, so the layout's FrameLayout params
        // are kept. The views are then added in call order: loading, retry, empty.
        View view = inflater.inflate(layoutId, mLayout, false);
        mLayout.addView(view);
        return view;
    }

    public static LoadingAndRetryManager generate(View contentView, OnLoadingAndRetryListener listener) {
        return new LoadingAndRetryManager(contentView, listener);
    }

    public void showLoading() {
        show(mLoadingView);
    }

    public void showRetry() {
        show(mRetryView);
    }

    public void showContent() {
        show(mContentView);
    }

    public void showEmpty() {
        show(mEmptyView);
    }

    /** 只显示指定的一个（在主线程切换） */
    private void show(final View target) {
        // Off the main thread the same call is reposted and this one returns. On the main thread
        // the change applies at once.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            UIUtils.getHandler().post(new Runnable() {
                @Override
                public void run() {
                    show(target);
                }
            });
            return;
        }
        for (int i = 0; i < mLayout.getChildCount(); i++) {
            View child = mLayout.getChildAt(i);
            child.setVisibility(child == target ? View.VISIBLE : View.GONE);
        }
    }
}
