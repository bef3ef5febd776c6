/*
 * Holds the list of rankings. Each Ranking has int id, type and play count, a name and image, and
 * a short list of RankingItem titles. The list and the strings stay null until set, and the int
 * fields default to 0.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 排行榜列表
 */
public class RankingMod {
    /**
     * getData returns the stored list itself, not a copy, and it is null until setData runs.
     */
    private List<Ranking> data;

    public List<Ranking> getData() {
        return data;
    }

    public void setData(List<Ranking> data) {
        this.data = data;
    }

    public static class Ranking {
        private int dataid;
        /**
         * An int, so a branch on it uses ==, unlike the String type fields in other beans of this
         * package.
         */
        private int type;
        private String name;
        private String img;
        /**
         * Read as 0 when never set.
         */
        private int playcount;
        /**
         * Null until setItem runs, so check it before showing the top entries.
         */
        private List<RankingItem> item;//前三名

        public int getDataid() {
            return dataid;
        }

        public void setDataid(int dataid) {
            this.dataid = dataid;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImg() {
            return img;
        }

        public void setImg(String img) {
            this.img = img;
        }

        public int getPlaycount() {
            return playcount;
        }

        public void setPlaycount(int playcount) {
            this.playcount = playcount;
        }

        public List<RankingItem> getItem() {
            return item;
        }

        public void setItem(List<RankingItem> item) {
            this.item = item;
        }

        /**
         * Each top entry carries only a title, and it stays null until setTitle runs.
         */
        public static class RankingItem {
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
