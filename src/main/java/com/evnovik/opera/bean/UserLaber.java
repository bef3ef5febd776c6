/*
 * Reply envelope whose payload is a plain String array; getData returns the array itself, so
 * writes into it change this object.
 */
package com.evnovik.opera.bean;

public class UserLaber {

    private int rescode;
    private String resmes;
    private String[] data;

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

    public String[] getData() {
        return data;
    }

    public void setData(String[] data) {
        this.data = data;
    }
}
