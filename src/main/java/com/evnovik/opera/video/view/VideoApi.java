/*
 * Bridges a VideoViewCore and its VideoControls to the activity view. The constructor registers
 * this object as the player's and the controls' listener. playData and playDowanloadLocal load a
 * URI, and onPrepared then starts playback and posts a status event on the EventBus. onStopPause
 * and onRestart share curPlayTime, curPlayUri and isOnPause so that a paused activity reloads at
 * the saved position, and isSpecialAction then makes the next onPrepared skip its own start. The
 * button callbacks call mainActView with no null check, so setActivityView must run before any of
 * them fires.
 */
package com.evnovik.opera.video.view;

import android.net.Uri;

import com.devbrackets.android.exomedia.listener.OnBufferUpdateListener;
import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnErrorListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;
import com.devbrackets.android.exomedia.listener.OnSeekCompletionListener;
import com.devbrackets.android.exomedia.listener.VideoControlsVisibilityListener;
import com.evnovik.opera.HOperaApp;
import com.evnovik.opera.R;
import com.evnovik.opera.bean.VideoInfoMod;
import com.evnovik.opera.eventbus.bean.ChangeVideoStatusBean;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.video.VideoPlayerContract;
import com.lzy.okserver.download.DownloadInfo;
import com.lzy.okserver.download.DownloadManager;

import java.util.List;

/**
 * 对Video封装的一层桥接
 */
