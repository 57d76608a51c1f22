// Stand-in for com.facebookmy.audience.ads.RewardCallback of the "facebookmy" ad SDK (not served by any registry).
package com.facebookmy.audience.ads;

/**
 * Told when the user has earned the reward of a rewarded video.
 */
public interface RewardCallback {
    void onRewarded();
}
