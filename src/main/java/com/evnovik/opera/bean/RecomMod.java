/*
 * Holds recommendation modules. data is a list of Entity modules, each with an int id, a name and
 * a list of ReEntity items. An item can in turn carry a film list of Allentries rows. Ids, types,
 * play counts, the vip flag and filmtype are ints here and default to 0. Text fields, arrays and
 * lists stay null until set, so every level needs a null check before it is walked.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 推荐（首页、看戏页）：模块列表，每个模块有若干条目
 */
public class RecomMod {
    /**
     * Null until setData runs, and getData returns the stored list itself, so edits through it
     * change this object.
     */
    private List<Entity> data;

    public List<Entity> getData() {
        return data;
    }

    public void setData(List<Entity> data) {
        this.data = data;
    }

    public static class Entity {
        private int dataid;//模块id
        private String name;//模块名称
        /**
         * The items shown under one module. getItem returns null when unset and an empty list when
         * the module has no items.
         */
        private List<ReEntity> item;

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

        public List<ReEntity> getItem() {
            return item;
        }

        public void setItem(List<ReEntity> item) {
            this.item = item;
        }

        /**
         * One item inside a module. It bundles display fields, jump fields and an optional film
         * list, so the same class serves items of different types.
         */
        public static class ReEntity {
            /**
             * An int, so the jump branch compares with ==. Its default of 0 is what an unset item
             * reports.
             */
            private int type;//跳转类型
            private int dataid;
            /**
             * Separate from dataid, and each has its own getter and setter; nothing here makes the
             * two agree.
             */
            private int id;
            private String name;
            /**
             * name and title are distinct fields. A caller reads whichever one the item's data
             * fills, since neither falls back to the other here.
             */
            private String title;
            private String img;
            /**
             * A second image address kept alongside img; both are plain strings with no check on
             * their content.
             */
            private String img_3x;
            /**
             * url and playurl are kept apart: one is a link and the other a playback address, each
             * null until set.
             */
            private String url;
            private String jckd;//简介
            private String playurl;
            /**
             * An int, read as 0 when never set.
             */
            private int playcount;
            /**
             * Null until setTag runs, so check it before iterating.
             */
            private String[] tag;
            private String catename;
            private String artistname;
            /**
             * artistname and artistsname are two separate fields, each with its own accessors, and
             * neither is copied into the other.
             */
            private String artistsname;
            /**
             * Compare with 1 to test the vip case. An unset item reads 0.
             */
            private int is_vip;//1：vip资源
            private String icon;//角标文字
            /**
             * The color is kept as a String, so it must be parsed before being applied to a view,
             * and that parse fails on null.
             */
            private String icon_color;//角标颜色
            /**
             * A String, so it must be converted to an int before it can be used as an index.
             */
            private String jumPosition;//跳转到的tab位置
            private String descdetail;
            /**
             * An int here but a String in DetailBean.Detail, so the same check reads filmtype == 2
             * here and "2".equals(...) there.
             */
            private int filmtype;
            /**
             * The nested film list; null until setFilm runs.
             */
            private List<Allentries> film;

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getDataid() {
                return dataid;
            }

            public void setDataid(int dataid) {
                this.dataid = dataid;
            }

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getImg_3x() {
                return img_3x;
            }

            public void setImg_3x(String img_3x) {
                this.img_3x = img_3x;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public String getJckd() {
                return jckd;
            }

            public void setJckd(String jckd) {
                this.jckd = jckd;
            }

            public String getPlayurl() {
                return playurl;
            }

            public void setPlayurl(String playurl) {
                this.playurl = playurl;
            }

            public int getPlaycount() {
                return playcount;
            }

            public void setPlaycount(int playcount) {
                this.playcount = playcount;
            }

            public String[] getTag() {
                return tag;
            }

            public void setTag(String[] tag) {
                this.tag = tag;
            }

            public String getCatename() {
                return catename;
            }

            public void setCatename(String catename) {
                this.catename = catename;
            }

            public String getArtistname() {
                return artistname;
            }

            public void setArtistname(String artistname) {
                this.artistname = artistname;
            }

            public String getArtistsname() {
                return artistsname;
            }

            public void setArtistsname(String artistsname) {
                this.artistsname = artistsname;
            }

            public int getIs_vip() {
                return is_vip;
            }

            public void setIs_vip(int is_vip) {
                this.is_vip = is_vip;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

            public String getIcon_color() {
                return icon_color;
            }

            public void setIcon_color(String icon_color) {
                this.icon_color = icon_color;
            }

            public String getJumPosition() {
                return jumPosition;
            }

            public void setJumPosition(String jumPosition) {
                this.jumPosition = jumPosition;
            }

            public String getDescdetail() {
                return descdetail;
            }

            public void setDescdetail(String descdetail) {
                this.descdetail = descdetail;
            }

            public int getFilmtype() {
                return filmtype;
            }

            public void setFilmtype(int filmtype) {
                this.filmtype = filmtype;
            }

            public List<Allentries> getFilm() {
                return film;
            }

            public void setFilm(List<Allentries> film) {
                this.film = film;
            }

            /**
             * A row of the nested film list. It reuses a subset of the item's fields, with int
             * dataid, filmtype and playcount defaulting to 0.
             */
            public static class Allentries {
                private int dataid;
                private String title;
                /**
                 * Null until setTag runs, so check it before iterating.
                 */
                private String[] tag;
                private String catename;
                private String artistname;
                private int filmtype;
                private int playcount;

                public int getDataid() {
                    return dataid;
                }

                public void setDataid(int dataid) {
                    this.dataid = dataid;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public String[] getTag() {
                    return tag;
                }

                public void setTag(String[] tag) {
                    this.tag = tag;
                }

                public String getCatename() {
                    return catename;
                }

                public void setCatename(String catename) {
                    this.catename = catename;
                }

                public String getArtistname() {
                    return artistname;
                }

                public void setArtistname(String artistname) {
                    this.artistname = artistname;
                }

                public int getFilmtype() {
                    return filmtype;
                }

                public void setFilmtype(int filmtype) {
                    this.filmtype = filmtype;
                }

                public int getPlaycount() {
                    return playcount;
                }

                public void setPlaycount(int playcount) {
                    this.playcount = playcount;
                }
            }
        }
    }
}
