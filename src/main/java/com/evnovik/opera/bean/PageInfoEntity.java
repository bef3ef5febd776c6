/*
 * Paging counts for a list. Subtracting currtotal from total gives the items left: for example,
 * total 45 and currtotal 20 leave 25 still to fetch.
 */
package com.evnovik.opera.bean;

/**
 * 分页信息
 */
public class PageInfoEntity {
    private int total;//总数
    private int currtotal;//已取到的数量

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int getCurrtotal() {
        return currtotal;
    }

    public void setCurrtotal(int currtotal) {
        this.currtotal = currtotal;
    }
}
