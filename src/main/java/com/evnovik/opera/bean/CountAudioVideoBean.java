/*
 * Stores how far one audio or video item was played. The position is kept twice, as mm:ss text in
 * leave and as milliseconds in time, under an int id.
 */
package com.evnovik.opera.bean;

/**
 * 播放统计：音频/视频id，播放到的位置
 */
public class CountAudioVideoBean {
    private int id;
    private String leave;//播放到的时间 mm:ss
    /**
     * Each setter writes only its own field, and nothing here keeps this value in step with leave.
     */
    private long time;//播放到的毫秒数

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getLeave() {
        return leave;
    }

    public void setLeave(String leave) {
        this.leave = leave;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
