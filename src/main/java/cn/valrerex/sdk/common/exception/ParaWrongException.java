package cn.valrerex.sdk.common.exception;

/**
 * Error raised when a parameter is wrong
 */
public class ParaWrongException extends AbstractBaseException {
    /**
     * Code handed to the base class for every instance, beside the caller's message.
     */
    private static String _CODE = "error_wrong_para";

    public ParaWrongException(String message) {
        super(_CODE, message);
    }

    private static final long serialVersionUID = -5309278628003288200L;
}
