/*
 * Serializable record of one item's IDs, type, texts, URLs, play count and play time, exposed
 * through plain getters and setters with no checks. Only updateTime has a non-default starting
 * value; every other field stays 0 or null until its setter runs.
 */
package com.evnovik.opera.bean;

import com.evnovik.opera.HOperaApp;

import java.io.Serializable;

/**
 * No explicit serialVersionUID is declared, so adding, removing or retyping a field changes the
 * computed ID, and previously serialized instances then fail to load.
 */
public class SubTrackEntity implements Serializable {
    private int dataid;
    private int type;
    private String img;
    private String title;
    private String descdetail;
    private int cateid;
    private String jdbc;
    private String url;
    private int playcount;
    private int subtrack;
    private String playurl;
    private String playtime;
    /**
     * HOperaApp.curTime is read once, when the object is constructed, so later changes to it leave
     * existing instances alone. On Java deserialization this initializer does not run and the
     * stored value is used instead.
     */
    private long updateTime = HOperaApp.curTime;

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescdetail() {
        return descdetail;
    }

    public void setDescdetail(String descdetail) {
        this.descdetail = descdetail;
    }

    public int getCateid() {
        return cateid;
    }

    public void setCateid(int cateid) {
        this.cateid = cateid;
    }

    public String getJdbc() {
        return jdbc;
    }

    public void setJdbc(String jdbc) {
        this.jdbc = jdbc;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getPlaycount() {
        return playcount;
    }

    public void setPlaycount(int playcount) {
        this.playcount = playcount;
    }

    public int getSubtrack() {
        return subtrack;
    }

    public void setSubtrack(int subtrack) {
        this.subtrack = subtrack;
    }

    public String getPlayurl() {
        return playurl;
    }

    public void setPlayurl(String playurl) {
        this.playurl = playurl;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }
}
