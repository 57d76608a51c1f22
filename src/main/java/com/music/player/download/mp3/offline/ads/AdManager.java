/*
 * Keeps one shared ad manager that holds three ordered lists of (platform, unit id) pairs:
 * interstitial, alternate interstitial and native ads, each with its own cursor. Each load method
 * asks NativeAdManager for the entry at its cursor. On failure the callback advances the cursor
 * and calls the same load method again, so loading walks down the list until an ad loads or the
 * list runs out. initialize fetches configuration through AdConfig and copies stored and remote
 * values into the static AppConfig fields. resetAds rewinds every cursor so the next load starts
 * again from entry 0.
 */
package com.music.player.download.mp3.offline.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.facebookmy.AdPlatform;
import com.facebookmy.AdSwitch;
import com.facebookmy.NativeAdManager;
import com.facebookmy.audience.ads.RewardCallback;
import com.facebookmy.audience.ads.nativead.NativeAdView;
import com.facebookmy.audience.ads.nativead.NativeAdViewListener;
import com.facebookmy.audience.ads.interstitial.InterstitialAd;
import com.facebookmy.audience.ads.interstitial.InterstitialCallback;
import com.facebookmy.audience.ads.nativelist.NativeAdList;
import com.facebookmy.audience.ads.nativelist.NativeAdListListener;
import com.facebookmy.audience.bean.AdverWrapper;
import com.facebookmy.config.AdConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.music.player.download.mp3.offline.App;
import com.music.player.download.mp3.offline.AppConfig;
import com.music.player.download.mp3.offline.AppPrefs;
import com.music.player.download.mp3.offline.model.event.RewardEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.Random;

public class AdManager {
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a fully
     * built object.
     */
    private static volatile AdManager instance;

    //randomly assigned when random config is enabled
    public boolean randomGroupEnabled = true;

    public boolean adsEnabled = true;

    /**
     * Interstitial waterfall order; interstitialIndex points at the next entry to try and reaches
     * size() only once every entry from it onward has failed.
     */
    private ArrayList<AdverWrapper> interstitialAdverts;
    private int interstitialIndex;
    /**
     * Holds the last interstitial that loaded; a newer load destroys and replaces it, and a
     * failure or destroyInterstitial sets it to null.
     */
    public InterstitialAd interstitialAd;

    private ArrayList<AdverWrapper> interstitialAdvertsAlt;
    private int interstitialIndexAlt;
    public InterstitialAd interstitialAdAlt;

    private ArrayList<AdverWrapper> rewardedAdverts;
    private int rewardedIndex;
    /**
     * Set only by loadRewardedVideo, not by loadRewardedAd, which hands its view straight to the
     * listener.
     */
    public NativeAdList rewardedAd;

