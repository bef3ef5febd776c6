/*
 * Pairs a user id with that user's chosen label ids. It implements Serializable so the whole
 * object can be stored and read back as one value.
 */
package com.evnovik.opera.bean;

import java.io.Serializable;

/**
 * 用户选的兴趣标签（存在ACache里）
 */
public class LabelBean implements Serializable {
    private String userId;
    /**
     * A caller splits this one string on "," to get the ids, so "3,7" yields "3" and "7".
     */
    private String labelId;//多个用","分隔

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLabelId() {
        return labelId;
    }

    public void setLabelId(String labelId) {
        this.labelId = labelId;
    }
}
