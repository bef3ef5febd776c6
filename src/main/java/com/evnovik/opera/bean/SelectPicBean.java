/*
 * Pairs an image ID with a mutable selection flag, both public fields.
 */
package com.evnovik.opera.bean;

public class SelectPicBean {
    public long imgID;
    public boolean select;

    public SelectPicBean(long imgID, boolean select) {
        this.imgID = imgID;
        this.select = select;
    }
}
