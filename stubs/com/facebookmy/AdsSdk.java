// Stand-in for com.facebookmy.AdsSdk of the "facebookmy" ad SDK (not served by any registry).
package com.facebookmy;

import android.content.Context;

/**
 * The SDK's start with the app id. This stand-in talks to no ad service, so there is nothing to
 * start.
 */
public class AdsSdk {
    private AdsSdk() {
    }

    public static void init(Context context, String appId) {
    }
}
