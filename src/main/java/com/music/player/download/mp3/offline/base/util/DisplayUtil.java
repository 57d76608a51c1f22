package com.music.player.download.mp3.offline.base.util;

import android.content.Context;
import android.util.TypedValue;

public class DisplayUtil {
    private static Context appContext;

    public static void init(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * Unit 1 is COMPLEX_UNIT_DIP. init must run first or appContext is null.
     */
    public static float dpToPx(float dp) {
        return TypedValue.applyDimension(1, dp, appContext.getResources().getDisplayMetrics());
    }
}
