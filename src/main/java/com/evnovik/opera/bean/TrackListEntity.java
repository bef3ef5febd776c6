/*
 * Same category, paging and MusicEntity list shape as SubTrackListEntity; the getters return the
 * stored references, so changes made to the returned list affect this object.
 */
package com.evnovik.opera.bean;

import java.util.List;

public class TrackListEntity {

    private CateEntity cate;
    private PageInfoEntity pageinfo;
    private List<MusicEntity> item;

    public CateEntity getCate() {
        return cate;
    }

    public void setCate(CateEntity cate) {
        this.cate = cate;
    }

    public List<MusicEntity> getItem() {
        return item;
    }

    public void setItem(List<MusicEntity> item) {
        this.item = item;
    }

    public PageInfoEntity getPageinfo() {
        return pageinfo;
    }

    public void setPageinfo(PageInfoEntity pageinfo) {
        this.pageinfo = pageinfo;
    }

}
