/*
 * Paged video list: data wraps a DataBean that pairs a PageInfoEntity with ItemBean rows. Each row
 * carries display fields, a VIP flag, an int type code and a url, all plain values with accessors
 * and no logic.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 视频列表
 */
public class VideoListMod {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private PageInfoEntity pageInfo;//total：总页数
        private List<ItemBean> item;

        public PageInfoEntity getPageInfo() {
            return pageInfo;
        }

        public void setPageInfo(PageInfoEntity pageInfo) {
            this.pageInfo = pageInfo;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public static class ItemBean {
            private int id;
            private String name;
            private String img;
            /**
             * A list of names, unlike the single String actor in UserPayOrderMod items.
             */
            private List<String> actor;
            /**
             * A String, as in VideoInfoMod, so any numeric use needs parsing first.
             */
            private String play_count;
            private int is_vip;//1：vip资源
            /**
             * An int that defaults to 0, so a row where type was never set falls in the same case
             * as an explicit 0.
             */
            private int type;//0、41：视频，其它按推荐跳转
            private String url;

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

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public List<String> getActor() {
                return actor;
            }

            public void setActor(List<String> actor) {
                this.actor = actor;
            }

            public String getPlay_count() {
                return play_count;
            }

            public void setPlay_count(String play_count) {
                this.play_count = play_count;
            }

            public int getIs_vip() {
                return is_vip;
            }

            public void setIs_vip(int is_vip) {
                this.is_vip = is_vip;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
