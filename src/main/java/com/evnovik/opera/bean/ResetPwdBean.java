/*
 * Holds a server reply as a numeric result code, a result message and a nested payload that
 * carries one message string; every field starts at its default and is set only through the
 * setters.
 */
package com.evnovik.opera.bean;

public class ResetPwdBean {
    private ResetPwd data;
    private int rescode;
    private String resmes;

    public ResetPwd getData() {
        return data;
    }

    public void setData(ResetPwd data) {
        this.data = data;
    }

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public String getResmes() {
        return resmes;
    }

    public void setResmes(String resmes) {
        this.resmes = resmes;
    }

    /**
     * Non-static inner class, so each instance needs an enclosing ResetPwdBean instance to be
     * created.
     */
    public class ResetPwd {
        String message;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }
    }
}