    private AdManager() {
        interstitialAdverts = new ArrayList<>();
        interstitialIndex = 0;

        interstitialAdvertsAlt = new ArrayList<>();
        interstitialIndexAlt = 0;

        rewardedAdverts = new ArrayList<>();
        rewardedIndex = 0;

        // AdConfig must be initialised before randomEnabled is read on the next line.
        AdConfig.getInstance().init(App.getInstance());
        if (AdConfig.randomEnabled) {
            // nextInt(2)+1 yields 1 or 2, so the group is enabled when the draw is 1 and disabled
            // when it is 2, an even split.
            int random = new Random().nextInt(2) + 1;
            randomGroupEnabled = random % 2 == 1;
        }

        //Interstitial Ad
        interstitialAdverts.clear();
        // The loop below moves the start to the first entry whose platform equals
        // AdPlatform.currentId, and leaves it at 0 if none matches. Entries before the match are
        // never tried, because failures only move forward; for example, currentId 1 starts at
        // index 1 and skips index 0. currentId is read as it stands when the instance is built,
        // before initialize can run its setAdPlatformIds call.
        interstitialIndex = 0;
        interstitialAdverts.add(new AdverWrapper(2L, AdUnitIds.fbPlacementOne));
        interstitialAdverts.add(new AdverWrapper(1L, "YOUR_ADMOB_INTERSTITIAL_UNIT_ID"));
        for (int i = 0; i < interstitialAdverts.size(); ++i) {
            if (interstitialAdverts.get(i).platform == AdPlatform.currentId) {
                interstitialIndex = i;
                break;
            }
        }

        //Interstitial ALT Ad
        interstitialAdvertsAlt.clear();
        interstitialIndexAlt = 0;
        interstitialAdvertsAlt.add(new AdverWrapper(2L, AdUnitIds.fbPlacementTwo));
        interstitialAdvertsAlt.add(new AdverWrapper(1L, "YOUR_ADMOB_INTERSTITIAL_ALT_UNIT_ID"));
        for (int i = 0; i < interstitialAdvertsAlt.size(); ++i) {
            if (interstitialAdvertsAlt.get(i).platform == AdPlatform.currentId) {
                interstitialIndexAlt = i;
                break;
            }
        }

        // Rewarded Ad
        rewardedAdverts.clear();
        rewardedIndex = 0;

        // This list puts platform 1 first, the reverse of the two interstitial lists, so the same
        // currentId picks a different start index here.
        rewardedAdverts.add(new AdverWrapper(1L, "YOUR_ADMOB_NATIVE_UNIT_ID"));
        rewardedAdverts.add(new AdverWrapper(2L, AdUnitIds.fbPlacementThree));

        for (int i = 0; i < rewardedAdverts.size(); ++i) {
            if (rewardedAdverts.get(i).platform == AdPlatform.currentId) {
                rewardedIndex = i;
                break;
            }
        }
    }

    /**
     * Writes both process-wide statics on AdPlatform; the cursors chosen in the constructor are
     * not rescanned afterwards.
     */
    private void setAdPlatformIds(long primaryId, long currentId) {
        AdPlatform.primaryId = primaryId;
        AdPlatform.currentId = currentId;
    }

