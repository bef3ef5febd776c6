/*
 * VideoControls is an overlay that drives a VideoViewCore given through setVideoView. It takes
 * clicks and seek-bar drags and reflects playback state and position that the video view reports.
 * A Handler runs two Runnables. One hides the controls HIDE_DELAY after the last interaction while
 * playing. The other refreshes the progress every second from attach to detach. Actions this view
 * can't finish itself are sent out in two ways: to VideoCustomButtonListener for back, fullscreen
 * and episode select, and as EventBus posts for collect, next episode, the buy prompt and the
 * periodic play position. setVideoView must be called before the play button is used, because
 * onClick uses videoView without a null check.
 */
package com.evnovik.opera.video.view;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;
import com.evnovik.opera.R;
import com.evnovik.opera.adapter.PlayNumberlistAdapater;
import com.evnovik.opera.bean.VideoInfoMod;
import com.evnovik.opera.eventbus.bean.ChangeVideoBean;
import com.evnovik.opera.eventbus.bean.ChangeVideoStatusBean;
import com.evnovik.opera.eventbus.bean.VIdeoBtnOnClick;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.video.VideoPlayerActivity;

import java.util.List;
import java.util.Locale;

/**
 * 视频控制器：标题、返回、收藏、选集、播放/暂停、下一集、进度条、全屏；
 * 点击画面显示/隐藏，播放中3秒后自动隐藏；播放时每秒通知一次播放进度（ChangeVideoStatusBean 1）
 */
