/*
 * Wraps one ArtistListEntity with an integer code and a message string; unlike ArtistsMod it nests
 * no classes, so its payload type stands on its own.
 */
package com.evnovik.opera.bean;

/**
 * 艺术家列表
 */
public class ArtistsModel {

    private int rescode;
    private String resmes;


    private ArtistListEntity data;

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

    public ArtistListEntity getData() {
        return data;
    }

    public void setData(ArtistListEntity data) {
        this.data = data;
    }


}
