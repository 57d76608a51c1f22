/*
 * Checks PlaylistActivity: creating a playlist through the input dialog and refusing a taken name,
 * playing a tapped playlist in PlayerActivity or toasting for an empty one, and deleting only
 * after confirmation. store seeds playlists straight into AppPrefs before the screen opens. The
 * screen is read back as the texts TestHost.texts collects from the decor view, where each row
 * shows a name and then its song count. setUp gives a fresh process with an empty queue and
 * tearDown stops the music.
 */
package com.music.player.download.mp3.offline;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lzx.musiclibrary.manager.MusicManager;
import com.music.player.download.mp3.offline.model.DownloadEvent;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.model.PlaylistBean;
import com.music.player.download.mp3.offline.ui.PlayerActivity;
import com.music.player.download.mp3.offline.ui.my.PlaylistActivity;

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

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    private PlaylistActivity activity;

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        // An empty queue, as at app start: a song left current by an earlier test is not replayed.
        MusicManager.get().playMusic(null, 0);
    }

    @After
    public void tearDown() {
        MusicManager.get().stopMusic();
    }

    private void open() {
        activity = Robolectric.buildActivity(PlaylistActivity.class).setup().get();
        // The 100 ms idle lets the list bind its rows before they are read.
        TestHost.idleFor(100);
    }

    private List<String> screen() {
        return TestHost.texts(activity.getWindow().getDecorView());
    }

    private View row(int position) {
        // getChildAt counts laid-out rows, so positions match the list only while every row is on
        // screen, as with the two rows here.
        return activity.<RecyclerView>findViewById(R.id.list).getChildAt(position);
    }

    private static void store(String name, MusicBean... songs) {
        PlaylistBean playlist = new PlaylistBean();
        playlist.name = name;
        playlist.list.addAll(Arrays.asList(songs));
        AppPrefs.addPlaylist(playlist);
    }

    private void create(String name) {
        // Taps Create, fills the MaterialDialog's input and confirms, then idles so the toast or
        // new row shows.
        activity.findViewById(R.id.create_ll).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(name);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestHost.idleFor(200);
    }

    @Test
    public void createdPlaylistIsListedAndATakenNameIsRefused() {
        open();
        // With no playlists the screen holds only the title and the create label.
        assertEquals(Arrays.asList("Playlist Manager", "Create Playlist"), screen());
        create("Road");
        assertEquals(Arrays.asList("Playlist Manager", "Create Playlist", "Road", "0 songs"), screen());

        // The same name again is refused with a toast, and neither AppPrefs nor the list gains a
        // row.
        create("Road");
        assertEquals("This playlist name has been exist", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AppPrefs.getPlaylists().size());
        assertEquals(Arrays.asList("Playlist Manager", "Create Playlist", "Road", "0 songs"), screen());
    }

    @Test
    public void tappedPlaylistPlaysItsSongsAndAnEmptyOneToasts() throws Exception {
        // Road holds two local songs and Empty none, giving the counts 2 songs and 0 songs.
        store("Road", new MusicBean("1", "Harbor Lights", null, "Mara Lin", "03:35", "/storage/emulated/0/Music", "harbor.mp3", true),
                new MusicBean("2", "Night Drive", null, "Oto Vale", "03:05", "/storage/emulated/0/Music", "night.mp3", true));
        store("Empty");
        // A download that reported earlier reaches the screen as it opens.
        DownloadEvent download = new DownloadEvent();
        download.status = 1;
        download.bean = new MusicBean();
        EventBus.getDefault().postSticky(download);
        open();
        assertEquals(Arrays.asList("Playlist Manager", "Create Playlist", "Road", "2 songs", "Empty", "0 songs"), screen());

        row(1).performClick();
        TestHost.idleFor(200);
        // The empty playlist only toasts and starts no activity.
        assertEquals("no Songs in Playlist", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        // Gives ShadowMediaPlayer a 215000 ms duration (03:35) for Harbor's data source so it can
        // prepare and play.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(LocalSongsTest.HARBOR), new ShadowMediaPlayer.MediaInfo(215000, 0));
        row(0).performClick();
        // peek leaves the intent in place for TestHost.follow to build.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        // The intent carries the whole list under songs and the name under playlistname.
        assertEquals(2, ((List<?>) intent.getSerializableExtra("songs")).size());
        assertEquals("Road", intent.getStringExtra("playlistname"));
        PlayerActivity player = TestHost.follow(activity);
        // Polls until MusicManager reports playing, then checks the first song of Road is current.
        assertTrue(TestHost.waitFor(MusicManager::isPlaying));
        assertEquals(LocalSongsTest.HARBOR, MusicManager.get().getCurrPlayingMusic().getSongUrl());
        assertTrue(TestHost.texts(player.getWindow().getDecorView()).containsAll(Arrays.asList("Harbor Lights", "Road")));
    }

    @Test
    public void deleteAsksFirstThenRemovesThePlaylist() {
        store("Road");
        store("Gym");
        open();
        // Delete on row 0, Road, asks first through a dialog naming the playlist.
        row(0).findViewById(R.id.delete_iv).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestHost.texts(dialog.getWindow().getDecorView()).contains("Delete Road?"));
        // The negative button leaves both playlists stored.
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        TestHost.idleFor(200);
        assertEquals(2, AppPrefs.getPlaylists().size());

        row(0).findViewById(R.id.delete_iv).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // After confirming, a longer idle lets the removal reach AppPrefs and the list, leaving
        // only Gym.
        TestHost.idleFor(1000);
        assertEquals(1, AppPrefs.getPlaylists().size());
        assertEquals(Arrays.asList("Playlist Manager", "Create Playlist", "Gym", "0 songs"), screen());
    }
}
