/*
 * Holds an integer code, a message and one FeedBcakData whose only content is a msg string.
 */
package com.evnovik.opera.bean;

public class FeedBackBean {

    private int rescode;
    private String resmes;
    private FeedBcakData data;

    public FeedBcakData getData() {
        return data;
    }

    public void setData(FeedBcakData data) {
        this.data = data;
    }

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public String getResmes() {
        return resmes;
    }

    public void setResmes(String resmes) {
        this.resmes = resmes;
    }

    /**
     * Non-static inner class, so it is created from a FeedBackBean as bean.new FeedBcakData(); its
     * msg field is package-private.
     */
    public class FeedBcakData {

        String msg;

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }
}
