/*
 * Groups paging info, one SubTrackInfoEntity category and a list of ArtistEntity items; the
 * getters return the stored objects themselves, so edits to them show through this object.
 */
package com.evnovik.opera.bean;

import java.util.List;

public class ArtistListEntity {

    private PageInfoEntity pageinfo;
    private SubTrackInfoEntity cate;
    private List<ArtistEntity> item;

    public SubTrackInfoEntity getCate() {
        return cate;
    }

    public void setCate(SubTrackInfoEntity cate) {
        this.cate = cate;
    }

    public List<ArtistEntity> getItem() {
        return item;
    }

    public void setItem(List<ArtistEntity> item) {
        this.item = item;
    }

    public PageInfoEntity getPageinfo() {
        return pageinfo;
    }

    public void setPageinfo(PageInfoEntity pageinfo) {
        this.pageinfo = pageinfo;
    }
}
