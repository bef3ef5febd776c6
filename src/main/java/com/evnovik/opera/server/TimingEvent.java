/*
 * Immutable value object: the constructor stores a status code, the hour, munite and second
 * strings and an int position, and the getters only return them, so nothing changes after
 * construction.
 */
package com.evnovik.opera.server;

import com.evnovik.opera.interfacer.InfIimingMute;

/**
 * 定时静音事件：status 100 开始计时，444 取消（计时回调由 TimingMuteService 以广播发出）
 */
public class TimingEvent {
    private int status;
    /**
     * The time parts stay exactly the strings passed in, with no parsing, null check or range
     * check here.
     */
    private String hour;
    private String munite;
    private String second;
    private int position;

    public TimingEvent(int status, String hour, String munite, String second, int position, InfIimingMute iimingMute) {
        this.status = status;
        this.hour = hour;
        this.munite = munite;
        this.second = second;
        this.position = position;
    }

    public int getStatus() {
        return status;
    }

    public String getHour() {
        return hour;
    }

    public String getMunite() {
        return munite;
    }

    public String getSecond() {
        return second;
    }

    public int getPosition() {
        return position;
    }
}