public class VideoApi implements OnPreparedListener,
    OnCompletionListener, OnErrorListener, OnSeekCompletionListener, OnBufferUpdateListener,
    VideoCustomButtonListener, VideoControlsVisibilityListener {
    /**
     * Set by setActivityView and cleared again in onDestroyView.
     */
    private VideoPlayerContract.View mainActView;

    private VideoViewCore videoView;

    private VideoControls videoControls;

    /** Activity是否执行了onPause方法 */
    private boolean isOnPause = false;

    /** 当前执行了特殊操作 防止onPrepared中start再次操作 */
    private boolean isSpecialAction = false;

    /** 是否执行过Prepare方法 */
    private boolean hadOnprepared = false;

    /** 当前播放的Uri */
    private Uri curPlayUri;

    /** 当前播放的VideoId */
    private int videoId;

    /** 当前播放的Bean对像 */
    private VideoInfoMod.DataBean curPlayBean;

    /**
     * Position saved by onStopPause and read by onRestart, which sets it back to 0 after
     * reloading.
     */
    private long curPlayTime;

    public VideoApi(VideoViewCore videoView) {
        this.videoView = videoView;
        // The controls come from the same player view, so both sides of the bridge act on one
        // player.
        videoControls = videoView.getVideoControls();

        videoView.setOnErrorListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnSeekCompletionListener(this);
        videoView.setOnBufferUpdateListener(this);
        videoControls.setVisibilityListener(this);
        videoControls.setVideoCustomButtonListener(this);
    }

    public void onDestroyView() {
        if (null != videoControls) {
            videoControls.onDestroyView();
        }
        if (null != videoView) {
            videoView.onPlaybackEnded();
        }

        // Only the activity view and the controls are cleared, not videoView, so the methods that
        // use videoControls belong before this call.
        this.mainActView = null;
        this.videoControls = null;
    }

    public void setActivityView(VideoPlayerContract.View videoView) {
        this.mainActView = videoView;
    }

    public void pause() {
        videoView.pause();
    }

    /**
     * 当Activity暂停时逻辑处理
     */
    public void onStopPause() {
        // A position is saved only once a source has been prepared; otherwise isOnPause stays
        // false and onRestart does nothing.
        if (hadOnprepared) {
            curPlayTime = videoView.getCurrentPosition();
            videoView.pause();
            isOnPause = true;
        }
    }

    /**
     * Activity重启加载 当前播放逻辑
     */
    public void onRestart() {
        if (isOnPause) {
            // Reloads the saved URI at the saved time, for example 42000 from getCurrentPosition.
            // The flag set next stops the onPrepared that follows the reload from calling start
            // again.
            videoView.reLoadVideo(curPlayTime, curPlayUri);
            isSpecialAction = true;
            this.curPlayTime = 0;
        }
        // Cleared in every case, so a second onRestart with no pause in between does not reload.
        isOnPause = false;
    }

    /***
     * start要注意,播放网络视频可以直接播放,但是播放本地视频时,需要等直接获取到准备好的结果之后才能进行start
     */
    public void start() {
        videoView.start();
    }

    /**
     * 播放一个新的对象
     */
    public void playData(VideoInfoMod.DataBean dataBean) {
        // Selecting the item already playing does nothing. Because videoId starts at 0, a bean
        // whose id is 0 also returns here on the first call.
        if (videoId == dataBean.getId()) {
            return;
        }
        this.curPlayBean = dataBean;
        this.videoId = dataBean.getId();
        videoControls
            .setTitle(String.format(HOperaApp.getMyApplication().getResources().getString(
                R.string.vp_format_control_title), dataBean.getName(), dataBean.getNumber()));

        // A finished download for this id is played from its local target path in preference to
        // the bean's play_url.
        DownloadInfo downInfo =
            DownloadManager.getInstance().getDownFinishListVideoById(dataBean.getId());
        if (null != downInfo) {
            curPlayUri = Uri.parse(downInfo.getTargetPath());
            videoView.setVideoURI(curPlayUri);

        } else {
            curPlayUri = Uri.parse(dataBean.getPlay_url());

            videoView.setVideoURI(curPlayUri);
        }

        // Reset so that the onPrepared for the new source starts playback by itself.
        hadOnprepared = false;
        isSpecialAction = false;
    }

    /**
     * 播放已下载的视频
     */
    public void playDowanloadLocal(String filePath, int id, String name, int number) {
        // Unlike playData, this does not update curPlayBean or reset the prepare flags. If no
        // finished download matches filePath, the title and id change but the source stays the
        // same.
        this.videoId = id;

        // 替换标题
        videoControls
            .setTitle(String.format(HOperaApp.getMyApplication().getResources().getString(
                R.string.vp_format_control_title), name, number));

        DownloadInfo downInfo = DownloadManager.getInstance().getDownFinishListVideo(filePath);
        if (null != downInfo) {
            curPlayUri = Uri.parse(downInfo.getTargetPath());
            videoView.setVideoURI(curPlayUri);
        }
    }

    /**
     * 设置播放列表
     */
    public void setPlayListData(List<VideoInfoMod.DataBean> datas, int currentIndex) {
        videoControls.setPlayListAdapter(datas, currentIndex);
    }

    /**
     * 设置全屏模式
     */
    public void setFullScreen(boolean isFull) {
        videoControls.setFullScreen(isFull);
    }

    /**
     * 初始化底部按钮
     */
    private void initVideoTextBtn() {
    }

    public void setSeekBarTouchShowBuyDialog(boolean seekBarTouchShowBuyDialog) {
        this.videoControls.setSeekBarTouchShowBuyDialog(seekBarTouchShowBuyDialog);
    }

    public void refreshCollectBtn(boolean isCollect) {
        videoControls.refreshCollectBtn(isCollect);
    }

    @Override
    public void onBufferingUpdate(int percent) {
    }

    @Override
    public void onControlsHidden() {

    }

    @Override
    public void onControlsShown() {

    }

    @Override
    public void onCompletion() {
        EventBus.getDefault().post(new ChangeVideoStatusBean(4, false, 0));
    }

    @Override
    public boolean onError(Exception e) {
        return true;
    }

    @Override
    public void onPrepared() {
        // Set before the early return, so onStopPause can also save a position after a reload.
        hadOnprepared = true;
        if (isSpecialAction) {
            return;
        }

        isSpecialAction = false;
        videoView.start();
        EventBus.getDefault().post(new ChangeVideoStatusBean(2, true, 0));
    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public boolean onFullScreenClicked() {
        mainActView.changeToLandscape();

        return false;
    }

    @Override
    public boolean onSelectVideoClicked() {
        return false;
    }

    @Override
    public boolean onBackFullScreen() {
        mainActView.changeToPortrait();

        return false;
    }

    @Override
    public boolean onBackBtnClicked() {

        // The status event is posted before finishAct asks the activity to close.
        EventBus.getDefault().post(new ChangeVideoStatusBean(3, false, 0));
        mainActView.finishAct();
        return false;
    }

    @Override
    public boolean changeFullScreenStatus() {
        mainActView.changeToFullScreenStatus();

        return false;
    }
}
