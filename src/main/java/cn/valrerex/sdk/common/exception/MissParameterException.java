package cn.valrerex.sdk.common.exception;

/**
 * Error raised when a required parameter is missing
 */
public class MissParameterException extends AbstractBaseException {
    /**
     * Passed as the code of every instance; being static, it is shared by all of them.
     */
    private static String _CODE = "error_miss_parameter";

    public MissParameterException(String message) {
        super(_CODE, message);
    }

    private static final long serialVersionUID = -1678767526182952410L;
}
