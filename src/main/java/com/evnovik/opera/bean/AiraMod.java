/*
 * Wraps a list of AiraItem records with an integer code and a message string; getData returns the
 * stored list itself, so edits to it change this object.
 */
package com.evnovik.opera.bean;

import java.util.List;

public class AiraMod {
    private int rescode;
    private String resmes;
    private List<AiraItem> data;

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

    public List<AiraItem> getData() {
        return data;
    }

    public void setData(List<AiraItem> data) {
        this.data = data;
    }
}
