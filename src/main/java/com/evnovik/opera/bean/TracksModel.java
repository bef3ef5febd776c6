/*
 * Reply envelope with a result code, a message and a TrackListEntity payload; rescode defaults to
 * 0 and the other two fields to null until their setters run.
 */
package com.evnovik.opera.bean;

public class TracksModel {

    private int rescode;
    private String resmes;
    private TrackListEntity data;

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

    public TrackListEntity getData() {
        return data;
    }

    public void setData(TrackListEntity data) {
        this.data = data;
    }

}
