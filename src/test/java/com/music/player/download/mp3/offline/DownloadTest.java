/*
 * Runs the download flow end to end under Robolectric: a tap on the first hot-list row's download
 * icon opens a progress dialog, fetches the track over HTTP, writes it under external storage,
 * broadcasts a media scan and records the task. Each test starts a MusicApiServer through TestHost
 * and resets static app state. DownloadTaskManager's singleton and static collections are cleared
 * by reflection, so it reads its saved list again. The success test points the bean at a local
 * relay that sends each answer in two halves with a pause. It then steps the main looper one task
 * at a time, so progress values between 0 and 100 can be seen.
 */
package com.music.player.download.mp3.offline;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.task.DownloadTaskManager;
import com.music.player.download.mp3.offline.ui.MainActivity;
import com.music.player.download.mp3.offline.ui.my.DownloadActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    /**
     * Started fresh before every test and stopped after it; baseUrl() is the root for the file
     * URLs the tests build.
     */
    private MusicApiServer server;
    /**
     * Stays null unless slowRelay ran; tearDown stops it with no grace delay.
     */
    private HttpServer relay;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        TestHost.newProcess();
        // Static fields live on across tests in one JVM, so this one is put back to zero before
        // the download service is hosted.
        AppPrefs.counter = 0;
        TestHost.hostDownloadService();
        // Drops tasks an earlier test left in DownloadTaskManager's static state, so the task list
        // starts empty.
        restartDownloads();
    }

    @After
    public void tearDown() throws Exception {
        TestHost.freshEventBus();
        if (relay != null) {
            relay.stop(0);
        }
        server.stop();
    }

    @Test
    public void hotRowDownloadSavesTheServedFile() throws Exception {
        // hotRow waits until the list has been filled from the server; the icon's tag holds the
        // MusicBean the adapter bound to that row.
        View icon = hotRow(Robolectric.buildActivity(MainActivity.class).setup().get()).findViewById(R.id.download_iv);
        MusicBean bean = (MusicBean) icon.getTag();
        // The bytes are fetched straight from the server first, so the saved file can later be
        // compared byte for byte. Redirecting the bean's URL to the relay keeps the content the
        // same.
        byte[] served = served(bean.downloadUrl);
        bean.downloadUrl = slowRelay(served);
        icon.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing() && dialog.getTitleView().getText().toString().contains(bean.title));

        // One main-looper task at a time, so each state the user could see is seen.
        Set<Integer> progress = new LinkedHashSet<>();
        Set<String> notes = new LinkedHashSet<>();
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Wall-clock cap of ten seconds, so a dialog that never closes ends the loop instead of
        // hanging the test.
        long end = System.currentTimeMillis() + 10000;
        while (dialog.isShowing() && System.currentTimeMillis() < end) {
            // A positive next task time means a task is queued on the paused main looper. With
            // none queued, a short real sleep lets the download thread make progress.
            if (shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime().toMillis() > 0) {
                shadowOf(Looper.getMainLooper()).runOneTask();
            } else {
                Thread.sleep(5);
            }
            // Sampled after every step; the LinkedHashSet keeps each distinct value once, in the
            // order it appeared.
            progress.add(dialog.getCurrentProgress());
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                // Title and text are joined as "title:text", so one change to either counts as a
                // new state.
                notes.add(n.extras.getString(Notification.EXTRA_TITLE) + ":" + n.extras.getString(Notification.EXTRA_TEXT));
            }
        }
        // Lets the tasks posted as the download ends run, among them the success toast.
        TestHost.idleFor(200);
        assertEquals("Download Success!", ShadowToast.getTextOfLatestToast());
        // The relay holds back the second half of the body for 500 ms, so a value such as 50 is
        // observable before the dialog reaches 100.
        assertTrue(progress.toString(), progress.stream().anyMatch(p -> p > 0 && p < 100));
        // Shown with the track's title, updated as the download goes on, gone when it is done.
        assertTrue(notes.toString(), notes.size() > 1 && notes.contains(bean.title + ": progress"));
        assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

        // The saved name is built from the folder DownloadMaster and the pattern title-artist.mp3.
        File file = new File(Environment.getExternalStorageDirectory(), "DownloadMaster/" + bean.title + "-" + bean.artistName + ".mp3");
        assertArrayEquals(served, Files.readAllBytes(file.toPath()));
        List<String> scans = new ArrayList<>();
        for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(sent.getAction())) {
                scans.add(sent.getDataString());
            }
        }
        assertEquals(Arrays.asList("file://" + file.getAbsolutePath()), scans);

        // The task must survive a reload from the saved list. Index 0 of the reversed list is the
        // newest task, and it must be stored with downloadStats 2.
        restartDownloads();
        MusicBean saved = DownloadTaskManager.getInstance().getReversedBeans().get(0);
        assertEquals(bean.title + "@2", saved.title + "@" + saved.downloadStats);
    }

    @Test
    public void unknownTrackFailsAndIsListedAsError() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View icon = hotRow(main).findViewById(R.id.download_iv);
        MusicBean bean = (MusicBean) icon.getTag();
        // This id is absent from the served catalog, so the request fails and the error path runs.
        bean.downloadUrl = server.baseUrl() + "files/audio/9999.mp3";
        icon.performClick();
        assertTrue(settle(() -> "Download Error!".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The listener deletes the task's file on another thread after the error.
        File folder = new File(Environment.getExternalStorageDirectory(), "DownloadMaster");
        assertTrue(settle(() -> folder.list().length == 0));

        // The download list is opened after the failure to check that the failed task was recorded
        // and shown.
        DownloadActivity.start(main);
        DownloadActivity downloads = TestHost.follow(main);
        RecyclerView list = downloads.findViewById(R.id.list);
        assertTrue(settle(() -> list.getChildCount() == 1));
        // The error overlay stays hidden because the list has a row, even though that row is a
        // failed task.
        assertEquals(View.GONE, downloads.findViewById(R.id.common_state_error_ll).getVisibility());
        // The row reads title, artist, duration and then "Error" in place of a progress state.
        assertEquals(Arrays.asList(bean.title, bean.artistName, bean.durationstr, "Error"), TestHost.texts(list.getChildAt(0)));
    }

    /**
     * Returns the first row once the hot list has children. It fails the test if none appear
     * before waitFor gives up.
     */
    private static View hotRow(MainActivity main) throws Exception {
        RecyclerView hot = main.findViewById(R.id.hot_rv);
        assertTrue(TestHost.waitFor(() -> hot.getChildCount() > 0));
        return hot.getChildAt(0);
    }

    /** Runs the main looper and moves its clock on while real threads work, until the condition holds. */
    static boolean settle(Callable<Boolean> condition) throws Exception {
        // Ten seconds at most. On timeout it returns false rather than throwing, so the caller's
        // assertTrue reports the failure.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            // Advances the looper clock by 10 ms and then sleeps 10 ms of real time, so both
            // posted tasks and background threads move on before the next check.
            TestHost.idleFor(10);
            Thread.sleep(10);
        }
        return true;
    }

    /**
     * Serves body as an audio host on a slow network would: it answers byte ranges and holds back
     * the second half of each answer a moment. From the stand-in server on loopback a file comes
     * too fast for progress to show.
     */
    private String slowRelay(byte[] body) throws IOException {
        // Port 0 lets the system pick a free loopback port; the backlog of 0 takes the default.
        relay = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        relay.createContext("/", exchange -> {
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = body.length - 1;
            if (range != null) {
                // A header such as "bytes=400-" splits into "400" and ""; the -1 limit keeps that
                // trailing empty part, which means up to the last byte.
                String[] ends = range.substring("bytes=".length()).split("-", -1);
                from = Integer.parseInt(ends[0]);
                // Example with a 1000-byte body and "bytes=400-": from is 400 and to is 999.
                // Content-Range is then "bytes 400-999/1000" and length is 600, sent as 300 bytes,
                // a pause, then 300 more.
                to = ends[1].isEmpty() ? to : Math.min(to, Integer.parseInt(ends[1]));
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + body.length);
            }
            int length = to - from + 1;
            // A 206 status goes with a Range request and 200 with a plain one; the length is the
            // exact size, so no chunked encoding is used.
            exchange.sendResponseHeaders(range == null ? 200 : 206, length);
            try (OutputStream out = exchange.getResponseBody()) {
                // length / 2 rounds down and the second write sends the rest, so 7 bytes go out as
                // 3 then 4 and none are lost.
                out.write(body, from, length / 2);
                out.flush();
                Thread.sleep(500);
                out.write(body, from + length / 2, length - length / 2);
            } catch (IOException | InterruptedException e) {
                // the client may close early, e.g. after reading the headers
            }
        });
        relay.start();
        // The context at "/" matches any path, so the file name in this URL only serves as the
        // .mp3 name the app sees.
        return "http://127.0.0.1:" + relay.getAddress().getPort() + "/track.mp3";
    }

    /**
     * Reads the whole response into memory in 8 KB chunks; the loop ends when read returns -1 at
     * end of stream.
     */
    static byte[] served(String url) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = new URL(url).openStream()) {
            byte[] buffer = new byte[8192];
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                out.write(buffer, 0, n);
            }
        }
        return out.toByteArray();
    }

    /** As a new process: DownloadTaskManager starts empty and reads the saved list again. */
    static void restartDownloads() throws ReflectiveOperationException {
        // Nulling the singleton makes the next getInstance() build a new manager, which loads the
        // saved list again.
        Field instance = DownloadTaskManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // These collections are static, so resetting the instance alone would leave their entries
        // in place. Each one is emptied here as well.
        for (String name : new String[]{"beansById", "currentBeans", "savedBeans"}) {
            Field field = DownloadTaskManager.class.getDeclaredField(name);
            field.setAccessible(true);
            Object value = field.get(null);
            ((Collection<?>) (value instanceof Map ? ((Map<?, ?>) value).values() : value)).clear();
        }
    }
}
