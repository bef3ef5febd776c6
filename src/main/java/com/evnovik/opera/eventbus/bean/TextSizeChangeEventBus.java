/*
 * Holds one flag, isChange.
 */
package com.evnovik.opera.eventbus.bean;

public class TextSizeChangeEventBus {

    boolean isChange;

    /**
     * The parameter named isLogin sets isChange, and setLogin also writes isChange.
     */
    public TextSizeChangeEventBus(boolean isLogin) {
        this.isChange = isLogin;
    }

    public boolean isChange() {
        return isChange;
    }

    public void setLogin(boolean change) {
        isChange = change;
    }
}
