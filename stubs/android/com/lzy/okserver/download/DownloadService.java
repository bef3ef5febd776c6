/* Stand-in for okserver's DownloadService (declared in the manifest): the manager lives without it, in the
 * process; getDownloadManager() hands out that one manager. As a Service it binds nothing. */
package com.lzy.okserver.download;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class DownloadService extends Service {

    public static DownloadManager getDownloadManager() {
        return DownloadManager.getInstance();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
