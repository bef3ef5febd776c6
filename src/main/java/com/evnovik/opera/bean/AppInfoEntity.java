/*
 * Carries version data, an update flag, a url, info and image strings, splash and forbidden
 * strings, a list of SearchHotKeysEntity values and a ShareEntity, each through a plain getter and
 * setter with no checks.
 */
package com.evnovik.opera.bean;

import java.util.List;

public class AppInfoEntity {
    /**
     * versioncode is an int while versionname is a string; they are stored independently and
     * nothing checks that they match.
     */
    private int versioncode;
    private String versionname;
    /**
     * An int left at 0 until set; this class gives no meaning to any value, so callers decide what
     * non-zero means.
     */
    private int needupdate;
    private String url;
    private String info;
    private String versionpicx;
    private String splashaction;
    private String forbidden;
    private List<SearchHotKeysEntity> searchdata;

    public String getVersionname() {
        return versionname;
    }

    public void setVersionname(String versionname) {
        this.versionname = versionname;
    }

    public int getVersioncode() {
        return versioncode;
    }

    public void setVersioncode(int versioncode) {
        this.versioncode = versioncode;
    }

    public int getNeedupdate() {
        return needupdate;
    }

    public void setNeedupdate(int needupdate) {
        this.needupdate = needupdate;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getVersionpicx() {
        return versionpicx;
    }

    public void setVersionpicx(String versionpicx) {
        this.versionpicx = versionpicx;
    }

    public String getSplashaction() {
        return splashaction;
    }

    public void setSplashaction(String splashaction) {
        this.splashaction = splashaction;
    }

    public String getForbidden() {
        return forbidden;
    }

    public void setForbidden(String forbidden) {
        this.forbidden = forbidden;
    }

    public List<SearchHotKeysEntity> getSearchdata() {
        return searchdata;
    }

    public void setSearchdata(List<SearchHotKeysEntity> searchdata) {
        this.searchdata = searchdata;
    }

    /**
     * Declared below the other accessors but an ordinary field like the rest; it stays null until
     * setSharedata is called.
     */
    private ShareEntity sharedata;

    public ShareEntity getSharedata() {
        return sharedata;
    }

    public void setSharedata(ShareEntity sharedata) {
        this.sharedata = sharedata;
    }
}
