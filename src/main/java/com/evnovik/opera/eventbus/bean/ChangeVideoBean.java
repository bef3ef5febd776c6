/*
 * Holds a video id, a type and a number as public fields, all set by the constructor.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 类描述:播放下一个视频
 */
public class ChangeVideoBean {
    /**
     * This negative constant is not used anywhere in this class.
     */
    public static final int IS_PLAY_NEXT_VIDEO_ID = -1020;
    public int videoId;
    public int type;
    public int number;

    public ChangeVideoBean(int videoId, int type,int number) {
        this.videoId = videoId;
        this.type = type;
        this.number = number;
    }
}