public class VideoControls extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * These values are in milliseconds.
     */
    private static final long HIDE_DELAY = 3000;
    private static final long PROGRESS_INTERVAL = 1000;

    private VideoViewCore videoView;
    private View topLayout;
    private View bottomLayout;
    private TextView titleTv;
    private ImageView collectIv;
    private TextView selectTv;
    private ImageView playIv;
    private TextView positionTv;
    private TextView durationTv;
    private SeekBar seekBar;
    private ProgressBar loadingPb;
    private RecyclerView playListRv;

    private VideoControlsVisibilityListener visibilityListener;
    private VideoCustomButtonListener buttonListener;
    private boolean isFullScreen;
    private boolean seekBarTouchShowBuyDialog;
    /**
     * This starts as true because the layout inflates with the top and bottom bars showing.
     */
    private boolean isVisible = true;
    /**
     * While this is true, updateProgress is skipped so the thumb doesn't jump back during a drag.
     */
    private boolean isDragging;

    private final Handler handler = new Handler();
    private final Runnable hideTask = new Runnable() {
        @Override
        public void run() {
            hide();
        }
    };
    /**
     * This runs for as long as the view is attached, whether or not video is playing, and reposts
     * itself every second. It reports the position only while playing.
     */
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            updateProgress();
            if (videoView != null && videoView.isPlaying()) {
                EventBus.getDefault().post(new ChangeVideoStatusBean(ChangeVideoStatusBean.STATUS_UPDATE_ENDTIME,
                        false, videoView.getCurrentPosition()));
            }
            handler.postDelayed(this, PROGRESS_INTERVAL);
        }
    };

    public VideoControls(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.video_controls_layout, this);
        topLayout = findViewById(R.id.vc_top_ll);
        bottomLayout = findViewById(R.id.vc_bottom_ll);
        titleTv = (TextView) findViewById(R.id.vc_title_tv);
        collectIv = (ImageView) findViewById(R.id.vc_collect_iv);
        selectTv = (TextView) findViewById(R.id.vc_select_tv);
        playIv = (ImageView) findViewById(R.id.vc_play_iv);
        positionTv = (TextView) findViewById(R.id.vc_position_tv);
        durationTv = (TextView) findViewById(R.id.vc_duration_tv);
        seekBar = (SeekBar) findViewById(R.id.vc_seekbar);
        loadingPb = (ProgressBar) findViewById(R.id.vc_loading_pb);
        playListRv = (RecyclerView) findViewById(R.id.vc_playlist_rv);
        playListRv.setLayoutManager(new GridLayoutManager(context, 4));

        findViewById(R.id.vc_back_iv).setOnClickListener(this);
        findViewById(R.id.vc_next_iv).setOnClickListener(this);
        findViewById(R.id.vc_fullscreen_iv).setOnClickListener(this);
        collectIv.setOnClickListener(this);
        selectTv.setOnClickListener(this);
        playIv.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
        // A click on the control's own background toggles the bars on and off.
        setOnClickListener(this);
        // Starting in non-fullscreen mode hides collect, select and the episode list.
        setFullScreen(false);
    }

    void setVideoView(VideoViewCore videoView) {
        this.videoView = videoView;
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * 选集列表，playNumber 为当前播放的集数
     */
    public void setPlayListAdapter(List<VideoInfoMod.DataBean> datas, int playNumber) {
        // Each call builds a new adapter, so the current episode is refreshed by calling this
        // again.
        playListRv.setAdapter(new PlayNumberlistAdapater(getContext(), datas, playNumber));
    }

    public void setFullScreen(boolean isFullScreen) {
        this.isFullScreen = isFullScreen;
        collectIv.setVisibility(isFullScreen ? VISIBLE : GONE);
        selectTv.setVisibility(isFullScreen ? VISIBLE : GONE);
        // Leaving fullscreen also hides an open episode list. Entering fullscreen doesn't show the
        // list by itself.
        if (!isFullScreen) {
            playListRv.setVisibility(GONE);
        }
    }

    /**
     * 试看结束后拖动进度条时弹出购买框，不跳转
     */
    public void setSeekBarTouchShowBuyDialog(boolean seekBarTouchShowBuyDialog) {
        this.seekBarTouchShowBuyDialog = seekBarTouchShowBuyDialog;
    }

    public void refreshCollectBtn(boolean isCollect) {
        collectIv.setImageResource(isCollect ? R.drawable.vp_detail_collectted_icon : R.drawable.vp_detail_collect_icon);
    }

    public void setVisibilityListener(VideoControlsVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    public void setVideoCustomButtonListener(VideoCustomButtonListener buttonListener) {
        this.buttonListener = buttonListener;
    }

    public void onDestroyView() {
        // Passing null removes every pending callback, including both the hide and the progress
        // loops.
        handler.removeCallbacksAndMessages(null);
        visibilityListener = null;
        buttonListener = null;
    }

    void showLoading(boolean loading) {
        loadingPb.setVisibility(loading ? VISIBLE : GONE);
    }

    void updatePlaybackState(boolean playing) {
        playIv.setImageResource(playing ? R.drawable.playpage_icon_pause : R.drawable.playpage_icon_play);
        if (playing) {
            // Starting playback arms the auto-hide. Pausing cancels it, so the controls stay on
            // screen while paused.
            scheduleHide();
        } else {
            handler.removeCallbacks(hideTask);
        }
    }

    void updateProgress() {
        if (videoView == null || isDragging) {
            return;
        }
        long duration = videoView.getDuration();
        long position = videoView.getCurrentPosition();
        // Duration and position are in milliseconds and are cast to int. The seek bar works in
        // milliseconds, so its progress can go straight to seekTo.
        seekBar.setMax((int) duration);
        seekBar.setProgress((int) position);
        durationTv.setText(formatTime(duration));
        positionTv.setText(formatTime(position));
    }

    public void show() {
        topLayout.setVisibility(VISIBLE);
        bottomLayout.setVisibility(VISIBLE);
        isVisible = true;
        if (visibilityListener != null) {
            visibilityListener.onControlsShown();
        }
        // Showing arms the auto-hide only while playing. When paused, the bars stay until the next
        // tap.
        scheduleHide();
    }

    private void hide() {
        // Cancelling the pending hide keeps a queued hideTask from firing again after a manual
        // hide.
        handler.removeCallbacks(hideTask);
        topLayout.setVisibility(GONE);
        bottomLayout.setVisibility(GONE);
        // The episode list is hidden together with the bars, so it never stays on screen alone.
        playListRv.setVisibility(GONE);
        isVisible = false;
        if (visibilityListener != null) {
            visibilityListener.onControlsHidden();
        }
    }

    private void scheduleHide() {
        // Each call restarts the 3-second countdown, so any interaction pushes the hide back.
        handler.removeCallbacks(hideTask);
        if (isVisible && videoView != null && videoView.isPlaying()) {
            handler.postDelayed(hideTask, HIDE_DELAY);
        }
    }

    private void togglePlayList() {
        // The target state is the opposite of the current visibility. RightViewHideShowAnimation
        // runs the change over 300 ms.
        boolean toVisible = playListRv.getVisibility() != VISIBLE;
        playListRv.startAnimation(new RightViewHideShowAnimation(playListRv, toVisible, 300));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Tapping the background only toggles visibility and returns, without restarting the hide
        // timer.
        if (v == this) {
            if (isVisible) {
                hide();
            } else {
                show();
            }
            return;
        }
        // Pressing any button keeps the controls up for another full delay.
        scheduleHide();
        if (id == R.id.vc_play_iv) {
            if (videoView.isPlaying()) {
                videoView.pause();
            } else {
                videoView.start();
            }
        } else if (id == R.id.vc_back_iv) {
            if (buttonListener != null) {
                // In fullscreen, back leaves fullscreen instead of closing the page.
                if (isFullScreen) {
                    buttonListener.onBackFullScreen();
                } else {
                    buttonListener.onBackBtnClicked();
                }
            }
        } else if (id == R.id.vc_fullscreen_iv) {
            if (buttonListener != null) {
                if (isFullScreen) {
                    buttonListener.onBackFullScreen();
                } else {
                    buttonListener.onFullScreenClicked();
                }
            }
        } else if (id == R.id.vc_select_tv) {
            // When the listener returns true it has handled the selection, and the built-in list
            // doesn't open. With no listener, the list always toggles.
            if (buttonListener == null || !buttonListener.onSelectVideoClicked()) {
                togglePlayList();
            }
        } else if (id == R.id.vc_collect_iv) {
            EventBus.getDefault().post(new VIdeoBtnOnClick(VIdeoBtnOnClick.VIDEO_BTN_COLLECT));
        } else if (id == R.id.vc_next_iv) {
            // 保存播放记录后按当前集数播放下一集
            EventBus.getDefault().post(new ChangeVideoStatusBean(ChangeVideoStatusBean.STATUS_TO_SAVE, false, 0));
            // This is posted after the save event, so the play record is saved before the next
            // episode is requested.
            EventBus.getDefault().post(new ChangeVideoBean(ChangeVideoBean.IS_PLAY_NEXT_VIDEO_ID,
                    VideoPlayerActivity.VIDEO_TYPE_ONLINE, 0));
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only the time label follows the drag. The seek itself waits until the touch is released.
        if (fromUser) {
            positionTv.setText(formatTime(progress));
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        isDragging = true;
        // The auto-hide is cancelled for the whole drag, and onStopTrackingTouch arms it again.
        handler.removeCallbacks(hideTask);
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        isDragging = false;
        if (seekBarTouchShowBuyDialog) {
            // 试看已结束：不跳转，弹出购买框
            EventBus.getDefault().post(new VIdeoBtnOnClick(VIdeoBtnOnClick.VIDEO_FREE_END_PAUSE));
            // isDragging is already false here, so this snaps the thumb back to the real position
            // instead of leaving it where it was dragged.
            updateProgress();
        } else if (videoView != null) {
            videoView.seekTo(seekBar.getProgress());
        }
        scheduleHide();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The progress loop starts each time the view is attached and stops on detach, so it never
        // runs while the view is off screen.
        handler.post(progressTask);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(progressTask);
        super.onDetachedFromWindow();
    }

    private static String formatTime(long millis) {
        // Times of an hour or more use h:mm:ss, and shorter ones use mm:ss. For example, 3725000
        // ms gives "1:02:05" and 65000 ms gives "01:05".
        long totalSeconds = millis / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format(Locale.getDefault(), "%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds);
    }
}
