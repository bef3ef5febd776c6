/*
 * Holds startup configuration in two nested data levels: the outer data wraps a DataBeanX, which
 * carries the splash entries, the bottom tab labels and icons, the tab bar color, the task reset
 * time and the app share content. Every value is a string, including the 1/0 switches and the
 * splash length, so callers compare text or parse numbers themselves. The types contain no logic,
 * only getters and setters. The outer class and DataBeanX both name a field data, so a path reads
 * getData().getData() to reach the splash list.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 闪屏、底部tab图标和文字、分享信息
 */
public class AppSplashInfo {
    private DataBeanX data;

    public DataBeanX getData() {
        return data;
    }

    public void setData(DataBeanX data) {
        this.data = data;
    }

    public static class DataBeanX {
        /**
         * Null when not set; each entry is one splash configuration.
         */
        private List<DataBean> data;//闪屏
        /**
         * The four-tab count in the field note is not enforced; the list holds whatever entries
         * are set.
         */
        private List<LogoBean> logo;//底部4个tab
        /**
         * Kept as raw text; its format is not checked here.
         */
        private String color;//底部tab背景色
        /**
         * Kept as a string; any time format is left to whoever reads it.
         */
        private String time;//任务清零时间
        private ShareBean share;//分享app

        public List<DataBean> getData() {
            return data;
        }

        public void setData(List<DataBean> data) {
            this.data = data;
        }

        public List<LogoBean> getLogo() {
            return logo;
        }

        public void setLogo(List<LogoBean> logo) {
            this.logo = logo;
        }

        public String getColor() {
            return color;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public String getTime() {
            return time;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public ShareBean getShare() {
            return share;
        }

        public void setShare(ShareBean share) {
            this.share = share;
        }

        /**
         * One splash configuration: image and promotion image, switches for the splash, ad text
         * and countdown, the countdown text and length, and the click target given by type,
         * dataid, title and wapurl.
         */
        public static class DataBean {
            private String img;
            private String img_tg;//推广图
            /**
             * Compared as text, so a check is equals("1") rather than a number test.
             */
            private String splash;//闪屏是否启用   1 启用    0 不启用
            private String ad;//广告是否启用   1 启用    0 不启用
            private String ad_con;//广告文字
            private String pass;//是否显示计时器   1 启用    0 不启用
            private String pass_info;//计时器文字
            /**
             * Seconds as text: "3" parses to 3, while null or non-numeric text makes
             * Integer.parseInt throw NumberFormatException.
             */
            private String pass_time;//闪屏秒数
            /**
             * Raw text; no set of allowed values is enforced here.
             */
            private String type;//点击跳转类型
            private String dataid;
            private String title;
            private String wapurl;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getImg_tg() {
                return img_tg;
            }

            public void setImg_tg(String img_tg) {
                this.img_tg = img_tg;
            }

            public String getSplash() {
                return splash;
            }

            public void setSplash(String splash) {
                this.splash = splash;
            }

            public String getAd() {
                return ad;
            }

            public void setAd(String ad) {
                this.ad = ad;
            }

            public String getAd_con() {
                return ad_con;
            }

            public void setAd_con(String ad_con) {
                this.ad_con = ad_con;
            }

            public String getPass() {
                return pass;
            }

            public void setPass(String pass) {
                this.pass = pass;
            }

            public String getPass_info() {
                return pass_info;
            }

            public void setPass_info(String pass_info) {
                this.pass_info = pass_info;
            }

            public String getPass_time() {
                return pass_time;
            }

            public void setPass_time(String pass_time) {
                this.pass_time = pass_time;
            }

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getDataid() {
                return dataid;
            }

            public void setDataid(String dataid) {
                this.dataid = dataid;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getWapurl() {
                return wapurl;
            }

            public void setWapurl(String wapurl) {
                this.wapurl = wapurl;
            }
        }

        /**
         * One bottom tab: its label plus separate icon references for the unselected and selected
         * states, so the caller swaps icons when the selection changes.
         */
        public static class LogoBean {
            private String name;//tab文字
            private String logo;//未选中图标
            private String logo_red;//选中图标

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getLogo() {
                return logo;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public String getLogo_red() {
                return logo_red;
            }

            public void setLogo_red(String logo_red) {
                this.logo_red = logo_red;
            }
        }

        /**
         * Content for sharing the app: a title, an extra title line, an image reference and a
         * link.
         */
        public static class ShareBean {
            private String title;
            private String ex_title;
            private String img;
            private String url;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getEx_title() {
                return ex_title;
            }

            public void setEx_title(String ex_title) {
                this.ex_title = ex_title;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }
}
