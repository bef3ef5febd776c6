/*
 * Holds one page of video comments as nested beans: data holds pageInfo and the item list, and
 * each ItemBean is a top-level comment with author, time, text, reply and like counts, like state
 * and a short list of preview replies. ItemBean and TwoLevelComment implement Serializable so a
 * comment can travel in an Intent or Bundle, while CommentListMod, DataBean and PageInfoBean do
 * not, so only single comments can be passed that way. VideoCommentListAdapter.refreshCollect
 * changes like_status and like_num in place.
 */
package com.evnovik.opera.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 视频评论列表
 */
public class CommentListMod {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * Null if not set; the paging numbers are read only through it.
         */
        private PageInfoBean pageInfo;
        private List<ItemBean> item;

        public PageInfoBean getPageInfo() {
            return pageInfo;
        }

        public void setPageInfo(PageInfoBean pageInfo) {
            this.pageInfo = pageInfo;
        }

        public List<ItemBean> getItem() {
            return item;
        }

        public void setItem(List<ItemBean> item) {
            this.item = item;
        }

        public static class PageInfoBean {
            private int total;//总页数
            private int pageNum;//总页数

            public int getTotal() {
                return total;
            }

            public void setTotal(int total) {
                this.total = total;
            }

            public int getPageNum() {
                return pageNum;
            }

            public void setPageNum(int pageNum) {
                this.pageNum = pageNum;
            }
        }

        /**
         * Serializable reaches the whole graph: every field, including the list and its
         * TwoLevelComment entries, must serialize for writing to succeed.
         */
        public static class ItemBean implements Serializable {
            /**
             * Matched with equals in refreshCollect, so comments with a null id are never updated
             * there.
             */
            private String id;
            private String avatar;
            private String nickname;
            private String created_date;
            private String content;
            private int reply_num;//回复数
            private int like_num;//点赞数
            /**
             * refreshCollect sets it to 1 on a like and 0 on an unlike; the int defaults to 0 when
             * not set.
             */
            private int like_status;//1：已点赞
            /**
             * Holds only preview replies, so its size need not equal reply_num.
             */
            private List<TwoLevelComment> list;//前两条回复

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getAvatar() {
                return avatar;
            }

            public void setAvatar(String avatar) {
                this.avatar = avatar;
            }

            public String getNickname() {
                return nickname;
            }

            public void setNickname(String nickname) {
                this.nickname = nickname;
            }

            public String getCreated_date() {
                return created_date;
            }

            public void setCreated_date(String created_date) {
                this.created_date = created_date;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public int getReply_num() {
                return reply_num;
            }

            public void setReply_num(int reply_num) {
                this.reply_num = reply_num;
            }

            public int getLike_num() {
                return like_num;
            }

            public void setLike_num(int like_num) {
                this.like_num = like_num;
            }

            public int getLike_status() {
                return like_status;
            }

            public void setLike_status(int like_status) {
                this.like_status = like_status;
            }

            public List<TwoLevelComment> getList() {
                return list;
            }

            public void setList(List<TwoLevelComment> list) {
                this.list = list;
            }

            /**
             * Carries only a nickname and text, with no id, so a preview reply cannot be addressed
             * on its own.
             */
            public static class TwoLevelComment implements Serializable {
                private String nickname;
                private String content;

                public String getNickname() {
                    return nickname;
                }

                public void setNickname(String nickname) {
                    this.nickname = nickname;
                }

                public String getContent() {
                    return content;
                }

                public void setContent(String content) {
                    this.content = content;
                }
            }
        }
    }
}
