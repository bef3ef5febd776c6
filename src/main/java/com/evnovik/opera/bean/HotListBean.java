/*
 * Only a holder for the ranking row type HotItem. The outer class has no fields or methods, so all
 * the data sits in the static nested class.
 */
package com.evnovik.opera.bean;

/**
 * 排行榜
 */
public class HotListBean {

    public static class HotItem {
        private String id;
        private String title;
        private String jckd;//简介
        /**
         * Null until setTag runs, so a caller must check it before reading its length or elements.
         */
        private String[] tag;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJckd() {
            return jckd;
        }

        public void setJckd(String jckd) {
            this.jckd = jckd;
        }

        public String[] getTag() {
            return tag;
        }

        public void setTag(String[] tag) {
            this.tag = tag;
        }
    }
}
