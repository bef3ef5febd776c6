/*
 * Shows an auto-advancing image carousel that seems endless, with one indicator dot per item and a
 * title line. The adapter reports Integer.MAX_VALUE pages and maps each page to an item by
 * position modulo list size. showBanner stores the list, builds the dots, starts the pager at
 * size*100 and schedules a delayed message. The handler moves one page forward, and the page
 * listener updates the dots and title and reschedules the next move. Layout inflation and field
 * setup happen only in the two-argument constructor, the one LayoutInflater calls when the view is
 * declared in XML.
 */
package com.evnovik.opera.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.utils.PicassoUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.Utils;

import java.util.List;

public class BannerLayout extends RelativeLayout{

    private Context context;
    private LayoutInflater inflater;
    private ViewPagerBanner banner;

    //标题
    private TextView tv_title;
    private LinearLayout line_container;
    private BannerPagerAdapter bannerPagerAdapter;
    /**
     * Code of the only message type the handler acts on; it is removed before any new one is
     * queued, so one advance is pending at a time.
     */
    private static final int MSG_BANNER_LOOP =1000;
    private int bannerWidth;
    private int bannerHeight;
    /**
     * Pause in milliseconds between automatic page advances.
     */
    private final long delayMillis=5000;

    private List<RecomMod.Entity.ReEntity> dataList;
    private ImageView[] point;
    /**
     * selected is the data index (0..size-1); selectedTrue is the raw pager position, and selected
     * == selectedTrue % size.
     */
    public int selected;
    public int selectedTrue;
    /**
     * Set once dots have been added, so a later showBanner with the same item count reuses them.
     */
    private boolean isHaveAdd;
    // banner的宽高比
    private static final float bannerHeightRatio = 0.4547f;

    public BannerLayout(Context context) {
        super(context);
    }

    public BannerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context=context;
        inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        View view=inflater.inflate(R.layout.ui_banner_layout,this);
        // 初始化控件
        banner = (ViewPagerBanner) view.findViewById(R.id.banner);
        float widthPxOfScreen = context.getResources().getDisplayMetrics().widthPixels;
        // Height is a fixed fraction of screen width, e.g. a 1080 px screen gives a 1080 x 491
        // banner ((int) 491.076).
        bannerHeight = (int) (bannerHeightRatio * widthPxOfScreen);
        bannerWidth  = (int) (widthPxOfScreen);
        // 根据宽高比设置banner的尺寸
        banner.setLayoutParams(new LayoutParams(bannerWidth, bannerHeight));

        line_container = (LinearLayout) view.findViewById(R.id.line_container);

