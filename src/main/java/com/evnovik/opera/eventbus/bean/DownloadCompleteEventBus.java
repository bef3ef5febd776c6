/*
 * Pairs a completion flag with an int godown value.
 */
package com.evnovik.opera.eventbus.bean;

public class DownloadCompleteEventBus {

    /**
     * These fields have package access, so code outside this package reads them through the
     * getters.
     */
    int godown;
    boolean complete;

    /**
     * The completion flag comes first in the argument list, before godown.
     */
    public DownloadCompleteEventBus(boolean complete, int godown) {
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
