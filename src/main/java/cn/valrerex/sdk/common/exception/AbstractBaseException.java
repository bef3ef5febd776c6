package cn.valrerex.sdk.common.exception;

/**
 * Base of the SDK errors: an error code and a message
 */
public abstract class AbstractBaseException extends Exception {

    public String code;
    public String msg;

    public AbstractBaseException(String code, String message) {
        super(message);
        this.code = code;
        this.msg = message;
    }

    private static final long serialVersionUID = 4521936702512493725L;
}
