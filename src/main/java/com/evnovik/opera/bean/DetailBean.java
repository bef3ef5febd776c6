/*
 * Holds one page of a detail-screen list. DetailBean wraps a DetailEntity, which groups a
 * category, paging counts and the Detail rows. Every reference field stays null until its setter
 * runs, so a caller must check getData(), getPageinfo() and getItem() before using them. Ids and
 * types here are Strings, unlike the int fields in RecomMod.
 */
package com.evnovik.opera.bean;

import java.util.ArrayList;

/**
 * 详情页（专辑/名家/分类等）的戏曲列表
 */
public class DetailBean {
    private DetailEntity data;

    public DetailEntity getData() {
        return data;
    }

    public void setData(DetailEntity data) {
        this.data = data;
    }

    public static class DetailEntity {
        private CateEntity cate;
        /**
         * Compare the total and currtotal fields of this object to tell whether more rows remain
         * after this page.
         */
        private PageInfoEntity pageinfo;
        /**
         * Typed as ArrayList, so setItem only takes an ArrayList. getItem hands back the stored
         * list itself, so edits made through it change this entity.
         */
        private ArrayList<Detail> item;

        public CateEntity getCate() {
            return cate;
        }

        public void setCate(CateEntity cate) {
            this.cate = cate;
        }

        public PageInfoEntity getPageinfo() {
            return pageinfo;
        }

        public void setPageinfo(PageInfoEntity pageinfo) {
            this.pageinfo = pageinfo;
        }

        public ArrayList<Detail> getItem() {
            return item;
        }

        public void setItem(ArrayList<Detail> item) {
            this.item = item;
        }

        /**
         * One row of the list. Its dataid is text, so matching it against an int id from RecomMod
         * needs a conversion first.
         */
        public static class Detail {
            private String dataid;
            private String name;
            /**
             * Null until setTag runs, so check it before looping over tags.
             */
            private String[] tag;
            /**
             * Held as a String, so the test for 2 is a string comparison such as
             * "2".equals(getFilmtype()), not an int comparison.
             */
            private String filmtype;//2：有子列表
            private String catename;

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

            public String[] getTag() {
                return tag;
            }

            public void setTag(String[] tag) {
                this.tag = tag;
            }

            public String getFilmtype() {
                return filmtype;
            }

            public void setFilmtype(String filmtype) {
                this.filmtype = filmtype;
            }

            public String getCatename() {
                return catename;
            }

            public void setCatename(String catename) {
                this.catename = catename;
            }
        }
    }
}
