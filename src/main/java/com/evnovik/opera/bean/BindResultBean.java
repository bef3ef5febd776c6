/*
 * Holds an integer code, a message and one ResultData whose only content is a status string.
 */
package com.evnovik.opera.bean;

public class BindResultBean {


    /**
     * Non-static inner class, so a ResultData exists only through a BindResultBean, created as
     * bean.new ResultData().
     */
    public class ResultData
    {
        String status;

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
    
    private int rescode;
    private ResultData data;
    private String resmes;

    public ResultData getData() {
        return data;
    }

    public void setData(ResultData data) {
        this.data = data;
    }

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

}
