/*
 * Video page with a banner strip and sections grouped by type: DataBean holds a banner list of
 * RecomMod.Entity and an item list of sections. Each section has a title, a video_type string and
 * an NData list of entries with an id, a vertical image, a name and a title. Unlike the other list
 * models here, it has no PageInfoEntity, so it carries no page data.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 视频列表（banner + 按类型分组）
 */
public class VideoListMod_42 {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Banner entries reuse RecomMod.Entity instead of a class of their own, so any change to
         * that type also changes this list.
         */
        private List<RecomMod.Entity> banner;
        private List<ItemBean> item;

        public List<RecomMod.Entity> getBanner() {
            return banner;
        }

        public void setBanner(List<RecomMod.Entity> banner) {
            this.banner = banner;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public static class ItemBean {
            private String title;
            /**
             * A String, while VideoListMod rows use an int type, so the two cannot be compared
             * directly.
             */
            private String video_type;
            private List<NData> ndata;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getVideo_type() {
                return video_type;
            }

            public void setVideo_type(String video_type) {
                this.video_type = video_type;
            }

            public List<NData> getNdata() {
                return ndata;
            }

            public void setNdata(List<NData> ndata) {
                this.ndata = ndata;
            }

            public static class NData {
                private int id;
                private String img_y;//竖图
                private String name;
                /**
                 * Kept as a separate string from name, next to the section-level title one level
                 * up.
                 */
                private String title;

                public int getId() {
                    return id;
                }

                public void setId(int id) {
                    this.id = id;
                }

                public String getImg_y() {
                    return img_y;
                }

                public void setImg_y(String img_y) {
                    this.img_y = img_y;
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
            }
        }
    }
}
