/*
 * Wraps one CateEntityData with an integer code and a message string; reaching the categories
 * takes getData().getItem(), and either step can return null.
 */
package com.evnovik.opera.bean;

/**
 * 戏剧分类
 */
public class CateModel {

    private int rescode;
    private String resmes;

    private CateEntityData data;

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

    public CateEntityData getData() {
        return data;
    }

    public void setData(CateEntityData data) {
        this.data = data;
    }

}
