/*
 * Checks that the splash screen starts MainActivity only after its timeout and finishes itself,
 * then follows that intent and finds the main screen's title among its shown texts.
 */
package com.music.player.download.mp3.offline;

import android.content.Intent;
import android.os.SystemClock;

import com.music.player.download.mp3.offline.ui.MainActivity;
import com.music.player.download.mp3.offline.ui.WelcomeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    private MusicApiServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        server = TestHost.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void splashOpensMainScreenAfterItsTimeout() throws Exception {
        // Read before setup, so the waits below count from the splash's start.
        long start = SystemClock.uptimeMillis();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        // The logo's fade-in runs during setup and moves the clock on.
        TestHost.idleFor(start + 3100 - SystemClock.uptimeMillis());
        assertNull(shadowOf(welcome).getNextStartedActivity());

        // Another 300 ms, 3400 ms in all, is enough for the main screen's intent to appear.
        TestHost.idleFor(300);
        // peek leaves the intent queued, so follow can still take and open it.
        Intent next = shadowOf(welcome).peekNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        MainActivity main = TestHost.follow(welcome);
        assertTrue(TestHost.texts(main.getWindow().getDecorView()).contains("Music Download Master"));
    }
}
