/*
 * e logs to logcat at error level under the LogUtils tag and turns a null message into the text
 * null. copyToFile appends one timestamped line per call to a log file. Both do nothing when
 * Config.LOG is off.
 */
package com.evnovik.opera.utils;

import android.util.Log;

import com.evnovik.opera.Config;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志：Config.LOG 打开时输出到 logcat，copyToFile 追加到日志文件
 */
public class LogUtils {

    private static final String TAG = "LogUtils";

    public static void e(String msg) {
        if (Config.LOG) {
            Log.e(TAG, String.valueOf(msg));
        }
    }

    /** 把内容追加到 /evnovik/log/log.txt，便于查看接口返回 */
    public static synchronized void copyToFile(String content) {
        if (!Config.LOG) {
            return;
        }
        FileWriter writer = null;
        try {
            // FileUtils.getPath creates the directory if it is missing, and the writer opens in
            // append mode. synchronized keeps concurrent lines from interleaving within the
            // process. Failures are only logged.
            writer = new FileWriter(new File(FileUtils.getPath("/evnovik/log/"), "log.txt"), true);
            String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
            writer.write(time + " " + content + "\n");
        } catch (IOException e) {
            Log.e(TAG, "copyToFile", e);
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    Log.e(TAG, "copyToFile", e);
                }
            }
        }
    }
}
