/*
 * Listens on the shared EventBus for a like request and sends it to the server on a background
 * handler, reporting progress back on the same bus. A ChangeCollectBean with eventType 2 and
 * collectType 1 starts the flow: collectComment posts eventType 3 right away, then eventType 4
 * with a success flag once the request ends. The commentId field holds the id in flight, so a
 * repeat request for that same id is dropped until a response, failure or exception clears it. The
 * constructor registers with the bus and onDestory must be called to unregister.
 */
package com.evnovik.opera.video;

import com.evnovik.opera.bean.VideoInfoMod;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.eventbus.bean.ChangeCollectBean;
import com.evnovik.opera.eventbus.core.EventBus;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.utils.AsynchronousHandler;
import com.evnovik.opera.utils.HttpClients;
import com.evnovik.opera.utils.UserManager;
import com.evnovik.opera.utils.Utils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import org.apache.http.Header;

/**
 * 点赞
 *
 */
public class CollectCommentHelper {
    /**
     * Id of the like request now in flight, or null when none; every completion path resets it to
     * null.
     */
    private String commentId;

    public CollectCommentHelper() {
        onCreate();
    }

    private void onCreate() {
        EventBus.getDefault().register(this);
    }

    public void onDestory() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Called only from onEventMainThread, so typeFinal is always 1 here; a second call with the id
     * already in flight returns without posting anything.
     */
    private void collectComment(final String commentId, final int typeFinal) {
        if (commentId.equals(this.commentId)) {
            return;
        }
        this.commentId = commentId;

        // eventType 3 tells listeners the request has started, before any network work runs.
        EventBus.getDefault().post(new ChangeCollectBean(3, commentId, 0, false));

        // The request is posted to the AsynchronousHandler user-thread handler, so the event
        // handler returns without waiting for the server.
        AsynchronousHandler.handlerUserThread().post(new Runnable() {
            @Override
            public void run() {
                try {
                    RequestParams params = new RequestParams();
                    params.add("id", "" + commentId);
                    params.add("uid", "" + UserManager.getInstance().getUserUid());
                    params.add("type", "" + typeFinal);

                    HttpClients.syncPost(AppConstants.URL_VIDEO_COMMENT_LIKE, params, new TextHttpResponseHandler() {
                        @Override
                        public void onSuccess(int statusCode, Header[] headers, String responseString) {
                            // Cleared before reporting, so the same comment can be liked again as
                            // soon as this reply is handled.
                            CollectCommentHelper.this.commentId = null;
                            VideoInfoMod videoInfoMod = null;
                            try {
                                videoInfoMod = Utils.parserData(responseString, VideoInfoMod.class);
                                // A rescode of 0 counts as success; any other code is reported as
                                // eventType 4 with false.
                                if (videoInfoMod.getRescode() == 0) {
                                    EventBus.getDefault().post(new ChangeCollectBean(4, commentId, typeFinal, true));
                                } else {
                                    EventBus.getDefault().post(new ChangeCollectBean(4, commentId, typeFinal, false));
                                }
                            } catch (TaskException e) {
                                e.printStackTrace();
                                // A reply that cannot be parsed is reported the same way as a
                                // refused like.
                                EventBus.getDefault().post(new ChangeCollectBean(4, commentId, typeFinal, false));
                            }
                        }

                        @Override
                        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                            CollectCommentHelper.this.commentId = null;
                            EventBus.getDefault().post(new ChangeCollectBean(4, commentId, typeFinal, false));
                        }
                    });
                } catch (Exception e) {
                    // An exception while building or sending the request also clears the in-flight
                    // id and reports failure, so the id is never left blocking later likes.
                    CollectCommentHelper.this.commentId = null;
                    EventBus.getDefault().post(new ChangeCollectBean(4, commentId, typeFinal, false));
                }
            }
        });

    }

    /**
     * Only eventType 2 with collectType 1 starts a like; the eventType 3 and 4 beans this helper
     * posts itself fail the eventType check and are ignored.
     */
    public void onEventMainThread(ChangeCollectBean changeCollectBean) {
        if (changeCollectBean != null) {
            if (2 == changeCollectBean.eventType) {
                if (1 == changeCollectBean.collectType) {
                    collectComment(changeCollectBean.commentId, changeCollectBean.collectType);
                }
            }
        }
    }
}
