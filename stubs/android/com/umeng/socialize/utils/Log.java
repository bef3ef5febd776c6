/* Stand-in for umeng share's utils.Log: logs through android.util.Log. */
package com.umeng.socialize.utils;

public final class Log {
    private Log() {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, msg);
    }
}
