/*
 * Shows a scrolling page of recommendations: a banner, a two-column grid of tag buttons and two
 * two-column video grids, all filled from one merged response. onCreateView inflates the content,
 * builds each section, wraps the refresh layout in a loading/retry manager and asks WatchPresenter
 * for a first load. The presenter answers through setData or error. setData stores the response in
 * mHeadInfo and then rebuilds the sections, either by ending a pull-to-refresh first (refreshView)
 * or directly (setViewData); the rebuild walks the entries by their dataid and binds each to its
 * section. A handler can also swap the first video grid's items or show a no-more toast.
 */
package com.evnovik.opera.fragment.watch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.adapter.VideoAdapaterXG;
import com.evnovik.opera.adapter.WatchTagBtnAdapter;
import com.evnovik.opera.bean.RecomMod;
import com.evnovik.opera.eventbus.bean.ChangeTabEventBus;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.ACache;
import com.evnovik.opera.utils.DeviceInfoUtils;
import com.evnovik.opera.utils.StartActivityUtils;
import com.evnovik.opera.utils.ToastUtils;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.view.BnnrLayout;
import com.evnovik.opera.view.loading.LoadingAndRetryManager;
import com.evnovik.opera.view.loading.OnLoadingAndRetryListener;
import com.evnovik.opera.view.recycler.ExRecyclerView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.sloop.utils.fonts.FontsManager;
import com.socks.library.KLog;
import com.squareup.picasso.Picasso;

import java.util.List;

public class WatchFragment extends Fragment implements View.OnClickListener, WatchView {
    private View mRootView;
    /**
     * Latest merged response from the presenter; setViewData and initTopView both read it, so it
     * must be set before either of them runs.
     */
    private RecomMod mHeadInfo;
    private VideoAdapaterXG videoAdapaterXG;
    private VideoAdapaterXG videoAdapaterXG_two;
    private BnnrLayout banner;
    private TextView video_title_tv_two;
    private TextView video_title_tv;
    private TextView video_more_tv_two;
    private TextView video_more_tv;
    private ExRecyclerView module_recycleview;
    private ExRecyclerView video_xgridview;
    private ExRecyclerView video_xgridview_two;
    private RelativeLayout rechange_rl_two;
    private RelativeLayout rechange_rl_video;
    private LinearLayout lltContentInfo;
    private int viewSuccess;
    private RelativeLayout rltTopImgs;
    private NestedScrollView scrollView;
    private WatchTagBtnAdapter mWatchTagBtnAdapter;
    private SmartRefreshLayout pull_refresh_layout;
    private View recommend_module_include;
    private View recommend_video_include;
    private View recommend_video_include_two;
    private LoadingAndRetryManager mLoadingAndRetryManager;
    private Animation animation_in;
    private Animation alpha_in;
    private Animation slideLeftOut;
    private Animation slideRightOut;
    private WatchPresenter mWatchPresenter;
    private ACache mCache;
    /**
     * Handler bound to the thread that creates the fragment. Message 100 with arg1 20 replaces the
     * first video grid's items with the List in obj, which needs setViewData to have created
     * videoAdapaterXG first; message 105 shows the no-more toast.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: {
                    List<RecomMod.Entity.ReEntity> result = (List<RecomMod.Entity.ReEntity>) msg.obj;
                    if (msg.arg1 == 20) {
                        videoAdapaterXG.setDataList(result);
                        videoAdapaterXG.notifyDataSetChanged();
                    }

                }
                break;
                case 105:
                    Log.e("wzl", "no more 55555");
                    ToastUtils.showToast(getContext().getResources().getString(R.string.no_more));
                    break;
            }
        }
    };
    Message message = null;


    /**
     * Reached through the presenter once the provider has merged all three responses; the content
     * view replaces the loading or retry view before the sections are rebuilt, and a refresh also
     * closes the pull indicator through refreshView.
     */
    @Override
    public void setData(boolean isRefresh, RecomMod data) {
        this.mHeadInfo = data;
        mLoadingAndRetryManager.showContent();
        if (isRefresh) {
            refreshView();
        } else {
            setViewData();
        }
    }