    /**
     * The unsynchronized null test avoids locking once the instance exists; the inner test stops
     * two threads that both saw null from each building an instance.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    /**
     * Turns the ad switch on, pins both platform ids to 2, then starts a config fetch whose
     * callbacks update AppConfig.
     */
    public void initialize(Context context) {
        AdSwitch.enabled = true;
        setAdPlatformIds(2L, 2L);
        AdConfig.getInstance().fetch(context, new AdConfig.ConfigListener() {
            @Override
            public void onLocalConfig(SharedPreferences localSharedPreferences) {
                // Reads the default preferences, not the localSharedPreferences argument.
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
                // Any exception is swallowed, so fields assigned before the failing read keep
                // their new values and those after keep their old ones.
                try {
                    String clientId = preferences.getString("clientid", "");
                    String apiKey = preferences.getString("apikey", "");
                    String soundId = preferences.getString("sound_id", "");
                    AppConfig.smallCountryOpen = preferences.getBoolean("small_country_open", true);
                    AppConfig.soundCountryOpen = preferences.getBoolean("sound_country_open", false);
                    AppConfig.crazyCountryOpen = preferences.getBoolean("crazy_country_open", false);
                    AppConfig.isFour = preferences.getBoolean("is_four", false);
                    AppConfig.pay = preferences.getString("pay", "");
                    AppConfig.wjCountryOpen = preferences.getBoolean("wj_country_open", false);
                    AppConfig.openVersion = preferences.getString("openversion", "");
                    // When end_time and the open time are both positive, endTimeValid becomes true
                    // if end_time <= open time. For example, end_time 500 with open time 800 gives
                    // true, and end_time 900 gives false. A value of -1 forces false, and 0 leaves
                    // the flag unchanged.
                    long endTime = preferences.getLong("end_time", 0);
                    if (endTime > 0 && AppPrefs.getOpenTime() > 0) {
                        if (endTime <= AppPrefs.getOpenTime()) {
                            AppConfig.endTimeValid = true;
                        } else {
                            AppConfig.endTimeValid = false;
                        }
                    }
                    if (endTime == -1) {
                        AppConfig.endTimeValid = false;
                    }
                    // Empty stored strings never overwrite AppConfig, so the existing values
                    // survive when nothing has been stored yet.
                    if (!TextUtils.isEmpty(clientId)) {
                        AppConfig.clientId = clientId;
                    }
                    if (!TextUtils.isEmpty(apiKey)) {
                        AppConfig.apiKey = apiKey;
                    }
                    if (!TextUtils.isEmpty(soundId)) {
                        AppConfig.soundId = soundId;
                    }
                } catch (Throwable t) {

                }
            }

            @Override
            public void onRemoteConfig(SharedPreferences localSharedPreferences, FirebaseRemoteConfig firebaseRemoteConfig) {
                // Persists remote values into the given preferences. An empty remote string is
                // replaced by the current AppConfig value, so a stored non-empty value is not
                // wiped. Booleans and end_time are stored as received.
                localSharedPreferences.edit().putString("clientid", TextUtils.isEmpty(firebaseRemoteConfig.getString("clientid")) ? AppConfig.clientId : firebaseRemoteConfig.getString("clientid")).apply();
                localSharedPreferences.edit().putString("apikey", TextUtils.isEmpty(firebaseRemoteConfig.getString("apikey")) ? AppConfig.apiKey : firebaseRemoteConfig.getString("apikey")).apply();
                localSharedPreferences.edit().putString("sound_id", TextUtils.isEmpty(firebaseRemoteConfig.getString("sound_id")) ? AppConfig.soundId : firebaseRemoteConfig.getString("sound_id")).apply();
                localSharedPreferences.edit().putBoolean("small_country_open", firebaseRemoteConfig.getBoolean("small_country_open")).apply();
                localSharedPreferences.edit().putBoolean("sound_country_open", firebaseRemoteConfig.getBoolean("sound_country_open")).apply();
                localSharedPreferences.edit().putBoolean("crazy_country_open", firebaseRemoteConfig.getBoolean("crazy_country_open")).apply();
                localSharedPreferences.edit().putBoolean("is_four", firebaseRemoteConfig.getBoolean("is_four")).apply();
                localSharedPreferences.edit().putLong("end_time", firebaseRemoteConfig.getLong("end_time")).apply();
                localSharedPreferences.edit().putString("pay", TextUtils.isEmpty(firebaseRemoteConfig.getString("pay")) ? AppConfig.pay : firebaseRemoteConfig.getString("pay")).apply();
                localSharedPreferences.edit().putBoolean("wj_country_open", firebaseRemoteConfig.getBoolean("wj_country_open")).apply();
                // Applies the same non-empty guard as the local path for the three id strings.
                // Below it, pay and the flags are copied from the remote values even when these
                // are empty or false.
                if (!TextUtils.isEmpty(firebaseRemoteConfig.getString("clientid"))) {
                    AppConfig.clientId = firebaseRemoteConfig.getString("clientid");
                }
                if (!TextUtils.isEmpty(firebaseRemoteConfig.getString("apikey"))) {
                    AppConfig.apiKey = firebaseRemoteConfig.getString("apikey");
                }
                if (!TextUtils.isEmpty(firebaseRemoteConfig.getString("sound_id"))) {
                    AppConfig.soundId = firebaseRemoteConfig.getString("sound_id");
                }

                AppConfig.pay = firebaseRemoteConfig.getString("pay");
                AppConfig.smallCountryOpen = firebaseRemoteConfig.getBoolean("small_country_open");
                AppConfig.soundCountryOpen = firebaseRemoteConfig.getBoolean("sound_country_open");
                AppConfig.crazyCountryOpen = firebaseRemoteConfig.getBoolean("crazy_country_open");
                AppConfig.wjCountryOpen = firebaseRemoteConfig.getBoolean("wj_country_open");
                AppConfig.isFour = firebaseRemoteConfig.getBoolean("is_four");
                // The stored openversion falls back to the current value when the remote one is
                // empty, but AppConfig.openVersion is then set to the raw remote string.
                localSharedPreferences.edit().putString("openversion", TextUtils.isEmpty(firebaseRemoteConfig.getString("openversion")) ? AppConfig.openVersion : firebaseRemoteConfig.getString("openversion")).apply();
                AppConfig.openVersion = firebaseRemoteConfig.getString("openversion");
                // Applies the same end_time rule as onLocalConfig, using the remote value.
                long endTime = firebaseRemoteConfig.getLong("end_time");
                if (endTime > 0 && AppPrefs.getOpenTime() > 0) {
                    if (endTime <= AppPrefs.getOpenTime()) {
                        AppConfig.endTimeValid = true;
                    } else {
                        AppConfig.endTimeValid = false;
                    }
                }
                if (endTime == -1) {
                    AppConfig.endTimeValid = false;
                }
            }
        });
    }

