/*
 * Holds the user's song lists. A rescode sits beside data, data holds a list of ItemBean, and each
 * item pairs server fields with a local checked flag used by the list screen. References stay null
 * until set, while rescode and checked default to 0 and false.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 我的唱单
 */
public class MineListenBean {
    /**
     * An int result code next to the payload. It defaults to 0 if never set, so 0 cannot tell
     * "unset" from a real code of 0.
     */
    private int rescode;
    private DataBean data;

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setItem runs, and getItem returns the stored list itself.
         */
        private List<ItemBean> item;

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public static class ItemBean {
            private String dataid;
            private String name;
            private String img;
            /**
             * The track count arrives as a String, so showing or summing it needs parsing.
             */
            private String count;//曲目数
            /**
             * Starts false and changes only through setChecked. The selection state of a row lives
             * on the data object, so replacing the list clears every selection.
             */
            private boolean checked;//列表里是否选中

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

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }
        }
    }
}
