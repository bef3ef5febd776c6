/*
 * Holds a single flag saying whether something has changed, read through isChanged.
 */
package com.evnovik.opera.eventbus.bean;

public class StoreStatusChangeEventBus {

    boolean isChanged;

    public StoreStatusChangeEventBus(boolean isChanged) {
        this.isChanged = isChanged;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean isChanged) {
        this.isChanged = isChanged;
    }
}
