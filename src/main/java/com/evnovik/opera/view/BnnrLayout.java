/*
 * Image carousel over a ViewPagerUnScroll: setViewUrls copies the items, builds one dot per item
 * and starts the pager far from page 0 so it can loop both ways. Pages map to items by position
 * modulo the item count, both in the adapter and in the dot update. A self-reposting Runnable
 * turns one page every 4 seconds while autoPlay is on, there is more than one item and no finger
 * is down; attach, detach and touch events start and stop it. Images load through the caller's
 * ImageLoader.
 */
package com.evnovik.opera.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.RecomMod;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：循环翻页、自动播放、底部圆点指示，图片由 ImageLoader 加载
 */
public class BnnrLayout extends RelativeLayout {

    public interface ImageLoader {
        void displayImage(Context context, String path, ImageView imageView);
    }

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private static final long AUTO_PLAY_DELAY = 4000;

    protected ViewPagerUnScroll pager;
    private LinearLayout indicatorContainer;
    private ImageLoader imageLoader;
    private OnBannerItemClickListener onBannerItemClickListener;
    private List<RecomMod.Entity.ReEntity> items = new ArrayList<>();
    private boolean autoPlay = true;
    /**
     * Bound to the looper of the thread that builds the view, so playTask runs on that thread.
     */
    private final Handler handler = new Handler();
    /**
     * Turns one page and then schedules itself again, so a single post keeps the carousel moving
     * until removeCallbacks.
     */
    private final Runnable playTask = new Runnable() {
        @Override
        public void run() {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            handler.postDelayed(this, AUTO_PLAY_DELAY);
        }
    };

    public BnnrLayout(Context context) {
        this(context, null);
    }

    public BnnrLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BnnrLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        pager = new ViewPagerUnScroll(context);
        addView(pager, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        indicatorContainer = new LinearLayout(context);
        indicatorContainer.setGravity(Gravity.CENTER);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_BOTTOM);
        lp.bottomMargin = dp2px(8);
        addView(indicatorContainer, lp);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Pager positions are virtual; modulo gives the item index, e.g. page 5003 with 5
                // items selects dot 3.
                selectIndicator(position % items.size());
            }
        });
    }

    public void setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    public void setOnBannerItemClickListener(OnBannerItemClickListener listener) {
        this.onBannerItemClickListener = listener;
    }

    public void setViewUrls(List<RecomMod.Entity.ReEntity> list) {
        // Copied so later changes to the caller's list do not change what the adapter reads.
        items = new ArrayList<>(list);
        indicatorContainer.removeAllViews();
        int size = dp2px(6);
        // With one item or none no dots are added, so selectIndicator has nothing to update.
        for (int i = 0; i < items.size() && items.size() > 1; i++) {
            ImageView dot = new ImageView(getContext());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(size, size);
            lp.leftMargin = size / 2;
            lp.rightMargin = size / 2;
            indicatorContainer.addView(dot, lp);
        }
        pager.setAdapter(new BannerAdapter());
        // 从中间开始，可向两侧循环滑动
        int start = items.size() > 1 ? items.size() * 1000 : 0;
        // Example: 5 items start at page 5000, which is item 0 since 5000 % 5 = 0, leaving 5000
        // pages to swipe back through.
        pager.setCurrentItem(start, false);
        selectIndicator(0);
        startAutoPlay();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
        if (autoPlay) {
            startAutoPlay();
        } else {
            stopAutoPlay();
        }
    }

    private void selectIndicator(int index) {
        for (int i = 0; i < indicatorContainer.getChildCount(); i++) {
            ((ImageView) indicatorContainer.getChildAt(i)).setImageResource(
                    i == index ? R.drawable.banner_point_p : R.drawable.banner_point_n);
        }
    }

    private void startAutoPlay() {
        // Removing first keeps repeated calls from queuing playTask twice and doubling the speed.
        stopAutoPlay();
        if (autoPlay && items.size() > 1) {
            handler.postDelayed(playTask, AUTO_PLAY_DELAY);
        }
    }

    private void stopAutoPlay() {
        handler.removeCallbacks(playTask);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 手指按下时暂停轮播，抬起后继续
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            stopAutoPlay();
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            startAutoPlay();
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoPlay();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopAutoPlay();
        super.onDetachedFromWindow();
    }

    private int dp2px(int dp) {
        // Rounds to the nearest pixel, e.g. 6 dp at density 2.75 gives 16.5 + 0.5 = 17 px.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Integer.MAX_VALUE pages make the loop effectively endless; a single item gives one
            // fixed page.
            return items.size() > 1 ? Integer.MAX_VALUE : items.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // index is captured so the click listener reports the item, not the virtual page.
            final int index = position % items.size();
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            if (imageLoader != null) {
                imageLoader.displayImage(getContext(), items.get(index).getImg(), imageView);
            }
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBannerItemClickListener != null) {
                        onBannerItemClickListener.onItemClick(index);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
