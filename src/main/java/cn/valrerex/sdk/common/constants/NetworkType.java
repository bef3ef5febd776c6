/*
 * Network categories; NetUtil reports them as their enum names.
 */
package cn.valrerex.sdk.common.constants;

/**
 * Network types
 */
public enum NetworkType {
    WIFI,
    CARRIER_NETWORK,
    UNKNOWN,
}
