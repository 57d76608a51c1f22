// Stand-in for the "facebookmy" ad SDK's native ad (not served by any registry).
package com.facebookmy.audience.ads.nativead;

/**
 * One native ad of a list. The stand-in never has content for one.
 */
public class NativeAd {
    public boolean isLoaded() {
        return false;
    }
}
