/*
 * Bundles optional playback hints for an auth request: a NetworkType, a carrier code string, a
 * preferred Codec and a free-form extra string. Every field starts null and no setter validates
 * its input, so hints the caller never sets simply stay null when the request is read.
 */
package cn.valrerex.sdk.service.auth.bean;

import cn.valrerex.sdk.common.constants.NetworkType;

/**
 * 鉴权请求的播放扩展参数
 */
public class PlayExtRequest {

    private NetworkType networkType; // 网络类型

    private String carrier; // 运营商编码

    private Codec preferredCodec; // 首选编码

    private String extInfo; // 扩展信息

    public NetworkType getNetworkType() {
        return networkType;
    }

    public void setNetworkType(NetworkType networkType) {
        this.networkType = networkType;
    }

    public String getCarrier() {
        return carrier;
    }

    public void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public Codec getPreferredCodec() {
        return preferredCodec;
    }

    public void setPreferredCodec(Codec preferredCodec) {
        this.preferredCodec = preferredCodec;
    }

    public String getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(String extInfo) {
        this.extInfo = extInfo;
    }
}
