/*
 * Reply envelope with a result code, a message and a list of VideoInfoMod.DataBean; data is
 * declared after its accessors, which makes no difference in Java.
 */
package com.evnovik.opera.bean;

import java.util.List;

public class VideoPlayListMod {
    private int rescode;
    private String resmes;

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

    public List<VideoInfoMod.DataBean> getData() {
        return data;
    }

    public void setData(List<VideoInfoMod.DataBean> data) {
        this.data = data;
    }

    private List<VideoInfoMod.DataBean> data;
}
