/*
 * Reports a playback status change, with eventType saying which of the five constants applies.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 更新播放状态
 */
public class ChangeVideoStatusBean {
    public static final int STATUS_UPDATE_ENDTIME = 1;//更新最后一次数据
    public static final int STATUS_ONPREPARE = 2;//是否正在prepare
    public static final int STATUS_TO_SAVE = 3;//是否将要保存播放记录
    public static final int STATUS_COMPLET_TO_SAVE = 4;//是否播放完毕，并最后一次保存播放记录
    public static final int STATUS_TO_DOWNLOAD = 5;//是否将要下载
    public int eventType;
    public boolean onPrepare;
    public long endTime;
    /**
     * Neither constructor sets downloadUrl, so it stays null until a sender assigns it directly.
     */
    public String downloadUrl;

    public ChangeVideoStatusBean(int eventType, boolean onPrepare, long endTime) {
        this.eventType = eventType;
        this.endTime = endTime;
        this.onPrepare = onPrepare;
    }

    /**
     * Sets only eventType, which leaves onPrepare false, endTime 0 and downloadUrl null.
     */
    public ChangeVideoStatusBean(int eventType) {
        this.eventType = eventType;
    }
}
