/*
 * Holds the app-specific permission name for push messages, nested like Android's generated
 * Manifest.
 */
package com.evnovik.opera;

public final class Manifest {
    public static final class permission {
        //jpush 信息保护
        public static final String JPUSH_MESSAGE = "com.evnovik.opera.permission.JPUSH_MESSAGE";
    }
}
