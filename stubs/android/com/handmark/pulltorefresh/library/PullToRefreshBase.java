/* Stand-in for handmark Android-PullToRefresh's PullToRefreshBase: a vertical wrapper hosting the refreshable
 * view between a header and a footer label kept out of sight; pulling past the label's height at the start
 * (top) or end (bottom), as the Mode allows, shows it in the loading state and fires the refresh listener,
 * until onRefreshComplete(). Children declared in XML go into the refreshable view. */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2.0f;

    private final T mRefreshableView;
    private final TextView mHeaderLabel;
    private final TextView mFooterLabel;
    private final int mLabelHeight;
    private final int mTouchSlop;
    /**
     * Stays PULL_FROM_START unless setMode is called; the attrs given to the constructor are not
     * read for a mode here, unlike the library, which reads ptrMode from XML.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mBeingDragged;
    private boolean mPullFromStart;
    private boolean mRefreshing;
    private float mInitialY;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLabelHeight = (int) (60 * getResources().getDisplayMetrics().density);
        // Header and footer are plain grey TextViews here, with no arrow or progress image as in
        // the library's loading layouts.
        mHeaderLabel = createLabel(context);
        mFooterLabel = createLabel(context);
        // 与真实库一样，把 XML 属性交给可刷新的视图（分割线、滚动条等）
        mRefreshableView = createRefreshableView(context, attrs);
        addViewInternal(mHeaderLabel, new LayoutParams(LayoutParams.MATCH_PARENT, mLabelHeight));
        // 可刷新的视图放在一个 FrameLayout 里，别的视图（如加载/重试页）可以替换它的位置
        FrameLayout wrapper = new FrameLayout(context);
        wrapper.addView(mRefreshableView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addViewInternal(wrapper, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        addViewInternal(mFooterLabel, new LayoutParams(LayoutParams.MATCH_PARENT, mLabelHeight));
        // 头尾标签在可见区域之外，拉动时通过 scrollTo 露出
        setPadding(0, -mLabelHeight, 0, -mLabelHeight);
        resetLabels();
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    private static TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.GRAY);
        return label;
    }

    private void addViewInternal(View child, ViewGroup.LayoutParams params) {
        super.addView(child, -1, params);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final void setMode(Mode mode) {
        // Only stores the mode; the library also updates its header and footer for the new mode.
        mMode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mRefreshing;
    }

    public final void onRefreshComplete() {
        if (mRefreshing) {
            mRefreshing = false;
            // Jumps straight back to the rest position, where the library scrolls back smoothly.
            scrollTo(0, 0);
            resetLabels();
        }
    }

    private void resetLabels() {
        mHeaderLabel.setText("下拉刷新…");
        mFooterLabel.setText("上拉加载更多…");
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                mBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mBeingDragged = false;
                break;
        }
        return mBeingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED || mRefreshing) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = event.getY();
                return true;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event.getY());
                if (mBeingDragged) {
                    pullTo(event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mBeingDragged) {
                    mBeingDragged = false;
                    if (Math.abs(getScrollY()) >= mLabelHeight) {
                        startRefreshing();
                    } else {
                        scrollTo(0, 0);
                        resetLabels();
                    }
                }
                return true;
        }
        return false;
    }

    private void checkStartDrag(float y) {
        if (mRefreshing || mBeingDragged) {
            return;
        }
        float dy = y - mInitialY;
        if (dy > mTouchSlop && mMode.permitsPullFromStart() && !mRefreshableView.canScrollVertically(-1)) {
            mPullFromStart = true;
        } else if (dy < -mTouchSlop && mMode.permitsPullFromEnd() && !mRefreshableView.canScrollVertically(1)) {
            mPullFromStart = false;
        } else {
            return;
        }
        mBeingDragged = true;
        mInitialY = y;
    }

    private void pullTo(float y) {
        int offset = Math.round((mInitialY - y) / FRICTION);
        offset = mPullFromStart ? Math.min(offset, 0) : Math.max(offset, 0);
        scrollTo(0, offset);
        boolean release = Math.abs(offset) >= mLabelHeight;
        if (mPullFromStart) {
            mHeaderLabel.setText(release ? "放开以刷新…" : "下拉刷新…");
        } else {
            mFooterLabel.setText(release ? "放开以加载…" : "上拉加载更多…");
        }
    }

    private void startRefreshing() {
        mRefreshing = true;
        (mPullFromStart ? mHeaderLabel : mFooterLabel).setText("正在载入…");
        scrollTo(0, mPullFromStart ? -mLabelHeight : mLabelHeight);
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mPullFromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }
}
