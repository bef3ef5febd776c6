/*
 * Collects device and network details through the application context from HOperaApp. A lazily
 * created singleton fills static fields once in its constructor: a device id, a channel id from
 * manifest meta-data, the model, the app version and a key. The key is the MD5 of the device id
 * plus a fixed suffix. The instance getters return those statics. Static helpers, independent of
 * the singleton, classify the active connection, map the SIM operator code to a name and read
 * display metrics.
 */
package com.evnovik.opera.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.evnovik.opera.HOperaApp;
import com.socks.library.KLog;

public class DeviceInfoUtils {

	/**
	 * Appended to the device id before hashing to form key.
	 */
	public static final String keyStroe = "YOUR_KEY_SALT";
	/** 无效网络 */
	public static final int NETWORKTYPE_INVALID = 0;
	/** wap网络 */
	public static final int NETWORKTYPE_WAP = 1;
	/** 2g网络 */
	public static final int NETWORKTYPE_2G = 2;
	/** 3g和3g以上网络，或统称为快速网络 */
	public static final int NETWORKTYPE_3G = 3;
	/** WIFI网络 */
	public static final int NETWORKTYPE_WIFI = 4;

	public static int mNetWorkType;
	public static String mNetWorkTypeString = "";
	

	private static volatile DeviceInfoUtils mDeviceInfoUtils;

	/**
	 * These are static, so every getter returns the values written by the single constructor run.
	 */
	private static String did = "";
	private static String pid = "";
	private static String mod = "";
	private static String versioncode;
	private static String versionid = "1300";
	private static String key = "";

	/**
	 * did is generated before key because key is hashed from it.
	 */
	private DeviceInfoUtils() {
		did = generateDiD();
		pid = getChannelPid();
		mod = Build.MODEL;
		versioncode = "" + Utils.getVersion(HOperaApp.getMyApplication());
		key = Utils.getMD5(did + keyStroe);
	}

	public static DisplayMetrics getDisplayMetrics(Context context) {
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics;
	}

	/**
	 * Double-checked locking: the second null check under the lock stops two threads from both
	 * constructing, and volatile makes the finished instance visible to other threads.
	 */
	public static DeviceInfoUtils getDeviceInfo() {
		if (null == mDeviceInfoUtils) {
			synchronized (DeviceInfoUtils.class) {
				if (null == mDeviceInfoUtils) {
					mDeviceInfoUtils = new DeviceInfoUtils();
				}
			}
		}
		return mDeviceInfoUtils;
	}

	
	public static String getNetWorkType() {
		ConnectivityManager connMgr = (ConnectivityManager) HOperaApp
				.getMyApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = connMgr.getActiveNetworkInfo();

		// A connected type other than WIFI or MOBILE leaves mNetWorkType as the previous call set
		// it, or 0 on the first call.
		if (netInfo != null && netInfo.isConnected()) {
			String typeName = netInfo.getTypeName();
			if (typeName.equalsIgnoreCase("WIFI")) {
				mNetWorkType = NETWORKTYPE_WIFI;
			} else if (typeName.equalsIgnoreCase("MOBILE")) {
				// On mobile, a non-empty default proxy host marks the connection as WAP; otherwise
				// the radio type decides between 3G and 2G.
				String proxyHost = Proxy.getDefaultHost();
				mNetWorkType = TextUtils.isEmpty(proxyHost) ? (isFastMobileNetwork(HOperaApp.getMyApplication()) ? NETWORKTYPE_3G : NETWORKTYPE_2G)
						: NETWORKTYPE_WAP;
			}
		} else {
			mNetWorkType = NETWORKTYPE_INVALID;
		}
		// Example: a connected Wi-Fi network gives type 4 and the string WIFI, while no connection
		// gives type 0 and an empty string.
		switch (mNetWorkType) {
			case NETWORKTYPE_INVALID:
				mNetWorkTypeString = "";
				break;
			case NETWORKTYPE_WAP:
				mNetWorkTypeString = "3GWAP";
				break;
			case NETWORKTYPE_2G:
				mNetWorkTypeString = "2G";
				break;
			case NETWORKTYPE_3G:
				mNetWorkTypeString = "3GNET";
				break;
			case NETWORKTYPE_WIFI:
				mNetWorkTypeString = "WIFI";
				break;
		}
		
		return mNetWorkTypeString;
	}

