// Stand-in for com.facebookmy.NativeAdManager of the "facebookmy" ad SDK (not served by any registry).
package com.facebookmy;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.facebookmy.audience.ads.RewardCallback;
import com.facebookmy.audience.ads.interstitial.InterstitialCallback;
import com.facebookmy.audience.ads.nativead.NativeAd;
import com.facebookmy.audience.ads.nativead.NativeAdViewListener;
import com.facebookmy.audience.ads.nativelist.NativeAdListListener;

/**
 * Loads and shows ads. No ad service is reached here, so no ad ever fills: every load answers its
 * failure callback, posted on the main looper as a network answer would be.
 */
public class NativeAdManager {
    private static final String NO_FILL = "No fill";
    private static final NativeAdManager INSTANCE = new NativeAdManager();

    private NativeAdManager() {
    }

    public static NativeAdManager getInstance() {
        return INSTANCE;
    }

    public void loadInterstitial(Context context, long platform, String unitId,
                                 final InterstitialCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onAdFailed(null, NO_FILL);
            }
        });
    }

    public void loadNativeAd(Context context, long platform, String unitId,
                             final NativeAdViewListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdFailed(null, NO_FILL);
            }
        });
    }

    public void loadNativeAds(Context context, long platform, String unitId, int count,
                              final NativeAdListListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAdsFailed(null, NO_FILL);
            }
        });
    }

    /**
     * No video is ever ready, so nothing is shown and the reward never comes.
     */
    public void showRewardedVideo(Activity activity, String unitId, RewardCallback callback) {
    }

    /**
     * No ad has content, so the view is an empty one that takes no room.
     */
    public View getView(Context context, NativeAd nativeAd, boolean large) {
        View view = new View(context);
        view.setVisibility(View.GONE);
        return view;
    }

    public void pause() {
    }

    public boolean isReady() {
        return false;
    }

    public void start(Context context) {
    }

    public void stop(Context context) {
    }

    public void dispose(Context context) {
    }

    public void reset() {
    }
}
