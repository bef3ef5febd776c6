/*
 * Video detail reply: a rescode and one DataBean holding an episode's metadata, its VIP, purchase
 * and trial values, and the URLs for playing, downloading, sharing and buying it. Nothing here
 * computes or checks anything; each field is set and read through its accessor pair, and unset
 * ints read 0 while unset strings and lists read null.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 视频详情
 */
public class VideoInfoMod {
    private int rescode;
    private DataBean data;

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private int id;
        private String name;
        /**
         * A list of names here, whereas StoreBean and VideoPlayHistroyBean store actorlist as one
         * String, so copying between them means joining the list into a single string.
         */
        private List<String> actor;//演员
        private String img;
        private int counts;//评论数
        /**
         * A String, unlike the int counts above, so it holds whatever text is set and must be
         * parsed before any arithmetic.
         */
        private String play_count;//播放次数
        private int number;//第几集
        private int is_vip;//1：vip资源
        private int paid;//1：已购买
        /**
         * An int number of seconds; when unset it reads 0, which looks the same as a zero-length
         * trial.
         */
        private int pilots_time;//试看秒数
        /**
         * The URL fields are independent strings with no format checks, and each is null when
         * never set.
         */
        private String play_url;
        private String download_url;
        private String share_intro;
        private String share_url;
        private String pay_url;//单个购买页
        private int catid;
        private int status;//发表评论：1 成功

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public List<String> getActor() {
            return actor;
        }

        public void setActor(List<String> actor) {
            this.actor = actor;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getCounts() {
            return counts;
        }

        public void setCounts(int counts) {
            this.counts = counts;
        }

        public String getPlay_count() {
            return play_count;
        }

        public void setPlay_count(String play_count) {
            this.play_count = play_count;
        }

        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public int getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(int is_vip) {
            this.is_vip = is_vip;
        }

        public int getPaid() {
            return paid;
        }

        public void setPaid(int paid) {
            this.paid = paid;
        }

        public int getPilots_time() {
            return pilots_time;
        }

        public void setPilots_time(int pilots_time) {
            this.pilots_time = pilots_time;
        }

        public String getPlay_url() {
            return play_url;
        }

        public void setPlay_url(String play_url) {
            this.play_url = play_url;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getShare_intro() {
            return share_intro;
        }

        public void setShare_intro(String share_intro) {
            this.share_intro = share_intro;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }

        public String getPay_url() {
            return pay_url;
        }

        public void setPay_url(String pay_url) {
            this.pay_url = pay_url;
        }

        public int getCatid() {
            return catid;
        }

        public void setCatid(int catid) {
            this.catid = catid;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }
    }
}
