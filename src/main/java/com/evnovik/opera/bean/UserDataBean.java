/*
 * Registration reply: an int rescode, a message string and a nested UserData that holds only the
 * new uid. That uid is a String here, while UserInfoBean.UserInfo keeps uid as an int, so matching
 * the two needs a conversion.
 */
package com.evnovik.opera.bean;

/**
 * 注册结果
 */
public class UserDataBean {
    private int rescode;
    private String resmes;
    private UserData data;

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

    public UserData getData() {
        return data;
    }

    public void setData(UserData data) {
        this.data = data;
    }

    public static class UserData {
        private String uid;

        public String getUid() {
            return uid;
        }

        public void setUid(String uid) {
            this.uid = uid;
        }
    }
}
