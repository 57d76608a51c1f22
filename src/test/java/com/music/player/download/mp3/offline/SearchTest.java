/*
 * Checks that MainActivity's search box opens DiscoverActivity with the query in the "q" extra,
 * whether the search is sent by the search button, the keyboard's search key or a tapped tag. An
 * empty box only shows a toast and opens nothing. Each test starts from a fresh server and reset
 * process state. The intents the main screen starts while opening are drained first, so
 * assertOpened reads the next one the search started.
 */
package com.music.player.download.mp3.offline;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.music.player.download.mp3.offline.ui.MainActivity;
import com.music.player.download.mp3.offline.ui.search.DiscoverActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private MusicApiServer server;
    private MainActivity main;
    private EditText box;

    @Before
    public void setUp() throws Exception {
        // The server is started before the main screen is built, so the base URLs already point at
        // it.
        server = TestHost.startServer();
        TestHost.newProcess();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        box = main.findViewById(R.id.search_ev);
        // Each call takes one intent off the queue, so the loop ends with the queue empty.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // only what the search tab starts counts
        }
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void typedWordsOpenResultsByButtonAndKeyboard() {
        box.setText("Harbor Lights");
        click(main.findViewById(R.id.search_tv));
        assertOpened("Harbor Lights");

        box.setText("love");
        // Sends the action that a keyboard's search key sends.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertOpened("love");
    }

    @Test
    public void tappedTagSearchesForIt() {
        ViewGroup tags = main.findViewById(R.id.tagView);
        // Only the tag reading "Shallow" is clicked; with no such tag nothing opens, and
        // assertOpened fails on the missing intent.
        for (int i = 0; i < tags.getChildCount(); i++) {
            View tag = tags.getChildAt(i);
            if (((TextView) tag).getText().toString().equals("Shallow")) {
                click(tag);
            }
        }
        assertOpened("Shallow");
    }

    @Test
    public void emptyBoxToastsAndOpensNothing() {
        click(main.findViewById(R.id.search_tv));
        // Lets the work posted by the click run before the toast text is read.
        TestHost.idleFor(200);
        assertEquals("Please input Query Keywords", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** ButterKnife lets one click through until its re-enabling post has run on the looper. */
    private static void click(View view) {
        view.performClick();
        TestHost.idleFor(0);
    }

    private void assertOpened(String query) {
        // getNextStartedActivity takes the intent off the queue, so two calls check two searches
        // in the order they were started.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DiscoverActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(query, intent.getStringExtra("q"));
    }
}
