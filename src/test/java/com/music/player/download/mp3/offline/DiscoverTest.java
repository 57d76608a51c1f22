/*
 * Searches through DiscoverActivity against the local music server. It checks what each of the six
 * source tabs lists, what a tap or a download does for them, and what shows when nothing matches
 * or a detail has no file. The helpers open, page and row share the activity field. page selects a
 * tab and waits until its fragment has rows or an error state, and row looks a title up on that
 * page. Tests therefore call page or row before touching a tab.
 */
package com.music.player.download.mp3.offline;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.music.player.download.mp3.offline.api.ApiServiceFactory;
import com.music.player.download.mp3.offline.model.DownloadEvent;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.task.DownloadStarter;
import com.music.player.download.mp3.offline.ui.DiscoverFragment;
import com.music.player.download.mp3.offline.ui.PlayerActivity;
import com.music.player.download.mp3.offline.ui.search.DiscoverActivity;
import com.sun.net.httpserver.HttpServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DiscoverTest {
    private MusicApiServer server;
    private DiscoverActivity activity;

    @Before
    public void setUp() throws Exception {
        server = TestHost.startServer();
        TestHost.newProcess();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachSourceListsTheMatchesInItsOwnForm() throws Exception {
        open("love");
        // artist and duration of "Love in Lowercase" by Lena Marlowe (album Paper Hearts), 187 s
        String[][] forms = {{"Lena Marlowe", "03:07"}, {"Lena Marlowe", "03:07"}, {"Lena Marlowe", "03:07"},
                {"Lena Marlowe", null}, {"Paper Hearts", null}, {"Lena Marlowe", null}};
        // forms holds the expected artist text and duration per source. Sources 1 to 3 show 187 s
        // as 03:07, sources 4 and 6 hide the duration, and source 5 puts the album name where the
        // artist goes. Null stands for a duration view that is not shown.
        for (int type = 1; type <= 6; type++) {
            View page = page(type);
            List<View> rows = HotFragmentTest.rows((RecyclerView) page.findViewById(R.id.rv));
            assertEquals("source " + type, 5, rows.size());
            // Once the page has its answer, the loading overlay is gone.
            assertEquals(View.GONE, page.findViewById(R.id.common_state_loading_ll).getVisibility());
            for (View row : rows) {
                // Every listed title contains the query, ignoring case.
                assertTrue(text(row, R.id.title_tv).toLowerCase().contains("love"));
            }
            View row = row(type, "Love in Lowercase");
            assertEquals(forms[type - 1][0], text(row, R.id.artist_tv));
            TextView duration = row.findViewById(R.id.duration_tv);
            // isShown is also false when a parent view is hidden, and that is what a null entry in
            // forms expects.
            assertEquals(forms[type - 1][1], duration.isShown() ? duration.getText().toString() : null);
        }
    }

    @Test
    public void queryMatchingNothingShowsTheStateOverlay() throws Exception {
        open("zzyzx");
        for (int type = 1; type <= 6; type++) {
            View page = page(type);
            assertTrue(page.findViewById(R.id.common_state_error_ll).isShown());
            // The error overlay comes with an empty list, not beside leftover rows.
            assertEquals(0, ((RecyclerView) page.findViewById(R.id.rv)).getAdapter().getItemCount());
        }
    }

    @Test
    public void tappedRowPlaysAfterFetchingTheDetailForSources2And6() throws Exception {
        open("love");
        // This is the file the detail fetch yields for the tapped song, expected for sources 2 and
        // 6.
        String file = server.baseUrl() + "files/audio/1002.mp3?q=2";
        for (int type = 1; type <= 6; type++) {
            page(type);
            View row = row(type, "Love in Lowercase");
            row.performClick();
            // For sources 2 and 6 the player starts only after a network fetch, so its intent may
            // not be there at once.
            assertTrue(TestHost.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null));
            // getNextStartedActivity consumes the intent, so the next source's check cannot see
            // this one.
            Intent intent = shadowOf(activity).getNextStartedActivity();
            assertEquals(PlayerActivity.class.getName(), intent.getComponent().getClassName());
            List<MusicBean> songs = (List<MusicBean>) intent.getSerializableExtra("songs");
            MusicBean song = songs.get(intent.getIntExtra("index", -1));
            assertEquals("Love in Lowercase", song.title);
            // These two sources start the player with just the tapped song and its fetched file.
            // The others pass all five rows along with the tapped row's index.
            if (type == 2 || type == 6) {
                assertEquals(1, songs.size());
                assertEquals(file, song.downloadUrl);
            } else {
                assertEquals(5, songs.size());
            }
        }
    }

    @Test
    public void source6DetailWithoutAFileLinkToastsAnError() throws Exception {
        open("love");
        // The row is taken before BAIDU_BASE_URL is changed, so the listing itself came from the
        // usual server.
        View row = row(6, "Love in Lowercase");
        // Song info with no bitrate section, from a server of the test's own.
        HttpServer baidu = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        baidu.createContext("/", exchange -> {
            byte[] body = "{\"songinfo\":{\"song_id\":\"1002\",\"title\":\"Love in Lowercase\"}}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        baidu.start();
        // Port 0 let the system choose a free port, which is read back here. BAIDU_BASE_URL is
        // static, so detail fetches now go to this server.
        ApiServiceFactory.BAIDU_BASE_URL = "http://127.0.0.1:" + baidu.getAddress().getPort() + "/";
        try {
            // A row tap, the download icon and a direct DownloadStarter call on the row's tagged
            // bean must each fail the same way.
            Runnable[] taps = {row::performClick, row.findViewById(R.id.download_iv)::performClick,
                    () -> DownloadStarter.startDownload(activity, (MusicBean) row.getTag())};
            for (Runnable tap : taps) {
                // Cleared so that each check sees only the toast its own tap caused.
                ShadowToast.reset();
                tap.run();
                assertTrue(DownloadTest.settle(() -> "Error".equals(ShadowToast.getTextOfLatestToast())));
            }
            // None of the three taps may open the player.
            assertNull(shadowOf(activity).getNextStartedActivity());
        } finally {
            baidu.stop(0);
        }
    }

    @Test
    public void qqQualityChoicesQueueTheirUrls() throws Exception {
        TestHost.hostDownloadService();
        Queued queued = new Queued();
        EventBus.getDefault().register(queued);
        open("love");
        page(4);
        // Each choice is tapped in a fresh dialog opened from the row's download icon, and the
        // queued URLs must come back in this order.
        int[] choices = {R.id.common1_tv, R.id.common2_ll, R.id.common3_ll};
        for (int choice : choices) {
            row(4, "Love in Lowercase").findViewById(R.id.download_iv).performClick();
            // Lets the dialog fragment attach before it is looked up by its tag.
            TestHost.idleFor(0);
            DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("qualityDialog");
            dialog.getView().findViewById(choice).performClick();
            TestHost.idleFor(0);
        }
        String qq = server.baseUrl() + "files/qq/";
        assertEquals(Arrays.asList(qq + "M5001002.mp3", qq + "M8001002.mp3", qq + "F0001002.flac"), queued.urls);
    }

    /** The URL of each download as it is queued. */
    public static class Queued {
        final List<String> urls = new ArrayList<>();

        @Subscribe
        public void onEvent(DownloadEvent event) {
            // Counting only status 0 keeps each download to one entry, whatever later events it
            // sends.
            if (event.status == 0) {
                urls.add(event.bean.downloadUrl);
            }
        }
    }

    private void open(String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiscoverActivity.class).putExtra("q", query);
        activity = Robolectric.buildActivity(DiscoverActivity.class, intent).setup().get();
    }

    /** Selects the source's tab and returns its page once its results or state have come. */
    private View page(final int type) throws Exception {
        ((ViewPager) activity.findViewById(R.id.discover_pager)).setCurrentItem(type - 1);
        // An array, so the polling lambda can hand the page view back.
        final View[] page = new View[1];
        assertTrue(TestHost.waitFor(() -> {
            for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
                // Pages of other tabs exist too, so the fragment is picked by its type argument,
                // and only once its view has been created.
                if (f instanceof DiscoverFragment && f.getArguments().getInt("type") == type && f.getView() != null) {
                    page[0] = f.getView();
                }
            }
            // The page is ready once the error state shows or any row is listed.
            return page[0] != null && (page[0].findViewById(R.id.common_state_error_ll).isShown()
                    || ((RecyclerView) page[0].findViewById(R.id.rv)).getAdapter().getItemCount() > 0);
        }));
        return page[0];
    }

    private View row(int type, String title) throws Exception {
        // Calling page again reselects the tab and waits, so row also works on a tab not yet
        // shown; titles must match exactly.
        for (View row : HotFragmentTest.rows((RecyclerView) page(type).findViewById(R.id.rv))) {
            if (text(row, R.id.title_tv).equals(title)) {
                return row;
            }
        }
        throw new AssertionError(title + " not listed by source " + type);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
