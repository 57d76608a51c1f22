/*
 * Checks when the rating prompt RatingActivity appears and what its buttons do. The first test
 * runs real downloads from the hot list and expects the prompt only once the second has completed;
 * the second posts completed DownloadEvents for channel 3, which prompt every time, then calls
 * RatingActivity.show directly to try rate, later and cancel. The class is itself the RateCallback
 * handed to show, so calls records, in order, which callback each button fired. setUp starts as a
 * new process would, zeroing the AppPrefs counter and clearing RateManager's singleton by
 * reflection so neither carries over.
 */
package com.music.player.download.mp3.offline;

import android.app.Application;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.music.player.download.mp3.offline.base.rate.RateBean;
import com.music.player.download.mp3.offline.base.rate.RateManager;
import com.music.player.download.mp3.offline.base.rate.RatingActivity;
import com.music.player.download.mp3.offline.model.DownloadEvent;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RatingTest implements RatingActivity.RateCallback {
    /**
     * Two days in milliseconds: 2 × 24 × 60 × 60 × 1000 = 172,800,000.
     */
    private static final long TWO_DAYS = 2 * 24L * 60 * 60 * 1000;
    private final List<String> calls = new ArrayList<>();
    private MusicApiServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        app = RuntimeEnvironment.getApplication();
        // As a new process: no download counted yet and no RateManager made yet.
        AppPrefs.counter = 0;
        Field instance = RateManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null static instance, so the next use of RateManager builds a new one.
        instance.set(null, null);
        TestHost.newProcess();
        TestHost.hostDownloadService();
        DownloadTest.restartDownloads();
    }

    @After
    public void tearDown() throws Exception {
        // A fresh bus drops the sticky events posted here, so later tests don't receive them.
        TestHost.freshEventBus();
        server.stop();
    }

    @Test
    public void secondCompletedDownloadAsksForRatingAndRateOpensTheStore() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView hot = main.findViewById(R.id.hot_rv);
        // Waits for at least two rows, since rows 0 and 1 are downloaded.
        assertTrue(TestHost.waitFor(() -> hot.getChildCount() > 1));
        for (int row = 0; row < 2; row++) {
            // No prompt before each download, so the first completion alone never prompts.
            assertNull(nextPrompt());
            View icon = hot.getChildAt(row).findViewById(R.id.download_iv);
            // The icon's tag holds the row's song, whose downloadStats the test waits to reach 2.
            MusicBean bean = (MusicBean) icon.getTag();
            icon.performClick();
            assertTrue(DownloadTest.settle(() -> bean.downloadStats == 2));
        }
        RatingActivity rating = openPrompt();
        assertEquals(Arrays.asList("Free Music Download", "If You Like,Rate us Five Stars", "Cancel", "Later", "Rate"),
                TestHost.texts(rating.getWindow().getDecorView()));
        rating.findViewById(R.id.rate_btn).performClick();
        Intent store = shadowOf(rating).getNextStartedActivity();
        // Action and data are joined so one assertion checks both: a market details link for this
        // package.
        assertEquals(Intent.ACTION_VIEW + " market://details?id=" + app.getPackageName(), store.getAction() + " " + store.getDataString());
        assertTrue(rating.isFinishing());
    }

    @Test
    public void channelThreeAsksEachTimeAndLaterOrCancelPutTheNextPromptOff() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        DownloadEvent done = new DownloadEvent();
        // Status 2 with channel 3, reposted unchanged on each pass.
        done.status = 2;
        done.bean = new MusicBean();
        done.bean.channel = 3;
        for (int i = 0; i < 2; i++) {
            EventBus.getDefault().postSticky(done);
            assertNotNull(nextPrompt());
        }

        RatingActivity.show(app, "Title", "Message", this);
        // After rate the callback records rate, and another completed download starts no prompt.
        openPrompt().findViewById(R.id.rate_btn).performClick();
        // Once rated, never asked again.
        EventBus.getDefault().postSticky(done);
        assertNull(nextPrompt());
        // Clearing the preferences wipes the rated state, so later and cancel can be tried.
        PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        for (int button : new int[]{R.id.later_btn, R.id.cancel_btn}) {
            RatingActivity.show(app, "Title", "Message", this);
            RatingActivity rating = openPrompt();
            // Taken just before the click, so the lower bound below is sure to hold.
            long clicked = System.currentTimeMillis();
            rating.findViewById(button).performClick();
            assertTrue(rating.isFinishing());
            // Put off by the two days RateManager gives init: asking again now shows nothing.
            String json = PreferenceManager.getDefaultSharedPreferences(app).getString("rate_bean", "");
            long nextTime = new Gson().fromJson(json, RateBean.class).nextTime;
            // nextTime must fall between click time plus two days and now plus two days; for a
            // click at t that is t + 172,800,000 up to the current time + 172,800,000.
            assertTrue(nextTime >= clicked + TWO_DAYS && nextTime <= System.currentTimeMillis() + TWO_DAYS);
            RatingActivity.show(app, "Title", "Message", this);
            assertNull(nextPrompt());
            // Cleared again so the next button starts with no put-off time stored.
            PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
        }
        // One callback per button, in the order pressed.
        assertEquals(Arrays.asList("rate", "later", "cancel"), calls);
    }

    @Override
    public void onRate() {
        calls.add("rate");
    }

    @Override
    public void onLater() {
        calls.add("later");
    }

    @Override
    public void onCancel() {
        calls.add("cancel");
    }

    /** The next prompt the app started, passing over other intents such as the permission prompt. */
    private Intent nextPrompt() {
        // getNextStartedActivity removes each intent it returns, so intents passed over here, such
        // as the permission prompt, are gone; intents with no component are passed over too, and
        // null means nothing is left.
        for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
            if (RatingActivity.class.getName().equals(intent.getComponent() == null ? null : intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private RatingActivity openPrompt() {
        return Robolectric.buildActivity(RatingActivity.class, nextPrompt()).setup().get();
    }
}
