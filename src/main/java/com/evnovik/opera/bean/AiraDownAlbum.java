/*
 * Holds one page of albums in a category as nested beans: data holds pageinfo, with the total and
 * the count fetched so far, and the item list. Each item carries a string id, name, cover image,
 * VIP flag and tags. There is no logic, only getters and setters.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 某个分类下的专辑列表
 */
public class AiraDownAlbum {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private PageinfoBean pageinfo;
        private List<ItemBean> item;

        public PageinfoBean getPageinfo() {
            return pageinfo;
        }

        public void setPageinfo(PageinfoBean pageinfo) {
            this.pageinfo = pageinfo;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public static class PageinfoBean {
            /**
             * The total is kept as text while currtotal is an int, so comparing the two needs a
             * parse; null or non-numeric text makes Integer.parseInt throw.
             */
            private String total;//总数
            private int currtotal;//已取到的数量

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public int getCurrtotal() {
                return currtotal;
            }

            public void setCurrtotal(int currtotal) {
                this.currtotal = currtotal;
            }
        }

        /**
         * dataid is a String here, while AlbumItemBean stores its dataid as an int.
         */
        public static class ItemBean {
            private String dataid;
            private String name;
            private String img;
            /**
             * Any value other than 1 is a normal resource; the int defaults to 0 when not set.
             */
            private int is_vip;//1：vip资源
            private String[] tag;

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

            public int getIs_vip() {
                return is_vip;
            }

            public void setIs_vip(int is_vip) {
                this.is_vip = is_vip;
            }

            /**
             * Returns the array itself, not a copy, so a caller's changes to it show up in this
             * bean; it is null if never set.
             */
            public String[] getTag() {
                return tag;
            }

            public void setTag(String[] tag) {
                this.tag = tag;
            }
        }
    }
}
