/*
 * Holds search suggestions. data wraps a list of ItemBean, each with a name and an int type.
 * References stay null until set, and type reads 0 when unset.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 搜索联想
 */
public class SearchBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null until setItem runs, and getItem returns the stored list, not a copy.
         */
        private List<ItemBean> item;

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public static class ItemBean {
            private String name;
            /**
             * An int, so branching on it uses ==.
             */
            private int type;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }
        }
    }
}
