/*
 * Gathers analytics events and launch/device details and passes them on for reporting. init runs
 * once: it builds a launch id, keeps the application context, creates the session and crash
 * handler, and schedules a report alarm 60 seconds out. It then resends locally cached report data
 * and posts a main-thread message that sends launch information 60 seconds later. logEvent turns
 * known event names into numeric type codes, copies the parameters into a MapData and queues it
 * through addClientData, which only works after init has set the session. Launch information is
 * sent when no earlier record is stored, or when package, channel, app version or OS version
 * differ from the record saved in SharedPreferences.
 */
package com.valrerex.analitics;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.akazam.sdk.RepeatBroadcast;
import com.valrerex.analitics.bean.LaunchInfo;
import com.valrerex.analitics.bean.MapData;
import com.valrerex.analitics.core.ActivityStartListener;
import com.valrerex.analitics.core.CrashHandler;
import com.valrerex.analitics.core.FormatJson;
import com.valrerex.analitics.core.Logcat;
import com.valrerex.analitics.core.SessionTime;
import com.valrerex.analitics.util.HttpUtil;
import com.valrerex.analitics.util.SdkUtil;

import java.io.IOException;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class MGAnalitics {
    private static MGAnalitics mgAnalitics = new MGAnalitics();
    /**
     * Assigned in init; addClientData checks it for null, so events logged before init are dropped
     * rather than queued.
     */
    private static SessionTime session;
    /**
     * Holds the application context rather than the caller's context, so this static field does
     * not keep an activity alive.
     */
    private static Context mContext;
    private static ActivityStartListener watch;


    private static final int MSG_DELAY = 1;
    /**
     * Bound to the main looper, so the delayed launch-info send runs on the main thread; its
     * exceptions are caught here so a failed send does not escape handleMessage.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_DELAY:
                    // 延时发送启动信息
                    try {
                        sendlaunchInfoToSpecialSever();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private MGAnalitics() {
    }

    /**
     * 自定义事件上报入口,使用type来标识event类型的种类
     *
     * @param eventName
     * @param eventParams
     */
    public synchronized static void logEvent(String eventName, Map<String, String> eventParams) {
        // The caller's map is required because the "type" key is written straight into it, so the
        // caller sees that entry added.
        if (eventParams == null) {
            Logcat.loge("------------eventParams不能为空---------------");
            return;
        }
        // 已知事件名转换为对应的type编号,未知事件名直接作为type
        if (!TextUtils.isEmpty(eventName)) {
            int typeCode = -1;
            if (eventName.equals("logidentify")) {
                typeCode = 4;//登录鉴权的埋点
            } else if (eventName.equals("disconnecttoserver")) {
                typeCode = 5;//与服务器断开连接的埋点
            } else if (eventName.equals("programdownloadfailed")) {
                typeCode = 8;//节目下载失败的埋点
            } else if (eventName.equals("playfailed")) {
                typeCode = 9;//视频播放失败的埋点
            } else if (eventName.equals("firstpagedelay")) {
                typeCode = 10;//首页加载延时的埋点
            } else if (eventName.equals("videopageloaded")) {
                typeCode = 11;//视频页加载的埋点
            } else if (eventName.equals("searchpageloaddelay")) {
                typeCode = 12;//搜索页加载延时的埋点
            } else if (eventName.equals("videodownloadspeed")) {
                typeCode = 14;//视频下载速度的埋点
            } else if (eventName.equals("heartbeatmessage")) {
                typeCode = 15;//心跳的埋点
            } else if (eventName.equals("tokenreport")) {
                typeCode = 16;////Token的埋点
            } else if (eventName.equals("videoplaystatus")) {
                typeCode = 17;////视频播放状态的埋点1：缓冲 2播放  3：进入后台 4：进入前台 5是拖动
            } else if (eventName.equals("purchasestatistics")) {
                typeCode = 18;////SDK计费的埋点点播
            } else if (eventName.equals("picloaddelay")) {
                typeCode = 19;////图片加载的延时的埋点
            } else if (eventName.equals("pushmessagestatistics")) {
                typeCode = 20;////推送相关的埋点的埋点
            } else if (eventName.equals("exitapp")) {
                typeCode = 21;////退出APP
            } else if (eventName.equals("getplayurlduration")) {
                typeCode = 22;////获取播放串接口响应时间
            } else if (eventName.equals("downloadflow")) {
                typeCode = 25;////下载流量
            } else if (eventName.equals("playflow")) {
                typeCode = 26;////播放流量
            } else if (eventName.equals("crashexitdetail")) {
                typeCode = 27;////异常退出详情
            } else if (eventName.equals("errorlog")) {
                typeCode = 28;////错误日志
            } else if (eventName.equals("loginidetifyerror")) {
                typeCode = 29;////登录鉴权失败
            } else if (eventName.equals("subsessiondownloadflow")) {
                typeCode = 37;////子session的下载流量信息
            }else if(eventName.equals(SdkUtil.FIRSTFRAMRESPOSETIME)){
                typeCode = 56000004;////首帧响应时间
            }else if(eventName.equals(SdkUtil.PLAYSUBSESSIONINFO)){
                typeCode = 57000000;////播放子类信息
            }else if(eventName.equals(SdkUtil.ERROREVENTREPORT)){
                typeCode = 58000000;////错误事件上报
            }else if(eventName.equals(SdkUtil.STUCKDETAILINFO)){
                typeCode = 56000015;////卡顿详情
            }

            if (typeCode == -1) {
                eventParams.put("type", eventName);
            } else {
                eventParams.put("type", String.valueOf(typeCode));
            }
        }

        // Entries are copied into a MapData because the session queue accepts that type.
        MapData clientData = new MapData();
        for (Map.Entry<String, String> entry : eventParams.entrySet()) {
            clientData.put(entry.getKey(), entry.getValue());
        }
        // Events that still lack a type are logged and discarded.
        if (clientData.containsKey("type"))
            addClientData(clientData);
        else
            Logcat.loge("----无type此字段----");
    }

    @SuppressLint("NewApi")
    public static void init(Context context) {
        // The flag is set before the context check, so a call with a context whose application
        // context is null still blocks every later init.
        if (SdkUtil.isSDKinited) {
            return;
        }
        SdkUtil.launchId = getlainchId(context);
        SdkUtil.isSDKinited = true;
        try {
            Log.d("filter_sdk", "---------Akazam Statistic SDK Version=2.1.4_release_0103------------------");
            if (context.getApplicationContext() != null) {
                mContext = context.getApplicationContext();
                session = SessionTime.getInstance(mContext);
                CrashHandler.getInstance().init(mContext);
                //启动定时上报任务
                reportDataInTime(60);
                // Below API 14 an ActivityStartListener instance is kept; on newer versions this
                // field stays null.
                if (Build.VERSION.SDK_INT < 14) {
                    watch = ActivityStartListener.getInstance();
                }
                // Failures in resending cached data are caught here, so the delayed launch-info
                // message below is still posted.
                try {
                    sendLastDataToServer();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // 60000 ms, i.e. launch info goes out one minute after init.
                handler.sendEmptyMessageDelayed(MSG_DELAY, 60000);
            } else {
                try {
                    throw new Exception("inputed Context is null, please check!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     *  定时上报,repeatTime秒后触发上报广播
     */
    private static void reportDataInTime(int repeatTime) {
        AlarmManager am = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        Logcat.loge("repeat time has begin");
        Intent intent = new Intent(mContext, RepeatBroadcast.class);
        intent.setAction("akazam.report.broadcast");//广播接收器的过滤器标识
        intent.putExtra("repeat", repeatTime);
        // The same intent with request code 1 resolves to the same PendingIntent, so scheduling
        // again replaces the pending alarm instead of adding a second one.
        PendingIntent sender = PendingIntent.getBroadcast(mContext, 1, intent,
                0);
        // set() arms a single alarm; the interval travels only as the "repeat" extra. With
        // repeatTime 60 the trigger is now plus 60000 ms of elapsed time since boot, and the
        // WAKEUP type wakes the device.
        am.set(
                // 以开机后经过的时间计时
                AlarmManager.ELAPSED_REALTIME_WAKEUP,
                SystemClock.elapsedRealtime() + repeatTime * 1000,
                sender);//开始
    }

    /**
     * 发送本地缓存的上报数据
     *
     * @throws IOException
     * @throws JSONException
     */
    private static void sendLastDataToServer() throws IOException, JSONException {

        // The file is deleted before the records are posted, so the same data is not read again on
        // the next init.
        String activityInfo = HttpUtil.readReportedData();//获取本地文件的数据
        if (activityInfo != null && !"".equalsIgnoreCase(activityInfo) && activityInfo.length() > 0) {
            HttpUtil.reportedFileDelete();
            // Records are joined by a delimiter, e.g. "A###boarderline###B" yields two JSON
            // objects and two posts; a chunk that is not valid JSON throws and ends the loop.
            String[] string_two = activityInfo.split("###boarderline###");
            for (int i = 0; i < string_two.length; i++) {
                String activityInfo_report = string_two[i];
                JSONObject job = new JSONObject(activityInfo_report);
                HttpUtil.getInstance().sendDataByPost(job);
            }
        } else {
            Logcat.loge("file is null");
        }
    }

    /**
     * 取启动的参数,与本地保存的比较,本地无记录或记录为空时发送
     *
     * @throws Exception
     */
    private static void sendlaunchInfoToSpecialSever() throws Exception {
        String localAppchannel = null;
        String localClientId = null;
        //发送本地缓存的启动信息
        String laginfo = HttpUtil.getInstance().readLaunchInfoData();
        if (!TextUtils.isEmpty(laginfo)) {
            Logcat.loge("-->localLaunchInfoLength" + "" + laginfo.length());
            sendLocalIaunchInfo(laginfo);
        } else {
            Logcat.loge("launchInfo is null");
        }
        boolean needSendLaunchInfo = false;
        try {
            // If parsing fails these stay null, and putting null into a JSONObject removes the
            // key, so clientId and appchannel are then absent.
            localAppchannel = (String) (new JSONObject(FormatJson.getDeviceInfo()).optString("appchannel"));
            localClientId = (String) (new JSONObject(FormatJson.getDeviceInfo()).optString("clientId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Mode 0 is MODE_PRIVATE; the stored "lastLaunchInfo" is the string form of a LaunchInfo
        // from a previous send.
        SharedPreferences launchInfSPF = mContext.getSharedPreferences("launchInfoConfigure", 0);
        String oldLastLaunchInfo = launchInfSPF.getString("lastLaunchInfo", "");
        JSONObject currentInfo = new JSONObject(FormatJson.getDeviceInfo());
        JSONObject clientInfo = new JSONObject(FormatJson.getClientInfo());

        // Network type and name come from the client info and are merged into the device info that
        // gets sent.
        currentInfo.put("networkType", clientInfo.opt("networkType"));
        currentInfo.put("networkName", clientInfo.opt("networkName"));

        currentInfo.put("clientId", localClientId);
        currentInfo.put("appchannel", localAppchannel);
        String currentInfoStr = currentInfo.toString();
        LaunchInfo clientInfoObj = new LaunchInfo();
        JSONObject jsonResult = null;
        try {
            // The merged JSON is read back to fill the LaunchInfo that is compared with, and saved
            // as, the stored record.
            jsonResult = new JSONObject(currentInfoStr);
            clientInfoObj.setOsversion(jsonResult.optString("osversion"));
            clientInfoObj.setAppchannel((String) localAppchannel);
            clientInfoObj.setApppkg(jsonResult.optString("apppkg"));
            clientInfoObj.setAppVersion(jsonResult.optString("appVersion"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // If package, channel and app version all match, sending depends only on an OS version
        // change; any mismatch among those three, or an empty stored object, forces a send. For
        // example, app version 1.0 stored and 1.1 now means a send.
        if (!TextUtils.isEmpty(oldLastLaunchInfo)) {
            JSONObject oldObjLastLaunchInfo = new JSONObject(oldLastLaunchInfo);
            if (oldObjLastLaunchInfo.length() > 0) {
                // getString throws JSONException when a key is missing; it leaves this method and
                // is caught in the handler.
                String oldObjLastLaunchInfoSystemVer = oldObjLastLaunchInfo.getString("osversion");//保存的操作系统的版本
                String oldObjLastLaunchInfoVer = oldObjLastLaunchInfo.getString("appVersion");
                String oldObjLastLaunchInfoAppChannel = oldObjLastLaunchInfo.getString("appchannel");
                String oldObjLastLaunchInfoApppkg = oldObjLastLaunchInfo.getString("apppkg");
                if (clientInfoObj.getApppkg().equals(oldObjLastLaunchInfoApppkg)
                        && clientInfoObj.getAppchannel().equals(oldObjLastLaunchInfoAppChannel)
                        && clientInfoObj.getAppVersion().equals(oldObjLastLaunchInfoVer)) {
                    needSendLaunchInfo = !clientInfoObj.getOsversion().equals(oldObjLastLaunchInfoSystemVer);
                } else {
                    needSendLaunchInfo = true;
                }
            } else {
                needSendLaunchInfo = true;
            }
        }
        if (TextUtils.isEmpty(oldLastLaunchInfo)) {
            Logcat.loge("oldLastLaunchInfo is null  :  " + clientInfoObj.toString());
            // commit() writes synchronously, and the record is saved before sending, so the next
            // launch compares against it even if this send fails.
            launchInfSPF.edit().putString("lastLaunchInfo", clientInfoObj.toString()).commit();
            sendDeviceInoToServer(currentInfoStr);
        } else if (needSendLaunchInfo) {
            Logcat.loge("currentLaunchInfo is changed  :  " + clientInfoObj.toString() + "  :  " + oldLastLaunchInfo);
            // Logs whether the string forms differ.
            Logcat.loge("launchInfoSPF" + (!clientInfoObj.toString().equals(oldLastLaunchInfo)) + "");
            launchInfSPF.edit().putString("lastLaunchInfo", clientInfoObj.toString()).commit();
            sendDeviceInoToServer(currentInfoStr);
        } else {
            Logcat.loge(" launchInfo never changed ");
        }

    }

    /**
     * Wraps the device JSON under a "deviceInfo" key, e.g. {"osversion":"9"} becomes
     * {"deviceInfo":{"osversion":"9"}}; launchInfo must therefore be a JSON object text.
     */
    private static void sendDeviceInoToServer(String launchInfo) throws Exception {
        //调用发包方法
        String sdkLaunchInfo = "{\"deviceInfo\":" + launchInfo + "}";
        JSONObject job = new JSONObject(sdkLaunchInfo);
        HttpUtil.getInstance().sendLaunchInfoByPost(job);
    }

    /**
     * The cache is deleted before parsing, so unparseable cached text is also removed.
     */
    private static void sendLocalIaunchInfo(String launchInfo) throws JSONException {
        HttpUtil.deleteLaunchInfoData();
        JSONObject job = new JSONObject(launchInfo);
        HttpUtil.getInstance().sendLaunchInfoByPost(job);

    }

    /***
     * 将clientdata通过seesion加到日志队列里面去
     *
     * @param clientdata
     */
    private synchronized static void addClientData(MapData clientdata) {
        // Before init, session is null: the stack trace is printed and the event is not stored.
        if (session != null) {
            session.addClientData(clientdata);
        } else {
            try {
                throw new Exception("SDK's SessionTime maybe not inited!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 使用设备标识生成UUID并拼接时间戳作为launchId
     *
     * @param context 安卓上下文环境中的上下文
     * @return 如果success 返回正常的id,失败返回时间戳
     */
    private static String getlainchId(Context context) {
        TelephonyManager telephonyService = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            // Concatenation with "" turns a null imei into the text "null" rather than failing.
            final String tmDevice = "" + SdkUtil.imei;
            final String simPre = "1" + SdkUtil.sim;
            final String androidId = "" + Settings.Secure.getString(context.getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            // The UUID's high bits are the android id hash and its low bits are the imei hash
            // shifted left 32 then divided by the prefixed sim hash. The millisecond timestamp is
            // appended, giving a 36-character UUID plus a 13-digit time. A zero divisor throws
            // ArithmeticException, which falls into the catch.
            SdkUtil.launchId = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32)
                    / simPre.hashCode()).toString() + new Date().getTime();
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback id is the current epoch milliseconds alone.
            SdkUtil.launchId = String.valueOf(new Date().getTime());
        }
        // The id is both stored in SdkUtil.launchId and returned; init assigns the same value
        // again.
        return SdkUtil.launchId;
    }

}
