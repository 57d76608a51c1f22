/*
 * Checks the hot-tracks tab of MainActivity against a local MusicApiServer. Each spinner choice
 * must list the 20 catalog tracks with the highest matching weekly stat. A stopped server or a
 * base URL the server does not serve must show the error text. A tap on a song row placed after ad
 * rows must start the player on that song. Expected titles are worked out independently from
 * stubs/musicapi/catalog.json and compared as sets, so row order is not checked. rows lays the
 * list out tall so every row exists as a child view.
 */
package com.music.player.download.mp3.offline;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.music.player.download.mp3.offline.api.ApiServiceFactory;
import com.music.player.download.mp3.offline.model.MusicADBean;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.ui.MainActivity;
import com.music.player.download.mp3.offline.ui.adapter.MusicAdapter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HotFragmentTest {
    private MusicApiServer server;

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
    public void eachSortListsTheFirstTwentyTracksBySortedStat() throws Exception {
        MainActivity main = openHotTab();
        final RecyclerView rv = main.findViewById(R.id.hot_rv);
        Spinner spinner = main.findViewById(R.id.spinner);
        // Listed in the spinner's item order: index i selects the sort named by stats[i].
        String[] stats = {"popularity_week", "downloads_week", "listens_week"};
        for (int i = 0; i < stats.length; i++) {
            spinner.setSelection(i);
            final Set<String> expected = topTitles(stats[i]);
            // The result of waiting is not asserted here; the assertEquals below reports the
            // difference, labelled with the spinner's text.
            TestHost.waitFor(() -> titles(rv).equals(expected));
            assertEquals(spinner.getSelectedItem().toString(), expected, titles(rv));
            // Exactly 20 rows, so the list shows no extra or missing rows beyond the expected
            // titles.
            assertEquals(20, rows(rv).size());
            assertEquals(View.GONE, main.findViewById(R.id.state_error_tv).getVisibility());
        }
    }

    @Test
    public void serverDownShowsTheErrorText() throws Exception {
        // Stopped before the activity opens, so the very first load fails.
        server.stop();
        final MainActivity main = openHotTab();
        assertTrue(TestHost.waitFor(() -> main.findViewById(R.id.state_error_tv).isShown()));
        assertEquals("Load failed", ((TextView) main.findViewById(R.id.state_error_tv)).getText().toString());
    }

    @Test
    public void failedStatusShowsTheErrorText() throws Exception {
        // The static base URL now points at a path the server does not serve, so the request is
        // answered with a failing status instead of a refused connection.
        ApiServiceFactory.JAMENDO_BASE_URL = server.baseUrl() + "missing/";
        final MainActivity main = openHotTab();
        assertTrue(TestHost.waitFor(() -> main.findViewById(R.id.state_error_tv).isShown()));
    }

    @Test
    public void tappedRowAfterAdRowsPlaysThatSong() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ArrayList<MusicBean> list = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            // Odd positions are ad beans, so the list holds Song 0, ad, Song 2, ad, Song 4.
            list.add(i % 2 == 1 ? new MusicADBean() : new MusicBean("" + i, "Song " + i, null, "", "", null, null, false));
        }
        MusicAdapter adapter = new MusicAdapter(activity, list, null);
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(new FrameLayout(activity), AppPrefs.ItemType.ITEM_VIDEO.ordinal());
        // Binding adapter position 4 binds the last song, which has two ad rows before it. The
        // started intent's index must pick Song 4 from its songs extra, whether or not the ads
        // were left out of that list.
        adapter.onBindViewHolder(holder, 4);
        holder.itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        List<MusicBean> songs = (List<MusicBean>) intent.getSerializableExtra("songs");
        assertEquals("Song 4", songs.get(intent.getIntExtra("index", -1)).title);
    }

    private static MainActivity openHotTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.main_viewpager)).setCurrentItem(0);
        return main;
    }

    /** Titles of the catalog's 20 tracks with the highest stat. */
    private static Set<String> topTitles(final String stat) throws Exception {
        List<JsonElement> songs = new ArrayList<>();
        for (JsonElement song : new JsonParser().parse(new FileReader("stubs/musicapi/catalog.json")).getAsJsonArray()) {
            songs.add(song);
        }
        // Sorts by the stat in descending order, so 9 comes before 5. List.sort is stable, so tied
        // tracks keep their catalog order.
        songs.sort((a, b) -> b.getAsJsonObject().get(stat).getAsInt() - a.getAsJsonObject().get(stat).getAsInt());
        Set<String> titles = new HashSet<>();
        // subList throws if the catalog has fewer than 20 tracks.
        for (JsonElement song : songs.subList(0, 20)) {
            titles.add(song.getAsJsonObject().get("title").getAsString());
        }
        return titles;
    }

    private static Set<String> titles(RecyclerView rv) {
        Set<String> titles = new HashSet<>();
        for (View row : rows(rv)) {
            titles.add(((TextView) row.findViewById(R.id.title_tv)).getText().toString());
        }
        return titles;
    }

    /** Lays the list out tall enough for every row and returns the rows in order. */
    static List<View> rows(RecyclerView rv) {
        // An exact height of 50000 px makes the RecyclerView lay out every item as a child, not
        // just those that fit a screen.
        int width = View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY);
        rv.measure(width, View.MeasureSpec.makeMeasureSpec(50000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 50000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(rv.getChildAt(i));
        }
        return rows;
    }
}
