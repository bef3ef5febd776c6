/*
 * Event object holding one boolean that is set in the constructor and never changed.
 */
package com.evnovik.opera.eventbus;

/**
 * 唱单有改动时刷新我的唱单
 */
public class MineListen {
    private boolean status;

    public MineListen(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }
}
