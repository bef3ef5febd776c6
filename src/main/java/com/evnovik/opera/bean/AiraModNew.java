/*
 * Holds a named group of category tabs, each CatelistBean giving an id, a display name and a
 * count, all as strings. There are only getters and setters.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 分类列表（唱段、专辑、名家、全剧的分类tab）
 */
public class AiraModNew {
    private String name;
    /**
     * Null until set; callers must check it before iterating.
     */
    private List<CatelistBean> catelist;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<CatelistBean> getCatelist() {
        return catelist;
    }

    public void setCatelist(List<CatelistBean> catelist) {
        this.catelist = catelist;
    }

    public static class CatelistBean {
        private String id;
        private String catename;
        /**
         * Stored as text, so using it as a number needs a parse, which throws on null or
         * non-numeric values.
         */
        private String count;//数量

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCatename() {
            return catename;
        }

        public void setCatename(String catename) {
            this.catename = catename;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
