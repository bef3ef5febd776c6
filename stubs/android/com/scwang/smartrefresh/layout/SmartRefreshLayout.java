/* Stand-in for SmartRefreshLayout 1.0.x's SmartRefreshLayout: a layout holding a content view and an optional
 * RefreshHeader child (placed above the content). Pulling down while the content is at its top moves both
 * down and, released past the header's height, refreshes (state Refreshing, OnRefreshListener) until
 * finishRefresh(); pulling up at the bottom, when load-more is enabled, loads more (OnLoadmoreListener) until
 * finishLoadmore(). The header is told every step through the RefreshHeader calls. */
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshKernel;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

public class SmartRefreshLayout extends ViewGroup implements RefreshLayout, RefreshKernel {
    private static final float DRAG_RATE = 0.5f;
    private static final float MAX_DRAG_RATE = 2.5f;

    private final int mTouchSlop;
    private final int mFooterHeight;
    private RefreshHeader mRefreshHeader;
    private View mRefreshContent;
    private int mHeaderHeight;
    private int mHeaderExtendHeight;
    private boolean mHeaderInitialized;
    private RefreshState mState = RefreshState.None;
    private boolean mEnableLoadmore = true;
    private OnRefreshListener mRefreshListener;
    private OnLoadmoreListener mLoadmoreListener;
    private boolean mDragging;
    private boolean mPullingDown;
    private float mTouchY;
    private int mSpinner;

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mFooterHeight = (int) (60 * getResources().getDisplayMetrics().density);
        mHeaderHeight = mFooterHeight;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (mRefreshHeader == null && child instanceof RefreshHeader) {
                mRefreshHeader = (RefreshHeader) child;
            } else if (mRefreshContent == null) {
                mRefreshContent = child;
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int contentWidth = 0;
        int contentHeight = 0;
        if (mRefreshContent != null) {
            measureChild(mRefreshContent, widthMeasureSpec, heightMeasureSpec);
            contentWidth = mRefreshContent.getMeasuredWidth();
            contentHeight = mRefreshContent.getMeasuredHeight();
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            measureChild(header, widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            if (!mHeaderInitialized || mHeaderHeight != header.getMeasuredHeight()) {
                mHeaderInitialized = true;
                mHeaderHeight = header.getMeasuredHeight();
                mHeaderExtendHeight = (int) (mHeaderHeight * (MAX_DRAG_RATE - 1));
                mRefreshHeader.onInitialized(this, mHeaderHeight, mHeaderExtendHeight);
            }
        }
        setMeasuredDimension(
                resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (mRefreshContent != null) {
            mRefreshContent.layout(left, top, left + mRefreshContent.getMeasuredWidth(),
                    top + mRefreshContent.getMeasuredHeight());
        }
        if (mRefreshHeader != null) {
            View header = mRefreshHeader.getView();
            header.layout(left, top - header.getMeasuredHeight(), left + header.getMeasuredWidth(), top);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = event.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event.getY());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                break;
        }
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchY = event.getY();
                return mState == RefreshState.None;
            case MotionEvent.ACTION_MOVE:
                checkStartDrag(event.getY());
                if (mDragging) {
                    dragTo(event.getX(), event.getY());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    release();
                }
                return true;
        }
        return false;
    }

    private void checkStartDrag(float y) {
        if (mDragging || mState != RefreshState.None || mRefreshContent == null) {
            return;
        }
        float dy = y - mTouchY;
        if (dy > mTouchSlop && !mRefreshContent.canScrollVertically(-1)) {
            mPullingDown = true;
        } else if (dy < -mTouchSlop && mEnableLoadmore && !mRefreshContent.canScrollVertically(1)) {
            mPullingDown = false;
        } else {
            return;
        }
        mDragging = true;
        mTouchY = y;
    }

