/*
 * Carries the details needed after a payment: a MusicEntity, the URL to play and an isSec flag.
 * All three values are set by the constructor and can be replaced through setters.
 */
package com.evnovik.opera.eventbus.bean;

import com.evnovik.opera.bean.MusicEntity;

public class MobilePayEventBus {

    private MusicEntity musicEntity;
    private String playUrl;
    private  boolean isSec;//便于播放和试听切换显示，全局控制

    public MobilePayEventBus(MusicEntity musicEntity, String playUrl,boolean isSec) {
        this.musicEntity = musicEntity;
        this.playUrl = playUrl;
        this.isSec= isSec;
    }

    /**
     * The accessors for this flag are named isSec and setSec, not getSec.
     */
    public boolean isSec() {
        return isSec;
    }

    public void setSec(boolean sec) {
        isSec = sec;
    }

    public MusicEntity getMusicEntity() {
        return musicEntity;
    }

    public void setMusicEntity(MusicEntity musicEntity) {
        this.musicEntity = musicEntity;
    }

    public String getPlayUrl() {
        return playUrl;
    }

    public void setPlayUrl(String playUrl) {
        this.playUrl = playUrl;
    }
}
