/*
 * Static logging facade used across the SDK. Each message goes to logcat when logcatEnable is set,
 * and is appended with a timestamp and level letter to sdk.log when a log directory has been set.
 * collectLogFiles rotates sdk.log to a timestamped name so that SendService can upload the
 * archived files while new messages start a fresh file. log and collectLogFiles are both static
 * synchronized, so a rotation never interleaves with a write.
 */
package cn.valrerex.sdk.common.log;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * SDK 日志：输出到 logcat 和/或日志文件，日志文件由上传服务定时上传
 */
public class Logg {

    private static final String TAG = "ValreRexSdk";
    private static final String LOG_DIR = "valrerex_log";
    private static final String LOG_FILE = "sdk.log";

    /**
     * Logcat output is on by default; file output stays off until setLogToFileEnable(true, ...) is
     * called.
     */
    private static boolean logcatEnable = true;
    private static File logDir; // 为空时不写文件

    /**
     * The context argument is not used.
     */
    public static void setLogcatEnable(Context context, boolean enable) {
        logcatEnable = enable;
    }

    public static void setLogToFileEnable(boolean enable, Context context) {
        // Disabling sets logDir to null, which makes log skip the file branch entirely.
        logDir = enable ? getLogDir(context) : null;
    }

    public static File getLogDir(Context context) {
        // The directory sits under the app's private files dir. mkdirs is called on every lookup,
        // so callers can assume it exists unless creation failed.
        File dir = new File(context.getFilesDir(), LOG_DIR);
        dir.mkdirs();
        return dir;
    }

    /**
     * 将当前日志文件归档，返回日志目录下全部待上传的文件
     */
    public static synchronized File[] collectLogFiles(Context context) {
        File dir = getLogDir(context);
        File current = new File(dir, LOG_FILE);
        if (current.exists()) {
            // Renaming to sdk-<millis>.log moves the current content out of the way. The next log
            // call then creates a new sdk.log rather than appending to a file that is being
            // uploaded.
            current.renameTo(new File(dir, "sdk-" + System.currentTimeMillis() + ".log"));
        }
        // Returns every file in the directory, including crash files and earlier archives not yet
        // deleted. listFiles returns null if the directory cannot be read.
        return dir.listFiles();
    }

    /**
     * 启动上传服务上传日志文件
     */
    public static void sendLogFiles(Context context, Class<?> sendService) {
        context.startService(new Intent(context, sendService));
    }

    public static void d(String msg) {
        log(Log.DEBUG, "D", msg);
    }

    public static void i(String msg) {
        log(Log.INFO, "I", msg);
    }

    public static void w(String msg) {
        log(Log.WARN, "W", msg);
    }

    public static void e(String msg) {
        log(Log.ERROR, "E", msg);
    }

    private static synchronized void log(int priority, String level, String msg) {
        if (logcatEnable) {
            // String.valueOf turns a null message into the text "null" rather than failing.
            Log.println(priority, TAG, String.valueOf(msg));
        }
        if (logDir != null) {
            FileWriter writer = null;
            try {
                // The writer opens in append mode and is closed after every message. No handle
                // stays open across calls, which lets collectLogFiles rename the file safely.
                writer = new FileWriter(new File(logDir, LOG_FILE), true);
                // Example line: "2020-01-01 08:00:00.000 I [statistics] ...". The time uses the
                // device's default time zone with US digits.
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
                writer.write(time + " " + level + " " + msg + "\n");
            } catch (IOException e) {
                // A write failure goes to logcat only; it does not recurse into log.
                Log.w(TAG, "write log file failed: " + e.getMessage());
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                    }
                }
            }
        }
    }
}
