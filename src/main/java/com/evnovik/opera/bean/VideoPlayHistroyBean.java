/*
 * Playback history stored as an ORMLite table: annotated fields become columns named after the
 * fields, the database generates _id, and downStatus lives only in memory. A row records the
 * watched item's dataid, its display data, its download URL, the episode reached and the position
 * within it.
 */
package com.evnovik.opera.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 视频播放历史
 */
@DatabaseTable
public class VideoPlayHistroyBean {

    @DatabaseField(generatedId = true)
    private int _id;

    @DatabaseField
    private int dataid;
    @DatabaseField
    private String name;
    @DatabaseField
    private String img;
    @DatabaseField
    private String actorlist;
    @DatabaseField
    private String downloadUrl;
    @DatabaseField
    private int curNumber;//看到第几集
    /**
     * Stored as a long column; this class sets no unit or range for it.
     */
    @DatabaseField
    private long endTime;//看到的位置

    /**
     * Not annotated, so it is false on every row loaded from the table until a caller sets it.
     */
    private boolean downStatus;//是否已下载

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getActorlist() {
        return actorlist;
    }

    public void setActorlist(String actorlist) {
        this.actorlist = actorlist;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public int getCurNumber() {
        return curNumber;
    }

    public void setCurNumber(int curNumber) {
        this.curNumber = curNumber;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public boolean isDownStatus() {
        return downStatus;
    }

    public void setDownStatus(boolean downStatus) {
        this.downStatus = downStatus;
    }
}
