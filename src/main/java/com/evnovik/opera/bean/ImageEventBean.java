/*
 * Event object that reports whether the tab icon download worked. The flag is fixed in the
 * constructor and has no setter.
 */
package com.evnovik.opera.bean;

/**
 * 底部tab图标下载完成
 */
public class ImageEventBean {
    private boolean success;

    public ImageEventBean(boolean success) {
        this.success = success;
    }

    public boolean isSuccess() {
        return success;
    }
}
