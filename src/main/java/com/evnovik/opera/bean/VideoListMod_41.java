/*
 * Paged video list grouped by actor: the DataBean holds a PageInfoEntity and a list of groups, and
 * each group has an actorName and its own NData list of videos. Reading it is a two-level walk,
 * groups first and then each group's ndata, and either list is null if it was never set. NData
 * keeps only an id, name, image and VIP flag.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 视频列表（按演员分组）
 */
public class VideoListMod_41 {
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
            private String actorName;
            private List<NData> ndata;

            public String getActorName() {
                return actorName;
            }

            public void setActorName(String actorName) {
                this.actorName = actorName;
            }

            public List<NData> getNdata() {
                return ndata;
            }

            public void setNdata(List<NData> ndata) {
                this.ndata = ndata;
            }

            /**
             * Nested inside ItemBean, so its full name is VideoListMod_41.DataBean.ItemBean.NData;
             * VideoListMod_42 has its own separate NData with different fields.
             */
            public static class NData {
                private int id;
                private String name;
                private String img;
                private int is_vip;//1：vip资源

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

                public int getIs_vip() {
                    return is_vip;
                }

                public void setIs_vip(int is_vip) {
                    this.is_vip = is_vip;
                }
            }
        }
    }
}
