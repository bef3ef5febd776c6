/*
 * Paged list of purchased items: data holds a DataBean that pairs a PageInfoEntity with a list of
 * ItemBean entries. Each ItemBean carries an id, name, image, actor and category as flat values,
 * and actor is a single String here rather than the list used by the video list models.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 已购买的视频/音频
 */
public class UserPayOrderMod {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private PageInfoEntity pageInfo;//total：总页数
        /**
         * Stays null, not empty, until it is set, so code that loops over it has to check for null
         * first.
         */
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
            private String actor;
            private String cate;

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

            public String getActor() {
                return actor;
            }

            public void setActor(String actor) {
                this.actor = actor;
            }

            public String getCate() {
                return cate;
            }

            public void setCate(String cate) {
                this.cate = cate;
            }
        }
    }
}
