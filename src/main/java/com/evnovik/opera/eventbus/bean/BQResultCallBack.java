/*
 * Bundles an int status with a RecomMod so that both can be passed as one object. The constructor
 * sets both fields, and each can be replaced later through its setter.
 */
package com.evnovik.opera.eventbus.bean;

import com.evnovik.opera.bean.RecomMod;

public class BQResultCallBack {

    /**
     * No status values are defined here, so any int is accepted.
     */
    private int status;
    private RecomMod recomMod;

    public BQResultCallBack(int status, RecomMod recomMod) {
        this.status = status;
        this.recomMod = recomMod;
    }

    public RecomMod getRecomMod() {
        return recomMod;
    }

    public void setRecomMod(RecomMod recomMod) {
        this.recomMod = recomMod;
    }


    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
