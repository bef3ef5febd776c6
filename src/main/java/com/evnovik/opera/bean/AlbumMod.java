/*
 * Holds an integer code, a message and one Album payload; the Album in turn carries paging info, a
 * list of AlbumItemBean items and a list of category entries. Album is an inner class bound to an
 * AlbumMod instance, while cateList is a static nested class that stands alone.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 名段精选
 */
public class AlbumMod {
    private int rescode;
    private String resmes;
    private Album data;

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public String getResmes() {
        return resmes;
    }

    public void setResmes(String resmes) {
        this.resmes = resmes;
    }

    public Album getData() {
        return data;
    }

    public void setData(Album data) {
        this.data = data;
    }

    /**
     * Non-static inner class: each Album needs an enclosing AlbumMod, so outside code must create
     * it as mod.new Album(), not new Album().
     */
    public class Album {
        private PageInfoEntity pageinfo;
        private List<AlbumItemBean> item;
        private List<cateList> catelist;

        public PageInfoEntity getPageinfo() {
            return pageinfo;
        }

        public void setPageinfo(PageInfoEntity pageinfo) {
            this.pageinfo = pageinfo;
        }

        public List<AlbumItemBean> getItem() {
            return item;
        }

        public void setItem(List<AlbumItemBean> item) {
            this.item = item;
        }

        public List<cateList> getCatelist() {
            return catelist;
        }

        public void setCatelist(List<cateList> catelist) {
            this.catelist = catelist;
        }
    }

    /**
     * Static, so it can be built with new AlbumMod.cateList() without any AlbumMod; its count is a
     * string, not a number.
     */
    public static class cateList {
        private String id;
        private String count;
        private String catename;
        private String thumb_x;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }

        public String getCatename() {
            return catename;
        }

        public void setCatename(String catename) {
            this.catename = catename;
        }

        public String getThumb_x() {
            return thumb_x;
        }

        public void setThumb_x(String thumb_x) {
            this.thumb_x = thumb_x;
        }
    }
}
