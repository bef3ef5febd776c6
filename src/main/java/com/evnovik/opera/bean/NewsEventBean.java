/*
 * Carries one of two payloads, and the constructor chosen decides which. payNumber tells a
 * receiver which fields hold data.
 */
package com.evnovik.opera.bean;

/**
 * 未读消息数，或已购买的视频/音频数
 */
public class NewsEventBean {
    public boolean payNumber;//true：已购买数量
    public int payVideoNum;
    public int payAuidoNum;
    private String number;//未读消息数

    /**
     * Unread-count form: payNumber stays false and both pay counts stay 0.
     */
    public NewsEventBean(String number) {
        this.number = number;
    }

    /**
     * Purchase form: number stays null, so getNumber must not be used when payNumber is true.
     */
    public NewsEventBean(int payVideoNum, int payAuidoNum) {
        this.payNumber = true;
        this.payVideoNum = payVideoNum;
        this.payAuidoNum = payAuidoNum;
    }

    public String getNumber() {
        return number;
    }
}
