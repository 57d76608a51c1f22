/*
 * Runs the app's launch as a single test. The server and media store are prepared first. Then each
 * activity that the current top one starts is followed in turn, with idle time between steps,
 * until one starts nothing more. The last activity reached is the one that is reported and
 * captured.
 */
package com.music.player.download.mp3.offline;

import android.app.Activity;

import com.music.player.download.mp3.offline.ui.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

import musicapi.MusicApiServer;

/**
 * The start: does the host's part and no more. Starts the stand-in music server, creates the
 * download service, registers a media store holding three songs, launches the
 * splash, follows the activities the app starts past it, prints the texts on screen and writes a
 * screenshot of the top activity to target/screenshot.png. Run by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        // The server is started before anything launches, so network calls during launch reach it;
        // the finally block stops it even if the launch throws.
        MusicApiServer server = TestHost.startServer();
        TestHost.hostDownloadService();
        // Durations are in milliseconds: 215000 is 3:35.
        TestHost.setupMediaStore(
                MediaStoreProvider.song("Harbor Lights", "Mara Lin", 215000, "/storage/emulated/0/Music/harbor.mp3", true),
                MediaStoreProvider.song("Night Drive", "Oto Vale", 185000, "/storage/emulated/0/Music/night.mp3", true),
                MediaStoreProvider.song("Morning Tide", "Mara Lin", 242000, "/storage/emulated/0/Music/tide.mp3", true));
        try {
            Activity top = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
            TestHost.idleFor(3500);
            // follow is asked of the current top each time, and the loop ends at the first
            // activity that starts nothing.
            for (Activity next = TestHost.follow(top); next != null; next = TestHost.follow(top)) {
                top = next;
                TestHost.idleFor(1000);
            }
            // A real sleep lets work on other threads finish, and the idle that follows runs what
            // that work handed to the main thread.
            Thread.sleep(500);
            TestHost.idleFor(500);
            System.out.println("On screen: " + top.getClass().getSimpleName());
            for (String text : TestHost.texts(top.getWindow().getDecorView())) {
                System.out.println("  " + text);
            }
            File shot = new File("target/screenshot.png");
            TestHost.screenshot(top, shot);
            System.out.println("Screenshot: " + shot.getAbsolutePath());
        } finally {
            server.stop();
        }
    }
}
