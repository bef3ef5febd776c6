/*
 * Defines how the video detail screen splits work: the Presenter starts a load through loadVideo,
 * and the View is told to show loading, detail or error states and to refresh its parts.
 * VideoPlayerPresenter implements Presenter and drives a View through these calls.
 */
package com.evnovik.opera.video;

import com.evnovik.opera.base.BasePresenter;
import com.evnovik.opera.base.BaseView;
import com.evnovik.opera.bean.CommentListMod;
import com.evnovik.opera.bean.VideoInfoMod;
import com.evnovik.opera.bean.VideoPlayListMod;

/**
 * video详情 contract
 *
 */
public interface VideoPlayerContract {

    interface Presenter extends BasePresenter {

        /**
         * par is passed on by VideoPlayerPresenter as the provider's requestCode and returns as
         * the status of refreshDetailView.
         */
        void loadVideo(int id, int type, int par);

    }

    interface View extends BaseView<Presenter> {

        /**
         * status receives the requestCode given to loadVideo as par.
         */
        void refreshDetailView(VideoInfoMod videoInfo, int status);

        void refreshPlayList(VideoPlayListMod videoPlayListMod);

        void refreshComment(CommentListMod commentListMod);

        void showLoadingView();

        void showDetailView();

        void showErrorView();

        void finishAct();

        void changeToLandscape();

        void changeToPortrait();

        void changeToFullScreenStatus();
    }
}