	/**
	 * Counts the UMTS, EVDO, HSPA, EHRPD and LTE families as fast. Unknown, GPRS, EDGE, CDMA,
	 * 1xRTT, iDEN and any code not listed count as slow.
	 */
	private static boolean isFastMobileNetwork(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		switch (telephonyManager.getNetworkType()) {
		case TelephonyManager.NETWORK_TYPE_UNKNOWN:
			return false;
		case TelephonyManager.NETWORK_TYPE_GPRS:
			return false;
		case TelephonyManager.NETWORK_TYPE_EDGE:
			return false;
		case TelephonyManager.NETWORK_TYPE_UMTS:
			return true;
		case TelephonyManager.NETWORK_TYPE_CDMA:
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
			return true;
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
			return true;
		case TelephonyManager.NETWORK_TYPE_1xRTT:
			return false;
		case TelephonyManager.NETWORK_TYPE_HSDPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSUPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPA:
			return true;
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return false;
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
			return true;
		case TelephonyManager.NETWORK_TYPE_EHRPD:
			return true;
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return true;
		case TelephonyManager.NETWORK_TYPE_LTE:
			return true;
		default:
			return false;
		}
	}

	/**
	 * Compares the SIM operator code with fixed values and returns one of three names, or null
	 * when the code is null or matches none.
	 */
	public static String generateOperators() {

		String operator = null;
		TelephonyManager telephonyManager = (TelephonyManager) HOperaApp
				.getMyApplication().getSystemService(Context.TELEPHONY_SERVICE);
		String imsi = telephonyManager.getSimOperator();

		if (imsi != null) {
			if (imsi.equals("46000") || imsi.equals("46002")
					|| imsi.equals("46007")) {
				return "ChinaUnicom";
			} else if (imsi.equals("46001")) {
				return "CMCC";
			} else if (imsi.equals("46003")) {
				return "ChinaTelecom";
			}
		}

		return operator;
	}

	/**
	 * Falls back in order: the telephony device id, then the Wi-Fi MAC address when that id is
	 * empty. A fixed id is used when the id is all zeros or when any exception is thrown, such as
	 * a SecurityException without phone-state permission. The local did hides the static field of
	 * the same name.
	 */
	private String generateDiD() {
		String did = "";
		try {
			TelephonyManager telephonyManager = (TelephonyManager) HOperaApp
					.getMyApplication().getSystemService(
							Context.TELEPHONY_SERVICE);

			did = telephonyManager.getDeviceId();
			if (Utils.isEmpty(did)) {
				WifiManager mWifiManager = (WifiManager) HOperaApp
						.getMyApplication().getApplicationContext()
						.getSystemService(Context.WIFI_SERVICE);
				WifiInfo mWifiInfo = mWifiManager.getConnectionInfo();
				String mac = mWifiInfo.getMacAddress();
				did = mac;
			} else if (did.equals("000000000000000")) {
				did = "123456789123456";
			}

		} catch (Exception e) {
			e.printStackTrace();
			did = "123456789123456";
		}

		return did;
	}

	public String getDid() {
		return did;
	}

	public String getMod() {
		return mod;
	}

	public String getVersioncode() {
		return versioncode;
	}

	public String getPid() {
		return pid;
	}
	
	public String getVersionid() {
		return versionid;
	}
	
	public String getKey() {
		return key;
	}
	
	/**
	 * Reads the channel as an int from application meta-data, defaulting to 1 when the key is
	 * absent. If the lookup throws, for example when the app has no meta-data, pid keeps its
	 * earlier value.
	 */
	private String getChannelPid() {
		try {
			PackageManager pm = HOperaApp.getMyApplication().getPackageManager();
			ApplicationInfo appInfo = pm.getApplicationInfo(
					HOperaApp.getMyApplication().getPackageName(),
					PackageManager.GET_META_DATA);
			int msg = appInfo.metaData.getInt("UMENG_CHANNEL", 1);
			String paid = "" + msg;
			pid = paid;
			KLog.e("DeviceInfoUtils渠道  id ========"+paid);
		} catch (Exception e) {
			LogUtils.e("Exception:" + e.getMessage());
		}
		return pid;
	}
}
