// Stand-in for the "facebookmy" ad SDK's native ad list (not served by any registry).
package com.facebookmy.audience.ads.nativelist;

import com.facebookmy.audience.ads.nativead.NativeAd;

/**
 * The native ads of one list load. The stand-in never fills one, so the list is empty.
 */
public class NativeAdList {
    public int getCount() {
        return 0;
    }

    /**
     * The next ad of the list, or null when there is none.
     */
    public NativeAd nextAd() {
        return null;
    }
}
