/*
 * Holds a list of CateEntity items, returned and replaced by reference.
 */
package com.evnovik.opera.bean;

import java.util.List;

public class CateEntityData {
    private List<CateEntity> item;

    public List<CateEntity> getItem() {
        return item;
    }

    public void setItem(List<CateEntity> item) {
        this.item = item;
    }
}
