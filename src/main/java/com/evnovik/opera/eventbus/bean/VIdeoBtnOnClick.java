/*
 * Reports button clicks and play-permission changes on the video screen, with type holding one of
 * the ten constants.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 类描述:视频播放界面，下方Btn的点击事件
 */
public class VIdeoBtnOnClick {
    /**
     * The type values run from 1 to 10, and the constructors do not check type against this range.
     */
    public static final int VIDEO_BTN_COLLECT = 1;
    public static final int VIDEO_BTN_SHARE = 2;
    public static final int VIDEO_BTN_SEND_COMMENT = 3;
    public static final int VIDEO_BTN_SHOW_ALL_COMMENT = 4;
    public static final int VIDEO_BTN_DOWNLOAD = 5;
    public static final int VIDEO_CHANGE_FLAG_FULLSCREEN = 6;//视频全屏
    public static final int VIDEO_CHANGE_FLAG_FULLSCREEN_TRUE = 7;//取消全屏
    public static final int VIDEO_FREE_PLAY_TIME = 8;//非vip用户播放视频事件
    public static final int VIDEO_FREE_END_PAUSE = 9;//vip用户由会员转换为非会员，VIDEO的停止
    public static final int VIDEO_CAN_PLAY_BY_USER = 10;//vip用户由会员转换为会员，Video可以进行播放

    /**
     * freeTime is an int here, unlike the long time field in the music status event.
     */
    public int videoId;
    public int freeTime;
    public int type;

    /**
     * This constructor sets only type, which leaves videoId and freeTime at 0.
     */
    public VIdeoBtnOnClick(int type) {
        this.type = type;
    }

    public VIdeoBtnOnClick(int type, int videoId, int freeTime) {
        this.type = type;
        this.videoId = videoId;
        this.freeTime = freeTime;
    }
}
