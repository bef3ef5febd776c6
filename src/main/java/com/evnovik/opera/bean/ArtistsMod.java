/*
 * Holds an integer code, a message and one Artists payload. Artists carries paging info, a Cate
 * summary and a list of ArtistsItem entries, and both ArtistsItem and Cate are inner classes of
 * Artists, which is itself an inner class of ArtistsMod. So every nested object hangs off an
 * enclosing instance: an ArtistsItem needs an Artists, which in turn needs an ArtistsMod.
 */
package com.evnovik.opera.bean;

import java.util.List;

public class ArtistsMod {
    private int rescode;
    private String resmes;
    private Artists data;

    public String getResmes() {
        return resmes;
    }

    public void setResmes(String resmes) {
        this.resmes = resmes;
    }

    public int getRescode() {
        return rescode;
    }

    public void setRescode(int rescode) {
        this.rescode = rescode;
    }

    public Artists getData() {
        return data;
    }

    public void setData(Artists data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so it is created as mod.new Artists() from an existing ArtistsMod.
     */
    public class Artists {
        private PageInfoEntity pageinfo;
        private List<ArtistsItem> item;
        private Cate cate;

        public List<ArtistsItem> getItem() {
            return item;
        }

        public void setItem(List<ArtistsItem> item) {
            this.item = item;
        }

        public PageInfoEntity getPageinfo() {
            return pageinfo;
        }

        public void setPageinfo(PageInfoEntity pageinfo) {
            this.pageinfo = pageinfo;
        }

        public Cate getCate() {
            return cate;
        }

        public void setCate(Cate cate) {
            this.cate = cate;
        }

        /**
         * Inner to Artists, so building one outside takes two steps, for example
         * ArtistsMod.Artists a = mod.new Artists(); then a.new ArtistsItem().
         */
        public class ArtistsItem {
            /**
             * dataid, cateid, type and playcount are ints that read 0 until set, whereas the
             * string fields read null.
             */
            private int dataid;
            private String name;
            private String img;
            private String nameen;
            private String jckd;
            /**
             * catename is a string and cateid an int, stored separately; setting one does not
             * update the other.
             */
            private String catename;
            private int cateid;
            private int type;
            private int playcount;

            public int getCateid() {
                return cateid;
            }

            public void setCateid(int cateid) {
                this.cateid = cateid;
            }

            public String getNameen() {
                return nameen;
            }

            public void setNameen(String nameen) {
                this.nameen = nameen;
            }

            public String getJckd() {
                return jckd;
            }

            public void setJckd(String jckd) {
                this.jckd = jckd;
            }

            public String getCatename() {
                return catename;
            }

            public void setCatename(String catename) {
                this.catename = catename;
            }

            public int getType() {
                return type;
            }

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public void setType(int type) {
                this.type = type;
            }

            public int getPlaycount() {
                return playcount;
            }

            public void setPlaycount(int playcount) {
                this.playcount = playcount;
            }

            public int getDataid() {
                return dataid;
            }

            public void setDataid(int dataid) {
                this.dataid = dataid;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }
        }

        /**
         * Inner to Artists like ArtistsItem; unlike the item's int fields, count here is a string,
         * so any numeric use needs parsing by the caller.
         */
        public class Cate {
            private String catename;
            private String count;

            public String getCatename() {
                return catename;
            }

            public void setCatename(String catename) {
                this.catename = catename;
            }

            public String getCount() {
                return count;
            }

            public void setCount(String count) {
                this.count = count;
            }
        }
    }
}
