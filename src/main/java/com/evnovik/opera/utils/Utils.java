/*
 * Utils gathers static helpers. They parse JSON with fastjson and convert between comma-separated
 * strings and arrays or lists. They also hash, format and mask values, fill tag TextViews, and
 * check connectivity through ConnectivityManager. Analytics events go to MobclickAgent, and
 * counting and sign-in requests go through HttpClients with results only logged. The density field
 * set here by initDip2px is what UIUtils.dip2px reads, so initDip2px should run with a real
 * Context before any dp conversion.
 */
package com.evnovik.opera.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.evnovik.opera.bean.CountAudioVideoBean;
import com.evnovik.opera.constant.AppConstants;
import com.evnovik.opera.exception.TaskException;
import com.evnovik.opera.server.MusicPlayService;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.socks.library.KLog;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.security.MessageDigest;
import java.text.DecimalFormat;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.Header;

/**
 * 通用工具：数据解析、字符串、网络状态、统计
 */
public class Utils {

    /** 屏幕密度，initDip2px 时取得 */
    static float density = 1f;

    public static void initDip2px(Context context) {
        // density is package-private so UIUtils.dip2px can read it. Until this method runs it
        // stays at 1.
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * 把 json 解析为对象，无法解析时抛出 resultIllegal
     */
    public static <T> T parserData(String json, Class<T> clazz) throws TaskException {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            // Any fastjson failure is turned into a TaskException with the resultIllegal code, so
            // callers handle a single checked error type.
            throw new TaskException(TaskException.TaskError.resultIllegal.toString());
        }
    }

    public static boolean isEmpty(String str) {
        // A string of only whitespace counts as empty.
        return str == null || str.trim().length() == 0;
    }

    /** 数组转为逗号分隔的字符串 */
    public static String arrayToString(String[] array) {
        if (array == null) {
            return "";
        }
        return TextUtils.join(",", array);
    }

    /** 列表转为逗号分隔的字符串 */
    public static String arrayToString(List<String> list) {
        if (list == null) {
            return "";
        }
        return TextUtils.join(",", list);
    }

    /** 逗号分隔的字符串转为数组 */
    public static String[] stringToArray(String str) {
        if (isEmpty(str)) {
            return new String[0];
        }
        // String.split keeps empty items in the middle but drops trailing ones: "a,,b" gives three
        // items, while "a,b," gives two.
        return str.split(",");
    }

    public static String getMD5(String str) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, and %02x pads to two
                // digits. The result is always 32 lowercase hex characters. A null str fails
                // inside the try and comes out as a RuntimeException.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** 播放量按“万”格式化，保留一位小数 */
    public static String geshihua(int count) {
        // The count is divided by 10000 and formatted to one decimal. For example, 12345 becomes
        // 1.2345, shown as "1.2", and 0 gives "0.0". The decimal separator follows the default
        // locale.
        return new DecimalFormat("0.0").format(count / 10000.0);
    }

    /** 手机号中间四位显示为 * */
    public static String encryptPhoneNum(String phoneNum) {
        if (phoneNum == null || phoneNum.length() < 11) {
            return phoneNum;
        }
        // Characters 0–2 and everything from index 7 are kept. For example, "13812345678" becomes
        // "138****5678". Input shorter than 11 characters is returned unchanged, including null.
        return phoneNum.substring(0, 3) + "****" + phoneNum.substring(7);
    }

    public static boolean isMobileNum(String mobile) {
        // This matches exactly 11 digits, where the first is 1 and the second is 3–9.
        return mobile != null && Pattern.matches("^1[3-9]\\d{9}$", mobile);
    }

    /** 标签按顺序显示到对应的 TextView，没有的隐藏 */
    public static void setTag(String[] tags, TextView tag1, TextView tag2, TextView tag3) {
        // setTag and setprefixTag behave the same. Both fill up to three views.
        showTags(tags, 3, tag1, tag2, tag3);
    }

