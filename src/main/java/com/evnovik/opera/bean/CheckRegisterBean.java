/*
 * Holds an integer code, a message and one CheckRegisterData carrying an int register value, a
 * string uid and an int isbinding value.
 */
package com.evnovik.opera.bean;

public class CheckRegisterBean {

    private int rescode;
    private String resmes;
    private CheckRegisterData data;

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

    public CheckRegisterData getData() {
        return data;
    }

    public void setData(CheckRegisterData data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so it is created from a CheckRegisterBean as bean.new
     * CheckRegisterData().
     */
    public class CheckRegisterData {

        /**
         * Package-private fields; register and isbinding read 0 and uid reads null until set.
         */
        int register;
        String uid;
        int isbinding;

        public int getRegister() {
            return register;
        }

        public void setRegister(int register) {
            this.register = register;
        }

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }

        public int getIsbinding() {
            return isbinding;
        }

        public void setIsbinding(int isbinding) {
            this.isbinding = isbinding;
        }
    }
}
