/*
 * Carries one boolean, set at construction and read or replaced through accessors.
 */
package com.evnovik.opera.server;

public class WifiEvent {
    private boolean mMsg;
    public WifiEvent(boolean msg) {
        this.mMsg = msg;
    }

    public boolean ismMsg() {
        return mMsg;
    }

    public void setmMsg(boolean mMsg) {
        this.mMsg = mMsg;
    }
}
