/*
 * Data holder for an order result: a numeric result code, a message, and a nested DataBean
 * carrying cpOrderId and orderId, each with plain getters and setters.
 */
package com.evnovik.opera.bean;

/**
 * 联通下单结果
 */
public class UnicomOrder {
    private int rescode;
    private String resmes;
    /**
     * Stays null until setData is called, so read it with a null check before using the IDs.
     */
    private DataBean data;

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

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static, so it can be created without an outer UnicomOrder instance.
     */
    public static class DataBean {
        private String cpOrderId;
        private String orderId;

        public String getCpOrderId() {
            return cpOrderId;
        }

        public void setCpOrderId(String cpOrderId) {
            this.cpOrderId = cpOrderId;
        }

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }
    }
}
