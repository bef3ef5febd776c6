/*
 * Wraps one AppInfoEntity with an integer code and a message string; data stays null until setData
 * is called, so callers reading getData() must allow for that.
 */
package com.evnovik.opera.bean;

public class AppInfoModel {

    private int rescode;
    private String resmes;

    private AppInfoEntity data;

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

    public AppInfoEntity getData() {
        return data;
    }

    public void setData(AppInfoEntity data) {
        this.data = data;
    }
}
