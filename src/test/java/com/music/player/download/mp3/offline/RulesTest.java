/*
 * Checks, under Robolectric, rules that need no screen: how TimeFormat and PlayerActivity turn
 * seconds or milliseconds into clock texts, what AppPrefs stores and gives back, how
 * DownloadTaskManager names and saves downloads, how MediaStoreQuery reads rows, and how
 * SongInfoConverter maps beans both ways. The download test hands its beans through queue, which
 * records them in queued. tearDown then pauses every FileDownloader task and takes those beans out
 * of the manager's saved list, so no other test sees them.
 */
package com.music.player.download.mp3.offline;

import android.database.MatrixCursor;

import com.liulishuo.filedownloader.FileDownloader;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.music.player.download.mp3.offline.base.util.TimeFormat;
import com.music.player.download.mp3.offline.converter.SongInfoConverter;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.model.PlaylistBean;
import com.music.player.download.mp3.offline.task.DownloadTaskManager;
import com.music.player.download.mp3.offline.task.MediaStoreQuery;
import com.music.player.download.mp3.offline.ui.PlayerActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Rules under the main screen's features: time texts, stored lists, download names, songs. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    /**
     * Beans given to the download manager in the running test; tearDown removes each one from the
     * list that getInstance's manager saves.
     */
    private final List<MusicBean> queued = new ArrayList<>();

    @After
    public void tearDown() {
        FileDownloader.getImpl().pauseAll();
        DownloadTaskManager downloads = DownloadTaskManager.getInstance();
        for (MusicBean bean : queued) {
            // Loops until no copy is left, whatever number of copies one removeDownload call takes
            // out.
            while (downloads.getSavedBeans().contains(bean)) {
                downloads.removeDownload(bean);
            }
        }
    }

    @Test
    public void timeTexts() {
        // TimeFormat.formatTime takes seconds: 0 and negative values give "00:00", and under an
        // hour the text has minutes and seconds only.
        assertEquals("00:00", TimeFormat.formatTime(0));
        assertEquals("00:00", TimeFormat.formatTime(-5));
        assertEquals("00:59", TimeFormat.formatTime(59));
        // From an hour on, hours are added: 3725 s is 1 h, 2 min and 5 s, so "01:02:05".
        assertEquals("01:00:00", TimeFormat.formatTime(3600));
        assertEquals("01:02:05", TimeFormat.formatTime(3725));
        assertEquals("99:59:59", TimeFormat.formatTime(99 * 3600 + 3599));
        // Past 99 h 59 min 59 s the text stays at that greatest value: 100 h and 5 s still gives
        // "99:59:59".
        assertEquals("99:59:59", TimeFormat.formatTime(100 * 3600 + 5));

        // PlayerActivity.formatTime takes milliseconds and drops the rest: 125999 ms is 125 s,
        // "02:05". Minutes never roll into hours: 3700000 ms is 3700 s, 61 min 40 s.
        assertEquals("00:00", PlayerActivity.formatTime(0));
        assertEquals("02:05", PlayerActivity.formatTime(125999));
        assertEquals("61:40", PlayerActivity.formatTime(3700000));
    }

    @Test
    public void storedListsAndDefaults() {
        // A new store gives no download list at all (null, not empty), no playlists and an open
        // count of 0.
        assertNull(AppPrefs.getDownloadList());
        assertTrue(AppPrefs.getPlaylists().isEmpty());
        assertEquals(0, AppPrefs.getOpenCount());

        MusicBean song = new MusicBean("7", "Harbor Lights", "", "Ana", "03:35", "/music", "h.mp3", true);
        AppPrefs.setDownloadList(Collections.singletonList(song));
        assertEquals(Collections.singletonList(song), AppPrefs.getDownloadList());

        AppPrefs.addPlaylist(playlist("Road", song));
        AppPrefs.addPlaylist(playlist("Night", song));
        // A new bean holding only the name "Road" and no songs is enough to remove the stored
        // "Road", so removal does not go by the same object.
        AppPrefs.removePlaylist(playlist("Road"));
        List<PlaylistBean> left = AppPrefs.getPlaylists();
        assertEquals(1, left.size());
        // The remaining playlist keeps its name and the songs it was stored with.
        assertEquals("Night", left.get(0).name);
        assertEquals("Harbor Lights", left.get(0).list.get(0).title);
    }

    private static PlaylistBean playlist(String name, MusicBean... songs) {
        PlaylistBean playlist = new PlaylistBean();
        playlist.name = name;
        Collections.addAll(playlist.list, songs);
        return playlist;
    }

    /**
     * Builds a bean with only a title, an artist and a loopback download URL that differs by the
     * title's hash code, and records it in queued for tearDown.
     */
    private MusicBean queue(String title, String artist) {
        MusicBean bean = new MusicBean();
        bean.title = title;
        bean.artistName = artist;
        bean.downloadUrl = "http://127.0.0.1:9/files/audio/" + title.hashCode() + ".mp3";
        queued.add(bean);
        return bean;
    }

    @Test
    public void downloadNamesAndTheSavedList() throws Exception {
        DownloadTaskManager downloads = DownloadTaskManager.getInstance();
        MusicBean acdc = queue("AC/DC", "Back/Black");
        // addDownload names the file as title, hyphen, artist and ".mp3", each '/' turned into '_'
        // so it cannot act as a path separator, and sets the location to the download folder.
        downloads.addDownload(acdc);
        assertEquals("AC_DC-Back_Black.mp3", acdc.fileName);
        assertEquals(downloads.getDownloadDir(), acdc.location);

        // Once its file is there, the same song again gets a name of its own.
        assertTrue(new File(acdc.location, acdc.fileName).createNewFile());
        // The same title and artist now meet an existing file, so the new name gets a number in
        // brackets before ".mp3", and the first bean still appears in the saved list exactly once.
        MusicBean again = queue("AC/DC", "Back/Black");
        downloads.addDownload(again);
        assertTrue(again.fileName, again.fileName.matches("AC_DC-Back_Black\\(\\d+\\)\\.mp3"));
        assertEquals(1, Collections.frequency(downloads.getSavedBeans(), acdc));
    }

    @Test
    public void mediaStoreRowsBecomeLocalSongs() {
        String[] columns = {"_id", "title", "artist", "album", "duration", "track", "artist_id", "album_id",
                "_data", "date_modified"};
        // setupMediaStore with no songs gives an empty store to answer readSongs' lookups.
        TestHost.setupMediaStore();     // asked for album art, which none of these has
        MatrixCursor cursor = new MatrixCursor(columns);
        // Duration is in milliseconds: 215000 ms is 215 s, shown as "03:35". _data is the full
        // path, split into folder and file name.
        cursor.addRow(new Object[]{11, "Harbor Lights", "Ana", "Sea", 215000, 1, 3, 4, "/sdcard/Music/h.mp3", 0});
        // A row with no _data path is left out, so only the first of the two rows becomes a song.
        cursor.addRow(new Object[]{12, "No Path", "Ana", "Sea", 1000, 2, 3, 4, null, 0});
        ArrayList<MusicBean> songs = MediaStoreQuery.readSongs(RuntimeEnvironment.getApplication(), cursor);
        assertEquals(1, songs.size());
        MusicBean song = songs.get(0);
        assertEquals("11", song.id);
        assertEquals("03:35", song.durationstr);
        assertEquals("/sdcard/Music", song.location);
        assertEquals("h.mp3", song.fileName);
        assertTrue(song.isLocal);
        // readSongs closes the cursor it was given, so a caller must not use it afterward.
        assertTrue(cursor.isClosed());
    }

    @Test
    public void songInfoConversionBothWays() {
        MusicBean local = new MusicBean("5", "Harbor Lights", "c.png", "Ana", "01:02:05", "/music", "h.mp3", true);
        local.listenUrl = "http://127.0.0.1/listen";
        // A local song plays from its folder and file name joined by a slash, not from listenUrl,
        // and "01:02:05" becomes 3725 s, 3725000 ms.
        SongInfo song = SongInfoConverter.toSongInfo(local);
        assertEquals("/music/h.mp3", song.getSongUrl());
        assertEquals(3725000, song.getDuration());

        MusicBean remote = new MusicBean();
        remote.durationstr = "3:35";
        remote.channel = 3;
        remote.downloadUrl = "http://127.0.0.1/download";
        assertEquals("http://127.0.0.1/download", SongInfoConverter.toSongInfo(remote).getSongUrl());
        remote.listenUrl = "http://127.0.0.1/listen";
        remote.downloadStats = 2;   // counted as a file only with a place to play it from
        song = SongInfoConverter.toSongInfo(remote);
        // Once listenUrl is set as well, with downloadStats 2, the listen URL is played instead of
        // the download URL.
        assertEquals("http://127.0.0.1/listen", song.getSongUrl());
        // A one-digit minute text is accepted: "3:35" is 3 min 35 s, 215000 ms.
        assertEquals(215000, song.getDuration());
        remote.durationstr = "soon";
        // A duration text that cannot be read gives 0 rather than an error.
        assertEquals(0, SongInfoConverter.toSongInfo(remote).getDuration());

        // Converting back turns 215000 ms into "03:35" and keeps the played URL as listenUrl,
        // along with the channel.
        MusicBean back = SongInfoConverter.toMusicBean(song);
        assertEquals("03:35", back.durationstr);
        assertEquals("http://127.0.0.1/listen", back.listenUrl);
        assertEquals(3, back.channel);
        assertNull(SongInfoConverter.toSongInfo(null));
        assertNull(SongInfoConverter.toMusicBean(null));
    }
}
