/*
 * Plays one served song in PlayerActivity and opens SleepTimerActivity. It checks that each preset
 * button leaves exactly one alarm, set from the elapsed-realtime clock and aimed at AlarmReceiver,
 * and that turning the timer off clears it. It then checks that the alarm's firing stops playback
 * and removes the player's notification. setUp and tearDown both stop MusicManager so no playing
 * state passes between tests; the test assigns player, which tearDown takes through pause, stop
 * and destroy.
 */
package com.music.player.download.mp3.offline;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.os.SystemClock;
import android.view.View;

import com.lzx.musiclibrary.manager.MusicManager;
import com.music.player.download.mp3.offline.ui.PlayerActivity;
import com.music.player.download.mp3.offline.ui.SleepTimerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import musicapi.MusicApiServer;

import static com.music.player.download.mp3.offline.PlayerActivityTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SleepTimerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MusicApiServer server;
    private ActivityController<PlayerActivity> player;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        server = TestHost.startServer();
        MusicManager.get().stopMusic();
    }

    @After
    public void tearDown() {
        player.pause().stop().destroy();
        MusicManager.get().stopMusic();
        server.stop();
    }

    @Test
    public void timerSetsOneAlarmAndItsFiringStopsPlayback() throws Exception {
        // Starts the player on a one-song list at index 0; the intent this produces is then built
        // into the activity.
        PlayerActivity.start(app, new ArrayList<>(Collections.singletonList(PlayerActivityTest.served(server, "1006"))), 0, "");
        player = Robolectric.buildActivity(PlayerActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        SleepTimerActivity timer = Robolectric.buildActivity(SleepTimerActivity.class).setup().get();
        // Moves the clock on 20 ms so layout and frames run, as registerAudio's note asks.
        TestHost.idleFor(20);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(MusicManager.isPlaying());
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        View screen = timer.getWindow().getDecorView();
        assertEquals(View.GONE, timer.findViewById(R.id.common_state_loading_ll).getVisibility());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        int[] buttons = {R.id.sleep_timer_15_mins, R.id.sleep_timer_30_mins, R.id.sleep_timer_45_mins, R.id.sleep_timer_60_mins};
        for (int i = 0; i < buttons.length; i++) {
            long now = SystemClock.elapsedRealtime();
            click(screen, buttons[i]);
            List<ShadowAlarmManager.ScheduledAlarm> set = alarms.getScheduledAlarms();
            // Still one alarm after each press, so a new choice replaces the earlier alarm.
            assertEquals(1, set.size());
            // The button at index i sets (i + 1) × 15 minutes: the third, 45 min, fires at now +
            // 2700000 ms.
            assertEquals(now + (i + 1) * 15 * 60000, set.get(0).getTriggerAtMs());
            assertEquals(AlarmReceiver.class.getName(),
                    shadowOf(set.get(0).operation).getSavedIntent().getComponent().getClassName());
        }
        click(screen, R.id.sleep_timer_turn_off);
        assertTrue(alarms.getScheduledAlarms().isEmpty());

        click(screen, R.id.sleep_timer_15_mins);
        // Delivers the alarm's intent to AlarmReceiver as the system would when it falls due.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestHost.idleFor(20);
        assertFalse(MusicManager.isPlaying());
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }
}
