// Stand-in for the "facebookmy" ad SDK's native ad list listener (not served by any registry).
package com.facebookmy.audience.ads.nativelist;

/**
 * Answers a native ad list load.
 */
public interface NativeAdListListener {
    void onAdsLoaded(NativeAdList nativeAdList);

    void onAdsFailed(NativeAdList nativeAdList, Object error);
}