    private void dragTo(float x, float y) {
        // The offset grows linearly, at half the finger's travel, up to the cap; the library
        // instead eases the pull along a damping curve, so the same drag moves the content a
        // different distance there.
        float dy = (y - mTouchY) * DRAG_RATE;
        if (mPullingDown) {
            int spinner = (int) Math.min(Math.max(dy, 0), mHeaderHeight + mHeaderExtendHeight);
            moveSpinner(spinner);
            notifyState(spinner >= mHeaderHeight ? RefreshState.ReleaseToRefresh : RefreshState.PullDownToRefresh);
            if (mRefreshHeader != null) {
                mRefreshHeader.onPullingDown(spinner / (float) mHeaderHeight, spinner, mHeaderHeight, mHeaderExtendHeight);
                if (mRefreshHeader.isSupportHorizontalDrag() && getWidth() > 0) {
                    mRefreshHeader.onHorizontalDrag(x / getWidth(), (int) x, getWidth());
                }
            }
        } else {
            // Pulling up only shifts the content here, by at most 2.5 times a fixed 60 dp height,
            // and no footer view is moved or told; the library moves and notifies a RefreshFooter
            // at this point.
            int spinner = (int) Math.max(Math.min(dy, 0), -mFooterHeight * MAX_DRAG_RATE);
            moveSpinner(spinner);
            notifyState(-spinner >= mFooterHeight ? RefreshState.ReleaseToLoad : RefreshState.PullToUpLoad);
        }
    }

    private void release() {
        if (mState == RefreshState.ReleaseToRefresh) {
            moveSpinner(mHeaderHeight);
            if (mRefreshHeader != null) {
                mRefreshHeader.onReleasing(1f, mHeaderHeight, mHeaderHeight, mHeaderExtendHeight);
            }
            notifyState(RefreshState.Refreshing);
            if (mRefreshHeader != null) {
                mRefreshHeader.onStartAnimator(this, mHeaderHeight, mHeaderExtendHeight);
            }
            if (mRefreshListener != null) {
                mRefreshListener.onRefresh(this);
            }
        } else if (mState == RefreshState.ReleaseToLoad) {
            moveSpinner(-mFooterHeight);
            notifyState(RefreshState.Loading);
            if (mLoadmoreListener != null) {
                mLoadmoreListener.onLoadmore(this);
            }
        } else {
            springBack();
        }
    }

    private void springBack() {
        boolean headerShown = mSpinner > 0;
        moveSpinner(0);
        if (headerShown && mRefreshHeader != null) {
            mRefreshHeader.onReleasing(0f, 0, mHeaderHeight, mHeaderExtendHeight);
        }
        notifyState(RefreshState.None);
    }

    /**
     * Offsets are applied at once through setTranslationY, so releasing, refreshing and springing
     * back jump straight to their position; the library animates these moves.
     */
    private void moveSpinner(int spinner) {
        mSpinner = spinner;
        if (mRefreshContent != null) {
            mRefreshContent.setTranslationY(spinner);
        }
        if (mRefreshHeader != null) {
            mRefreshHeader.getView().setTranslationY(Math.max(spinner, 0));
        }
    }

    private void notifyState(RefreshState state) {
        if (mState != state) {
            RefreshState oldState = mState;
            mState = state;
            if (mRefreshHeader != null) {
                mRefreshHeader.onStateChanged(this, oldState, state);
            }
        }
    }

    public SmartRefreshLayout finishRefresh() {
        if (mState == RefreshState.Refreshing) {
            notifyState(RefreshState.RefreshFinish);
            int delay = mRefreshHeader == null ? 0 : mRefreshHeader.onFinish(this, true);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (mState == RefreshState.RefreshFinish) {
                        springBack();
                    }
                }
            }, delay);
        }
        return this;
    }

    @Override
    public SmartRefreshLayout finishLoadmore(int delayed) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mState == RefreshState.Loading) {
                    springBack();
                }
            }
        }, delayed);
        return this;
    }

    public SmartRefreshLayout setEnableLoadmore(boolean enable) {
        mEnableLoadmore = enable;
        return this;
    }

    public SmartRefreshLayout setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener = listener;
        return this;
    }

    public SmartRefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout getRefreshLayout() {
        return this;
    }
}
