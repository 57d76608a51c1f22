// Stand-in for com.facebookmy.AdsManager of the "facebookmy" ad SDK (not served by any registry).
package com.facebookmy;

import android.content.Context;

/**
 * The SDK's set-up entry. This stand-in talks to no ad service, so there is nothing to set up.
 */
public class AdsManager {
    private static final AdsManager INSTANCE = new AdsManager();

    private AdsManager() {
    }

    public static AdsManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
    }
}
