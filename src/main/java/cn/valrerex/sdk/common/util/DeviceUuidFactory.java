/*
 * Produces one stable device UUID per installation. The first construction in a process loads the
 * saved value from preferences. If none is saved, it derives a UUID from ANDROID_ID, or a random
 * one when that is empty, and saves it. Every instance shares the static uuid field, so
 * getDeviceUuid returns the same value throughout the process.
 */
package cn.valrerex.sdk.common.util;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

/**
 * 终端唯一标识：由 ANDROID_ID 生成（取不到时随机生成），首次生成后保存
 */
public class DeviceUuidFactory {

    private static final String PREFS_DEVICE_UUID = "deviceUuid";
    /**
     * volatile makes the double-checked locking in the constructor publish a fully built UUID to
     * other threads.
     */
    private static volatile UUID uuid;

    public DeviceUuidFactory(Context context) {
        if (uuid == null) {
            synchronized (DeviceUuidFactory.class) {
                if (uuid == null) {
                    String saved = SharedPreferUtil.read(context, PREFS_DEVICE_UUID);
                    if (!TextUtils.isEmpty(saved)) {
                        // A previously saved value always wins, so the id stays the same even if
                        // ANDROID_ID later changes.
                        uuid = UUID.fromString(saved);
                    } else {
                        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
                        try {
                            // nameUUIDFromBytes builds a name-based MD5 UUID, so the same
                            // ANDROID_ID always maps to the same UUID.
                            uuid = TextUtils.isEmpty(androidId) ? UUID.randomUUID()
                                    : UUID.nameUUIDFromBytes(androidId.getBytes("UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                            uuid = UUID.randomUUID();
                        }
                        // Saving ensures that a randomly generated UUID survives process restarts.
                        SharedPreferUtil.write(context, PREFS_DEVICE_UUID, uuid.toString());
                    }
                }
            }
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
