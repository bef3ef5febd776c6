/* Stand-in for the akazam statistics SDK's AkazamStatistics: there is no statistics service here; init only logs
 * the client and channel it was given. */
package com.akazam.sdk;

import android.content.Context;
import android.util.Log;

public class AkazamStatistics {

    public void init(Context context, String clientId, String channelId) {
        Log.d("AkazamStatistics", "init " + context.getPackageName() + " client=" + clientId + " channel=" + channelId);
    }
}
