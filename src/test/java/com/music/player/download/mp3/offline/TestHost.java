/*
 * Holds the static helpers the tests share for driving the app under Robolectric. startServer
 * repoints ApiServiceFactory's static base URLs at a MusicApiServer, and newProcess resets the
 * static state Robolectric carries between tests; tests call both in set-up, before building
 * screens. waitFor, idleFor and follow run the main looper and open the activities the app starts.
 * registerAudio, setupMediaStore and hostDownloadService give the host's media player, media store
 * and FileDownloader what a device would; registerAudio goes before each song plays, and
 * hostDownloadService after the application is up, before the first download.
 */
package com.music.player.download.mp3.offline;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.liulishuo.filedownloader.FileDownloadMessageStation;
import com.liulishuo.filedownloader.FileDownloadServiceProxy;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.music.player.download.mp3.offline.api.ApiServiceFactory;
import com.music.player.download.mp3.offline.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import musicapi.MusicApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part under Robolectric, for the launcher and the tests: the stand-in music server
 * with the app's base URLs pointed at it, running the main looper while real threads answer, and
 * following the activities the app starts.
 */
public final class TestHost {

    private TestHost() {
    }

    /** Starts the stand-in server on a free loopback port and points every base URL at it. */
    public static MusicApiServer startServer() throws IOException {
        MusicApiServer server = new MusicApiServer();
        server.start(0);
        String base = server.baseUrl();
        // These are static fields: each API gets its own folder on the one server, ending in a
        // slash, and the values hold for later tests until startServer runs again.
        ApiServiceFactory.SETTING_BASE_URL = base + "settings/";
        ApiServiceFactory.JAMENDO_BASE_URL = base + "jamendo/";
        ApiServiceFactory.SOUNDCLOUD_BASE_URL = base + "soundcloud/";
        ApiServiceFactory.ARCHIVE_BASE_URL = base + "fma/";
        ApiServiceFactory.QQ_BASE_URL = base + "qq/";
        ApiServiceFactory.XIAMI_BASE_URL = base + "xiami/";
        ApiServiceFactory.BAIDU_BASE_URL = base + "baidu/";
        return server;
    }

