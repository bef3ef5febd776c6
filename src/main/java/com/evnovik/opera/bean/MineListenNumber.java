/*
 * Carries a single boolean flag, which must be supplied when the object is constructed.
 */
package com.evnovik.opera.bean;

public class MineListenNumber {
   private boolean number;

    public MineListenNumber(boolean number) {
        this.number = number;
    }

    public boolean isNumber() {
        return number;
    }

    public void setNumber(boolean number) {
        this.number = number;
    }
}
