/*
 * Serializable pair of public code and message strings; unlike the other models here, rescode is a
 * String rather than an int, and both fields are public.
 */
package com.evnovik.opera.bean;

import java.io.Serializable;

/**
 * 错误代码的info 实体类
 */
public class ErrorCodeInfoModel implements Serializable {
    public String rescode;
    public String resmes;

    public String getRescode() {
        return rescode;
    }

    public void setRescode(String rescode) {
        this.rescode = rescode;
    }

    public String getResmes() {
        return resmes;
    }

    public void setResmes(String resmes) {
        this.resmes = resmes;
    }

}
