/*
 * Loads a video's details and its play list as two requests run one after the other on a
 * background handler, then reports once both have finished. Each request's handler stores its
 * model in oneMod or twoMod, sets its done flag and calls onSuccessAll, which acts only once both
 * infoSuc and playListSuc are true. Failures still set the done flag, so the callback always
 * receives either success with both models or a single "failed" error. Results go to the callback
 * through the UIUtils handler, and no comment list is loaded, so success receives null for it.
 */
package com.evnovik.opera.video;

import com.evnovik.opera.bean.CommentListMod;
import com.evnovik.opera.bean.VideoInfoMod;
import com.evnovik.opera.bean.VideoPlayListMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.UIUtils;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

public class VideoPlayerProvider {

    /**
     * Parsed detail model; set to null when its request fails, and read by onSuccessAll.
     */
    VideoInfoMod oneMod;
    VideoPlayListMod twoMod;

    /**
     * Done flags, not success flags: each becomes true when its request ends, whatever the
     * outcome.
     */
    private boolean infoSuc = false;
    private boolean playListSuc = false;

    private String videoId = null;

    public VideoPlayerProvider(VideoProviderCallback callBack) {
        mCallBack = callBack;
    }

    VideoProviderCallback mCallBack;

    public interface VideoProviderCallback{
        void success(VideoInfoMod videoInfo, VideoPlayListMod playList, CommentListMod comment, int requestCode);
        void error(String msg);
    }


    public void loadData(final String id, final int requestCode){
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                videoId = id;

                try {
                    //视频详情
                    infoSuc = false;
                    playListSuc = false;
                    RequestParams params = new RequestParams();
                    params.add("id", id);
                    params.add("uid", "" + UserManager.getInstance().getUserUid());
                    HttpClients.syncPost(AppConstants.URL_VIDEO_INFO, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {

                            try {
                                oneMod = Utils.parserData(responseString, VideoInfoMod.class);
                                infoSuc = true;
                                onSuccessAll(requestCode);
                            } catch (TaskException e) {
                                e.printStackTrace();
                                // A parse error still marks the request done; onSuccessAll then
                                // reports an error if oneMod is null.
                                infoSuc = true;
                                onSuccessAll(requestCode);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            // A failed details request leaves oneMod null, which turns the
                            // combined result into an error.
                            oneMod =  null;
                            infoSuc = true;
                            onSuccessAll(requestCode);
                        }
                    });

                    //视频列表
                    playListSuc = false;
                    RequestParams params1 = new RequestParams();
                    params1.add("id", id);
                    HttpClients.syncPost(AppConstants.URL_VIDEO_PLAYLISTS, params1, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {

                            try {
                                twoMod = Utils.parserData(responseString, VideoPlayListMod.class);
                                playListSuc = true;
                                onSuccessAll(requestCode);
                            } catch (TaskException e) {
                                e.printStackTrace();
                                playListSuc = true;
                                onSuccessAll(requestCode);
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            twoMod = null;
                            playListSuc = true;
                            onSuccessAll(requestCode);
                        }
                    });
                } catch (TaskException e) {
                    e.printStackTrace();
                    twoMod = null;
                    playListSuc = true;
                    onSuccessAll(requestCode);
                }
            }
        });
    }

    /**
     * With details done and the play list not yet done, nothing happens; the second completion
     * sees both flags and posts the result. If either model is null, only error("failed") is
     * posted.
     */
    public void onSuccessAll(final int requestCode){
        if(infoSuc && playListSuc){
            if(null == oneMod || null == twoMod){
                UIUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        mCallBack.error("failed");
                    }
                });
            } else {
                UIUtils.getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The comment argument is always null here, because this provider never
                        // requests comments.
                        mCallBack.success(oneMod, twoMod, null, requestCode);
                    }
                });
            }
        }
    }
}
