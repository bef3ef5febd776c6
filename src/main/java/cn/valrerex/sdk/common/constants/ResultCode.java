package cn.valrerex.sdk.common.constants;

/**
 * Response codes
 * <p>
 */
public enum ResultCode {
    /**
     * The request is accepted
     */
    ACCEPTED,

    /**
     * success
     */
    SUCCESS,

    /**
     * Authentication failed
     */
    AUTH_FAILED,

    /**
     * login success
     */
    LOGIN_SUCCESS,

    /**
     * Need to verify the order
     */
    NEED_VALIDATE_ORDER,

    /**
     * initialization failed
     */
    ERR_INIT,

    /**
     * unknown error
     */
    ERR_UNKNOWN,

    /**
     * User is not valid
     */
    ERR_USER_NOT_VALID,

    /**
     * refresh SDK Token success
     */
    REFRESH_TOKEN_SUCCESS,

    /**
     * New codes go at the end, since declaration order fixes each constant's ordinal() and
     * compareTo result.
     */
    DEV_IDENT_ERR,
    SIM_ERR,
}
