/*
 * Wraps a result code and message around a single MusicEntity; the data field stays null until
 * setData is called, so callers must check it.
 */
package com.evnovik.opera.bean;

public class MusicModel {
    private int rescode;
    private String resmes;
    private MusicEntity data;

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

    public MusicEntity getData() {
        return data;
    }

    public void setData(MusicEntity data) {
        this.data = data;
    }
}
