package com.music.player.download.mp3.offline;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.music.player.download.mp3.offline.api.ApiServiceFactory;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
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
        ShadowLooper.idleMainLooper(millis, TimeUnit.MILLISECONDS);
    }

    /**
     * Creates, starts and resumes the next app activity that {@code from} started, or null;
     * intents for other apps, such as the permission prompt, are passed over.
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Activity from) throws ClassNotFoundException {
        Intent intent = shadowOf(from).getNextStartedActivity();
        while (intent != null && intent.getComponent() == null) {
            intent = shadowOf(from).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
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
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
