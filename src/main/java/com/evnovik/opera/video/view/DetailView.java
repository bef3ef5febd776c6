/*
 * Video detail panel that shows the current video's name, actors, play count and comment count, a
 * collect button whose icon reflects whether the video is in the local store database, and a
 * horizontal episode list. User actions are not handled here. The collect, download, comment and
 * share buttons each post a VIdeoBtnOnClick event with a distinct code, and tapping an episode
 * posts a status event and then a ChangeVideoBean for that episode. Call refresh(VideoInfoMod)
 * before refresh(VideoPlayListMod), because the list adapter reads the playing episode number that
 * the first call records. Both refresh methods need the child views that onFinishInflate looks up.
 */
package com.evnovik.opera.video.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.CommentListMod;
import com.evnovik.opera.bean.VideoInfoMod;
import com.evnovik.opera.bean.VideoPlayListMod;
import com.evnovik.opera.db.StoreDBHelper;
import com.evnovik.opera.eventbus.bean.ChangeVideoBean;
import com.evnovik.opera.eventbus.bean.ChangeVideoStatusBean;
import com.evnovik.opera.eventbus.bean.VIdeoBtnOnClick;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.Utils;
import com.evnovik.opera.video.VideoPlayerActivity;

import java.util.List;

public class DetailView extends LinearLayout implements View.OnClickListener {


    private TextView video_name_tv;
    private TextView artist_name_tv;
    private TextView playhistory_count_tv;
    private ImageView detail_share_btn;
    private ImageView detail_collect_btn;
    private ImageView detail_download_btn;
    private RecyclerView play_list_recycle;
    private LinearLayout comment_write_btn;
    private TextView tv_commentNum;
    private VideoInfoMod mVideoInfoMod;
    private VideoPlayListMod mPlayListMod;
    /**
     * Set only by the three-argument constructor or by setmContext; the other constructors leave
     * it null, and the methods here obtain a context through getContext().
     */
    public Context mContext;
    private PlayListAdapter mPlayListAdapter;
    /**
     * Episode number of the shown video, taken from the last refresh(VideoInfoMod), and 0 before
     * that call; the adapter uses it to mark the playing item.
     */
    private int playNumber;
    private CommentListMod mCommentListMod;
    /**
     * Scrolled to bring the comment section into view when the comment count label is tapped.
     */
    NestedScrollView scrollView;

    public DetailView(
            Context context) {
        super(context);
    }

    public DetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DetailView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    public void setmContext(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        scrollView = (NestedScrollView) findViewById(R.id.videoDetail_scrollView);
        video_name_tv = (TextView) findViewById(R.id.video_name_tv);
        artist_name_tv = (TextView) findViewById(R.id.artist_name_tv);
        playhistory_count_tv = (TextView) findViewById(R.id.playhistory_count_tv);
        detail_share_btn = (ImageView) findViewById(R.id.detail_share_btn);
        detail_collect_btn = (ImageView) findViewById(R.id.detail_collect_btn);
        detail_download_btn = (ImageView) findViewById(R.id.detail_download_btn);
        play_list_recycle = (RecyclerView) findViewById(R.id.play_list_recycle);
        comment_write_btn = (LinearLayout) findViewById(R.id.comment_write_btn);
        detail_share_btn = (ImageView) findViewById(R.id.detail_share_btn);
        tv_commentNum = (TextView) findViewById(R.id.videoDetail_tv_commentNum);
        // Runs only after every view is found, since initAllView sets listeners and the layout
        // manager on them.
        initAllView();

    }

    private void initAllView() {
        detail_collect_btn.setOnClickListener(this);
        detail_download_btn.setOnClickListener(this);
        detail_share_btn.setOnClickListener(this);
        comment_write_btn.setOnClickListener(this);
        play_list_recycle.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        // This pixel gap is added to the left of each item only, so the first item is also inset
        // from the start of the list.
        int space = getResources().getDimensionPixelSize(R.dimen.x20);
        play_list_recycle.addItemDecoration(new SpacesItemDecoration(space));


    }

