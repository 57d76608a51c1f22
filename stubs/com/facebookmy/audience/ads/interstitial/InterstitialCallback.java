// Stand-in for the "facebookmy" ad SDK's interstitial load callback (not served by any registry).
package com.facebookmy.audience.ads.interstitial;

/**
 * Answers an interstitial load.
 */
public interface InterstitialCallback {
    void onAdLoaded(InterstitialAd interstitialAd);

    void onAdFailed(InterstitialAd interstitialAd, Object error);

    void onAdClosed(InterstitialAd interstitialAd);
}
