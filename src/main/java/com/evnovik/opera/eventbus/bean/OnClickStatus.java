/*
 * Event holding a single click-state flag for the category list, set once in the constructor.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 分类列表的点击状态
 */
public class OnClickStatus {
    private boolean status;

    public OnClickStatus(boolean status) {
        this.status = status;
    }

    public boolean isStatus() {
        return status;
    }
}
