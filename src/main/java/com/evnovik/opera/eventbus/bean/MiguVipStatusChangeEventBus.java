/*
 * Immutable event with one boolean, fixed at construction, saying whether the membership is now
 * open.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 咪咕会员状态改变（开通/退订）
 */
public class MiguVipStatusChangeEventBus {
    private boolean open;

    public MiguVipStatusChangeEventBus(boolean open) {
        this.open = open;
    }

    public boolean isOpen() {
        return open;
    }
}
