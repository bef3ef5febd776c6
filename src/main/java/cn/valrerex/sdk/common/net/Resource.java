/*
 * Central table of server endpoints. Each getter appends a fixed path to the single HOST constant,
 * so changing HOST redirects every request in the SDK. Callers fetch the address at request time,
 * for example Resource.getWriteLog() for log upload and getPaymentQueryBind() for the bind query.
 */
package cn.valrerex.sdk.common.net;

/**
 * 服务端接口地址
 */
public class Resource {

    /**
     * Base address shared by every endpoint below; it carries no trailing slash because each path
     * begins with one.
     */
    private static final String HOST = "https://api.video-sdk.example";

    public static String getSdkLaunch() {
        return HOST + "/sdk/launch";
    }

    public static String getLoginImplicit() {
        return HOST + "/user/loginImplicit";
    }

    public static String getLoginByDevice() {
        return HOST + "/user/loginByDevice";
    }

    public static String getRefreshToken() {
        return HOST + "/user/refreshToken";
    }

    public static String getSalesPrice() {
        return HOST + "/sales/price";
    }

    public static String getServiceAuth() {
        return HOST + "/service/auth";
    }

    public static String getOrderGetOrder() {
        return HOST + "/order/getOrder";
    }

    public static String getOrderQueryOrders() {
        return HOST + "/order/queryOrders";
    }

    public static String getOrderSubscribe() {
        return HOST + "/order/subscribe";
    }

    public static String getOrderValidate() {
        return HOST + "/order/validate";
    }

    public static String getOrderStopAutoSub() {
        return HOST + "/order/stopAutoSubscription";
    }

    public static String getWriteLog() {
        return HOST + "/log/write";
    }

    public static String getOauth2Authorize() {
        return HOST + "/oauth2/authorize";
    }

    public static String getOauth2AccessToken() {
        return HOST + "/oauth2/accessToken";
    }

    public static String getPaymentBind() {
        return HOST + "/payment/bind";
    }

    public static String getPaymentQueryBind() {
        return HOST + "/payment/queryBind";
    }
}
