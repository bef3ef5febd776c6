/*
 * Serializable record for one item, gathering display text such as name, description, performers
 * and category, media addresses, download state and numeric counters, each behind a plain getter
 * and setter with no checks. Two parallel sets of play addresses sit side by side, each a
 * MusicEntity.PlayUrls object plus two string fields, next to separate playingUrl, filePath and
 * lyric strings. Nothing in the class ties these fields together, so callers must keep related
 * values consistent themselves.
 */
package com.evnovik.opera.bean;

import java.io.Serializable;

/**
 * 咏段专辑实体类
 */
public class AiraItem implements Serializable {
    /**
     * No serialVersionUID is declared, so Java derives one from the class's fields and methods;
     * adding, removing or retyping any of them makes copies serialized earlier fail to
     * deserialize.
     */
    private String img;

    private String playtime;
    /**
     * Package-private, like artistid, shareurl, token, catid and both PlayUrls fields, so code in
     * com.evnovik.opera.bean can read and write these without going through the accessors.
     */
    String artistname;
    String artistid;
    private String actorlist;
    private String artistslists;
    private String quautho;
    private String theauthor;
    private String digitization;
    String shareurl;
    private String descdetail;
    private String name;

    String token;
    /**
     * Serializing an AiraItem writes this object too; if it is non-null and MusicEntity.PlayUrls
     * is not Serializable, writeObject throws NotSerializableException, and the same holds for
     * playurles.
     */
    MusicEntity.PlayUrls playurls;
    /**
     * Plain string kept alongside playurls; nothing here derives one from the other, so setting
     * one leaves the other unchanged.
     */
    private String playurl_1128;
    private String playurl_1320;
    /**
     * Second PlayUrls set, paired with playurles_1128 and playurles_1320 in the same way as
     * playurls is paired with playurl_1128 and playurl_1320.
     */
    MusicEntity.PlayUrls playurles;
    private String playurles_1128;
    private String playurles_1320;

    private String playingUrl;

    private String catename;
    private String contentid;
    String catid;
    private String filmtype;
    /**
     * Reads 0 on a new item until set, as do id and is_vip.
     */
    private int count;

    /**
     * getTag returns and setTag stores this same array reference, so changing an element through
     * either side changes the item's tags.
     */
    private String[] tag;
    private String resource;
    /**
     * Kept as a string, while is_vip is an int; each must be compared by its own type.
     */
    private String ispay;
    private int id;

    private String filePath;

    private String dataid;

    private String lyric;
    /**
     * False on a freshly constructed item until setHasDownloaded(true) is called; nothing here
     * checks it against filePath.
     */
    private boolean hasDownloaded;
    private int is_vip;

    public String getArtistslists() {
        return artistslists;
    }

    public void setArtistslists(String artistslists) {
        this.artistslists = artistslists;
    }

    public String getActorlist() {
        return actorlist;
    }

    public void setActorlist(String actorlist) {
        this.actorlist = actorlist;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getCatid() {
        return catid;
    }

    public void setCatid(String catid) {
        this.catid = catid;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }


    public String getArtistname() {
        return artistname;
    }

    public void setArtistname(String artistname) {
        this.artistname = artistname;
    }

    public String getArtistid() {
        return artistid;
    }

    public void setArtistid(String artistid) {
        this.artistid = artistid;
    }

    public String getTheauthor() {
        return theauthor;
    }

    public void setTheauthor(String theauthor) {
        this.theauthor = theauthor;
    }

    public String getQuautho() {
        return quautho;
    }

    public void setQuautho(String quautho) {
        this.quautho = quautho;
    }

    public String getDigitization() {
        return digitization;
    }

    public void setDigitization(String digitization) {
        this.digitization = digitization;
    }

    public String getDescdetail() {
        return descdetail;
    }

    public void setDescdetail(String descdetail) {
        this.descdetail = descdetail;
    }

    public String getPlaytime() {
        return playtime;
    }

    public void setPlaytime(String playtime) {
        this.playtime = playtime;
    }

    public String getPlayingUrl() {
        return playingUrl;
    }

    public void setPlayingUrl(String playingUrl) {
        this.playingUrl = playingUrl;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
    }

    public String getPlayurl_1128() {
        return playurl_1128;
    }

    public void setPlayurl_1128(String playurl_1128) {
        this.playurl_1128 = playurl_1128;
    }

    public String getPlayurl_1320() {
        return playurl_1320;
    }

    public void setPlayurl_1320(String playurl_1320) {
        this.playurl_1320 = playurl_1320;
    }

    public String getPlayurles_1128() {
        return playurles_1128;
    }

    public void setPlayurles_1128(String playurles_1128) {
        this.playurles_1128 = playurles_1128;
    }

    public String getPlayurles_1320() {
        return playurles_1320;
    }

    public void setPlayurles_1320(String playurles_1320) {
        this.playurles_1320 = playurles_1320;
    }

    public MusicEntity.PlayUrls getPlayurles() {
        return playurles;
    }

    public void setPlayurles(MusicEntity.PlayUrls playurles) {
        this.playurles = playurles;
    }

    public MusicEntity.PlayUrls getPlayurls() {
        return playurls;
    }

    public void setPlayurls(MusicEntity.PlayUrls playurls) {
        this.playurls = playurls;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getShareurl() {
        return shareurl;
    }

    public void setShareurl(String shareurl) {
        this.shareurl = shareurl;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getDataid() {
        return dataid;
    }

    public void setDataid(String dataid) {
        this.dataid = dataid;
    }

    public boolean isHasDownloaded() {
        return hasDownloaded;
    }

    public void setHasDownloaded(boolean hasDownloaded) {
        this.hasDownloaded = hasDownloaded;
    }

    public String[] getTag() {
        return tag;
    }

    public void setTag(String[] tag) {
        this.tag = tag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFilmtype() {
        return filmtype;
    }

    public void setFilmtype(String filmtype) {
        this.filmtype = filmtype;
    }

    public String getResource() {
        return resource;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public String getIspay() {
        return ispay;
    }

    public void setIspay(String ispay) {
        this.ispay = ispay;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public int getIs_vip() {
        return is_vip;
    }

    public void setIs_vip(int is_vip) {
        this.is_vip = is_vip;
    }
}
