/*
 * Names the storage keys under which the SDK keeps device and instance ids, SDK and user tokens
 * with their expiry times, user, resource, channel and login details, tracing data and the last
 * log upload time.
 */
package cn.valrerex.sdk.common.constants;

/**
 * storage SharedPreference Key
 * <p>
 */
public class SharedPrefer {
    /**
     * Values already saved can only be read back under the same key strings, so changing any
     * string here leaves earlier entries unread.
     */
    public static final String DEVICE_ID = "deviceId";
    public static final String INSTANCE_ID = "instanceId";
    public static final String SDK_TOKEN = "sdkToken";
    public static final String SDK_EXPIRED_ON = "sdkExpireOn";
    public static final String USER_TOKEN = "userToken";
    public static final String EXPIRED_ON = "expiredOn";
    public static final String USER_ID = "userId";
    public static final String RESOURCE_ID = "resourceId";
    public static final String RESOURCE_TYPE = "resourceType";
    public static final String SUNNY_EXPIRED_ON = "sunnyExpireOn";
    public static final String CHANNEL_ID = "channelId";
    public static final String LOGIN_TYPE = "loginType";
    public static final String MY_TRACE_ID = "myTraceId";
    public static final String MY_EXT_INFO = "myExtInfo";
    public static final String LOG_UPLOAD_TIME = "logUploadTime";

}
