/*
 * Drives LocalActivity over a media store filled through MediaStoreProvider. It checks which rows
 * the scan keeps and their text, that a tapped row starts PlayerActivity and plays that file, and
 * that an empty result shows the empty overlay. It also checks that a row's playlist button adds
 * the song to a chosen playlist. setUp clears MediaScanner's stored result and empties the player
 * queue. openLocal waits for the sticky ScanFinishedBean before the list is read.
 */
package com.music.player.download.mp3.offline;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.lzx.musiclibrary.manager.MusicManager;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.model.PlaylistBean;
import com.music.player.download.mp3.offline.model.event.ScanFinishedBean;
import com.music.player.download.mp3.offline.task.MediaScanner;
import com.music.player.download.mp3.offline.ui.PlayerActivity;
import com.music.player.download.mp3.offline.ui.my.LocalActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalSongsTest {
    /**
     * Each path serves both as the media store's _data column and as the URL the player must end
     * up playing.
     */
    static final String HARBOR = "/storage/emulated/0/Music/harbor.mp3";
    static final String NIGHT = "/storage/emulated/0/Music/night.mp3";

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        // Cleared so the next scan runs again instead of handing back the songs found in an
        // earlier test.
        MediaScanner.getInstance().scannedSongs = null;
        // An empty queue, as at app start: a song left current by an earlier test is not replayed.
        MusicManager.get().playMusic(null, 0);
    }

    @After
    public void tearDown() {
        // Stops playback so the next test starts with a silent player.
        MusicManager.get().stopMusic();
    }

    /** Two songs, and a ringtone and an untitled file the app must pass over. */
    static void setupStore() {
        TestHost.setupMediaStore(
                MediaStoreProvider.song("Night Drive", "Oto Vale", 185000, NIGHT, true),
                MediaStoreProvider.song("Harbor Lights", "Mara Lin", 215000, HARBOR, true),
                MediaStoreProvider.song("Ring Ring", "Android", 3000, "/system/media/ring.ogg", false),
                MediaStoreProvider.song("", "Nobody", 60000, "/storage/emulated/0/Music/x.mp3", true));
    }

    private static LocalActivity openLocal() throws Exception {
        LocalActivity local = Robolectric.buildActivity(LocalActivity.class).setup().get();
        // The event is sticky and stays posted, so the check holds even if the scan finished
        // before the activity registered.
        assertTrue(TestHost.waitFor(() -> EventBus.getDefault().getStickyEvent(ScanFinishedBean.class) != null));
        // Lets the posted list update run so the rows exist when read.
        TestHost.idleFor(100);
        return local;
    }

    private static View row(LocalActivity local, int position) {
        return local.<RecyclerView>findViewById(R.id.list).getChildAt(position);
    }

    @Test
    public void localSongsAreListedAndATappedRowPlaysItsFile() throws Exception {
        setupStore();
        // Snapshot of live threads, so only threads started by this scan are checked afterwards.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        LocalActivity local = openLocal();
        // The scan's own pool lets its thread go once the scan is done.
        assertTrue(TestHost.waitFor(() -> {
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                // Executors' default thread factory names threads "pool-…"; a new one still alive
                // means the scan's pool has kept its thread.
                if (!before.contains(thread) && thread.getName().startsWith("pool-")) {
                    return false;
                }
            }
            return true;
        }));
        // Only the two music rows with titles appear. 215000 ms is 215 s, shown as 03:35, and
        // 185000 ms is shown as 03:05.
        assertEquals(Arrays.asList("Local Music Library", "Harbor Lights", "Mara Lin", "03:35",
                "Night Drive", "Oto Vale", "03:05"), TestHost.texts(local.getWindow().getDecorView()));

        // The shadow player needs media info for this data source, here 215000 ms long with no
        // preparation delay, or preparing the file fails.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(HARBOR), new ShadowMediaPlayer.MediaInfo(215000, 0));
        row(local, 0).performClick();
        // Peeked and not consumed, so TestHost.follow can still start the same intent.
        Intent intent = shadowOf(local).peekNextStartedActivity();
        // Only the two kept songs are passed to the player, and index 0 is the tapped Harbor
        // Lights row.
        assertEquals(2, ((List<?>) intent.getSerializableExtra("songs")).size());
        assertEquals(0, intent.getIntExtra("index", -1));
        PlayerActivity player = TestHost.follow(local);
        assertTrue(TestHost.waitFor(MusicManager::isPlaying));
        assertEquals(HARBOR, MusicManager.get().getCurrPlayingMusic().getSongUrl());
        assertTrue(TestHost.texts(player.getWindow().getDecorView()).contains("Harbor Lights"));
    }

    @Test
    public void emptyMediaStoreShowsTheEmptyOverlay() throws Exception {
        // The single row is not music, so the scan keeps nothing.
        TestHost.setupMediaStore(MediaStoreProvider.song("Ring Ring", "Android", 3000, "/system/media/ring.ogg", false));
        LocalActivity local = openLocal();
        assertEquals(Arrays.asList("Local Music Library", "Nothing here"),
                TestHost.texts(local.getWindow().getDecorView()));
    }

    /** Picks a playlist in the latest dialog, as a tap on its name does. */
    private static void pick(String name) {
        // Lets the dialog shown by the earlier click finish appearing.
        TestHost.idleFor(100);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(Arrays.asList("Select Playlist:", "Road", "Gym"), TestHost.texts(dialog.getWindow().getDecorView()));
        RecyclerView items = dialog.getRecyclerView();
        // Playlists appear in the order they were added: Road at position 0 and Gym at 1.
        items.findViewHolderForAdapterPosition(name.equals("Road") ? 0 : 1).itemView.performClick();
        // Gives the add step time to store the song before the playlists are read back.
        TestHost.idleFor(500);
    }

    private static List<String> songsIn(int playlist) {
        List<String> titles = new ArrayList<>();
        for (MusicBean song : AppPrefs.getPlaylists().get(playlist).list) {
            // Each entry reads as title@playlistName, so the song's stored playlist name is
            // checked too.
            titles.add(song.title + "@" + song.playlistName);
        }
        return titles;
    }

    @Test
    public void songRowAddsTheSongToAChosenPlaylist() throws Exception {
        setupStore();
        LocalActivity local = openLocal();
        row(local, 0).findViewById(R.id.playlist_iv).performClick();
        TestHost.idleFor(200);
        // With no playlists yet, a toast is shown and no chooser dialog opens.
        assertEquals("There is no playlist, Create firstly!", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        for (String name : new String[]{"Road", "Gym"}) {
            PlaylistBean playlist = new PlaylistBean();
            playlist.name = name;
            // Added in this order, so playlist index 1 below is Gym.
            AppPrefs.addPlaylist(playlist);
        }
        row(local, 0).findViewById(R.id.playlist_iv).performClick();
        pick("Gym");
        assertEquals(Arrays.asList("Harbor Lights@Gym"), songsIn(1));
        // The song's path is stored split into folder and file name; joining the two must give
        // back the original path.
        assertEquals(HARBOR, new java.io.File(AppPrefs.getPlaylists().get(1).list.get(0).location,
                AppPrefs.getPlaylists().get(1).list.get(0).fileName).getPath());
    }
}
