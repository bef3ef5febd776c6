/*
 * Groups one page of MusicEntity items with its category entry and paging details, as the data
 * part carried by MusicEntitysModel; every accessor simply stores or returns its field.
 */
package com.evnovik.opera.bean;

import java.util.List;

public class MusicEntityListEntity {

    private CateEntity cate;//数据目录
    private PageInfoEntity pageinfo;//分页信息
    private List<MusicEntity> item;//数据列表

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