    /** Runs the main looper until the condition holds; false after ten seconds. */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        // Uses the wall clock, not the looper's, because the server and download threads answer in
        // real time; the 20 ms sleep gives them that time between rounds.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** Moves the main looper's clock on, running what falls due. */
    public static void idleFor(long millis) {
        // With 0 it runs only what is already due, without moving the clock.
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Creates, starts and resumes the next app activity that {@code from} started, or null;
     * intents for other apps, such as the permission prompt, are passed over.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // getNextStartedActivity takes each intent off the queue; one without a component, an
        // implicit intent such as the permission prompt, is dropped and the next one taken.
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        // The cast is unchecked: if the caller's T is not the started class, the
        // ClassCastException comes where the result is assigned.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The texts of the shown TextViews under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        return texts;
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when this view or any ancestor is hidden, so a hidden subtree is
        // skipped whole. Views are visited depth-first in child order, and empty texts are left
        // out.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // Sized by the decor view, so the window must be laid out: a zero width or height makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /**
     * Gives the host's media player what a device's decoder would find in the audio at source (a
     * URL of the stand-in server or a file path): the length, from the WAV's byte rate and data
     * size. Call it for each song before the app plays it. It also makes animation frames follow
     * the clock: a playing song turns its cover without end, and with frames drawn on demand (the
     * host's default) running the looper would never finish. A requested layout then holds back
     * the looper's other work until the next frame: after opening a screen or changing a view,
     * move the clock on (idleFor, some 20 ms) rather than only idling it (waitFor).
     */
    public static void registerAudio(String source) throws IOException {
        ShadowChoreographer.setPaused(true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // A source starting with "http" is read from its URL, anything else as a file path; the
        // whole stream is held in memory.
        try (InputStream in = source.startsWith("http")
                ? new URL(source).openStream() : new FileInputStream(source)) {
            byte[] buffer = new byte[8192];
            // Stops when read returns -1 at the end of the stream.
            for (int n = in.read(buffer); n > 0; n = in.read(buffer)) {
                bytes.write(buffer, 0, n);
            }
        }
        byte[] wav = bytes.toByteArray();
        // WAV fields are little-endian, and the absolute getInt calls below read at byte offsets
        // into wav.
        ByteBuffer b = ByteBuffer.wrap(wav).order(ByteOrder.LITTLE_ENDIAN);
        long byteRate = 0;
        long dataSize = 0;
        // RIFF chunks after "RIFF", size, "WAVE": a four-letter id and a size each.
        for (int at = 12; at + 8 <= wav.length; at += 8 + b.getInt(at + 4) + (b.getInt(at + 4) & 1)) {
            String id = new String(wav, at, 4, "US-ASCII");
            if (id.equals("fmt ")) {
                // The byte rate sits 16 bytes from the chunk start: 8 bytes of header, then 2 for
                // the format, 2 for the channels and 4 for the sample rate. The mask reads it
                // unsigned.
                byteRate = b.getInt(at + 16) & 0xffffffffL;
            } else if (id.equals("data")) {
                // The data chunk's size field is the audio's byte count, read unsigned.
                dataSize = b.getInt(at + 4) & 0xffffffffL;
            }
        }
        // Without a fmt chunk the byte rate stays 0, which would also divide by zero below.
        if (byteRate == 0) {
            throw new IOException("Not a WAV file: " + source);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source),
                new ShadowMediaPlayer.MediaInfo((int) (dataSize * 1000 / byteRate), 0));
    }

    /**
     * Registers the host's media store (authority "media") holding these audio rows, made with
     * MediaStoreProvider.song, as a device's store would hold its scanned files.
     */
    public static void setupMediaStore(ContentValues... songs) {
        // "media" is MediaStore's authority, so content resolver calls on MediaStore URIs reach
        // this provider; with no songs the store is empty.
        MediaStoreProvider store = Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        for (ContentValues song : songs) {
            store.insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
    }

    /** The download service made by hostDownloadService, kept so its binding can be let go. */
    private static Service downloadService;

    /**
     * The host's part for FileDownloader, which binds its download service on the first download:
     * creates that service (the separate-process one, which FileDownloader asks for when no
     * filedownloader.properties says otherwise) and hands its binder to the app's bindService.
     * Robolectric keeps FileDownloader's binding between tests, so one to an earlier test's
     * service is let go first. The external storage gets free space, as a device's has:
     * FileDownloader checks it before writing a file of known length. Call it once the
     * application is up, before the first download.
     */
    public static void hostDownloadService() throws ReflectiveOperationException {
        // Robolectric empties the main looper after each test, so a hand-over of download
        // messages to the main thread that an earlier test left pending never runs, and
        // FileDownloader's message station would wait for it forever: drop what it holds.
        Object station = FileDownloadMessageStation.getImpl();
        // The names must match FileDownloader's private fields; a missing one throws
        // NoSuchFieldException out of this method.
        for (String name : new String[]{"disposingList", "waitingQueue"}) {
            Field field = station.getClass().getDeclaredField(name);
            field.setAccessible(true);
            ((Collection<?>) field.get(station)).clear();
        }
        // The external storage gets 1,048,576 blocks, half of them free and available.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        if (downloadService != null) {
            FileDownloadServiceProxy.getImpl().unbindByContext(downloadService);
            // Idling runs what the unbinding posted before a new service is bound.
            shadowOf(Looper.getMainLooper()).idle();
        }
        Application app = RuntimeEnvironment.getApplication();
        Class<FileDownloadService.SeparateProcessService> type = FileDownloadService.SeparateProcessService.class;
        Intent intent = new Intent(app, type);
        // buildService with create runs only onCreate; onBind is called by hand below.
        FileDownloadService service = Robolectric.buildService(type, intent).create().get();
        downloadService = service;
        // The service sets itself as the receiver of download messages, to pass them on to the
        // app's process; here both sides share one process, so the app's receiver is put back.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // Any bindService with this intent now connects to the service's own binder within the
        // test process.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, intent.getComponent(), service.onBind(intent));
    }

    /**
     * Robolectric keeps EventBus.getDefault() between tests, with the subscribers that earlier
     * tests' live screens registered and the sticky events they left; a new process starts with
     * neither. Call it before starting the app's screens.
     */
    public static void freshEventBus() throws ReflectiveOperationException {
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        // Clearing the static field makes the next EventBus.getDefault() build a new bus.
        instance.set(null, null);
    }

    /**
     * Puts back what a new process of the app starts with and Robolectric keeps between tests:
     * MainActivity not active, a fresh EventBus and ButterKnife's clicks on. Call it in set-up.
     */
    public static void newProcess() throws ReflectiveOperationException {
        MainActivity.sActive = false;
        freshEventBus();
        enableClicks();
    }

    /**
     * ButterKnife's click debounce is a static flag that a click turns off and a posted runnable
     * turns back on; a test ending right after such a click drops the runnable and leaves every
     * later test's clicks ignored.
     */
    private static void enableClicks() throws ReflectiveOperationException {
        Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener")
                .getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }
}
