/*
 * Describes one album: a numeric id, name, cover image, play count and tag array, with getters and
 * setters only.
 */
package com.evnovik.opera.bean;

/**
 * 专辑
 */
public class AlbumItemBean {
    private int dataid;
    private String name;
    private String img;
    private int playcount;
    private String[] tag;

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

    public int getPlaycount() {
        return playcount;
    }

    public void setPlaycount(int playcount) {
        this.playcount = playcount;
    }

    /**
     * Returns the array itself, not a copy, so a caller's changes to it show up in this bean; it
     * is null if never set.
     */
    public String[] getTag() {
        return tag;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }
}
