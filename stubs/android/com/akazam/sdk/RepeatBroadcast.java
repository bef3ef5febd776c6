/* Stand-in for the akazam SDK's RepeatBroadcast: the receiver of the timed "akazam.report.broadcast"; there is no
 * statistics service to report to here, so it logs the alarm. */
package com.akazam.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class RepeatBroadcast extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("RepeatBroadcast", "report alarm " + intent.getAction() + " repeat=" + intent.getIntExtra("repeat", 0));
    }
}
