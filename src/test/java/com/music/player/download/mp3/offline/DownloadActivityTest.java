/*
 * Checks the saved-downloads list. setUp writes one real audio file, stores three download records
 * oldest first, restarts downloads and opens MainActivity. The tests then read the My tab's count
 * and walk the downloads screen's order, row states, play and delete. The last test checks that
 * downloads queued in the same run come before the saved ones.
 */
package com.music.player.download.mp3.offline;

import android.os.Environment;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.lzx.musiclibrary.manager.MusicManager;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.ui.MainActivity;
import com.music.player.download.mp3.offline.ui.PlayerActivity;
import com.music.player.download.mp3.offline.ui.my.DownloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {
    private MusicApiServer server;
    private File song;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        TestHost.newProcess();
        // Saved by an earlier run of the app, oldest first as DownloadTaskManager appends.
        song = new File(Environment.getExternalStorageDirectory(), "DownloadMaster/Sailors-Harbor Lights.mp3");
        song.getParentFile().mkdirs();
        // The file is filled with the server's audio for song 1001, so it can be played.
        Files.write(song.toPath(), DownloadTest.served(server.baseUrl() + "files/audio/1001.mp3"));
        TestHost.registerAudio(song.getPath());
        // Stats 2, 3 and 1 with progress 100, 0 and 40; the rows below show them as Success, Error
        // and a progress bar.
        AppPrefs.setDownloadList(Arrays.asList(bean("Sailors", 2, 100), bean("Lanterns", 3, 0), bean("Lowercase", 1, 40)));
        DownloadTest.restartDownloads();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The download entry on the main screen appears later, so the later steps wait for it.
        assertTrue(DownloadTest.settle(() -> main.findViewById(R.id.download_ll) != null));
    }

    @After
    public void tearDown() throws Exception {
        // Playback started by one test is stopped here so it does not carry over into the next.
        MusicManager.get().stopMusic();
        TestHost.freshEventBus();
        server.stop();
    }

    @Test
    public void myTabCountsTheSavedDownloads() {
        // The count is one per saved record.
        assertEquals("3 Songs", ((TextView) main.findViewById(R.id.downloaded_tv)).getText().toString());
    }

    @Test
    public void downloadsScreenListsNewestFirstPlaysAndDeletesAfterAsking() throws Exception {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_download, 0);
        // The navigation item must start the downloads screen, and this call consumes that intent.
        // download_ll is then the second way in, which follow takes.
        assertEquals(DownloadActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        main.findViewById(R.id.download_ll).performClick();
        DownloadActivity downloads = TestHost.follow(main);
        RecyclerView list = downloads.findViewById(R.id.list);
        assertTrue(DownloadTest.settle(() -> list.getChildCount() == 3));
        assertTrue(list.isShown());
        assertEquals(View.GONE, downloads.findViewById(R.id.common_state_loading_ll).getVisibility());
        assertEquals(View.GONE, downloads.findViewById(R.id.common_state_error_ll).getVisibility());
        // This is the reverse of the stored order: newest first.
        assertEquals(Arrays.asList("Lowercase", "Lanterns", "Sailors"), titles(list));
        assertTrue(list.getChildAt(0).findViewById(R.id.pb).isShown());
        assertTrue(TestHost.texts(list.getChildAt(1)).contains("Error"));
        assertTrue(TestHost.texts(list.getChildAt(2)).contains("Success"));
        // A row reused from a song with a cover, bound to one without, shows the default icon.
        RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(0));
        ((ImageView) holder.itemView.findViewById(R.id.item_icon)).setImageResource(R.drawable.play_disc);
        // Rebinding position 0 over the disc image must put the default icon back.
        list.getAdapter().onBindViewHolder(holder, 0);
        assertEquals(R.drawable.icon_default_music, PlayerActivityTest.icon(holder.itemView, R.id.item_icon));

        list.getChildAt(2).performClick();
        // The index is the tapped row's position in the newest-first list.
        assertEquals(2, shadowOf(downloads).peekNextStartedActivity().getIntExtra("index", -1));
        assertEquals(PlayerActivity.class, TestHost.follow(downloads).getClass());
        assertTrue(DownloadTest.settle(() -> MusicManager.isPlaying()));
        // The player plays the local path, not a server URL.
        assertEquals(song.getPath(), MusicManager.get().getCurrPlayingMusic().getSongUrl());

        list.getChildAt(1).findViewById(R.id.item_del).performClick();
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // Nothing is removed until the dialog is confirmed.
        assertEquals(3, list.getAdapter().getItemCount());
        ask.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(DownloadTest.settle(() -> titles(list).equals(Arrays.asList("Lowercase", "Sailors"))));
        List<String> saved = new ArrayList<>();
        for (MusicBean bean : AppPrefs.getDownloadList()) {
            saved.add(bean.title);
        }
        // Storage keeps the oldest-first order, with Lanterns gone.
        assertEquals(Arrays.asList("Sailors", "Lowercase"), saved);
    }

    @Test
    public void downloadsOfOneRunComeBeforeTheSavedOnesNewestFirst() throws Exception {
        TestHost.hostDownloadService();
        RecyclerView hot = main.findViewById(R.id.hot_rv);
        assertTrue(DownloadTest.settle(() -> hot.getChildCount() > 3));
        List<String> queued = new ArrayList<>();
        for (int row = 0; row < 4; row++) {
            View icon = hot.getChildAt(row).findViewById(R.id.download_iv);
            MusicBean bean = (MusicBean) icon.getTag();
            icon.performClick();
            // Each download is awaited until it finishes with status 2 before the next one starts,
            // so the queue order is fixed.
            assertTrue(DownloadTest.settle(() -> bean.downloadStats == 2));
            // Inserting at the front builds the newest-first order the screen is expected to show.
            queued.add(0, bean.title);
        }
        main.findViewById(R.id.download_ll).performClick();
        RecyclerView list = TestHost.follow(main).findViewById(R.id.list);
        // Then the saved ones, of which the screen has room for the newest.
        queued.add("Lowercase");
        assertTrue(DownloadTest.settle(() -> titles(list).size() > 4));
        // Four rows from this run, then the newest saved one.
        assertEquals(queued, titles(list).subList(0, 5));
    }

    /**
     * All three records share the folder and the file name pattern of the file written in setUp.
     */
    private static MusicBean bean(String title, int stats, int progress) {
        MusicBean bean = new MusicBean(title, title, null, "Harbor Lights", null,
                new File(Environment.getExternalStorageDirectory(), "DownloadMaster").getPath(), title + "-Harbor Lights.mp3", false);
        bean.channel = 1;
        bean.downloadStats = stats;
        bean.progress = progress;
        return bean;
    }

    /**
     * Reads only the attached child views, so a row that has not been laid out is missing; that is
     * why callers wait on the count.
     */
    private static List<String> titles(RecyclerView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(((TextView) list.getChildAt(i).findViewById(R.id.title_tv)).getText().toString());
        }
        return titles;
    }
}
