/*
 * Stores and reads string values in one fixed SharedPreferences file. A null context or an empty
 * key makes read return null and write do nothing.
 */
package cn.valrerex.sdk.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public class SharedPreferUtil {

  private static final String PREFERENCES_NAME = "cn_valrerex_sdk_android";

  public static String read(Context context, String key) {
    if (context == null || TextUtils.isEmpty(key)) {
      return null;
    }
    SharedPreferences cfg =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
    // A key that was never written reads as the empty string, not null.
    return cfg.getString(key, "");
  }

  public static void write(Context context, String key, String value) {
    if (context == null || TextUtils.isEmpty(key)) {
      return;
    }
    SharedPreferences cfg =
        context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
    SharedPreferences.Editor editor = cfg.edit();
    editor.putString(key, value);
    // commit writes to storage synchronously before returning.
    editor.commit();
  }
}
