package cn.valrerex.sdk.common.handler;

/**
 * 由接入方实现的签名处理：对请求内容做 RSA 签名（私钥留在接入方）
 */
public interface EncryptHandler {

    String encrypt(String content);

}
