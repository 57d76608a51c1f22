// Stand-in for com.facebookmy.config.AdConfig of the "facebookmy" ad SDK (not served by any registry).
package com.facebookmy.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

/**
 * The SDK's config: the links the app opens and the random group switch, plus a fetch that hands
 * the app its stored config and then the remote one.
 */
public class AdConfig {
    public static String moreAppsUrl = "";
    public static String adUrl = "";
    public static boolean randomEnabled;

    private static final AdConfig INSTANCE = new AdConfig();

    private AdConfig() {
    }

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Nothing to load: the fields above hold what a run or a test set.
     */
    public void init(Context context) {
    }

    /**
     * Answers at once with the app's default preferences, then with the same preferences and the
     * remote config.
     */
    public void fetch(Context context, ConfigListener listener) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        listener.onLocalConfig(preferences);
        listener.onRemoteConfig(preferences, FirebaseRemoteConfig.getInstance());
    }

    public interface ConfigListener {
        void onLocalConfig(SharedPreferences localSharedPreferences);

        void onRemoteConfig(SharedPreferences localSharedPreferences, FirebaseRemoteConfig firebaseRemoteConfig);
    }
}
