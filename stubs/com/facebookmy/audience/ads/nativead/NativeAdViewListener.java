// Stand-in for the "facebookmy" ad SDK's native ad view listener (not served by any registry).
package com.facebookmy.audience.ads.nativead;

/**
 * Answers a native ad load.
 */
public interface NativeAdViewListener {
    void onAdLoaded(NativeAdView nativeAdView);

    void onAdClosed(NativeAdView nativeAdView);

    void onAdFailed(NativeAdView nativeAdView, Object error);
}
