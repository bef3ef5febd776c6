/*
 * Mutable holder with the same four fields and accessors as AboutUsBean, but the two types are
 * unrelated, so one cannot be passed where the other is expected without copying each field
 * across.
 */
package com.evnovik.opera.bean;

public class AboutWeModel {

    private int rescode;
    private String resmes;
    private String data;
    private String Img;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getImg() {
        return Img;
    }


    public void setImg(String Img) {
        this.Img = Img;
    }
}
