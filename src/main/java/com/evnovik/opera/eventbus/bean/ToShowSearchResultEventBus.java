/*
 * Event asking for search results for a keyword given at construction.
 */
package com.evnovik.opera.eventbus.bean;

/**
 * 显示搜索结果
 */
public class ToShowSearchResultEventBus {
    private String keyWord;

    public ToShowSearchResultEventBus(String keyWord) {
        this.keyWord = keyWord;
    }

    public String getKeyWord() {
        return keyWord;
    }
}
