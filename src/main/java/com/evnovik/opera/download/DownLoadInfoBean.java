/*
 * Programme metadata attached to a download task, made Serializable so Java serialization can
 * write it out with the task. It repeats much of what the favourite and history records hold and
 * adds fields such as drm, shareUrl, runtime and extraField, again with accessors only. Every
 * field is an instance field, so all of them are part of the serialized form.
 */
package com.evnovik.opera.download;

import java.io.Serializable;

/**
 * 下载任务附带的节目信息（音频/视频），随下载任务一起保存
 */
public class DownLoadInfoBean implements Serializable {

    /**
     * Fixed at 1, so Java serialization can still read copies saved before fields were added or
     * removed, with missing fields coming back as defaults; changing the value makes copies
     * already saved unreadable.
     */
    private static final long serialVersionUID = 1L;

    private int dataid;// 节目 id，也是下载文件名
    private String name;
    private String url;// 下载地址
    /**
     * Spelled desdetail, unlike descdetail in StoreBean, so code that copies between the two has
     * to map the names explicitly.
     */
    private String desdetail;
    private String lyric;
    private String actorlist;
    private String img;
    private int status;
    private boolean drm;
    private String shareUrl;
    private String artistname;
    private String catename;
    private String runtime;
    private String tags;// 逗号分隔
    private String contentid;
    private String extraField;// 视频为 "IS_VIDEO"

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDesdetail() {
        return desdetail;
    }

    public void setDesdetail(String desdetail) {
        this.desdetail = desdetail;
    }

    public String getLyric() {
        return lyric;
    }

    public void setLyric(String lyric) {
        this.lyric = lyric;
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

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isDrm() {
        return drm;
    }

    public void setDrm(boolean drm) {
        this.drm = drm;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getArtistname() {
        return artistname;
    }

    public void setArtistname(String artistname) {
        this.artistname = artistname;
    }

    public String getCatename() {
        return catename;
    }

    public void setCatename(String catename) {
        this.catename = catename;
    }

    public String getRuntime() {
        return runtime;
    }

    public void setRuntime(String runtime) {
        this.runtime = runtime;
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

    public String getExtraField() {
        return extraField;
    }

    public void setExtraField(String extraField) {
        this.extraField = extraField;
    }
}
