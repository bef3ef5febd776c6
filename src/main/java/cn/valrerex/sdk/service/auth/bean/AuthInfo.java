package cn.valrerex.sdk.service.auth.bean;

/**
 * 鉴权信息（服务端返回，原样交给接入方）
 */
public class AuthInfo {
}
