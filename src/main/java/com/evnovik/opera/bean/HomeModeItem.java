/*
 * Holds the list behind a home-page module's "more" screen. HomeModeItem carries a list of
 * DataBean entries, each with an id, name, image, tags and a jump target. Every field is a
 * reference that stays null until set, and ids and types are Strings rather than ints.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 首页模块（更多）列表
 */
public class HomeModeItem {
    /**
     * Null until setData runs. getData returns the same list object, not a copy.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {
        private String dataid;
        private String name;
        private String img;
        private String[] tag;
        /**
         * Kept as text, so a branch on the jump type compares strings.
         */
        private String type;//跳转类型
        /**
         * A separate web address carried next to type; which of the two a caller uses is decided
         * outside this class.
         */
        private String wapurl;

        public String getDataid() {
            return dataid;
        }

        public void setDataid(String dataid) {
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

        public String[] getTag() {
            return tag;
        }

        public void setTag(String[] tag) {
            this.tag = tag;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getWapurl() {
            return wapurl;
        }

        public void setWapurl(String wapurl) {
            this.wapurl = wapurl;
        }
    }
}
