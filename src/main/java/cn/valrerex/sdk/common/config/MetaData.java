/*
 * Supplies SDK configuration values by key through a fixed chain of string comparisons. Most keys
 * map to constant strings, while the device ID and instance ID are looked up through the context
 * on each call.
 */
package cn.valrerex.sdk.common.config;

import android.content.Context;

import cn.valrerex.sdk.common.util.DeviceUuidFactory;
import cn.valrerex.sdk.common.util.SharedPreferUtil;

/**
 * SDK相关配置项
 */
public class MetaData {

    // 终端的厂商ID
    public final static String VALREREX_CLIENT_ID = "VALREREX_CLIENT_ID";

    public final static String SALES_VERSION = "SALES_VERSION";

    // 终端类型
    public final static String VALREREX_DEVICE_TYPE = "VALREREX_DEVICE_TYPE";

    // 终端Id
    public final static String VALREREX_DEVICE_ID = "VALREREX_DEVICE_ID";
    // 终端实例ID
    public final static String VALREREX_INSTANCE_ID = "VALREREX_INSTANCE_ID";

    // 是否DEBUG模式
    public final static String VALREREX_DEBUG_MODE = "VALREREX_DEBUG_MODE";


    // 合作伙伴方标识
    public final static String VALREREX_SDK_NAME = "VALREREX_SDK_NAME";
    public final static String VALREREX_SDK_VERSION = "VALREREX_SDK_VERSION";

    public final static String SUNNY_CHANNEL_ID = "SUNNY_CHANNEL_ID";

    /**
     * An unknown key yields an empty string; the context is used only for the device and instance
     * ID keys, so other keys may be requested with a null context.
     */
    public static String getValue(Context context, String key) {
        String value = "";
        if (VALREREX_DEBUG_MODE.equals(key)) {
            value = "false";
        } else if (VALREREX_CLIENT_ID.equals(key)) {
            value = "YOUR_CLIENT_ID";
        } else if (VALREREX_DEVICE_TYPE.equals(key)) {
            value = "ANDROID";
        } else if (VALREREX_DEVICE_ID.equals(key)) {
            value = new DeviceUuidFactory(context).getDeviceUuid().toString();
        } else if (VALREREX_INSTANCE_ID.equals(key)) {
            // Reads the instanceId entry from shared preferences, so the value depends on what was
            // saved there earlier.
            value = SharedPreferUtil.read(context, "instanceId");
        } else if (SUNNY_CHANNEL_ID.equals(key)) {
            value = "YOUR_SUNNY_CHANNEL_ID";

        } else if (VALREREX_SDK_NAME.equals(key)) {
            value = "parnter";
        } else if (MetaData.VALREREX_SDK_VERSION.equals(key)) {
            value = "1.5";
        }else if (MetaData.SALES_VERSION.equals(key)) {
            value = "v1.3*";
        }

        // Trimming applies to every branch, including the preference value and the generated UUID.
        value = value.trim();
        return value;
    }
}
