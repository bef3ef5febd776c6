/*
 * Event holding an artist id and a target category position, both as strings set once in the
 * constructor and read through getters.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 跳转到全剧某个分类（听戏页切换tab时发出）
 */
public class WholeDumpEvent {
    private String artistId;
    private String position;//"1" 显示上次浏览的tab

    public WholeDumpEvent(String artistId, String position) {
        this.artistId = artistId;
        this.position = position;
    }

    public String getArtistId() {
        return artistId;
    }

    public String getPosition() {
        return position;
    }
}
