/*
 * Carries the index of the bottom tab to switch to; the index is fixed in the constructor and has
 * no setter.
 */
package com.evnovik.opera.bean;

/**
 * 切换首页底部tab
 */
public class ChangeHomeTab {
    private int index;

    public ChangeHomeTab(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
