/*
 * Collects a few fixed device properties from android.os.Build into a new string map on each call.
 */
package cn.valrerex.sdk.common.util;

import android.os.Build;

import java.util.HashMap;
import java.util.Map;

/**
 * 终端硬件信息
 */
public class DeviceHelper {

    public static Map<String, String> getDeviceInfo() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("MANUFACTURER", Build.MANUFACTURER);
        info.put("BRAND", Build.BRAND);
        info.put("PRODUCT", Build.PRODUCT);
        // The API level is stored as text so that every value in the map is a String.
        info.put("SDK_INT", String.valueOf(Build.VERSION.SDK_INT));
        return info;
    }
}
