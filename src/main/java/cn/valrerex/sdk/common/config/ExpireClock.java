/*
 * Holds fixed timing periods in milliseconds, switching the log upload and log data upload periods
 * to 300,000 ms (5 minutes) in debug mode.
 */
package cn.valrerex.sdk.common.config;

/**
 * 过期时间表
 */
public class ExpireClock {

    /**
     * Read once at class load; MetaData returns the fixed string "false" for this key without
     * using the context, so passing null works and DEBUG is false.
     */
    private final static boolean DEBUG = Boolean.valueOf(MetaData.getValue(null, MetaData.VALREREX_DEBUG_MODE));

    private final static long TIME_LOG_UPLOAD = 1000 * 3600;// 日志上传时间，单位毫秒

    private final static long TIME_SUNNY_FILE = 1000 * 3600 * 3;// sunny 日志数据接口数据上传时间，单位毫秒

    private final static long TIME_DISMISS_DIALOG = 2000;// 默认延迟2秒关闭.单位毫秒

    private final static long TIME_REFRESH_TOKEN = 1000 * 3600 * 24;// token刷新时间，单位毫秒

    public final static long getDismissDialogTime() {
        return TIME_DISMISS_DIALOG;
    }

    public final static long getLogUploadTime() {
        return DEBUG?(1000 * 60 * 5):TIME_LOG_UPLOAD;
    }

    public final static long getSunnyFileTime() {
        return DEBUG?(1000 * 60 * 5):TIME_SUNNY_FILE;
    }

    public final static long getReFreshTokenTime() {
        // The debug value, 86,400,000 ms, equals TIME_REFRESH_TOKEN, so the refresh period is 24
        // hours either way.
        return DEBUG?(1000 * 60 * 60 * 24):TIME_REFRESH_TOKEN;
    }

}
