// Stand-in for com.facebookmy.EventLogger of the "facebookmy" ad SDK (not served by any registry).
package com.facebookmy;

import android.util.Log;

/**
 * Event logging. Nothing is sent anywhere; each event goes to the Android log.
 */
public class EventLogger {
    private static final String TAG = "EventLogger";
    private static final EventLogger INSTANCE = new EventLogger();

    private EventLogger() {
    }

    public static EventLogger getInstance() {
        return INSTANCE;
    }

    public void logEvent(String category, String action, String label, String value) {
        Log.i(TAG, category + " " + action + " " + label + " " + value);
    }
}
