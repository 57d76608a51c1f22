/*
 * Holds one shared instance that sets up the rating screen once and then shows a rating prompt
 * when the device locale allows it. getInstance builds the instance on first use, and its
 * constructor calls RatingActivity.init with the application instance. So that setup runs before
 * any showRatingDialog call.
 */
package com.music.player.download.mp3.offline.base.rate;

import android.content.Context;

import com.facebookmy.Analytics;
import com.music.player.download.mp3.offline.App;

import java.util.Locale;

public class RateManager {
    /**
     * Volatile so a thread that skips the lock still sees a fully built instance.
     */
    private static volatile RateManager instance = null;

    public static RateManager getInstance() {
        // Double-checked locking: the outer check avoids locking once the instance exists, and the
        // inner check stops two racing threads from both creating one.
        if (instance == null) {
            synchronized (RateManager.class) {
                if (instance == null) {
                    instance = new RateManager();
                }
            }
        }
        return instance;
    }

    private RateManager() {
        RatingActivity.init(App.getInstance(), 2);
    }

    public void showRatingDialog(Context context) {
        // When the locale check fails, nothing happens: no analytics event is logged and no dialog
        // is shown.
        if (isRateLocaleAllowed()) {
            Analytics.getInstance().logEvent("rate", "", "", "");
            RatingActivity.show(context, "Free Music Download", "If You Like,Rate us Five Stars", new RatingActivity.RateCallback() {
                @Override
                public void onRate() {
                }

                @Override
                public void onLater() {
                }

                @Override
                public void onCancel() {
                }
            });
        }
    }

    // The rating prompt is not offered for the zh_CN and tr_TR locales.
    public boolean isRateLocaleAllowed() {
        // Compares the default locale's language_COUNTRY string, such as "zh_CN", against the two
        // excluded values.
        return !(Locale.getDefault().toString().equals("zh_CN") || Locale.getDefault().toString().equals("tr_TR"));
    }
}
