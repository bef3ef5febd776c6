/* Stand-in for xUtils 2's ResponseInfo: the result of a finished request (for a download, the file). */
package com.lidroid.xutils.http;

/**
 * Holds only the result here; the ResponseInfo of xUtils also gives the status code and the
 * headers.
 */
public final class ResponseInfo<T> {

    public final T result;

    public ResponseInfo(T result) {
        this.result = result;
    }
}
