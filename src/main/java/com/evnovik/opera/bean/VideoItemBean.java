/*
 * Search-result video entry that holds two ids, id and dataid, side by side, plus a name, an image
 * and the actor names as a list; the class only stores and returns these values.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 视频（搜索结果）
 */
public class VideoItemBean {
    private int id;
    private int dataid;
    private String name;
    private String img;
    private List<String> actor;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getDataid() {
        return dataid;
    }

    public void setDataid(int dataid) {
        this.dataid = dataid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<String> getActor() {
        return actor;
    }

    public void setActor(List<String> actor) {
        this.actor = actor;
    }
}
