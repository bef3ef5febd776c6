package cn.valrerex.sdk.pay.bean.sales;

/**
 * 促销信息（订购请求的 promotions 项，SDK 目前不带促销）
 */
public class Promotion {
}