    /**
     * Fills the header from the video data and records its episode number. The comment count label
     * and the comment section are shown only when the count is above zero: a count of 12 shows
     * "12热评" as a tappable label, and 0 hides both. The collect icon is then chosen by looking up
     * the video id in the store database.
     */
    public void refresh(VideoInfoMod videoInfoMod) {
        this.mVideoInfoMod = videoInfoMod;
        playNumber = videoInfoMod.getData().getNumber();
        video_name_tv.setText(videoInfoMod.getData().getName());
        artist_name_tv.setText(Utils.arrayToString(videoInfoMod.getData().getActor()));
        playhistory_count_tv.setText(String.format(getResources().getString(R.string.vp_formart_play_count), videoInfoMod.getData().getPlay_count()));
        if (videoInfoMod.getData().getCounts() > 0) {
            tv_commentNum.setVisibility(VISIBLE);
            findViewById(R.id.act_videoDetail_layout_comment).setVisibility(VISIBLE);
            tv_commentNum.setText(videoInfoMod.getData().getCounts() + "热评");

            // On a tap, the comment section is looked up again, so its current top offset within
            // its parent is used as the scroll target.
            findViewById(R.id.videoDetail_tv_commentNum).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinearLayout l = (LinearLayout) findViewById(R.id.act_videoDetail_layout_comment);
                    scrollView.smoothScrollTo(0, l.getTop());

                }
            });


        } else {
            tv_commentNum.setVisibility(GONE);
            findViewById(R.id.act_videoDetail_layout_comment).setVisibility(GONE);
        }

        refreshCollectBtn(StoreDBHelper.getHelper(getContext()).isExists(mVideoInfoMod.getData().getId()));
    }

    /**
     * Builds a new adapter for the playlist and marks the episode whose number matches the one
     * from the last refresh(VideoInfoMod).
     */
    public void refresh(VideoPlayListMod data) {
        mPlayListMod = data;
        mPlayListAdapter = new PlayListAdapter(mPlayListMod.getData());
        mPlayListAdapter.setPlayNumber(playNumber);
        play_list_recycle.setAdapter(mPlayListAdapter);
    }

    @Override
    public void onClick(View v) {
        // Event codes are collect 1, share 2, write comment 3 and download 5. Subscribers act on
        // these numbers, so the codes must stay matched with the receiver.
        if (v.getId() == R.id.detail_collect_btn) {
            EventBus.getDefault().post(new VIdeoBtnOnClick(1));

        } else if (v.getId() == R.id.detail_download_btn) {
            EventBus.getDefault().post(new VIdeoBtnOnClick(5));
        } else if (v.getId() == R.id.comment_write_btn) {
            EventBus.getDefault().post(new VIdeoBtnOnClick(3));
        } else if (v.getId() == R.id.detail_share_btn) {
            EventBus.getDefault().post(new VIdeoBtnOnClick(2));
        }
    }

    /**
     * true selects the collected icon and false the plain one.
     */
    public void refreshCollectBtn(boolean result) {
        if (result) {
            detail_collect_btn.setImageResource(R.drawable.vp_detail_collectted_icon);
        } else {
            detail_collect_btn.setImageResource(R.drawable.vp_detail_collect_icon);
        }
    }


    /**
     * Binds episode beans to list items. The one-argument constructor uses one item layout and has
     * no click callback. The three-argument constructor uses the alternate layout and stores a
     * callback that runs before the events on each tap.
     */
    public static class PlayListAdapter extends BaseQuickAdapter<VideoInfoMod.DataBean, BaseViewHolder> {


        private int playNumber;
        private android.view.View.OnClickListener onClickListener;

        public PlayListAdapter(List<VideoInfoMod.DataBean> data) {
            super(R.layout.vp_playlist_item_layout, data);
        }

        public PlayListAdapter(List<VideoInfoMod.DataBean> data, int playNumber, View.OnClickListener onClickListener) {
            super(R.layout.vp_playlist_item_layout_c, data);
            this.playNumber = playNumber;
            this.onClickListener = onClickListener;
        }

        public void setPlayNumber(int playNumber) {
            this.playNumber = playNumber;
        }

        @Override
        protected void convert(BaseViewHolder helper, final VideoInfoMod.DataBean item) {
            // The VIP badge shows only when is_vip equals 1.
            if (item.getIs_vip() == 1) {
                helper.getView(R.id.video_vip_iv).setVisibility(VISIBLE);
            } else {
                helper.getView(R.id.video_vip_iv).setVisibility(GONE);

            }
            helper.setText(R.id.number_tv, "" + item.getNumber());
            // The item whose number equals playNumber hides its number and shows the playing icon;
            // INVISIBLE keeps the space, so items do not shift. With playNumber 3 only episode 3
            // is marked, and if two items share a number both are marked.
            if (playNumber == item.getNumber()) {
                helper.getView(R.id.number_tv).setVisibility(INVISIBLE);
                helper.getView(R.id.video_is_playing_iv).setVisibility(VISIBLE);
            } else {
                helper.getView(R.id.number_tv).setVisibility(VISIBLE);
                helper.getView(R.id.video_is_playing_iv).setVisibility(INVISIBLE);
            }
            helper.setOnClickListener(R.id.rl_content, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                    // Two events are posted per tap: the status event first, then the switch to
                    // this episode's id and number as an online video.
                    EventBus.getDefault().post(new ChangeVideoStatusBean(3,
                            false, 0L));
                    EventBus.getDefault().post(new ChangeVideoBean(item.getId(),
                            VideoPlayerActivity.VIDEO_TYPE_ONLINE, item.getNumber()));
                }
            });

        }
    }


    /**
     * Inner decoration that gives each item only a left offset of the given number of pixels.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {


        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {

            outRect.top = 0;
            outRect.bottom = 0;
            outRect.left = space;
            outRect.right = 0;

        }
    }
}
