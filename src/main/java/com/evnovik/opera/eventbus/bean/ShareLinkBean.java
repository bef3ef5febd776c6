/*
 * Event reporting whether a share succeeded, as one flag set in the constructor.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 分享结果
 */
public class ShareLinkBean {
    private boolean success;

    public ShareLinkBean(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
