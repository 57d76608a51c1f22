// Stand-in for the "facebookmy" ad SDK's interstitial ad (not served by any registry).
package com.facebookmy.audience.ads.interstitial;

/**
 * A loaded full-screen ad. The stand-in never loads one.
 */
public class InterstitialAd {
    public void destroy() {
    }
}
