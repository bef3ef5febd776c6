/*
 * Reply envelope with a result code, a message and a SubTrackListEntity payload; it has the same
 * shape as TracksModel except for the payload type.
 */
package com.evnovik.opera.bean;

public class SubTracksModel {

    private int rescode;
    private String resmes;
    /**
     * Stays null until setData runs.
     */
    private SubTrackListEntity data;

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

    public SubTrackListEntity getData() {
        return data;
    }

    public void setData(SubTrackListEntity data) {
        this.data = data;
    }

}
