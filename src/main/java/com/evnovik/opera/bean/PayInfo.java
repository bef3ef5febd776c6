/*
 * Holds the payment data returned by an order request. PayInfo wraps Pay, which has one slot per
 * channel: alipay, wx and mobile. Each channel object stays null until set, so a caller checks the
 * slot for the chosen channel before reading it. The WeChat slot carries the signed request fields
 * as Strings, and the Alipay slot a single order string.
 */
package com.evnovik.opera.bean;

/**
 * 下单接口返回的支付信息
 */
public class PayInfo {
    /**
     * Null until setData runs, so getData() needs a null check before any channel is read.
     */
    private Pay data;

    public Pay getData() {
        return data;
    }

    public void setData(Pay data) {
        this.data = data;
    }

    /**
     * One object per payment channel. A channel whose setter never ran returns null from its
     * getter.
     */
    public static class Pay {
        private AliPay alipay;
        private WeiXinPay wx;
        /**
         * Reuses MiGuMobilePay, so only its order id and callback can be read back from this slot.
         */
        private MiGuMobilePay mobile;

        public AliPay getAlipay() {
            return alipay;
        }

        public void setAlipay(AliPay alipay) {
            this.alipay = alipay;
        }

        public WeiXinPay getWx() {
            return wx;
        }

        public void setWx(WeiXinPay wx) {
            this.wx = wx;
        }

        public MiGuMobilePay getMobile() {
            return mobile;
        }

        public void setMobile(MiGuMobilePay mobile) {
            this.mobile = mobile;
        }

        public static class AliPay {
            private String request;//支付宝订单串

            public String getRequest() {
                return request;
            }

            public void setRequest(String request) {
                this.request = request;
            }
        }

        /**
         * The WeChat request fields, all kept as the text received. They need no conversion before
         * being copied into a request.
         */
        public static class WeiXinPay {
            private String appid;
            private String partnerid;
            private String prepayid;
            private String noncestr;
            /**
             * A String, not a number, so the value passes through unchanged.
             */
            private String timestamp;
            /**
             * Named packageValue because package is a Java keyword and cannot be a field name.
             */
            private String packageValue;
            private String sign;

            public String getAppid() {
                return appid;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public String getPartnerid() {
                return partnerid;
            }

            public void setPartnerid(String partnerid) {
                this.partnerid = partnerid;
            }

            public String getPrepayid() {
                return prepayid;
            }

            public void setPrepayid(String prepayid) {
                this.prepayid = prepayid;
            }

            public String getNoncestr() {
                return noncestr;
            }

            public void setNoncestr(String noncestr) {
                this.noncestr = noncestr;
            }

            public String getTimestamp() {
                return timestamp;
            }

            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            public String getPackageValue() {
                return packageValue;
            }

            public void setPackageValue(String packageValue) {
                this.packageValue = packageValue;
            }

            public String getSign() {
                return sign;
            }

            public void setSign(String sign) {
                this.sign = sign;
            }
        }
    }
}
