/*
 * Wraps a response that holds a result code, a message and a list of MusicEntity items, each
 * exposed through plain getters and setters with no checks.
 */
package com.evnovik.opera.bean;

import java.util.List;

public class MusicEntityListBean {
    private int rescode;
    private String resmes;
    private List<MusicEntity> data;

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

    public List<MusicEntity> getData() {
        return data;
    }

    public void setData(List<MusicEntity> data) {
        this.data = data;
    }

}
