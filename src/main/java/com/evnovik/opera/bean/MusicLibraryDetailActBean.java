/*
 * Holds the tracks inside one song list. The outer bean wraps DataBean, which wraps a list of
 * ItemBean rows. The rows have the same shape as DetailBean.Detail minus filmtype, plus a quautho
 * field. All fields are references and stay null until set.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 唱单里的曲目
 */
public class MusicLibraryDetailActBean {
    /**
     * Null until setData runs, so the path getData().getItem() needs a check at each step.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ItemBean> item;

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        /**
         * One track row; every id and text field here is a String.
         */
        public static class ItemBean {
            private String dataid;
            private String name;
            /**
             * Null until setTag runs, so a caller must check it before iterating.
             */
            private String[] tag;
            private String catename;
            private String quautho;//班主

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

            public String getCatename() {
                return catename;
            }

            public void setCatename(String catename) {
                this.catename = catename;
            }

            public String getQuautho() {
                return quautho;
            }

            public void setQuautho(String quautho) {
                this.quautho = quautho;
            }
        }
    }
}
