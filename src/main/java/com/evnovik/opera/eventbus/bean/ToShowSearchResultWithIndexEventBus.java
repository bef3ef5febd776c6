/*
 * Event asking for search results for a keyword to be opened on a given result tab; the keyword
 * and tab index are both fixed at construction.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 显示搜索结果的某个tab
 */
public class ToShowSearchResultWithIndexEventBus {
    private String keyWord;
    private int index;

    public ToShowSearchResultWithIndexEventBus(String keyWord, int index) {
        this.keyWord = keyWord;
        this.index = index;
    }

    public String getKeyWord() {
        return keyWord;
    }

    public int getIndex() {
        return index;
    }
}
