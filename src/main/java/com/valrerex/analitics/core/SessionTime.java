/*
 * Gathers device, client and session attributes and buffers page-stay, click, connection,
 * exception and custom events into one shared FormatJson builder, then hands the assembled JSON to
 * an HTTP post or to local storage. A single lazily created instance comes from getInstance, whose
 * constructor initializes a fresh builder and seeds it with identifiers, package metadata and the
 * current network class. Layout callbacks record a start time per context class and, on end, merge
 * the finished stay record into the builder. getUploadJson asks the builder for its payload,
 * passing this object as the listener whose upload method posts or saves the content.
 * resetJsonData reinitializes the builder for the next batch and restamps the upload time and back
 * count.
 */
package com.valrerex.analitics.core;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.valrerex.analitics.bean.ClickEventData;
import com.valrerex.analitics.bean.ClientData;
import com.valrerex.analitics.bean.DeviceData;
import com.valrerex.analitics.bean.ExceptionData;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.bean.SDKSessionInfo;
import com.valrerex.analitics.bean.TimeStayData;
import com.valrerex.analitics.bean.Type19Data;
import com.valrerex.analitics.bean.WifiConnectionData;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;
import com.valrerex.analitics.util.UploadJsonListener;
import com.valrerex.appframework.MGRuntimeInfoHelper;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionTime implements UploadJsonListener
{
    /**
     * Process-wide instance; getInstance creates it once and resetSession replaces it.
     */
    private static SessionTime session;
    private static String isBTB;
    /**
     * Static, so setIsBack on any instance changes the value that resetJsonData writes as the
     * client field "backCount".
     */
    private static String isBack;
    /**
     * Values 0 to 15 match the same-named TelephonyManager network type codes, so getNetworkClass
     * can pass the platform's code straight to getNetworkClassByType.
     */
    public static final int NETWORK_TYPE_UNKNOWN = 0;
    public static final int NETWORK_TYPE_GPRS = 1;
    public static final int NETWORK_TYPE_EDGE = 2;
    public static final int NETWORK_TYPE_UMTS = 3;
    public static final int NETWORK_TYPE_CDMA = 4;
    public static final int NETWORK_TYPE_EVDO_0 = 5;
    public static final int NETWORK_TYPE_EVDO_A = 6;
    public static final int NETWORK_TYPE_1xRTT = 7;
    public static final int NETWORK_TYPE_HSDPA = 8;
    public static final int NETWORK_TYPE_HSUPA = 9;
    public static final int NETWORK_TYPE_HSPA = 10;
    public static final int NETWORK_TYPE_IDEN = 11;
    public static final int NETWORK_TYPE_EVDO_B = 12;
    public static final int NETWORK_TYPE_LTE = 13;
    public static final int NETWORK_TYPE_EHRPD = 14;
    public static final int NETWORK_TYPE_HSPAP = 15;
    /**
     * Wi-Fi and unavailable use negative values outside the telephony range so they cannot collide
     * with a platform code, and each type value equals its class value, so getNetworkClassByType
     * maps them one to one.
     */
    private static final int NETWORK_TYPE_WIFI = -101;
    private static final int NETWORK_TYPE_UNAVAILABLE = -1;
    private static final int NETWORK_CLASS_WIFI = -101;
    private static final int NETWORK_CLASS_UNAVAILABLE = -1;
    private static final int NETWORK_CLASS_UNKNOWN = 0;
    private static final int NETWORK_CLASS_2_G = 1;
    private static final int NETWORK_CLASS_3_G = 2;
    private static final int NETWORK_CLASS_4_G = 3;
    /**
     * Open page-stay records keyed by the fully qualified class name of the context, so each class
     * has at most one open record and a second start before an end overwrites the first.
     */
    private HashMap<String,TimeStayData> timeValue;
    /**
     * Shared context for the network, MAC, SSID and upload lookups; getInstance overwrites it on
     * every call, even when the instance already exists.
     */
    private static Context mContext;
    private FormatJson json;

    public static Context getmContext() {
        return mContext;
    }

    public static void setmContext(Context mContext) {
        SessionTime.mContext = mContext;
    }

    public FormatJson getJson() {
        return json;
    }

    public void setJson(FormatJson json) {
        this.json = json;
    }

    /**
     * Stores the given context on every call, before the null check, then creates the instance
     * only if none exists. With no instance and a null context it prints a stack trace and returns
     * null instead of throwing; once an instance exists, a null context is still stored and the
     * existing instance is returned.
     */
    public static SessionTime getInstance(Context context)
    {
        mContext=context;
        if (session==null)
        {
            if (context==null)
            {
                try {
                    throw new Exception("context is null, please check it!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return null;
            }
            session=new SessionTime(context);
        }
        return session;
    }

    @SuppressLint("NewApi")
    private SessionTime(Context context)
    {
        timeValue=new HashMap<String,TimeStayData>();
        json=new FormatJson();
        json.init();
        if (Build.VERSION.SDK_INT >= 23) {
                int permission = context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE);
                initDeviceInfo(context);
        } else {
            initDeviceInfo(context);
        }
    }

    /**
     * Clears the current builder with init, or rebuilds the singleton when there is no builder.
     * Afterward uploadTs is replaced with the current time and backCount with the static isBack
     * value, so the next batch starts with fresh values for both.
     */
    public void resetJsonData()
    {
        Logcat.loge("=========resetJsonData========");
        if (json!=null)
        {
            json.init();
        }else {
            resetSession();
        }
        updateDevice(new DeviceData("uploadTs", String.valueOf(System.currentTimeMillis())));
        updateClient(new ClientData("backCount",isBack));
    }

    /**
     * Drops the singleton and builds a new one from the shared context, which reruns device
     * collection; the object this is called on is not the replacement, so later work should go
     * through getInstance.
     */
    public void resetSession()
    {
        session=null;
        session=new SessionTime(mContext);
    }

    /**
     * Seeds the builder with device fields, one client field and session fields, every value
     * passing through the setters that turn null into an empty string.
     */
    private void initDeviceInfo(Context context)
    {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        PackageManager pkgPackageManager = context.getPackageManager();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        String macid = getMacID();
        String imei = SdkUtil.imei;
        String simSerialNumber = SdkUtil.sim;
        String imsi = SdkUtil.imsi;
        String phone = android.os.Build.MODEL;
        String brand = android.os.Build.BRAND;
        String pkgName = context.getPackageName();

        // Reads the shared context rather than the argument; on first creation getInstance stores
        // the same context before constructing, so both match.
        String networkType=getCurrentNetworkType();
        String localLanguage = context.getResources().getConfiguration().locale.getLanguage();
        String uploadTs = String.valueOf(System.currentTimeMillis());
        String appchannelString = null;
        String clientIdString = null;
        try {
            // appchannel and clientId come from the JSON string returned by
            // FormatJson.getDeviceInfo; if parsing fails both stay null and end up stored as empty
            // strings.
            JSONObject deviceObject = new JSONObject(FormatJson.getDeviceInfo());
            appchannelString = deviceObject.optString("appchannel");
            clientIdString = new JSONObject(FormatJson.getDeviceInfo()).optString("clientId");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String ip = getIp(context);
        String udid = getUdid(context);
        int osVersion = android.os.Build.VERSION.SDK_INT;
        String phoneNumber = SdkUtil.phoneNumber;

        String APP_KEY="";
        String appVersion="";
        try {
            // APP_KEY comes from the manifest meta-data entry "APP_KEY" and is empty when the
            // application has no meta-data bundle; a missing key yields null, which setDeviceInfo
            // turns into "". If either lookup throws, appVersion also stays "".
            APP_KEY=context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData!=null?context.getPackageManager().getApplicationInfo(pkgName, PackageManager.GET_META_DATA).metaData.getString("APP_KEY"):"";
            PackageInfo packageInfo = pkgPackageManager.getPackageInfo(context.getPackageName(), 0);
            appVersion = packageInfo.versionName;
        }catch (Exception localNameNotFoundException){
            localNameNotFoundException.printStackTrace();
        }

        setDeviceInfo("imei", imei);
        setDeviceInfo("imsi", imsi);
        setDeviceInfo("sim", simSerialNumber);
        setDeviceInfo("macId", macid);
        setDeviceInfo("appVersion", appVersion);
        setDeviceInfo("phoneMode", phone);
        setDeviceInfo("phoneBrand", brand);
        setDeviceInfo("phoneNumber", phoneNumber);
        setDeviceInfo("apppkg", pkgName);
        setDeviceInfo("language", localLanguage);
        setDeviceInfo("uploadTs", uploadTs);
        setDeviceInfo("appkey", APP_KEY);
        setDeviceInfo("appchannel", appchannelString);
        setDeviceInfo("sdkversion", "2.1.4_release_0103");
        setDeviceInfo("osversion", String.valueOf(osVersion));
        setDeviceInfo("os", "AD");
        setDeviceInfo("udid",udid);

        // The network label is written both as a client field here and as a session field below.
        setClientInfo("networkType", networkType);

        setSDKSessionInfo("clientId", clientIdString);
        setSDKSessionInfo("udid", udid);
        setSDKSessionInfo("imei", imei);
        setSDKSessionInfo("appVersion", appVersion);
        setSDKSessionInfo("apppkg", pkgName);
        setSDKSessionInfo("networkType", networkType);
        setSDKSessionInfo("appchannel", appchannelString);
        setSDKSessionInfo("os", "AD");


        // os goes in a second time through the update path rather than combine; a JSONException is
        // only printed.
        try {
            json.updateDeviceInfo(new DeviceData("os","AD"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the id persisted in private preferences "loadInfoConfigure" under key "getUdid",
     * generating it only when that value is empty. The new id is a UUID whose high half is the
     * ANDROID_ID string's hash and whose low half is the IMEI string's hash shifted left 32 bits,
     * followed by the current millisecond time. Example: hashes 5 and 1 with time 1000 give
     * "00000000-0000-0005-0000-000100000000" plus "1000".
     */
    private String getUdid(Context context){
        String udid = "";
        String UDIDCONFIG = "loadInfoConfigure";
        String getUdid = "getUdid";
        SharedPreferences udidSharedPreferences = context.getSharedPreferences(UDIDCONFIG,
                Context.MODE_PRIVATE);
        udid = udidSharedPreferences.getString(getUdid, "");
        try {
            if (TextUtils.isEmpty(udid)) {
                final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String tmDevice = SdkUtil.imei, androidId;
                // Prefixing "" turns a null ANDROID_ID into the text "null" rather than failing on
                // hashCode.
                androidId = ""
                        + android.provider.Settings.Secure.getString(context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
                // A null SdkUtil.imei makes hashCode throw; the catch returns "" without storing
                // anything, so the next call tries to generate again.
                UUID deviceUuid = new UUID(androidId.hashCode(),
                        ((long) tmDevice.hashCode() << 32));
                Date nowDate = new Date();
                long systemTime = nowDate.getTime();
                udid = deviceUuid.toString() + systemTime;
                // commit writes synchronously, so the id is on disk before it is returned and
                // stays the same for later sessions.
                udidSharedPreferences.edit().putString(getUdid, udid).commit();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return udid;
    }

    /**
     * Reads the version name through the application context from MGRuntimeInfoHelper rather than
     * a passed context, returning "" if the package lookup fails.
     */
    private String getAppVersion(String paramString)
    {
        Context localContext = MGRuntimeInfoHelper.getApplicationContext();
        PackageManager localPackageManager = localContext.getPackageManager();
        String str = "";
        try
        {
            PackageInfo localPackageInfo = localPackageManager.getPackageInfo(localContext.getPackageName(), 0);
            str = localPackageInfo.versionName;
        }
        catch (PackageManager.NameNotFoundException localNameNotFoundException)
        {
            localNameNotFoundException.printStackTrace();
        }
        return str;
    }

    /**
     * Opens a stay record for the context's class with the current time as start and 0 as end; a
     * null context records nothing.
     */
    public void onLayoutStarted(Context context,String layoutPagename)
    {
        if (context!=null) {
            timeValue.put(context.getClass().getName(), new TimeStayData(layoutPagename, System.currentTimeMillis(),0));
        }
    }

    /**
     * Only closes a record opened for the same class: it stamps the end time, merges the record
     * into the builder, and removes it so a repeated end call does nothing.
     */
    public void onLayoutEnded(Context context)
    {
        if (context==null)
        {
            return;
        }
        if (timeValue.containsKey(context.getClass().getName()))
        {
            TimeStayData data=timeValue.get(context.getClass().getName());
            data.setEndTime(System.currentTimeMillis());
            json.combineJson(data);
            timeValue.remove(context.getClass().getName());

        }
    }

    public void onClickEvent(ClickEventData clickEventData) {
        json.combineJson(clickEventData);
    }

    /**
     * Events of type "19" whose loadTime parses to 0 to 3000 ms are folded into the Type19Data
     * singleton instead of being merged one by one; all other events, and type 19 without a
     * loadTime, are merged directly.
     */
    public void addClientData(MapData data) {
        if (data!=null){
            try {
                String type = data.get("type");
                if (!TextUtils.isEmpty(type) && type.equals("19")){
                    String loadTime = data.get("loadTime");
                    if (!TextUtils.isEmpty(loadTime)){
                        try{
                            // A loadTime that cannot be parsed throws here; the inner catch prints
                            // it and the event is dropped.
                            long loadh5Time = Long.valueOf(loadTime);
                            if (loadh5Time >= 0 && loadh5Time <= 3000) {
                                // Strips the map in place down to type, loadTime, number and
                                // timestamp, so the caller's map also loses every other key.
                                for (Iterator<Map.Entry<String, String>> it = data.entrySet().iterator(); it.hasNext();){
                                    Map.Entry<String, String> item = it.next();
                                    String key = item.getKey();
                                    if (!key.equals("type")&&!key.equals("loadTime")&&!key.equals("number")&&!key.equals("timestamp")){
                                        it.remove();
                                    }
                                }
                                Type19Data instance = Type19Data.getInstance();
                                instance.setType(data.get("type"));
                                // Adds to a running total. Example: samples of 1200 and 800 ms
                                // give loadTime 2000 and number 2, with the timestamp of the first
                                // sample.
                                instance.setLoadTime(instance.getLoadTime() + Float.parseFloat((data.get("loadTime"))));
                                // Only the first sample in the aggregate sets the timestamp.
                                if (instance.getNumber()==0){
                                    instance.setTimestamp(data.get("timestamp"));
                                }
                                instance.setNumber(instance.getNumber() + 1);
                            }else {
                                json.combineJson(data);
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }
                    } else {
                        json.combineJson(data);
                    }
                }else{
                    json.combineJson(data);
                }

            } catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Merges the record into the builder unchanged; onExceptionInfo below does the same for
     * exception records.
     */
    public void onConnectionInfo(WifiConnectionData wifiConnectionData) {
        json.combineJson(wifiConnectionData);
    }

    public void onExceptionInfo(ExceptionData exceptionData) {
        json.combineJson(exceptionData);
    }

    /**
     * Both a null value and the literal text "null" become "", so the builder never receives a
     * null client value; the session and device setters below apply the same rule.
     */
    public void setClientInfo(String key, String value)
    {
        if ("null".equals(value)||value==null)
        {
            value="";
        }
        ClientData clientData = new ClientData(key, value);
        json.combineJson(clientData);
    }

    public void setSDKSessionInfo(String key, String value)
    {
        if ("null".equals(value)||value==null)
        {
            value="";
        }
        SDKSessionInfo sdkSessionInfo =new SDKSessionInfo(key, value);
        json.combineJson(sdkSessionInfo);
    }

    public void setDeviceInfo(String key, String value)
    {
        if ("null".equals(value)||value==null)
        {
            value="";

        }
        DeviceData deviceData = new DeviceData(key, value);
        json.combineJson(deviceData);
    }

    /**
     * Saves the string in private preferences "userInfo" through the application context from
     * MGRuntimeInfoHelper, with a synchronous commit; the value is written even when it is null or
     * "null".
     */
    public void setUserInfo(String userInfo)
    {
        if ("null".equals(userInfo)||userInfo==null)
        {
            try {
                new Exception("userInfo can not be null");
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        MGRuntimeInfoHelper.getApplicationContext()
                .getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE).edit()
                .putString("userInfo",userInfo)
                .commit();


    }

    /**
     * Goes through the builder's update method rather than combine; a JSONException is printed and
     * swallowed so the caller carries on. The client and session variants below work the same way.
     */
    public void updateDevice(DeviceData deviceData) {
        try {
            json.updateDeviceInfo(deviceData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateClient(ClientData clientData)
    {
        try {
            json.updateClientInfo(clientData);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void updateSDKSessionInfo(SDKSessionInfo sdkSessionInfo) {
        try {
            json.updateSDKSessionInfo(sdkSessionInfo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Passes this object as the listener along with the shared context and both flags; any
     * exception from building the payload is only printed.
     */
    public void getUploadJson(boolean isForce,boolean isFinish)
    {
        try {
            json.getJsonData(this,mContext,isForce,isFinish);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the content and posts it when isSaveLog is false, or saves it locally when true. If
     * the content itself does not parse, jsonObject stays null and nothing is saved; a
     * JSONException raised after parsing makes it fall back to saving locally. An IOException is
     * only printed.
     */
    @Override
    public void upload(String content, boolean isSaveLog) {
        JSONObject jsonObject=null;
        try {
            jsonObject = new JSONObject(content);
             if (!isSaveLog){
                 HttpUtil.getInstance().sendDataByPost(jsonObject);
             }else {
                 HttpUtil.saveReportedData(jsonObject);
             }

        } catch (JSONException e) {
            e.printStackTrace();
            try {
                if (jsonObject!=null)
                {
                    HttpUtil.saveReportedData(jsonObject);
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns 0 when there is no builder, otherwise the builder's own count.
     */
    public int getLogSize()
    {
        int size=0;
        if (json!=null)
        {
            size=json.logSize();

        }
        return size;
    }

    public String getIsBack() {
        return isBack;
    }

    public void setIsBack(String isBack) {
        this.isBack = isBack;
    }

    public void setIsBTB(String isBTB) {
        this.isBTB = isBTB;
    }

    /**
     * Turns the network class into a label: Wi-Fi gives "WIFI", the three mobile classes give
     * "2G", "3G" or "4G", and unavailable, unknown and unexpected classes all give "UNKNOWN".
     * Example: an LTE code 13 maps to class 3, which gives "4G".
     */
    public String getCurrentNetworkType(){
        String strNetworkType = "";
        int networkClass = getNetworkClass();
        switch (networkClass) {
            case NETWORK_CLASS_UNAVAILABLE:
                strNetworkType = "UNKNOWN";
                break;
            case NETWORK_CLASS_2_G:
                strNetworkType = "2G";
                break;
            case NETWORK_CLASS_3_G:
                strNetworkType = "3G";
                break;
            case NETWORK_CLASS_4_G:
                strNetworkType = "4G";
                break;
            case NETWORK_CLASS_UNKNOWN:
                strNetworkType = "UNKNOWN";
                break;
            case NETWORK_CLASS_WIFI:
                strNetworkType = "WIFI";
                break;
            default:
                strNetworkType = "UNKNOWN";
                break;
        }
        return strNetworkType;
    }

    public String getIp(Context context) {
        String ipAddr = "";
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wm.isWifiEnabled()) {
            WifiInfo wi = wm.getConnectionInfo();
            int i = wi.getIpAddress();
            ipAddr = intToIp(i);
        } else {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        if (!inetAddress.isLoopbackAddress()) {
                            ipAddr = inetAddress.getHostAddress().toString();
                            return ipAddr;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ipAddr;
    }

    private String intToIp(int i) {

        return (i & 0xFF) + "." +
                ((i >> 8) & 0xFF) + "." +
                ((i >> 16) & 0xFF) + "." +
                (i >> 24 & 0xFF);
    }

    /**
     * Yields -1 when there is no active network or it is unavailable or not connected, -101 for
     * Wi-Fi, the telephony code for mobile, and 0 for other connection types. An exception leaves
     * 0, which maps to the unknown class.
     */
    private int getNetworkClass() {
        int networkType = NETWORK_TYPE_UNKNOWN;
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo == null || !networkInfo.isAvailable()||!networkInfo.isConnected()) {
                networkType = NETWORK_TYPE_UNAVAILABLE;
            } else {
                int Type = networkInfo.getType();
                switch (Type) {
                    case ConnectivityManager.TYPE_WIFI:
                        networkType = NETWORK_TYPE_WIFI;
                        break;
                    case ConnectivityManager.TYPE_MOBILE:
                        TelephonyManager tm = (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
                        networkType = tm.getNetworkType();
                        break;
                    default:
                        networkType = NETWORK_TYPE_UNKNOWN; break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getNetworkClassByType(networkType);
    }

    /**
     * Compares the IMSI against three prefix groups and returns the default label when the IMSI is
     * null or matches none.
     */
    private String getNetOperation(Context context) {
        //移动的IMSI是46000、46002、46007
        //联通的是46001、46006
        //电信的是46003、46005
                String operator = "未知";
                try {
                    String imsi = SdkUtil.imsi;
                    if (imsi != null && (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))) {
                        operator = "中国移动";
                    } else if (imsi != null && (imsi.startsWith("46001") || imsi.startsWith("46006"))) {
                        operator = "中国联通";
                    } else if (imsi != null && (imsi.startsWith("46003") || imsi.startsWith("46005"))) {
                        operator = "中国电信";
                    }else {
                        operator = "未知";
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return operator;
    }

    /**
     * Reads the SSID only when the active, connected network is Wi-Fi, and removes the double
     * quotes the platform wraps around it; in every other case it returns "".
     */
    private String getWifiSsid() {
        // WIFI名称
        String ssid = "";
        try {
            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = cm.getActiveNetworkInfo();
            if (networkInfo != null && networkInfo.isAvailable() && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                WifiInfo wifiInfo = ((WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE)).getConnectionInfo();
                if (wifiInfo != null) {
                    ssid = wifiInfo.getSSID();
                    if (ssid == null) {
                        ssid = "";
                    }
                    ssid = ssid.replaceAll("\"", "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ssid;
    }

    /**
     * Takes the first line of the wlan0 address file through a shell cat, trimmed. If that is
     * empty it falls back to WifiInfo.getMacAddress, using "" for null; an exception leaves
     * whatever value was collected before it.
     */
    public String getMacID() {
        String mac = "";
        String result = "" ;
        try {
            Process p =Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address ");
            InputStreamReader ir = new InputStreamReader(p.getInputStream());
            LineNumberReader input =new LineNumberReader(ir);
            for (;result!= null;) {
                result = input.readLine();
                if (result!= null) {
                    mac = result.trim();// 去空格
                    break ;
                }
            }

            if (TextUtils.isEmpty(mac)){
                WifiManager manager = (WifiManager) mContext.getSystemService(mContext.WIFI_SERVICE);
                WifiInfo wifiInfo = manager.getConnectionInfo();
                if (wifiInfo != null){
                    String macAddress = wifiInfo.getMacAddress();
                    mac = macAddress==null?"":macAddress;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return mac;

    }

    /**
     * Groups telephony codes into 2G, 3G and 4G classes and passes the Wi-Fi and unavailable
     * values through. Any other code, including ones above 17, gives the unknown class 0. Example:
     * UMTS code 3 gives class 2, shown as "3G".
     */
    private int getNetworkClassByType(int networkType) {
        int netClass=0;
        switch (networkType) {
            case NETWORK_TYPE_UNAVAILABLE:
                netClass=NETWORK_CLASS_UNAVAILABLE;
                break;
            case NETWORK_TYPE_WIFI:
                netClass=NETWORK_CLASS_WIFI;
                break;
            case NETWORK_TYPE_GPRS:
            case NETWORK_TYPE_EDGE:
            case NETWORK_TYPE_CDMA:
            case NETWORK_TYPE_1xRTT:
            case NETWORK_TYPE_IDEN:
                netClass=NETWORK_CLASS_2_G;
                break;
            case NETWORK_TYPE_UMTS:
            case NETWORK_TYPE_EVDO_0:
            case NETWORK_TYPE_EVDO_A:
            case NETWORK_TYPE_HSDPA:
            case NETWORK_TYPE_HSUPA:
            case NETWORK_TYPE_HSPA:
            case NETWORK_TYPE_EVDO_B:
            case NETWORK_TYPE_EHRPD:
            case NETWORK_TYPE_HSPAP:
            case 17: // TD-SCDMA
                netClass=NETWORK_CLASS_3_G;
                break;
            case NETWORK_TYPE_LTE:
                netClass=NETWORK_CLASS_4_G;
                break;
            default:
                netClass=NETWORK_CLASS_UNKNOWN;
        }
        return netClass;
    }

}
