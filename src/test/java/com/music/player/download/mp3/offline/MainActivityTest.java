/*
 * Tests MainActivity's navigation drawer, its back-press handling and its settings fetch against a
 * local MusicApiServer. Every controller made through start is recorded so tearDown can pause,
 * stop and destroy it. Static config fields and the "pay" remote config value are reset, so values
 * do not carry over between tests. Drawer picks go through the menu's performIdentifierAction.
 * settle then drives the drawer's close by hand, because no frames are drawn under Robolectric.
 */
package com.music.player.download.mp3.offline;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;

import com.facebookmy.config.AdConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.music.player.download.mp3.offline.api.ApiServiceFactory;
import com.music.player.download.mp3.offline.ui.MainActivity;
import com.music.player.download.mp3.offline.ui.SleepTimerActivity;
import com.music.player.download.mp3.offline.ui.my.DownloadActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import musicapi.MusicApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private MusicApiServer server;
    private MainActivity main;
    private DrawerLayout drawer;
    /**
     * Every controller made by this test, kept so tearDown can wind each one down.
     */
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestHost.newProcess();
        // Storage permissions are granted before any activity starts, so MainActivity's permission
        // checks pass.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        server = TestHost.startServer();
        // Emptied before each test so the later wait can only succeed once the served key has been
        // stored.
        AppConfig.settingKey = "";
        AdConfig.moreAppsUrl = "";
    }

    @After
    public void tearDown() {
        // Gone, they no longer hear the player, which later tests use.
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
        FirebaseRemoteConfig.set("pay", null);
        AdConfig.moreAppsUrl = "";
        server.stop();
    }

    private void launch() {
        main = start(Robolectric.buildActivity(MainActivity.class).setup()).get();
        drawer = main.findViewById(R.id.drawer_layout);
    }

    private ActivityController<MainActivity> start(ActivityController<MainActivity> controller) {
        started.add(controller);
        return controller;
    }

    /** Opens the drawer and picks an item, as a tap on it does; true when the drawer closed. */
    private boolean pick(int itemId) {
        // false opens the drawer at once, without animation, so it is open before the pick.
        drawer.openDrawer(GravityCompat.START, false);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        main.<NavigationView>findViewById(R.id.nav_view)
                .getMenu().performIdentifierAction(itemId, 0);
        settle();
        // True only when the pick itself closed the drawer within settle's frame budget.
        return !drawer.isDrawerOpen(GravityCompat.START);
    }

    /** Runs the frames of the drawer's slide, which drawing would drive, until it ends. */
    private void settle() {
        // At most 60 frames of 16 ms each, about one second, stopping early once the drawer is
        // closed.
        for (int i = 0; i < 60 && drawer.isDrawerOpen(GravityCompat.START); i++) {
            TestHost.idleFor(16);
            // computeScroll moves the drawer's slide one step, a call that drawing would otherwise
            // make.
            drawer.computeScroll();
        }
    }

    private String nextStarted() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Null when nothing was started, otherwise the class name of the started activity.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void drawerItemsOpenTheirScreensShareAndMoreApps() {
        launch();
        View home = main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView();
        assertTrue(pick(R.id.nav_home));
        assertNull(shadowOf(main).getNextStartedActivity());
        // Home starts nothing and keeps the same fragment view, so no new fragment replaced it.
        assertSame(home, main.getSupportFragmentManager().findFragmentById(R.id.main_container).getView());

        assertTrue(pick(R.id.nav_download));
        assertEquals(DownloadActivity.class.getName(), nextStarted());
        assertTrue(pick(R.id.nav_sleep));
        assertEquals(SleepTimerActivity.class.getName(), nextStarted());

        assertTrue(pick(R.id.nav_share));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must end with the app's store page address for this package.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                " http://play.google.com/store/apps/details?id=com.music.player.download.mp3.offline"));

        assertTrue(pick(R.id.nav_moreapps));
        // With an empty more-apps URL, the pick closes the drawer but starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
        AdConfig.moreAppsUrl = "http://127.0.0.1/more-apps";
        assertTrue(pick(R.id.nav_moreapps));
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://127.0.0.1/more-apps", view.getDataString());
    }

    @Test
    public void backClosesTheDrawerThenNeedsTwoPressesWithinTwoSeconds() {
        launch();
        // A device's clock is past two seconds long before anyone presses back.
        TestHost.idleFor(2500);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it: no toast is shown and the activity stays.
        main.onBackPressed();
        settle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        TestHost.idleFor(200);
        assertEquals("Press again to exit!", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // More than two seconds after the first press, the next press counts as a first press
        // again and does not finish the activity.
        TestHost.idleFor(2000);
        main.onBackPressed();
        TestHost.idleFor(200);
        assertFalse(main.isFinishing());
        // This press comes 200 ms after the one before, inside the two-second window, so the
        // activity finishes.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsKeyInitialisesAdsAgainAndAFailedCallChangesNothing() throws Exception {
        // The server answers the settings call with this key.
        server.setSettingKey("key-7");
        // Only created, so the remote config value can be set before start and resume send the
        // settings call.
        ActivityController<MainActivity> first = start(Robolectric.buildActivity(MainActivity.class).create());
        // Only an initialisation after the answer can read this.
        FirebaseRemoteConfig.set("pay", "gold");
        first.start().resume().visible();
        assertTrue(TestHost.waitFor(() -> "key-7".equals(AppConfig.settingKey)));
        assertEquals("gold", AppConfig.pay);

        // A host that drops the settings call as soon as it arrives.
        String host;
        // Port 0 picks a free port and the backlog is one. The ten-second timeout keeps accept
        // from blocking forever if the app never connects.
        try (ServerSocket dropping = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            dropping.setSoTimeout(10000);
            host = "http://127.0.0.1:" + dropping.getLocalPort() + "/";
            ApiServiceFactory.SETTING_BASE_URL = host + "settings/";
            ActivityController<MainActivity> second = start(Robolectric.buildActivity(MainActivity.class).create());
            FirebaseRemoteConfig.set("pay", "silver");
            second.start().resume().visible();
            // Accepting waits for the app's request, and closing the socket at once drops the call
            // before any answer.
            dropping.accept().close();
        }
        // OkHttp's thread bears the call's name until it has posted the call's end to the main looper.
        assertTrue(TestHost.waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("OkHttp " + host))));
        // Lets the posted failure callback run on the main looper before the values are checked.
        TestHost.idleFor(20);
        assertEquals("key-7", AppConfig.settingKey);
        // Both values are unchanged, so the failed call neither cleared the key nor ran the
        // initialisation that would read "silver".
        assertEquals("gold", AppConfig.pay);
    }
}
