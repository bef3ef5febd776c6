/*
 * Event carrying a single search keyword, fixed at construction and read through getKeyWord.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 搜索关键字
 */
public class SearchKeyWordEventBus {
    private String keyWord;

    public SearchKeyWordEventBus(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
