/*
 * Records statistics events as "[statistics] event | {json params}" info lines through Logg. They
 * reach the server only as part of uploaded log files, which means only while file logging is
 * enabled.
 */
package cn.valrerex.sdk.common.statistics;

import cn.valrerex.sdk.common.log.LogFormat;
import cn.valrerex.sdk.common.log.Logg;

import com.alibaba.fastjson.JSON;

import java.util.Map;

/**
 * 统计事件：写入 SDK 日志，随日志文件上传
 */
public class Statistics {

    public static void logEvent(String event, Map<String, String> params) {
        Logg.i(LogFormat.format("statistics", event, JSON.toJSONString(params)));
    }
}