    /**
     * Resets the shared NativeAdManager and rewinds the cursors to 0, so the next loads begin at
     * the first entry rather than the platform-matched index chosen at construction.
     */
    public void resetAds() {
        NativeAdManager.getInstance().reset();

        rewardedIndex = 0;
        interstitialIndexAlt = 0;
        interstitialIndex = 0;
        rewardedIndex = 0;
        interstitialAdAlt = null;
        interstitialAd = null;
    }

    public interface InterstitialListener {
        void onInterstitialLoaded(InterstitialAd interstitialAd);

        void onAdFailed();
    }

    /**
     * Loads the interstitial at the current cursor. It returns at once when the cursor is past the
     * end, so after every entry has failed nothing more is requested until resetAds.
     */
    public void loadInterstitial(final Context context, final InterstitialListener listener) {
        if (AdGate.isAdBlocked()) {
            return;
        }
        if (interstitialIndex > interstitialAdverts.size() - 1) {
            return;
        }
        final InterstitialCallback callback = new InterstitialCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                // The latest loaded ad replaces the field; the one it replaces is destroyed.
                if (AdManager.this.interstitialAd != null && AdManager.this.interstitialAd != interstitialAd) {
                    AdManager.this.interstitialAd.destroy();
                }
                AdManager.this.interstitialAd = interstitialAd;
                if (listener != null) {
                    listener.onInterstitialLoaded(interstitialAd);
                }
            }

            @Override
            public void onAdFailed(InterstitialAd interstitialAd, Object error) {
                // The listener hears onAdFailed for every failed entry, not only the last; two
                // entries that both fail give two calls.
                AdManager.this.interstitialAd = null;
                if (listener != null) {
                    listener.onAdFailed();
                }
                // fall back to the next ad network
                interstitialIndex = interstitialIndex + 1;
                // Retries with the next entry; this bound check and the one at the top of
                // loadInterstitial both end the chain at the list's end.
                if (interstitialIndex < interstitialAdverts.size()) {
                    loadInterstitial(context, listener);
                }
            }

