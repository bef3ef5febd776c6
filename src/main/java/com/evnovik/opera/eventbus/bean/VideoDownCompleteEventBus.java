/*
 * Pairs a completion flag with an int godown value, using the same layout as the general download
 * event.
 */
package com.evnovik.opera.eventbus.bean;

public class VideoDownCompleteEventBus {

    int godown;
    /**
     * This field has package access and is normally read through isComplete.
     */
    boolean complete;

    public VideoDownCompleteEventBus(boolean complete, int godown) {
        this.complete = complete;
        this.godown = godown;
    }

    public int getGodown() {
        return godown;
    }

    public void setGodown(int godown) {
        this.godown = godown;
    }

    public boolean isComplete() {
        return complete;
    }

    public void setComplete(boolean complete) {
        this.complete = complete;
    }
}
