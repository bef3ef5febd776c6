/* Stand-in for ExoMedia's util.Repeater: a repeating timer on a main-thread Handler that calls its listener every
 * repeat delay (ExoMedia's default, 33 ms) between start() and stop(). */
package com.devbrackets.android.exomedia.util;

import android.os.Handler;
import android.os.Looper;

public class Repeater {

    public interface RepeatListener {
        void onRepeat();
    }

    /**
     * The delay is fixed here, while ExoMedia's Repeater lets setRepeaterDelay change it.
     */
    private static final int DEFAULT_REPEAT_DELAY = 33;

    private final Handler delayedHandler = new Handler(Looper.getMainLooper());
    private volatile boolean repeaterRunning = false;
    private RepeatListener listener;

    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!repeaterRunning) {
                return;
            }
            if (listener != null) {
                listener.onRepeat();
            }
            if (repeaterRunning) {
                delayedHandler.postDelayed(this, DEFAULT_REPEAT_DELAY);
            }
        }
    };

    public void setRepeatListener(RepeatListener listener) {
        this.listener = listener;
    }

    public void start() {
        if (!repeaterRunning) {
            repeaterRunning = true;
            delayedHandler.post(pollRunnable);
        }
    }

    public void stop() {
        repeaterRunning = false;
        delayedHandler.removeCallbacks(pollRunnable);
    }
}