            @Override
            public void onAdClosed(InterstitialAd interstitialAd) {

            }
        };
        // The callback may fire later, and its failure branch advances this same cursor before
        // retrying.
        NativeAdManager.getInstance().loadInterstitial(context, interstitialAdverts.get(interstitialIndex).platform, interstitialAdverts.get(interstitialIndex).otherId, callback);
    }

    public void destroyInterstitial(Context context) {
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
    }

    /**
     * Runs the same waterfall as loadInterstitial over the alternate list, its own cursor and
     * interstitialAdAlt, so the two slots load independently.
     */
    public void loadInterstitialAlt(final Context context, final InterstitialListener listener) {
        if (AdGate.isAdBlocked()) {
            return;
        }
        if (interstitialIndexAlt > interstitialAdvertsAlt.size() - 1) {
            return;
        }
        final InterstitialCallback callback = new InterstitialCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                if (AdManager.this.interstitialAdAlt != null && AdManager.this.interstitialAdAlt != interstitialAd) {
                    AdManager.this.interstitialAdAlt.destroy();
                }
                AdManager.this.interstitialAdAlt = interstitialAd;
                if (listener != null) {
                    listener.onInterstitialLoaded(interstitialAd);
                }
            }

            @Override
            public void onAdFailed(InterstitialAd interstitialAd, Object error) {
                AdManager.this.interstitialAdAlt = null;
                if (listener != null) {
                    listener.onAdFailed();
                }
                interstitialIndexAlt = interstitialIndexAlt + 1;
                if (interstitialIndexAlt < interstitialAdvertsAlt.size()) {
                    loadInterstitialAlt(context, listener);
                }
            }

            @Override
            public void onAdClosed(InterstitialAd interstitialAd) {

            }
        };
        NativeAdManager.getInstance().loadInterstitial(context, interstitialAdvertsAlt.get(interstitialIndexAlt).platform, interstitialAdvertsAlt.get(interstitialIndexAlt).otherId, callback);
    }

    public void destroyInterstitialAlt(Context context) {
        if (interstitialAdAlt != null) {
            interstitialAdAlt.destroy();
            interstitialAdAlt = null;
        }
    }

    public interface RewardListener {
        void onAdLoaded(NativeAdView adView);

        void onAdClosed();
    }

    /**
     * Runs a native-ad waterfall over rewardedAdverts. Unlike the interstitial paths, a failure is
     * never reported to the listener, which hears only loads and closes.
     */
    public void loadRewardedAd(final Context context, final RewardListener listener) {
        if (AdGate.isAdBlocked()) {
            return;
        }
        if (rewardedIndex > rewardedAdverts.size() - 1) {
            return;
        }
        final NativeAdViewListener adViewListener = new NativeAdViewListener() {
            @Override
            public void onAdLoaded(NativeAdView nativeAdView) {
                if (listener != null) {
                    listener.onAdLoaded(nativeAdView);
                }
            }

            @Override
            public void onAdClosed(NativeAdView nativeAdView) {
                if (listener != null) {
                    listener.onAdClosed();
                }
            }

            @Override
            public void onAdFailed(NativeAdView nativeAdView, Object error) {
                // Moves to the next platform; once the list is exhausted the chain ends with no
                // callback.
                rewardedIndex = rewardedIndex + 1;
                if (rewardedIndex < rewardedAdverts.size()) {
                    loadRewardedAd(context, listener);
                }
            }
        };
        NativeAdManager.getInstance().loadNativeAd(context, rewardedAdverts.get(rewardedIndex).platform, rewardedAdverts.get(rewardedIndex).otherId, adViewListener);
    }


    /**
     * Shows a rewarded video by one fixed unit id, outside the waterfall. Each reward is posted as
     * a RewardEvent on the default EventBus for any subscriber to act on.
     */
    public void showRewardedVideo(Activity activity) {
        NativeAdManager.getInstance().showRewardedVideo(activity, "YOUR_ADMOB_REWARDED_UNIT_ID", new RewardCallback() {
            @Override
            public void onRewarded() {
                EventBus.getDefault().post(new RewardEvent());
            }
        });
    }

    public void pauseAds() {
        NativeAdManager.getInstance().pause();
    }

    public boolean isAdReady() {
        return NativeAdManager.getInstance().isReady();
    }

    public void startAds(Context context) {
        NativeAdManager.getInstance().start(context);
    }

    public void stopAds(Context context) {
        NativeAdManager.getInstance().stop(context);
    }

    public void disposeAds(Context context) {
        NativeAdManager.getInstance().dispose(context);
    }

    /**
     * Requests a batch of 2 native ads from platform 1 and keeps the list in rewardedAd; a failure
     * sets the field to null.
     */
    public void loadRewardedVideo(Context context) {
        if (AdGate.isAdBlocked()) {
            return;
        }
        NativeAdManager.getInstance().loadNativeAds(context, 1L, "YOUR_ADMOB_NATIVE_LIST_UNIT_ID", 2, new NativeAdListListener() {
            @Override
            public void onAdsLoaded(NativeAdList nativeAdList) {
                rewardedAd = nativeAdList;
            }

            @Override
            public void onAdsFailed(NativeAdList nativeAdList, Object error) {
                rewardedAd = null;
            }
        });
    }

}
