/*
 * Holds a single int named close, which is set at construction and mutable through its setter.
 */
package com.evnovik.opera.eventbus.bean;

public class MengCengBean {

    private int close;

    public MengCengBean(int close) {
        this.close = close;
    }

    public int getClose() {
        return close;
    }

    public void setClose(int close) {
        this.close = close;
    }
}
