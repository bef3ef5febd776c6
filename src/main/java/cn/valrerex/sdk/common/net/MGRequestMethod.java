/*
 * HTTP methods for a request; ValreRexUserSdk builds its requests with POST.
 */
package cn.valrerex.sdk.common.net;

public enum MGRequestMethod {
    GET,
    POST,
}
