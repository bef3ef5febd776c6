/*
 * Signals a general SDK failure, handing the fixed code "error_sdk" and the caller's message to
 * the base exception.
 */
package cn.valrerex.sdk.common.exception;

/**
 * General SDK error
 */
public class SdkException extends AbstractBaseException {

    private static String _CODE = "error_sdk";

    public SdkException(String message) {
        super(_CODE, message);
    }

    private static final long serialVersionUID = -5469953718018633750L;
}
