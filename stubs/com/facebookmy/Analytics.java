// Stand-in for com.facebookmy.Analytics of the "facebookmy" ad SDK (not served by any registry).
package com.facebookmy;

import android.util.Log;

/**
 * Event logging. Nothing is sent anywhere; each event goes to the Android log.
 */
public class Analytics {
    private static final String TAG = "Analytics";
    private static final Analytics INSTANCE = new Analytics();

    private Analytics() {
    }

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(String category, String action, String label, String value) {
        Log.i(TAG, category + " " + action + " " + label + " " + value);
    }
}
