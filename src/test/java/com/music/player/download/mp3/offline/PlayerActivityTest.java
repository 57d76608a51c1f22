/*
 * Exercises PlayerActivity under Robolectric: playback and progress of local WAV songs, the circle
 * crop of covers, each player control against MusicManager, and the playback notification. Songs
 * come from two builders: served points at the MusicApiServer's audio URLs and local writes a real
 * WAV file to a temporary folder, and both register their path with TestHost so the media player
 * can open it. open starts the player as the app's lists do and follow builds the started intent
 * into a live activity, keeping its controller so tearDown can take down every activity a test
 * opened. MiniPlayerTest shares the static helpers served, text, icon, click and clickForToast.
 */
package com.music.player.download.mp3.offline;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.lzx.musiclibrary.manager.MusicManager;
import com.music.player.download.mp3.offline.base.util.ImageLoader;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.ui.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlayerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Every controller follow builds, kept so tearDown can pause, stop and destroy each one.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private MusicApiServer server;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        server = TestHost.startServer();
        TestHost.hostDownloadService();
        MusicManager.get().stopMusic();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // Stopped after the activities are gone, so the next test starts with nothing playing.
        MusicManager.get().stopMusic();
        server.stop();
    }

    @Test
    public void playsTheChosenSongAndShowsItsProgress() throws Exception {
        // Index 1 picks Evening Walk, a 5-second file, so the total reads 00:05 and the song is
        // still playing after the 2.5 seconds of idle below.
        PlayerActivity player = open(songs(local("a", "Morning Run", 2), local("b", "Evening Walk", 5)), 1, "Road Trip");
        View screen = player.getWindow().getDecorView();

        assertTrue(MusicManager.isPlaying());
        assertEquals(View.GONE, player.findViewById(R.id.common_state_loading_ll).getVisibility());
        assertEquals("Evening Walk", text(screen, R.id.song_name));
        assertEquals("Road Trip", text(screen, R.id.playlist_name));
        assertEquals("00:05", text(screen, R.id.total_time));
        // The download button is hidden for this song from local and shown for served songs in
        // controlsActOnPlayback.
        assertEquals(View.INVISIBLE, player.findViewById(R.id.btn_download).getVisibility());
        TestHost.idleFor(2500);
        // The seek bar counts milliseconds, so after 2500 ms of idle it is at least 2000, and the
        // start time shows whole seconds, 00:02.
        assertTrue(((SeekBar) player.findViewById(R.id.seekBar)).getProgress() >= 2000);
        assertEquals("00:02", text(screen, R.id.start_time));
        TestHost.idleFor(500);
        // The cover turns while the song plays, so 500 ms later its rotation is above 0.
        assertTrue(player.findViewById(R.id.music_cover).getRotation() > 0);
    }

    /**
     * NATIVE graphics mode makes Robolectric draw real pixels, which getPixel needs here.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void localCoverCircleShowsTheCentreOfAWideImage() {
        // A wide cover as a local song has it: red on the left half, blue on the right.
        Bitmap wide = Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888);
        wide.eraseColor(Color.RED);
        Canvas canvas = new Canvas(wide);
        // Clipping to x 100 to 200 makes drawColor paint only the right half blue.
        canvas.clipRect(100, 0, 200, 100);
        canvas.drawColor(Color.BLUE);
        Bitmap circle = ImageLoader.toCircle(wide);
        // Points 60 and 140 on the middle row lie either side of the centre line inside the circle
        // and keep the image's two halves; point 10 lies outside the circle and is transparent.
        assertEquals(Color.RED, circle.getPixel(60, 50));
        assertEquals(Color.BLUE, circle.getPixel(140, 50));
        assertEquals(Color.TRANSPARENT, circle.getPixel(10, 50));
    }

    @Test
    public void controlsActOnPlayback() throws Exception {
        // Two served songs from index 0 with an empty playlist name, so the label falls back to
        // not in a playlist.
        PlayerActivity player = open(songs(served("1001"), served("1002")), 0, "");
        View screen = player.getWindow().getDecorView();
        assertEquals("not in a playlist", text(screen, R.id.playlist_name));
        assertEquals(View.VISIBLE, player.findViewById(R.id.btn_download).getVisibility());

        click(screen, R.id.btn_play_pause);
        assertFalse(MusicManager.isPlaying());
        assertEquals(R.drawable.icon_play, icon(screen, R.id.btn_play_pause));
        assertEquals("no last song", clickForToast(screen, R.id.btn_pre));
        // Each tap on mode moves the MusicManager play mode and the icon together; the first two
        // taps give 1 and then 3.
        click(screen, R.id.btn_mode);
        assertEquals(1, MusicManager.get().getPlayMode());
        assertEquals(R.drawable.icon_repeat_all_one, icon(screen, R.id.btn_mode));
        click(screen, R.id.btn_mode);
        assertEquals(3, MusicManager.get().getPlayMode());
        assertEquals(R.drawable.icon_repeat_all, icon(screen, R.id.btn_mode));
        // Volume toggles off and then back on, with a toast and an icon for each state.
        assertEquals("Sound is turned off", clickForToast(screen, R.id.btn_volume));
        assertEquals(R.drawable.icon_sound_off, icon(screen, R.id.btn_volume));
        assertEquals("Sound is turned on", clickForToast(screen, R.id.btn_volume));
        assertEquals(R.drawable.icon_sound_on, icon(screen, R.id.btn_volume));
        SeekBar seekBar = player.findViewById(R.id.seekBar);
        seekBar.setProgress(300);
        // Setting progress alone does not seek; the seek happens when the listener's
        // onStopTrackingTouch runs, as when the user lets go, so the test calls it after setting
        // 300.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        TestHost.idleFor(20);
        assertEquals(300, MusicManager.get().getProgress());

        // Play resumes from the paused song, and next then moves to 1002 while still playing.
        click(screen, R.id.btn_play_pause);
        assertTrue(MusicManager.isPlaying());
        assertEquals(R.drawable.icon_pause, icon(screen, R.id.btn_play_pause));
        click(screen, R.id.btn_next);
        assertTrue(MusicManager.isPlaying());
        assertEquals("Song 1002", text(screen, R.id.song_name));
        assertEquals("no next song", clickForToast(screen, R.id.btn_next));

        click(screen, R.id.btn_share);
        // Share starts a chooser whose ACTION_SEND intent sits in EXTRA_INTENT; the shared text is
        // the listen URL of the current song, 1002.
        Intent chooser = shadowOf(player).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(server.baseUrl() + "files/audio/1002.mp3", send.getStringExtra(Intent.EXTRA_TEXT));
        // Download acts on the current song, 1002, and names it in the toast.
        assertEquals("Song 1002 is added queue", clickForToast(screen, R.id.btn_download));
    }

    @Test
    public void notificationWhilePlayingOpensThePlayer() throws Exception {
        open(songs(served("1003")), 0, "");
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Playing one song shows exactly one notification.
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        assertEquals(1, shown.size());

        // Sending the notification's content intent starts the player, and follow picks up that
        // started intent.
        shown.get(0).contentIntent.send();
        PlayerActivity player = follow();
        assertEquals("Song 1003", text(player.getWindow().getDecorView(), R.id.song_name));
        assertTrue(MusicManager.isPlaying());
        MusicManager.get().stopNotification();
        // stopNotification removes the only notification.
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
    }

    private MusicBean served(String id) throws IOException {
        return served(server, id);
    }

    /** A song of the stand-in server as a source's list gives it, its audio registered with the host. */
    static MusicBean served(MusicApiServer server, String id) throws IOException {
        // Every served song has the title Song plus its id and a listed length of 03:34, and is
        // built with false as the last argument, where local passes true.
        MusicBean bean = new MusicBean(id, "Song " + id, "", "Harbor Lights", "03:34", null, null, false);
        bean.channel = 1;
        bean.listenUrl = server.baseUrl() + "files/audio/" + id + ".mp3";
        // The download URL is the listen URL plus a query, while sharing uses the bare listen URL.
        bean.downloadUrl = bean.listenUrl + "?q=2";
        TestHost.registerAudio(bean.listenUrl);
        return bean;
    }

    /** A song on the device: a WAV file of the given seconds, 8 kHz 8-bit mono. */
    private MusicBean local(String id, String title, int seconds) throws IOException {
        File file = folder.newFile(id + ".wav");
        // A 44-byte header followed by 8000 zero bytes of samples per second; for 5 seconds that
        // is 40044 bytes, with a RIFF size of 40036 and a data size of 40000. The fields after fmt
        // are PCM format 1, one channel, 8000 Hz, 8000 bytes per second, block align 1 and 8 bits.
        ByteBuffer wav = ByteBuffer.allocate(44 + 8000 * seconds).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes()).putInt(36 + 8000 * seconds).put("WAVEfmt ".getBytes()).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1)
                .putShort((short) 8).put("data".getBytes()).putInt(8000 * seconds);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(wav.array());
        }
        TestHost.registerAudio(file.getPath());
        // Folder and file name are passed separately, and true marks the song as local.
        return new MusicBean(id, title, "", "Ada Kestrel", "", file.getParent(), file.getName(), true);
    }

    private static ArrayList<MusicBean> songs(MusicBean... beans) {
        return new ArrayList<>(Arrays.asList(beans));
    }

    /** Opens the player as the lists do, and lets the song load and a frame lay the screen out. */
    private PlayerActivity open(ArrayList<MusicBean> songs, int index, String playlistName) {
        // Started from the application context, as the lists do; the intent is only recorded until
        // follow builds it.
        PlayerActivity.start(app, songs, index, playlistName);
        return follow();
    }

    private PlayerActivity follow() {
        Intent intent = shadowOf(app).getNextStartedActivity();
        // setup runs the activity through create, start and resume before the 20 ms idle lets the
        // song load.
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        opened.add(controller);
        TestHost.idleFor(20);
        return controller.get();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static int icon(View root, int id) {
        // Gives the resource id the drawable was created from, so tests compare it with R.drawable
        // ids.
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Clicks, then runs a frame: ButterKnife takes clicks again once the looper reaches its post. */
    static void click(View root, int id) {
        // performClick is true only when a listener took the click.
        assertTrue(root.findViewById(id).performClick());
        TestHost.idleFor(20);
    }

    static String clickForToast(View root, int id) {
        click(root, id);
        // The extra 200 ms lets the toast post before its text is read.
        TestHost.idleFor(200);
        return ShadowToast.getTextOfLatestToast();
    }
}
