/*
 * Holder for a list of strings and an int cacheSize with plain accessors; the class itself does
 * not limit the list to cacheSize or keep the two in step.
 */
package com.evnovik.opera.database;

import java.util.List;

/**
 * ListDataFile 存取的列表数据（fastjson 序列化到文件）
 */
public class ListData {
    private List<String> stringList;
    private int cacheSize;

    public List<String> getStringList() {
        return stringList;
    }

    public void setStringList(List<String> stringList) {
        this.stringList = stringList;
    }

    public int getCacheSize() {
        return cacheSize;
    }

    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }
}
