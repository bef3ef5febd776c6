/*
 * Hosts a video player inside a layout and passes the host screen's playback and lifecycle calls
 * to a VideoApi built around that player. Setup happens only once the layout is inflated: the
 * player child is found, given controls, and wrapped in the VideoApi. After that, nearly every
 * public method delegates straight to it. The latest video passed to refreshPlayData is remembered
 * so a later playlist refresh can use that video's number as the playlist position.
 */
package com.evnovik.opera.video.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.evnovik.opera.R;
import com.evnovik.opera.bean.VideoInfoMod;
import com.evnovik.opera.db.StoreDBHelper;
import com.evnovik.opera.video.VideoPlayerContract;

import java.util.List;

public class VideoView extends RelativeLayout implements View.OnClickListener {

    private VideoViewCore video_view_player;
    private VideoApi mVideoApi;
    private VideoInfoMod.DataBean videoBean;

    public VideoView(Context context) {
        super(context);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoView(final Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onFinishInflate() {
        video_view_player = (VideoViewCore) findViewById(R.id.video_view_player);
        VideoControls controls = new VideoControls(getContext());
        video_view_player.setControls(controls);
        mVideoApi = new VideoApi(video_view_player);
        super.onFinishInflate();
    }

    public void initViewLandscape(int height) {
        // Replaces the player's layout params, with full parent width and the given height.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        video_view_player.setLayoutParams(lp);
    }

    public void initViewPortrait(int height,int width) {
        // Edits the existing params in place rather than replacing them.
        video_view_player.getLayoutParams().height =height;
        video_view_player.getLayoutParams().width =width;
    }

    public void setActivityView(VideoPlayerContract.View activityView){
        if(mVideoApi != null){
            mVideoApi.setActivityView(activityView);
        }
    }

    public void refreshPlayData(VideoInfoMod.DataBean videoInfo) {
        this.videoBean = videoInfo;
        mVideoApi.playData(videoInfo);
        // The collect button's state comes from whether the store database already holds this
        // video's id.
        boolean isCollected = StoreDBHelper.getHelper(getContext()).isExists(videoInfo.getId());
        refreshCollectBtn(isCollected);
    }

    public void playDowanloadLocal(String videoUrl,int videoId,String videoDesc,int videoNumber) {
        mVideoApi.playDowanloadLocal(videoUrl,videoId,videoDesc,videoNumber);
    }

    public void refreshCollectBtn(boolean isCollected) {
        mVideoApi.refreshCollectBtn(isCollected);
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    public void setSeekBarTouchShowBuyDialog(boolean isWatchAdvance){
        mVideoApi.setSeekBarTouchShowBuyDialog(isWatchAdvance);
    }

    public void refreshPlayListData(List<VideoInfoMod.DataBean> videoList,int videoIndex){
        mVideoApi.setPlayListData(videoList,videoIndex);
    }

    public void refreshPlayListData(List<VideoInfoMod.DataBean> videoList){
        // Does nothing until refreshPlayData has stored a current video.
        if(videoBean != null){
            mVideoApi.setPlayListData(videoList,videoBean.getNumber());
        }
    }

    public void pause() {
        mVideoApi.pause();
    }

    public void onStopPause() {
        mVideoApi.onStopPause();
    }

    public void onRestart() {
        mVideoApi.onRestart();
    }

    public void start() {
        mVideoApi.start();
    }

    public void showControls(){
        video_view_player.showControls();
    }

    public void setFullScreen(boolean isFullScreen){
        mVideoApi.setFullScreen(isFullScreen);
    }

    public VideoViewCore getVideoViewPlayer(){
        return video_view_player;
    }

    public void onDestroyView() {
        if (mVideoApi != null) {
            mVideoApi.onDestroyView();
        }
        // After this, only setActivityView and onDestroyView check for the null.
        mVideoApi = null;
    }
}
