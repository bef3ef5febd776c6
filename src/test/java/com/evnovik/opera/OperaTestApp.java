package com.evnovik.opera;

import android.content.Context;
import android.preference.PreferenceManager;

import operabackend.OperaBackend;

/**
 * The manifest's application, on a device whose server-address setting (local_host_url) points at the backend
 * replacement, which runs on a free loopback port for the whole test run.
 */
public class OperaTestApp extends HOperaAppSurper {

    private static OperaBackend backend;

    /**
     * Static and created once, so every test's application instance shares one backend for the
     * whole run.
     */
    public static synchronized OperaBackend backend() {
        if (backend == null) {
            try {
                // Port 0 lets the system pick a free port.
                backend = new OperaBackend(0).start();
            } catch (java.io.IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return backend;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // commit() writes synchronously, so the address is stored before the app's startup can
        // read it.
        PreferenceManager.getDefaultSharedPreferences(base).edit()
                .putString("local_host_url", backend().getBaseUrl()).commit();
    }
}
