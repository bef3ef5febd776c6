/*
 * Holds the client information returned by the launch call as a string map, whose entries the
 * existing comment says include channelId.
 */
package cn.valrerex.sdk.bean;

import java.util.Map;

/**
 * 启动接口返回的客户端信息
 */
public class ClientInfo {

    private Map<String, String> sdkInfo; // 含 channelId

    public Map<String, String> getSdkInfo() {
        return sdkInfo;
    }

    public void setSdkInfo(Map<String, String> sdkInfo) {
        this.sdkInfo = sdkInfo;
    }
}
