/*
 * Event pairing a search keyword with the index of the result tab to show; both values are fixed
 * at construction.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 搜索关键字和要显示的结果tab
 */
public class SearchKeyWordAndIndexEventBus {
    private String keyWord;
    private int index;

    public SearchKeyWordAndIndexEventBus(String keyWord, int index) {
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
