/*
 * Checks the main screen's mini player bar under Robolectric: a song started through
 * PlayerActivity shows on the bar, and the bar's buttons then pause, resume, step through a
 * two-song queue, reopen the player, add the song to a playlist and queue its download. setUp
 * gives each run a fresh process, a running MusicApiServer and a hosted download service, and
 * stops any music still playing. tearDown takes down the MainActivity the test built and stops the
 * server, so the test has to assign mainController before anything else can go wrong.
 */
package com.music.player.download.mp3.offline;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzx.musiclibrary.manager.MusicManager;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.model.PlaylistBean;
import com.music.player.download.mp3.offline.ui.MainActivity;
import com.music.player.download.mp3.offline.ui.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import musicapi.MusicApiServer;

import static com.music.player.download.mp3.offline.PlayerActivityTest.click;
import static com.music.player.download.mp3.offline.PlayerActivityTest.clickForToast;
import static com.music.player.download.mp3.offline.PlayerActivityTest.icon;
import static com.music.player.download.mp3.offline.PlayerActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MiniPlayerTest {
    private MusicApiServer server;
    private ActivityController<MainActivity> mainController;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        server = TestHost.startServer();
        TestHost.hostDownloadService();
        // Stopping first means isPlaying can only turn true through the song this test starts.
        MusicManager.get().stopMusic();
    }

    @After
    public void tearDown() {
        mainController.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void miniPlayerShowsAndControlsTheCurrentSong() throws Exception {
        mainController = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = mainController.get();
        View bar = main.findViewById(R.id.music_ll);
        MusicBean song = PlayerActivityTest.served(server, "1004");
        // The playlist name set here is what the bar's playlist label must show later.
        song.playlistName = "Road Trip";
        // Index 0 makes 1004 current with 1005 after it, so last has nothing before it, and next
        // reaches 1005 and then runs out.
        PlayerActivity.start(main, new ArrayList<>(Arrays.asList(song, PlayerActivityTest.served(server, "1005"))), 0, "");
        // The player plays the song; back from it, the main screen's bar shows that song.
        Robolectric.buildActivity(PlayerActivity.class, shadowOf(main).getNextStartedActivity()).setup()
                .pause().stop().destroy();
        // Reads the bar only after TestHost.idleFor has run the looper, so the posted updates from
        // the closed player have reached it.
        TestHost.idleFor(20);
        assertTrue(MusicManager.isPlaying());
        assertEquals("Song 1004", text(bar, R.id.title_tv));
        assertEquals("Road Trip", text(bar, R.id.playlist_name));

        click(bar, R.id.play_or_pause_iv);
        assertFalse(MusicManager.isPlaying());
        assertEquals(R.drawable.icon_play, icon(bar, R.id.play_or_pause_iv));
        click(bar, R.id.play_or_pause_iv);
        assertTrue(MusicManager.isPlaying());
        assertEquals(R.drawable.icon_pause, icon(bar, R.id.play_or_pause_iv));
        // At index 0 last only toasts, and the title stays Song 1004.
        assertEquals("no last song", clickForToast(bar, R.id.last_iv));
        click(bar, R.id.next_iv);
        assertEquals("Song 1005", text(bar, R.id.title_tv));
        // 1005 is the end of the two-song queue, so a second next only toasts.
        assertEquals("no next song", clickForToast(bar, R.id.next_iv));
        click(bar, R.id.last_iv);
        assertEquals("Song 1004", text(bar, R.id.title_tv));

        click(bar, R.id.music_ll);
        Intent open = shadowOf(main).getNextStartedActivity();
        // The bar opens the player with no song list, so the player has to take the current song
        // from MusicManager, and playback carries on.
        assertNull(open.getSerializableExtra("songs"));
        ActivityController<PlayerActivity> player = Robolectric.buildActivity(PlayerActivity.class, open).setup();
        assertEquals("Song 1004", text(player.get().getWindow().getDecorView(), R.id.song_name));
        assertTrue(MusicManager.isPlaying());
        player.pause().stop().destroy();

        PlaylistBean favourites = new PlaylistBean();
        favourites.name = "Favourites";
        // The only stored playlist sits at position 0 of both the chooser dialog and getPlaylists,
        // which the row click and the read below rely on.
        AppPrefs.addPlaylist(favourites);
        click(bar, R.id.playlist_iv);
        TestHost.idleFor(20);
        RecyclerView names = ((MaterialDialog) ShadowDialog.getLatestDialog()).getRecyclerView();
        names.findViewHolderForAdapterPosition(0).itemView.performClick();
        MusicBean added = AppPrefs.getPlaylists().get(0).list.get(0);
        // Joining title and playlist name checks both in one assertion: the stored song carries
        // the chosen playlist's name in place of Road Trip.
        assertEquals("Song 1004@Favourites", added.title + "@" + added.playlistName);
        // Download acts on the current song and names it in the toast.
        assertEquals("Song 1004 is added queue", clickForToast(bar, R.id.download_iv));
    }
}
