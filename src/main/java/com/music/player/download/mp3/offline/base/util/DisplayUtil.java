/*
 * Converts dp values to pixels using display metrics from an application context stored by init
 * and shared by all later calls.
 */
package com.music.player.download.mp3.offline.base.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtil {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * init must run first or appContext is null.
     */
    public static float dpToPx(float dp) {
        // Scales by the screen density, for example 10 dp at density 2.0 gives 20 px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, appContext.getResources().getDisplayMetrics());
    }
}
