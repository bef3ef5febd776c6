/*
 * Holds a single cover image reference string with its getter and setter.
 */
package com.evnovik.opera.bean;

/**
 * 数据目录（分类/专辑/名家的封面信息）
 */
public class CateEntity {
    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
