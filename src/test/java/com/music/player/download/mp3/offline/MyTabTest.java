/*
 * Checks the counts on the main screen's My tab and how they hang on storage permission. Playlists
 * are counted from AppPrefs, while the local song count stays at 0 until storage is granted and
 * MediaScanner finishes a scan. setUp starts the server, gives a fresh process, clears the
 * scanner's cached songs so no earlier scan counts, and prepares the local song store through
 * LocalSongsTest. The end of a scan is seen as the sticky ScanFinishedBean on the default
 * EventBus.
 */
package com.music.player.download.mp3.offline;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.music.player.download.mp3.offline.model.PlaylistBean;
import com.music.player.download.mp3.offline.model.event.ScanFinishedBean;
import com.music.player.download.mp3.offline.task.MediaScanner;
import com.music.player.download.mp3.offline.ui.MainActivity;
import com.music.player.download.mp3.offline.ui.my.LocalActivity;
import com.music.player.download.mp3.offline.ui.my.PlaylistActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The My tab's counts, and the storage permission the local count rests on. */
@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * Both storage permissions, granted together so the shadow application holds everything
     * MainActivity asked for.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private MusicApiServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        TestHost.newProcess();
        // null marks that no scan has run; the refusal test relies on it staying null.
        MediaScanner.getInstance().scannedSongs = null;
        LocalSongsTest.setupStore();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static boolean scanned() throws Exception {
        // Polls through TestHost.waitFor until the scan has posted its sticky event, returning
        // what waitFor reports, so a scan that never ends gives false.
        return TestHost.waitFor(() -> EventBus.getDefault().getStickyEvent(ScanFinishedBean.class) != null);
    }

    private static String text(MainActivity main, int id) {
        return main.<TextView>findViewById(id).getText().toString();
    }

    @Test
    public void myTabCountsPlaylistsAndTheSongsScannedOnceStorageIsGranted() throws Exception {
        // Stored before the activity starts, so the first count reads 2.
        for (String name : new String[]{"Road", "Gym"}) {
            PlaylistBean playlist = new PlaylistBean();
            playlist.name = name;
            AppPrefs.addPlaylist(playlist);
        }
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // The My tab is page 2 of the main ViewPager.
        main.<ViewPager>findViewById(R.id.main_viewpager).setCurrentItem(2);
        TestHost.idleFor(500);
        assertEquals("2 Playlists", text(main, R.id.playlist_tv));
        // No scan has run yet, so the count is 0 though the store already holds songs.
        assertEquals("0 Songs", text(main, R.id.local_tv));

        // The user grants storage at the prompt MainActivity raised.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // MainActivity asked for storage during setup; the request's code and permissions are
        // handed back as the system would.
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_EXTERNAL_STORAGE));
        // The shadow application is granted both permissions before the result arrives, so any
        // permission check the app makes agrees with the result.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(scanned());

        // The counts are read on resume: the songs scanned and a playlist made on the Playlists
        // screen count when the user comes back.
        main.findViewById(R.id.playlist_ll).performClick();
        assertEquals(PlaylistActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // Pausing and stopping stands in for PlaylistActivity being in front, and the playlist
        // added meanwhile stands for one made there.
        controller.pause().stop();
        PlaylistBean added = new PlaylistBean();
        added.name = "Walk";
        AppPrefs.addPlaylist(added);
        // Coming back resumes the activity, which rereads the counts: 3 playlists (Road, Gym,
        // Walk) and the 2 songs the scan found.
        controller.restart().start().resume();
        TestHost.idleFor(500);
        assertEquals("3 Playlists", text(main, R.id.playlist_tv));
        assertEquals("2 Songs", text(main, R.id.local_tv));
        main.findViewById(R.id.local_ll).performClick();
        assertEquals(LocalActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // ButterKnife's click debounce is static and comes back on through the looper.
        TestHost.idleFor(100);
    }

    @Test
    public void refusedStoragePermissionToastsOnce() throws Exception {
        // Setup raises the storage prompt; the test refuses it twice in a row.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        int[] refused = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        TestHost.idleFor(200);
        assertEquals("Download Music need SDcard Permission!", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, refused);
        TestHost.idleFor(200);
        // One toast in all proves the second refusal stayed silent, and no scan ran.
        assertEquals(1, ShadowToast.shownToastCount());
        assertNull(MediaScanner.getInstance().scannedSongs);
    }
}
