/*
 * Connects a VideoPlayerContract.View to a VideoPlayerProvider. loadVideo shows the loading view
 * and asks the provider for data; the provider answers through success or error on its callback.
 * On success the view switches to the detail view and is refreshed with the video info, play list
 * and comments, where the provider always passes null for comments. For requestCode 0 and a
 * non-VIP user watching an unpaid VIP video, it posts VIdeoBtnOnClick 8 carrying the video id and
 * preview time.
 */
package com.evnovik.opera.video;

import com.evnovik.opera.bean.CommentListMod;
import com.evnovik.opera.bean.VideoInfoMod;
import com.evnovik.opera.bean.VideoPlayListMod;
import com.evnovik.opera.eventbus.bean.VIdeoBtnOnClick;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.utils.UserManager;

public class VideoPlayerPresenter implements VideoPlayerContract.Presenter, VideoPlayerProvider.VideoProviderCallback {

    private final VideoPlayerContract.View mView;
    private int requestCode;
    private VideoPlayerProvider mProvider;

    public VideoPlayerPresenter(VideoPlayerContract.View view) {
        mView = view;
        mProvider = new VideoPlayerProvider(this);
        // The provider is built first, so the view receives a presenter that can already load.
        mView.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadVideo(int id, int type, int par) {
        mView.showLoadingView();
        // The id is sent as a string, and par becomes the requestCode handed back in success.
        mProvider.loadData("" + id, par);
    }

    @Override
    public void success(VideoInfoMod videoInfo, VideoPlayListMod playList, CommentListMod comment, int requestCode) {
        mView.showDetailView();
        mView.refreshDetailView(videoInfo, requestCode);
        mView.refreshPlayList(playList);
        mView.refreshComment(comment);
        // 是否是VIP用户
        if(0 == requestCode && !UserManager.getInstance().isVIP()) {
            // 是否是VIP剧
            if(videoInfo.getData().getIs_vip() == 1){
                // 是否付费
                if(videoInfo.getData().getPaid() == 0){
                    // The pay prompt is raised only for requestCode 0, so loads with any other
                    // code never post event 8.
                    EventBus.getDefault().post(new VIdeoBtnOnClick(8, videoInfo.getData().getId(), videoInfo.getData().getPilots_time()));
                }
            }
        }
    }

    @Override
    public void error(String msg) {
        mView.showErrorView();
    }
}