    /**
     * A failed pull-to-refresh only stops the refresh animation and keeps the content already
     * shown, while a failed first load or retry swaps in the retry view, whose button is wired in
     * retryRefreashTextView.
     */
    @Override
    public void error(boolean isRefresh, String msg) {
        if (isRefresh) {
            pull_refresh_layout.finishRefresh();
        } else {
            mLoadingAndRetryManager.showRetry();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCache = ACache.get(getContext());
    }

    /**
     * The steps run in a fixed order: scrollView must be found before initBannerView adds the
     * content to it, and initBannerView must run before the other init methods because it assigns
     * lltContentInfo, which they search. The presenter is created last, after every view it will
     * update exists.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = UIUtils.inflate(R.layout.frag_watch);
        pull_refresh_layout = (SmartRefreshLayout) mRootView.findViewById(R.id.pull_refresh_layout);
        scrollView = (NestedScrollView) mRootView.findViewById(R.id.pull_refresh_list);
        // Only pull-to-refresh is used; load-more is switched off, and its listener below just
        // closes the footer after a 2000 ms delay if it ever fires.
        pull_refresh_layout.setEnableLoadmore(false);

        pull_refresh_layout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A pull reloads with isRefresh true, so a failure leaves the old content in
                // place.
                mWatchPresenter.loadData(true);
            }
        });
        pull_refresh_layout.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                refreshLayout.finishLoadmore(2000);
            }
        });
        pull_refresh_layout.setFocusable(false);
        View view1 = UIUtils.inflate(R.layout.frag_watch_content);
        initBannerView(view1);
        initModuleView(view1);
        initVideoView(view1);
        initVideoViewTwo(view1);

        // The manager switches pull_refresh_layout's area between loading, retry and content
        // views; the callback receives the retry view so its button can be hooked up.
        mLoadingAndRetryManager = LoadingAndRetryManager.generate(pull_refresh_layout, new OnLoadingAndRetryListener() {
            @Override
            public void setRetryEvent(View retryView) {
                retryRefreashTextView(retryView);
            }
        });

        // The initial load shows the loading view and requests with isRefresh false, so an error
        // shows the retry view rather than just ending a refresh.
        mLoadingAndRetryManager.showLoading();
        mWatchPresenter = new WatchPresenter(this);
        mWatchPresenter.loadData(false);
        return mRootView;
    }

    /**
     * Clicking the retry button shows loading again and repeats the initial, non-refresh load.
     */
    public void retryRefreashTextView(final View view) {
        view.findViewById(R.id.btn_refresh).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mLoadingAndRetryManager.showLoading();
                mWatchPresenter.loadData(false);
            }
        });
    }

    /**
     * Does nothing while HOperaApp.netWork is false. Otherwise the content block is shown only if
     * the response has entries, and each entry is routed by dataid: 1 fills the banner, -10 (the
     * entry WatchProvider adds for the tag list) fills the tag grid, and 20 and 21 fill the first
     * and second video grids. Any other id is ignored, and an entry with a null item list hides
     * its section instead. New adapters are built on each pass, so a refresh replaces items rather
     * than appending them.
     */
    private void setViewData() {
        if (HOperaApp.netWork) {
            if (mHeadInfo.getData() != null && mHeadInfo.getData().size() > 0) {
                lltContentInfo.setVisibility(View.VISIBLE);
            } else {
                lltContentInfo.setVisibility(View.GONE);
            }

            for (int i = 0; mHeadInfo.getData() != null && i < mHeadInfo.getData().size(); i++) {
                int dataId = mHeadInfo.getData().get(i).getDataid();
                if (dataId == 1) {
                    // initTopView reads the first entry, not entry i; WatchProvider places the
                    // banner response's entries first in the list.
                    initTopView();
                } else if (dataId == -10) {
                    KLog.e("dataIddataId==" + dataId);
                    if (mHeadInfo.getData().get(i).getItem() != null) {
                        mWatchTagBtnAdapter = new WatchTagBtnAdapter(getContext(), mHeadInfo.getData().get(i).getItem());
                        module_recycleview.setAdapter(mWatchTagBtnAdapter);
                        recommend_module_include.setVisibility(View.VISIBLE);
                    } else {
                        recommend_module_include.setVisibility(View.GONE);
                    }
                } else if (dataId == 20) {
                    if (mHeadInfo.getData().get(i).getItem() != null) {
                        recommend_video_include.setVisibility(View.VISIBLE);
                        video_title_tv.setText(mHeadInfo.getData().get(i).getName());
                        videoAdapaterXG = new VideoAdapaterXG(getContext(), mHeadInfo.getData().get(i).getItem(), true);
                        video_xgridview.setAdapter(videoAdapaterXG);
                    } else {
                        recommend_video_include.setVisibility(View.GONE);
                    }

                } else if (dataId == 21) {
                    if (mHeadInfo.getData().get(i).getItem() != null) {
                        recommend_video_include_two.setVisibility(View.VISIBLE);
                        video_title_tv_two.setText(mHeadInfo.getData().get(i).getName());
                        videoAdapaterXG_two = new VideoAdapaterXG(getContext(), mHeadInfo.getData().get(i).getItem(), true);
                        video_xgridview_two.setAdapter(videoAdapaterXG_two);
                    } else {
                        recommend_video_include_two.setVisibility(View.GONE);
                    }
                }
            }
            scrollView.scrollTo(0, 2);
        }
    }


    /**
     * Looks the section up inside lltContentInfo, so initBannerView must already have run.
     * Overriding canScrollVertically to return false keeps the grid from scrolling on its own,
     * leaving all scrolling to the outer NestedScrollView.
     */
    private void initModuleView(View view) {
        recommend_module_include = lltContentInfo.findViewById(R.id.recommend_module_include);
        module_recycleview = (ExRecyclerView) recommend_module_include.findViewById(R.id.module_recycleview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        module_recycleview.setLayoutManager(gridLayoutManager);
    }

    /**
     * Builds the same non-scrolling two-column grid for the dataid 20 section, spaced by
     * SpacesItemDecoration. The refresh row and the more link start hidden, nothing here shows
     * them again, and the title gets the app font.
     */
    private void initVideoView(View view) {
        recommend_video_include = lltContentInfo.findViewById(R.id.recommend_video_include);
        video_xgridview = (ExRecyclerView) recommend_video_include.findViewById(R.id.video_xgridview);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        video_xgridview.setLayoutManager(gridLayoutManager);
        video_xgridview.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.x18)));
        video_xgridview.setFocusable(false);
        video_title_tv = (TextView) recommend_video_include.findViewById(R.id.video_title_tv);
        video_more_tv = (TextView) recommend_video_include.findViewById(R.id.video_more_tv);
        rechange_rl_video = (RelativeLayout) recommend_video_include.findViewById(R.id.rechange_rl_video);
        rechange_rl_video.setVisibility(View.GONE);
        video_more_tv.setVisibility(View.GONE);
        FontsManager.changeFonts(video_title_tv);
    }

    /**
     * Mirrors initVideoView for the dataid 21 section with its own ids, so the two sections can be
     * filled and hidden independently.
     */
    private void initVideoViewTwo(View view) {

        recommend_video_include_two = lltContentInfo.findViewById(R.id.recommend_video_include_two);
        video_xgridview_two = (ExRecyclerView) recommend_video_include_two.findViewById(R.id.video_xgridview_two);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        video_xgridview_two.setLayoutManager(gridLayoutManager);
        video_xgridview_two.setFocusable(false);
        video_xgridview_two.addItemDecoration(new SpacesItemDecoration(getResources().getDimensionPixelSize(R.dimen.x18)));
        video_title_tv_two = (TextView) recommend_video_include_two.findViewById(R.id.video_title_tv_two);
        video_more_tv_two = (TextView) recommend_video_include_two.findViewById(R.id.video_more_tv_two);
        rechange_rl_two = (RelativeLayout) recommend_video_include_two.findViewById(R.id.rechange_rl_two);
        rechange_rl_two.setVisibility(View.GONE);
        video_more_tv_two.setVisibility(View.GONE);
        FontsManager.changeFonts(video_title_tv_two);
    }

    /**
     * Besides loading the animations, whose listeners are empty and which are not started here, it
     * finds lltContentInfo and rltTopImgs, sizes the banner and adds the whole content view to
     * scrollView. Because it does all this, it has to run first in onCreateView.
     */
    private void initBannerView(View view) {
        animation_in = AnimationUtils.loadAnimation(getContext(), R.anim.animation_in);
        animation_in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }
        });
        alpha_in = AnimationUtils.loadAnimation(getContext(), R.anim.alpha_in);
        alpha_in.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {


            }
        });

        FlingAnimationListener mAnmationLisenter = new FlingAnimationListener();

        slideLeftOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_left_out);
        slideLeftOut.setAnimationListener(mAnmationLisenter);

        slideRightOut = AnimationUtils.loadAnimation(getContext(), R.anim.slide_right_out);
        slideRightOut.setAnimationListener(mAnmationLisenter);

        lltContentInfo = (LinearLayout) view.findViewById(R.id.lltContentInfo);
        rltTopImgs = (RelativeLayout) view.findViewById(R.id.rltTopImgs);
        banner = (BnnrLayout) view.findViewById(R.id.banner);
        // The banner takes the full screen width with a 530:250 aspect, so a 1080 px wide screen
        // gives a 509 px high banner.
        ViewGroup.LayoutParams par1 = banner.getLayoutParams();
        par1.width = DeviceInfoUtils.getDisplayMetrics(getContext()).widthPixels;
        par1.height = getTopImageHeight();
        banner.setLayoutParams(par1);
        scrollView.addView(view);
        viewSuccess = 2;
    }

    @Override
    public boolean isNowLoad() {
        return true;
    }

    /**
     * Ends the pull animation first, so the indicator closes even when setViewData returns early
     * without network.
     */
    @Override
    public void refreshView() {
        pull_refresh_layout.finishRefresh();
        setViewData();
    }

    /**
     * Spaces grid items evenly: the RecyclerView gets half the space as padding on every side, and
     * each item gets half on its left and right and the full space below. With a space of 18 px,
     * halfSpace is 9, so two neighbouring items are 9+9 = 18 px apart and the outer edges also get
     * 9+9 = 18 px. An odd space loses its remainder, so 19 also gives 9.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int halfSpace;

        public SpacesItemDecoration(int space) {
            this.halfSpace = space / 2;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            // This runs for every item, so the padding is only set when the left padding differs
            // from halfSpace; setting clipToPadding to false lets items draw into the padded area.
            if (parent.getPaddingLeft() != halfSpace) {
                parent.setPadding(halfSpace, halfSpace, halfSpace, halfSpace);
                parent.setClipToPadding(false);
            }

            outRect.top = 0;
            outRect.bottom = 2 * halfSpace;
            outRect.left = halfSpace;
            outRect.right = halfSpace;
        }
    }

    /**
     * Both slide-out animations share this listener, and each of its callbacks is empty.
     */
    class FlingAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }

        @Override
        public void onAnimationStart(Animation animation) {

        }
    }

    /**
     * Converts dp to px, adding 0.5 before the int cast so positive values round to the nearest
     * pixel: 15 dp at density 1.5 is 22.5 + 0.5 = 23 px.
     */
    public int dip2px(Context paramContext, float paramFloat) {
        return (int) (0.5F + paramFloat * paramContext.getResources().getDisplayMetrics().density);
    }


    /**
     * Binds the banner to the item list of the response's first entry and hides the whole top
     * image area when that list is null or empty. A click opens the item at that position through
     * StartActivityUtils.recomJump, which requires the fragment's context to be an Activity.
     */
    private void initTopView() {
        final List<RecomMod.Entity.ReEntity> bannerList = mHeadInfo.getData().get(0).getItem();
        if (bannerList != null && bannerList.size() > 0) {
            banner.setImageLoader(new PicassoImageLoader());
            banner.setViewUrls(bannerList);

            banner.setOnBannerItemClickListener(new BnnrLayout.OnBannerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    StartActivityUtils.recomJump(bannerList.get(position), (Activity) getContext());
                }
            });
            rltTopImgs.setVisibility(View.VISIBLE);
        } else {
            rltTopImgs.setVisibility(View.GONE);
        }
    }

    /**
     * Lets BnnrLayout load each banner URL into its ImageView with Picasso.
     */
    class PicassoImageLoader implements BnnrLayout.ImageLoader {

        @Override
        public void displayImage(Context context, String path, ImageView imageView) {
            Picasso.with(context).load(path).into(imageView);
        }
    }

    /**
     * Computes in double so width/530 keeps its fraction before the multiplication by 250; the
     * cast then truncates, so 720 px gives 339.6, which becomes 339.
     */
    private int getTopImageHeight() {
        double imageHeight = DeviceInfoUtils.getDisplayMetrics(getContext()).widthPixels;
        imageHeight = (imageHeight / 530) * 250;
        return (int) imageHeight;
    }

    /**
     * Only clicks on video_more_tv_two are handled, by posting a ChangeTabEventBus(2, 0, 0) on the
     * event bus; clicks on other ids are ignored.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.video_more_tv_two:
                EventBus.getDefault().post(new ChangeTabEventBus(2, 0, 0));
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
