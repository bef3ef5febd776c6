/*
 * Holds a single flag saying whether a payment succeeded, read through getSuccess.
 */
package com.evnovik.opera.eventbus.bean;

public class WXPaySuccessEventBean {
    public WXPaySuccessEventBean(boolean isSuccess) {
        this.isSuccess = isSuccess;

    }

    public boolean getSuccess(){
        return isSuccess;

    }
    boolean isSuccess;
}
