/*
 * Carries one boolean flag, set by the constructor and changeable afterwards through setDowning.
 */
package com.evnovik.opera.bean;

public class UpdateStatus {
    private boolean downing;

    public UpdateStatus(boolean downing) {
        this.downing = downing;
    }

    public boolean isDowning() {
        return downing;
    }

    public void setDowning(boolean downing) {
        this.downing = downing;
    }
}
