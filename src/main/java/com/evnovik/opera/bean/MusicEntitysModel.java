/*
 * Wraps a result code and message around a MusicEntityListEntity, so a caller reaches the items
 * through getData().getItem(), both of which stay null until set.
 */
package com.evnovik.opera.bean;

public class MusicEntitysModel {
    private int rescode;
    private String resmes;
    private MusicEntityListEntity data;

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

    public MusicEntityListEntity getData() {
        return data;
    }

    public void setData(MusicEntityListEntity data) {
        this.data = data;
    }
}
