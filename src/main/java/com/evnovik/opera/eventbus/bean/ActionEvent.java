/*
 * Carries a single boolean flag that is set by the constructor and can be read or replaced
 * afterwards.
 */
package com.evnovik.opera.eventbus.bean;

public class ActionEvent {
  private  boolean vipIS;

    public ActionEvent(boolean vipIS) {
        this.vipIS = vipIS;
    }

    public boolean isVipIS() {
        return vipIS;
    }

    public void setVipIS(boolean vipIS) {
        this.vipIS = vipIS;
    }
}
