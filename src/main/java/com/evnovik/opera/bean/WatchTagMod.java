/*
 * Reply envelope with a result code, a message and a list of RecomMod.Entity.ReEntity. IS_VIP is a
 * compile-time constant equal to 1, so its value is copied into the code that uses it, and
 * changing it means recompiling those callers.
 */
package com.evnovik.opera.bean;

import java.util.List;

public class WatchTagMod {

    /**
     * VIP标签
     */
    public static final int IS_VIP = 1;

    private int rescode;
    private String resmes;

    private List<RecomMod.Entity.ReEntity> data;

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

    public List<RecomMod.Entity.ReEntity> getData() {
        return data;
    }

    public void setData(List<RecomMod.Entity.ReEntity> data) {
        this.data = data;
    }
}
