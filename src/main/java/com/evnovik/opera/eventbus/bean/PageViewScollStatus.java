/*
 * Event holding one Boolean per category and the current position from a category page swipe, both
 * stored as passed in.
 */
package com.evnovik.opera.eventbus.bean;

import java.util.List;

/**
 * 分类页滑动：各分类的选中状态和当前位置
 */
public class PageViewScollStatus {
    private List<Boolean> listPosition;
    private int position;

    public PageViewScollStatus(List<Boolean> listPosition, int position) {
        this.listPosition = listPosition;
        this.position = position;
    }
}
