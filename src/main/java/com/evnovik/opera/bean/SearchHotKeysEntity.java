/*
 * One hot search term; only its display name is stored.
 */
package com.evnovik.opera.bean;

/**
 * 热门搜索词
 */
public class SearchHotKeysEntity {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