    /** 只有一个标签 */
    public static void setTag1(String[] tags, TextView tag1, TextView tag2, TextView tag3) {
        // Only tag1 is updated. tag2 and tag3 keep whatever visibility they had before.
        showTags(tags, 1, tag1, tag2, tag3);
    }

    /** 只有两个标签 */
    public static void setTag2(String[] tags, TextView tag1, TextView tag2, TextView tag3) {
        showTags(tags, 2, tag1, tag2, tag3);
    }

    /** 前面的标签（剧种、艺术家）显示到对应的 TextView */
    public static void setprefixTag(String[] tags, TextView tag1, TextView tag2, TextView tag3) {
        showTags(tags, 3, tag1, tag2, tag3);
    }

    private static void showTags(String[] tags, int count, TextView... views) {
        // count is at most the three views passed in. Views past count are never touched, and tags
        // past count are ignored.
        for (int i = 0; i < count; i++) {
            TextView view = views[i];
            if (view == null) {
                continue;
            }
            // A tag that is missing, null or blank hides its view instead of showing empty text. A
            // null view is simply skipped.
            if (tags != null && i < tags.length && !isEmpty(tags[i])) {
                view.setText(tags[i]);
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    public static boolean isNetValid() {
        return isNetValid(UIUtils.getContext());
    }

    public static boolean isNetValid(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // This checks the active network only. A null result, meaning no active network, counts as
        // offline.
        return info != null && info.isConnected();
    }

    public static boolean isWIFI(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // This is true only when the active network is connected and is of type WiFi.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** 统计事件（友盟） */
    public static void countInfo(String type, String info) {
        MobclickAgent.onEvent(UIUtils.getContext(), type, info);
    }

    /** 统计进入会员服务的入口 */
    public static void countOfToVipService(String from) {
        MobclickAgent.onEvent(UIUtils.getContext(), "to_vip_service", from);
    }

    /** 统计用户地区 */
    public static void countOfArea(String area) {
        MobclickAgent.onEvent(UIUtils.getContext(), "area", area);
    }

    /** 统计播放时长：type 为 audio / video */
    public static void countOfPlayInfo(String type, CountAudioVideoBean bean) {
        // The bean is sent as its JSON string in the event's value, under the event id given by
        // type.
        MobclickAgent.onEvent(UIUtils.getContext(), type, JSON.toJSONString(bean));
    }

    /** 播放次数加一：type 1 音频，2 视频 */
    public static void countOfPlay(int id, int type) {
        RequestParams params = new RequestParams();
        params.put("id", id);
        params.put("type", type);
        // The request is sent without waiting for an answer. The result is only logged.
        postQuietly(AppConstants.COUNT_PLAY, params);
    }

    /** 每日签到（已登录时） */
    public static void doDaySign() {
        // Guests are skipped without a request.
        if (!UserManager.getInstance().isLogin()) {
            return;
        }
        RequestParams params = new RequestParams();
        params.put("uid", UserManager.getInstance().getUserUid());
        postQuietly(AppConstants.URL_USER_SIGN, params);
    }

    private static void postQuietly(final String url, RequestParams params) {
        try {
            // Both success and failure are only logged under the URL as tag, so callers get no
            // feedback.
            HttpClients.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    KLog.e(url, responseString);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    KLog.e(url, "onFailure " + statusCode);
                }
            });
        } catch (TaskException e) {
            // A TaskException thrown by HttpClients.post is logged by its code instead of being
            // passed to the caller.
            KLog.e(url, e.getCode());
        }
    }

    public static int getVersion(Context context) {
        PackageInfo info = getPackageInfo(context);
        // When this app's package can't be found, the code is 0 and the name is "".
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isExist(String path) {
        return path != null && new File(path).exists();
    }

    /** 字节数转为 B/K/M/G */
    public static String getTotalSize(long size) {
        return FileUtils.FormetFileSize(size);
    }

    /** 退出应用：停止播放服务并结束进程 */
    public static void exitApp(Context context) {
        // The playback service is stopped first, because killProcess ends the process at once and
        // nothing after it runs.
        context.stopService(new Intent(context, MusicPlayService.class));
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
