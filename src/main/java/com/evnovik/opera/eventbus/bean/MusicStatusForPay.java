/*
 * Describes a music status update whose type field picks one of the three constants. Each
 * constructor fills only the fields that matter for its case, and the other fields stay at false
 * or 0.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 类描述：音乐状态更新
 */
public class MusicStatusForPay {

    public static final int MUSIC_FREE_PLAY_TIME = 1;//非vip用户播放试听歌曲事件
    public static final int STATUS_UPDATE_CUR_PLAYTIME = 2;//更改当前进度
    public static final int STATUS_UPDATE_SEEKBAR_TOUCH = 3;//seekbar拖动
    public boolean showPay;

    public int videoId;
    public int type;
    /**
     * This field holds either a free-play time or the current play time, depending on type.
     */
    public long freeTimeOrCurplayTime;

    public MusicStatusForPay(int type) {
        this.type = type;
    }

    public MusicStatusForPay(int type, int videoId, long freeTimeOrCurplayTime) {
        this.type = type;
        this.videoId = videoId;
        this.freeTimeOrCurplayTime = freeTimeOrCurplayTime;
    }

    /**
     * This constructor is used when only the pay-prompt flag matters.
     */
    public MusicStatusForPay(int type, boolean showPay) {
        this.type = type;
        this.showPay = showPay;
    }
}
