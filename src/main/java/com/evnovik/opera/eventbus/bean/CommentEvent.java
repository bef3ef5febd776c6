/*
 * Carries a message together with a success flag, plus one extra untyped payload field.
 */
package com.evnovik.opera.eventbus.bean;

public class CommentEvent {
    public String msg;
    public boolean isSuccess;
    /**
     * The constructor does not set this field, so it is null until assigned.
     */
    public Object mObjecto;

    public CommentEvent(String msg, boolean isSuccess) {
        this.isSuccess = isSuccess;
        this.msg = msg;
    }
}
