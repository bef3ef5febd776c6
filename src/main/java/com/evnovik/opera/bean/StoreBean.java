/*
 * Favourite entry stored as an ORMLite table row: each @DatabaseField member becomes a column
 * named after the field, and the members further down live only in memory. A row read back from
 * the table carries the stored columns, while the in-memory fields keep their Java defaults until
 * a caller sets them. ORMLite builds instances through the implicit no-argument constructor, so
 * adding a constructor with arguments would also need an explicit no-argument one.
 */
package com.evnovik.opera.bean;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 收藏：type 2 音频，3 专辑，4 名家，201 视频
 */
@DatabaseTable
public class StoreBean {

    /**
     * Primary key that the database fills in on insert; there is no getter or setter for it here,
     * so code outside this class cannot read or set it directly.
     */
    @DatabaseField(generatedId = true)
    private int _id;

    /**
     * Category code from the class comment, stored as a plain int with no check, so any other
     * value is saved exactly as given.
     */
    @DatabaseField
    private int type;
    @DatabaseField
    private int dataid;
    @DatabaseField
    private String name;
    @DatabaseField
    private String desc;//简介
    @DatabaseField
    private String actorlist;
    @DatabaseField
    private String img;
    @DatabaseField
    private String tags;//多个用","分隔
    @DatabaseField
    private String contentid;
    @DatabaseField
    private String catename;

    /**
     * Not annotated, so it is never written to or read from the table.
     */
    private int playCount;//播放量（万）
    // 以下是已下载的信息，显示列表时填入
    private boolean downStatus;//是否已下载
    private String filePath;//本地路径
    /**
     * Like the fields just above, these three exist only in memory and are null on every row
     * freshly loaded from the table.
     */
    private String artistname;
    private String descdetail;
    private String lyric;

    public int getPlayCount() {
        return playCount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getActorlist() {
        return actorlist;
    }

    public void setActorlist(String actorlist) {
        this.actorlist = actorlist;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public boolean isDownStatus() {
        return downStatus;
    }

    public void setDownStatus(boolean downStatus) {
        this.downStatus = downStatus;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getArtistname() {
        return artistname;
    }

    public void setArtistname(String artistname) {
        this.artistname = artistname;
    }

    public String getDescdetail() {
        return descdetail;
    }

    public void setDescdetail(String descdetail) {
        this.descdetail = descdetail;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }
}