        tv_title = (TextView) view.findViewById(R.id.banner_tv_title);
    }
    /**
     * 禁止下拉刷新轮播图导致的不顺畅
     *
     * @param scrollView listview
     */
    public void setScrollView(ListView scrollView) {
        if (null != banner) {
            banner.setScrollView(scrollView);
        }
    }
    /**
     * 消除所有轮询任务
     */
    public void cancelLoopTaskForDestory(){
        // Clears every pending advance; removeMessages already does nothing when none is queued.
        if(myHandler.hasMessages(MSG_BANNER_LOOP)){
            myHandler.removeMessages(MSG_BANNER_LOOP);
        }
    }
    /**
     * 停止轮询
     */
    public void cancelLoopTask(){
        myHandler.removeMessages(MSG_BANNER_LOOP);
    }

    /**
     * 开始轮询
     */
    public void startLoopTask(){
        // Removing first keeps repeated calls, made on every page change and scroll state change,
        // from stacking advances and shortening the interval.
        myHandler.removeMessages(MSG_BANNER_LOOP);
        myHandler.sendEmptyMessageDelayed(MSG_BANNER_LOOP, delayMillis);
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the view. Each advance
     * selects the next pager position, which fires onPageSelected, which queues the next advance,
     * so the loop keeps itself going.
     */
    private Handler myHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_BANNER_LOOP) {
                banner.setCurrentItem(selectedTrue + 1);
            }
        }
    };

    /**
     * Adds size dots, each followed by an empty spacer of the same size, so the container holds
     * 2*size children, then highlights pointSize.
     */
    public void addPoint(int size,int pointSize){
        int pointViewSize= (int) context.getResources().getDimension(R.dimen.banner_indicator_size);
       point = new ImageView[size];
        for (int i=0;i<point.length;i++){
            point[i] = new ImageView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(pointViewSize,pointViewSize);
            point[i].setLayoutParams(params);
            line_container.addView(point[i]);

            //add空格
            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(pointViewSize,pointViewSize);
            LinearLayout line=new LinearLayout(context);
            line.setLayoutParams(params1);
            line_container.addView(line);
        }
        setPoint(pointSize);
    }

    public void setPoint(int position){
        for (int i=0;i<point.length;i++) {
            point[i].setImageResource(R.drawable.banner_point_n);
        }
        // Passing -1 leaves every dot unhighlighted; any other value must be below point.length.
        if (position!=-1) {
            point[position].setImageResource(R.drawable.banner_point_p);
        }
    }

    @SuppressLint("NewApi")
    public void showBanner(List<RecomMod.Entity.ReEntity> dataList,ListView scrollView, PullToRefreshListView gridView){
        //设置默认的选中轮播
        this.dataList=dataList;
        // On a null or empty list it returns early, and the existing adapter, dots and loop are
        // left as they were.
        if (this.dataList==null||this.dataList.size()==0){
            return;
        }
        int start=0;
        // A multiple of the size, so the first item is shown while leaving room to swipe backward:
        // with 3 items, start is 300 and selected is 300 % 3 = 0.
        start=this.dataList.size()*100;
        //默认选中
        // 选中第几个
        selected = start % this.dataList.size();

        // On the first call point is still null, but the isHaveAdd check is false first, so
        // point.length is not read. Old dots and spacers are cleared before the set is rebuilt.
        if (!isHaveAdd || point.length != dataList.size()) {
            if (isHaveAdd) {
                line_container.removeAllViews();
            }
            addPoint(dataList.size(), selected);
            isHaveAdd=true;
        }
        // 选中对应在ViewPager中的未知
        selectedTrue=start;
        // A fresh adapter is needed because its cache array is sized from dataList when it is
        // constructed.
        bannerPagerAdapter =new BannerPagerAdapter();
        // 禁止下拉刷新轮播图导致的不顺畅
        banner.setScrollView(scrollView);
        banner.setPtrClassicFrameLayout(gridView);
        banner.setAdapter(bannerPagerAdapter);
        banner.setCurrentItem(start);
        RecomMod.Entity.ReEntity entity=this.dataList.get(selected);
        if (entity!=null&&!Utils.isEmpty(entity.getJckd())) {
            tv_title.setText(entity.getJckd());
        }
        // Posting defers the first scheduled advance until the current main-thread work is done.
        UIUtils.getHandler().post(new Runnable() {
            @Override
            public void run() {
                startLoopTask();
            }
        });
       banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
           @Override
           public void onPageSelected(int position) {
               selectedTrue = position;
               // 选中第几个
               selected = position % BannerLayout.this.dataList.size();
               RecomMod.Entity.ReEntity entity=BannerLayout.this.dataList.get(selected);
               setPoint(selected);
               if (entity!=null&&!Utils.isEmpty(entity.getJckd())) {
                   tv_title.setText(entity.getJckd());
               }
               startLoopTask();
           }

           @Override
           public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
               // Any scroll frame, including one caused by an automatic advance, cancels the
               // pending advance. The state-change callback below queues it again, so the pause
               // restarts after each scroll.
               cancelLoopTask();
           }

           @Override
           public void onPageScrollStateChanged(int state) {
               startLoopTask();
           }
       });
    }
    /**
     * 广告点击数据重新加载数据
     */
    public void notifyDataSetChanged(){
        // Null until showBanner has run with a non-empty list.
        if (bannerPagerAdapter!=null){
        bannerPagerAdapter.notifyDataSetChanged();
        }
    }

    public class BannerPagerAdapter extends PagerAdapter {
        /**
         * One slot per data item, holding the last view built for it.
         */
        private View[] actViews=new View[dataList.size()];

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            View view=actViews[position%dataList.size()];
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A new view is inflated every time a page is instantiated; with 3 items, position 302
            // shows item 2.
            View view=getActViews(position%dataList.size());
            actViews[position%dataList.size()]=view;
            container.addView(view);
            return view;
        }



        @Override
        public int getCount() {
            // An effectively unlimited count, combined with the start offset, lets the user swipe
            // in both directions without reaching an end.
            return Integer.MAX_VALUE;
        }


        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @SuppressLint("InflateParams")
        private View getActViews(final int position){
            BannerHolder holder=new BannerHolder();
            View view= ((LayoutInflater)context.getSystemService(context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.ui_banner_item,null);
            holder.imageView=(ImageView)view.findViewById(R.id.banner_item);
            LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(bannerWidth,bannerHeight);
            holder.imageView.setLayoutParams(layoutParams);
            PicassoUtils.loadImageUrl(context, dataList.get(position).getImg(),
                    R.drawable.yishujia_img, R.drawable.yishujia_img, holder.imageView);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StartActivityUtils.recomJump(dataList.get(position),(Activity)context);
                }
            });
            return view;
        }
    }

    /**
     * Holder for the item image; one is made for each view and is not attached to the view.
     */
    public static class BannerHolder{
        public ImageView imageView;
    }


}
