/* Stand-in for OkGo 2.x (com.lzy.okgo, the fork the app calls): init() keeps the application (the download
 * manager's table lives in its database folder); get() starts a GET request. */
package com.lzy.okgo;

import android.app.Application;
import android.content.Context;

import com.lzy.okgo.request.GetRequest;

public class OkGo {

    private static Application context;

    public static void init(Application app) {
        context = app;
    }

    public static Context getContext() {
        if (context == null) {
            throw new IllegalStateException("OkGo.init(Application) has not been called");
        }
        return context;
    }

    public static GetRequest get(String url) {
        return new GetRequest(url);
    }
}
