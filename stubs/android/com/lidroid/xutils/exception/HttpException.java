/* Stand-in for xUtils 2's HttpException: why an HTTP request failed. */
package com.lidroid.xutils.exception;

/**
 * Carries no exception code here, unlike xUtils, whose getExceptionCode() gives the HTTP status of
 * a failed request.
 */
public class HttpException extends Exception {

    public HttpException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }
}
