/*
 * User profile reply with the same rescode, resmes and data shape as the registration reply, but
 * with a much larger nested UserInfo. Every member is a plain field with a getter and a setter and
 * no validation, so unset ints read 0 and unset strings read null.
 */
package com.evnovik.opera.bean;

/**
 * 用户信息
 */
public class UserInfoBean {
    /**
     * An int that defaults to 0 when never set, so an unset code cannot be told apart from a reply
     * whose code really is 0.
     */
    private int rescode;
    private String resmes;
    private UserInfo data;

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

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }

    public static class UserInfo {
        /**
         * Held as an int, unlike the String uid in UserDataBean.UserData.
         */
        private int uid;
        private String username;
        private String nickname;
        private String avatar;//头像
        /**
         * isvip and isbinding are ints that read 0 when unset, so a missing flag looks the same as
         * an explicit 0.
         */
        private int isvip;//1：vip
        private String vipinfo;
        private String viptype;
        private int activity;
        /**
         * myid is a separate String field next to the int uid; nothing in this class links the
         * two.
         */
        private String myid;
        private String regip;
        /**
         * regdate and year are raw strings; nothing here parses them or checks their format.
         */
        private String regdate;
        /**
         * A free String rather than a fixed code, so any value is accepted as it is.
         */
        private String sex;
        private String year;
        private String area;
        private int isbinding;//1：已绑定手机

        public int getUid() {
            return uid;
        }

        public void setUid(int uid) {
            this.uid = uid;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getIsvip() {
            return isvip;
        }

        public void setIsvip(int isvip) {
            this.isvip = isvip;
        }

        public String getVipinfo() {
            return vipinfo;
        }

        public void setVipinfo(String vipinfo) {
            this.vipinfo = vipinfo;
        }

        public String getViptype() {
            return viptype;
        }

        public void setViptype(String viptype) {
            this.viptype = viptype;
        }

        public int getActivity() {
            return activity;
        }

        public void setActivity(int activity) {
            this.activity = activity;
        }

        public String getMyid() {
            return myid;
        }

        public void setMyid(String myid) {
            this.myid = myid;
        }

        public String getRegip() {
            return regip;
        }

        public void setRegip(String regip) {
            this.regip = regip;
        }

        public String getRegdate() {
            return regdate;
        }

        public void setRegdate(String regdate) {
            this.regdate = regdate;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getYear() {
            return year;
        }

        public void setYear(String year) {
            this.year = year;
        }

        public String getArea() {
            return area;
        }

        public void setArea(String area) {
            this.area = area;
        }

        public int getIsbinding() {
            return isbinding;
        }

        public void setIsbinding(int isbinding) {
            this.isbinding = isbinding;
        }
    }
}
