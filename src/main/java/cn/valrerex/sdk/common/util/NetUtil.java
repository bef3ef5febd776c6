/*
 * Reads the current network type and SIM operator code from Android system services, using safe
 * defaults when a service is missing.
 */
package cn.valrerex.sdk.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import cn.valrerex.sdk.common.constants.NetworkType;

public class NetUtil {

    /**
     * 当前网络类型（NetworkType 的名称）
     */
    public static String getNetType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No service, no active network or a network that is not connected all report UNKNOWN.
        if (info == null || !info.isConnected()) {
            return NetworkType.UNKNOWN.name();
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NetworkType.WIFI.name();
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            return NetworkType.CARRIER_NETWORK.name();
        }
        // Connected networks other than Wi-Fi and mobile, such as Ethernet, also report UNKNOWN.
        return NetworkType.UNKNOWN.name();
    }

    /**
     * SIM 卡运营商编码（MCC+MNC）
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator returns MCC followed by MNC, for example "46000"; it is empty when there
        // is no SIM.
        return tm == null ? "" : tm.getSimOperator();
    }
}
