/*
 * Full-play list: data holds a DataBean with one ItemBean per play, and each play carries its
 * dataid, name, tag array and a sonfilm list of its scenes. Each SonfilmBean holds a scene name
 * and its artist names as one delimited string. Reading it means walking the plays and then each
 * play's sonfilm list, and any level that was never set is null.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 全剧列表：每部全剧及其各场
 */
public class WholePlayBean {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        private List<ItemBean> item;

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public static class ItemBean {
            /**
             * A String here, although StoreBean, VideoPlayHistroyBean and DownLoadInfoBean hold
             * dataid as an int, so matching them needs a conversion.
             */
            private String dataid;
            private String name;
            /**
             * An array, not a List or a delimited string; StoreBean keeps its tags as one String.
             */
            private String[] tag;
            private List<SonfilmBean> sonfilm;//各场

            public String getDataid() {
                return dataid;
            }

            public void setDataid(String dataid) {
                this.dataid = dataid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String[] getTag() {
                return tag;
            }

            public void setTag(String[] tag) {
                this.tag = tag;
            }

            public List<SonfilmBean> getSonfilm() {
                return sonfilm;
            }

            public void setSonfilm(List<SonfilmBean> sonfilm) {
                this.sonfilm = sonfilm;
            }

            public static class SonfilmBean {
                private String name;
                private String artistname;//多个用","分隔

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getArtistname() {
                    return artistname;
                }

                public void setArtistname(String artistname) {
                    this.artistname = artistname;
                }
            }
        }
    }
}
