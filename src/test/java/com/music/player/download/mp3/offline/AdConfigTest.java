/*
 * Checks how AdManager.initialize copies stored preferences and remote values into the static
 * AppConfig fields, and how CountryAdGate and AdManager answer from them. AppConfig, the stored
 * flags and the AdManager singleton outlive a single test, so every test runs between resetConfig
 * calls and tearDown clears the remote keys. Stored flags count only after
 * CountryAdGate.loadFlags, which is why setFlags does both steps. A discover search then shows
 * whether the gate changes what the Songs tab lists.
 */
package com.music.player.download.mp3.offline;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;

import com.facebookmy.audience.ads.interstitial.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.music.player.download.mp3.offline.ads.AdManager;
import com.music.player.download.mp3.offline.source.CountryAdGate;
import com.music.player.download.mp3.offline.ui.search.DiscoverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings call and the ad config into AppConfig, and the rules of CountryAdGate and AdManager they rest on. */
@RunWith(RobolectricTestRunner.class)
public class AdConfigTest {
    /**
     * These are all the remote keys a test sets; tearDown unsets each one so no value reaches the
     * next test.
     */
    private static final String[] REMOTE_KEYS = {"openversion", "sound_country_open", "end_time"};
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        resetConfig();
    }

    @After
    public void tearDown() {
        for (String key : REMOTE_KEYS) {
            FirebaseRemoteConfig.set(key, null);
        }
        resetConfig();
    }

    /**
     * The static AppConfig fields keep their values between tests, so each test starts from these.
     * Because smallCountryOpen starts true, the small-country answer depends on the stored small
     * flag alone.
     */
    private static void resetConfig() {
        AppConfig.openVersion = "";
        AppConfig.clientId = "YOUR_JAMENDO_CLIENT_ID";
        AppConfig.endTimeValid = false;
        AppConfig.smallCountryOpen = true;
        AppConfig.soundCountryOpen = false;
        AppConfig.crazyCountryOpen = false;
        AppConfig.wjCountryOpen = false;
        setFlags(false, false, false, false, false);
    }

    /** Stores the country flags and has CountryAdGate reload them. */
    private static void setFlags(boolean superOn, boolean sound, boolean crazy, boolean small, boolean extra) {
        AppPrefs.setSuper(superOn);
        AppPrefs.setSoundEnabled(sound);
        AppPrefs.setCrazyModeEnabled(crazy);
        AppPrefs.setSmallModeEnabled(small);
        AppPrefs.setWjEnabled(extra);
        // Without this call the gate would keep answering from the flags it loaded before.
        CountryAdGate.loadFlags();
    }

    /** Searches and waits for the Songs tab to show the expected number of results. */
    private void assertSongsFound(int expected, String keywords) throws Exception {
        Intent intent = new Intent(app, DiscoverActivity.class).putExtra("q", keywords);
        ActivityController<DiscoverActivity> discover = Robolectric.buildActivity(DiscoverActivity.class, intent).setup();
        // FragmentPagerAdapter tags each page "android:switcher:<pager id>:<position>", so
        // position 0 finds the Songs tab's fragment.
        final RecyclerView songs = discover.get().getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.discover_pager + ":0").getView().findViewById(R.id.rv);
        // The list fills as each source answers.
        TestHost.waitFor(() -> songs.getAdapter().getItemCount() == expected);
        // The result of waitFor is ignored, so this assertion reports the actual count if the wait
        // ran out.
        assertEquals(expected, songs.getAdapter().getItemCount());
        // Destroying the activity keeps the first search's screen from lingering into the second
        // search.
        discover.pause().stop().destroy();
    }

    @Test
    public void storedAndRemoteConfigDecideSoundCloudResultsInSongs() throws Exception {
        MusicApiServer server = TestHost.startServer();
        try {
            // initialize must take this stored id over the reset value, as the next assertions
            // check.
            PreferenceManager.getDefaultSharedPreferences(app).edit().putString("clientid", "stored-id").apply();
            FirebaseRemoteConfig.set("openversion", "9.9");
            FirebaseRemoteConfig.set("sound_country_open", true);
            // The remote switch is on and the sound flag is stored, and openversion 9.9 is not
            // older than the app's 1.0.0, so the gate opens.
            setFlags(false, true, false, false, false);
            AdManager.getInstance().initialize(app);
            assertEquals("stored-id", AppConfig.clientId);
            assertEquals("9.9", AppConfig.openVersion);
            assertTrue(CountryAdGate.isAdEnabled());
            // "love": five on Jamendo and five SoundCloud-style ones.
            assertSongsFound(10, "love");

            // The stored flag stays the same but the remote switch is now off. After a new
            // initialize the gate closes, and Songs drops to the five results that do not depend
            // on it.
            FirebaseRemoteConfig.set("sound_country_open", false);
            AdManager.getInstance().initialize(app);
            assertFalse(CountryAdGate.isAdEnabled());
            assertSongsFound(5, "love");
        } finally {
            server.stop();
        }
    }

    @Test
    public void compareVersionsGoesByNumbers() {
        // Missing parts count as zero and parts compare as numbers, not as text, so "1.10" beats
        // "1.9" and "2.0" loses to "10.0".
        assertEquals(0, CountryAdGate.compareVersions("1.0", "1.0.0"));
        assertEquals(1, CountryAdGate.compareVersions("1.0.1", "1.0"));
        assertEquals(-1, CountryAdGate.compareVersions("1.0", "1.0.1"));
        assertEquals(1, CountryAdGate.compareVersions("1.10", "1.9"));
        assertEquals(-1, CountryAdGate.compareVersions("2.0", "10.0"));
    }

    @Test
    public void adGateAnswersFromVersionSwitchesAndFlags() {
        // The sound switch and the stored sound flag are both on, so the version check alone
        // decides until a higher-priority switch is opened.
        AppConfig.soundCountryOpen = true;
        setFlags(false, true, false, false, false);
        assertFalse(CountryAdGate.isAdEnabled());       // no open version
        AppConfig.openVersion = "0.9";                  // the app (1.0.0) is newer
        assertFalse(CountryAdGate.isAdEnabled());
        // "1.0" equals the app's 1.0.0 under compareVersions, and that is enough to open the gate.
        AppConfig.openVersion = "1.0";
        assertTrue(CountryAdGate.isAdEnabled());
        AppConfig.crazyCountryOpen = true;              // the crazy flag decides before sound
        assertFalse(CountryAdGate.isAdEnabled());
        // Storing the crazy flag as well opens the gate again: the switch that decides needs its
        // own stored flag.
        setFlags(false, true, true, false, false);
        assertTrue(CountryAdGate.isAdEnabled());
        AppConfig.wjCountryOpen = true;                 // the extra flag decides before both
        assertFalse(CountryAdGate.isAdEnabled());
        AppConfig.openVersion = "";
        setFlags(true, false, false, false, false);
        assertTrue(CountryAdGate.isAdEnabled());        // super needs nothing else

        // The small-country check needs both the stored small flag and AppConfig.smallCountryOpen;
        // if either one is false, it is closed.
        assertFalse(CountryAdGate.isSmallCountryEnabled());
        setFlags(false, false, false, true, false);
        assertTrue(CountryAdGate.isSmallCountryEnabled());
        AppConfig.smallCountryOpen = false;
        assertFalse(CountryAdGate.isSmallCountryEnabled());
    }

    @Test
    public void interstitialChainWalksToItsEndAndResetStartsItAgain() {
        // An array, so that the anonymous listener can count failures.
        final int[] failed = {0};
        AdManager.InterstitialListener listener = new AdManager.InterstitialListener() {
            @Override
            public void onInterstitialLoaded(InterstitialAd interstitialAd) {
                throw new AssertionError("the stand-in never fills");
            }

            @Override
            public void onAdFailed() {
                failed[0]++;
            }
        };
        AdManager ads = AdManager.getInstance();
        // AdManager is a singleton, so the chain is reset before the first walk, whatever earlier
        // tests did.
        ads.resetAds();
        ads.loadInterstitial(app, listener);
        // Idling the main looper runs its pending work, so callbacks queued there have arrived
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // One full walk reports onAdFailed twice and never onInterstitialLoaded.
        assertEquals(2, failed[0]);
        ads.loadInterstitial(app, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // A chain at its end stays there, so loading again adds no failure.
        assertEquals(2, failed[0]);
        ads.resetAds();
        ads.loadInterstitial(app, listener);
        shadowOf(Looper.getMainLooper()).idle();
        // resetAds rewinds the chain, so the next load walks it again and adds two more failures.
        assertEquals(4, failed[0]);
    }

    /** AppConfig.endTimeValid after initialize, with end_time stored and answered remotely. */
    private boolean endTimeValid(long stored, Long remote) {
        // Passing null as remote leaves end_time without a remote value, the same call tearDown
        // uses to clear it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putLong("end_time", stored).apply();
        FirebaseRemoteConfig.set("end_time", remote);
        AdManager.getInstance().initialize(app);
        return AppConfig.endTimeValid;
    }

    @Test
    public void endTimeIsValidOnlyWhenNotAfterTheFirstOpen() {
        assertFalse(endTimeValid(100, null));   // no open time yet: unchanged
        AppPrefs.setOpenTime(150);
        // With an open time of 150, a stored end of 100 is not after it, so the end time is valid.
        assertTrue(endTimeValid(100, null));
        assertTrue(endTimeValid(0, null));      // 0 keeps the last answer
        // 200 is after 150, so the end time is invalid.
        assertFalse(endTimeValid(200, null));
        assertTrue(endTimeValid(0, 150L));      // the remote value, same rule
        assertFalse(endTimeValid(100, -1L));    // -1 always turns it off
    }
}
