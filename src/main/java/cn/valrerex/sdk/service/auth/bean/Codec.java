/*
 * Two codec choices, used as PlayExtRequest's preferred codec value.
 */
package cn.valrerex.sdk.service.auth.bean;

/**
 * 视频编码
 */
public enum Codec {
    H264,
    H265,
}
