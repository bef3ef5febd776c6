/*
 * Wraps a single int value named upDate, with a plain getter and setter.
 */
package com.evnovik.opera.eventbus.bean;

public class UpDateNumber {
    private int upDate;

    public UpDateNumber(int upDate) {
        this.upDate = upDate;
    }

    public int getUpDate() {
        return upDate;
    }

    public void setUpDate(int upDate) {
        this.upDate = upDate;
    }
}
