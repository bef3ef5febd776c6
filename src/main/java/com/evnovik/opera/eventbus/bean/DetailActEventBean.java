/*
 * Wraps a single DetailBean so that it can be passed as its own object type, with a getter and a
 * setter for the wrapped value.
 */
package com.evnovik.opera.eventbus.bean;

import com.evnovik.opera.bean.DetailBean;

public class DetailActEventBean {
    private DetailBean detailBean;

    public DetailActEventBean(DetailBean detailBean) {
        this.detailBean = detailBean;
    }

    public DetailBean getDetailBean() {
        return detailBean;
    }

    public void setDetailBean(DetailBean detailBean) {
        this.detailBean = detailBean;
    }
}
