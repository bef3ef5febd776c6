/*
 * Describes a change in a video's collected state, with a public field for each value.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 类描述：视频的收藏状态
 */
public class ChangeCollectBean {
    /**
     * These four constants are the expected values for eventType, but the constructor stores any
     * int without checking it against them.
     */
    public static final int STATUS_REQUEST_TOACTIVITY = 1;
    public static final int STATUS_REQUEST = 2;
    public static final int STATUS_SHOW_LOADING = 3;
    public static final int STATUS_COLLECT = 4;

    public boolean success;//是否收藏成功

    public int collectType;//是收藏或取消

    public String commentId;//收藏的视频id

    public int eventType;

    /**
     * The mediaId argument is stored in the field named commentId.
     */
    public ChangeCollectBean(int eventType, String mediaId, int collectType, boolean success) {
        this.eventType = eventType;
        this.commentId = mediaId;
        this.collectType = collectType;
        this.success = success;
    }
}
