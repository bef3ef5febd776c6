/*
 * Holds search results in four groups: Film, Album, Video and Artists. Each group has a sort value
 * and an ArrayList of items, and every group except Video also has a count. A caller orders the
 * groups by sort and shows each group's item list. Any group left unset is null, so each getter
 * needs a check before its sort or items are read.
 */
package com.evnovik.opera.bean;

import java.util.ArrayList;

/**
 * 搜索结果：戏曲、专辑、视频、名家
 */
public class SearchResultModel {
    private SearchResultData data;

    public SearchResultData getData() {
        return data;
    }

    public void setData(SearchResultData data) {
        this.data = data;
    }

    /**
     * The four groups sit side by side, and their display order comes only from their sort values.
     */
    public static class SearchResultData {
        private Film film;
        private Album album;
        private Video video;
        private Artists artists;

        public Film getFilm() {
            return film;
        }

        public void setFilm(Film film) {
            this.film = film;
        }

        public Album getAlbum() {
            return album;
        }

        public void setAlbum(Album album) {
            this.album = album;
        }

        public Video getVideo() {
            return video;
        }

        public void setVideo(Video video) {
            this.video = video;
        }

        public Artists getArtists() {
            return artists;
        }

        public void setArtists(Artists artists) {
            this.artists = artists;
        }

        public static class Film {
            private int count;
            /**
             * Larger comes first. For example, sort values film 3, album 1, video 2 and artists 4
             * give the order artists, film, video, album. Ties are not broken here.
             */
            private int sort;//排序，最大的先显示
            /**
             * getItem returns this ArrayList itself, so edits made through it change the result.
             */
            private ArrayList<FilmBean> item;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public ArrayList<FilmBean> getItem() {
                return item;
            }

            public void setItem(ArrayList<FilmBean> item) {
                this.item = item;
            }
        }

        public static class Album {
            /**
             * An int count that reads 0 when unset, so 0 also covers a group that never arrived.
             */
            private int count;
            private int sort;
            private ArrayList<AlbumItemBean> item;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public ArrayList<AlbumItemBean> getItem() {
                return item;
            }

            public void setItem(ArrayList<AlbumItemBean> item) {
                this.item = item;
            }
        }

        /**
         * The only group with no count field, so a video total has to come from the size of item.
         */
        public static class Video {
            private int sort;
            /**
             * Null until setItem runs; check it before calling size().
             */
            private ArrayList<VideoItemBean> item;

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public ArrayList<VideoItemBean> getItem() {
                return item;
            }

            public void setItem(ArrayList<VideoItemBean> item) {
                this.item = item;
            }
        }

        public static class Artists {
            private int count;
            private int sort;
            /**
             * Null until setItem runs, and getItem returns the stored list, not a copy.
             */
            private ArrayList<ArtistEntity> item;

            public int getCount() {
                return count;
            }

            public void setCount(int count) {
                this.count = count;
            }

            public int getSort() {
                return sort;
            }

            public void setSort(int sort) {
                this.sort = sort;
            }

            public ArrayList<ArtistEntity> getItem() {
                return item;
            }

            public void setItem(ArrayList<ArtistEntity> item) {
                this.item = item;
            }
        }
    }
}
