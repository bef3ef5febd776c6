/* Stand-in for xUtils 2's HttpHandler: the handle HttpUtils returns for a running request (the app keeps none). */
package com.lidroid.xutils.http;

/**
 * Empty here, so a running download cannot be cancelled; the HttpHandler of xUtils offers
 * cancel().
 */
public class HttpHandler<T> {
}
