package cn.valrerex.sdk.common.constants;

/**
 * SDK error codes
 */
public enum ErrCode {
    /**
     * missing or wrong parameters
     */
    ERR_NOT_VALID_PARAMETERS,

    /**
     * error inside the SDK
     */
    ERR_SDK,

    /**
     * network / http error
     */
    ERR_HTTP,

    /**
     * unknown error
     */
    ERR_UNKNOWN,
}
