/*
 * Application entry point that hands start-up to Tinker's loader, which then runs the named
 * HOperaApp class as the real application.
 */
package com.evnovik.opera;

import com.tencent.tinker.loader.app.TinkerApplication;

public class HOperaAppSurper extends TinkerApplication {
    public HOperaAppSurper() {
        super(7,
                "com.evnovik.opera.HOperaApp",
                "com.tencent.tinker.loader.TinkerLoader",
                false);
    }
}
