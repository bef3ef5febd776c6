/*
 * Describes one artist row: a numeric id, name, image, category name, artist name, play count and
 * a numeric type, with getters and setters only.
 */
package com.evnovik.opera.bean;

/**
 * 艺术家（名家）
 */
public class ArtistEntity {
    private int dataid;
    private String name;
    private String img;
    private String catename;
    /**
     * Kept separate from name, so a row can carry a display name and an artist name that differ.
     */
    private String artistsname;
    private int playcount;
    /**
     * An int with no allowed range checked here; it defaults to 0 when not set.
     */
    private int type;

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

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public String getArtistsname() {
        return artistsname;
    }

    public void setArtistsname(String artistsname) {
        this.artistsname = artistsname;
    }

    public int getPlaycount() {
        return playcount;
    }

    public void setPlaycount(int playcount) {
        this.playcount = playcount;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
