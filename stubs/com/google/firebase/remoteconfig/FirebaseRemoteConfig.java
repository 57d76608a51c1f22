// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config, not among the served packages).
package com.google.firebase.remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * Remote config values. No server is asked: a key answers what a run or a test set with
 * {@link #set}, else Firebase's empty defaults ("", false, 0).
 */
public class FirebaseRemoteConfig {
    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Map<String, String> VALUES = new HashMap<>();

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Sets the value a key answers, kept as its string form as Firebase keeps it; null removes
     * the key.
     */
    public static synchronized void set(String key, Object value) {
        if (value == null) {
            VALUES.remove(key);
        } else {
            VALUES.put(key, String.valueOf(value));
        }
    }

    public synchronized String getString(String key) {
        String value = VALUES.get(key);
        return value == null ? "" : value;
    }

    public synchronized boolean getBoolean(String key) {
        String value = VALUES.get(key);
        // Only "true" in any case and "1" give true here, while Firebase also counts "t", "yes",
        // "y" and "on", in any case, as true.
        return "true".equalsIgnoreCase(value) || "1".equals(value);
    }

    public synchronized long getLong(String key) {
        String value = VALUES.get(key);
        if (value == null) {
            return 0L;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }
}
