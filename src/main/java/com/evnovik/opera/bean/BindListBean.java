/*
 * Holds which third-party accounts are bound, in two levels: data wraps a BindListData whose list
 * gives a type and status string per account. There is no logic, only getters and setters.
 */
package com.evnovik.opera.bean;

import java.util.List;

/**
 * 手机号绑定的第三方账号列表
 */
public class BindListBean {
    private BindListData data;

    public BindListData getData() {
        return data;
    }

    public void setData(BindListData data) {
        this.data = data;
    }

    public static class BindListData {
        /**
         * Null when not set, so callers must check it before looping.
         */
        private List<BindData> data;

        public List<BindData> getData() {
            return data;
        }

        public void setData(List<BindData> data) {
            this.data = data;
        }

        public static class BindData {
            private String type;//wx、qq、sina
            /**
             * Compared as text; any value other than "1", including null, means not bound.
             */
            private String status;//1：已绑定

            public String getType() {
                return type;
            }

            public void setType(String type) {
                this.type = type;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }
        }
    }
}
