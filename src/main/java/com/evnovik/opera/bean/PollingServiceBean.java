/*
 * Holds one response to the unread-message poll. data wraps a time and an unread count, both kept
 * as Strings, so a caller must parse them before use.
 */
package com.evnovik.opera.bean;

/**
 * 未读消息
 */
public class PollingServiceBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Seconds kept as text, so it must be parsed to a number before being used for timing.
         */
        private String time;//秒
        /**
         * Also text, so an unread count of 0 arrives as "0", not as an int.
         */
        private String count;//未读数

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getCount() {
            return count;
        }

        public void setCount(String count) {
            this.count = count;
        }
    }
}
