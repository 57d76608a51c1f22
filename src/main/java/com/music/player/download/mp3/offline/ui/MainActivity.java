/*
 * Runs the home screen: a navigation drawer, one content fragment, and a mini-player whose cover
 * spins while music plays. Setup runs through the BaseActivity hooks bindViews, initData and
 * loadData. loadData fetches remote settings, schedules ad loading, counts launches and registers
 * this activity as a MusicManager player listener, which onDestroy removes again. Player callbacks
 * update the title, playlist label, play/pause icon and spinner, and drive the cover animator
 * through the playState field. Click handlers pass mini-player buttons on to MusicManager,
 * downloads, playlists and ad links, and a sticky DownloadEvent subscriber decides when to show
 * the rating dialog.
 */
package com.music.player.download.mp3.offline.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import share.ShareHelper;
import referrer.ReferrerHelper;

import com.facebookmy.audience.view.GifAD;
import com.facebookmy.audience.view.RotateAD;
import com.facebookmy.config.AdConfig;
import com.lzx.musiclibrary.aidl.listener.OnPlayerEventListener;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.lzx.musiclibrary.manager.MusicManager;
import com.music.player.download.mp3.offline.App;
import com.music.player.download.mp3.offline.AppConfig;
import com.music.player.download.mp3.offline.AppPrefs;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.ads.AdManager;
import com.music.player.download.mp3.offline.api.ApiServiceFactory;
import com.music.player.download.mp3.offline.api.IApiService;
import com.music.player.download.mp3.offline.converter.SongInfoConverter;
import com.music.player.download.mp3.offline.base.BaseActivity;
import com.music.player.download.mp3.offline.base.util.ImageLoader;
import com.music.player.download.mp3.offline.base.util.PermissionUtil;
import com.music.player.download.mp3.offline.base.util.ToastUtil;
import com.music.player.download.mp3.offline.base.rate.RateManager;
import com.music.player.download.mp3.offline.model.DownloadEvent;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.model.q.SettingBean;
import com.music.player.download.mp3.offline.task.DownloadStarter;
import com.music.player.download.mp3.offline.task.MediaScanner;
import com.music.player.download.mp3.offline.task.PlaylistPicker;
import com.music.player.download.mp3.offline.ui.main.MainFragment;
import com.music.player.download.mp3.offline.ui.my.DownloadActivity;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Date;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity implements OnPlayerEventListener {

    /**
     * Passed to PermissionUtil.checkPermission and matched again in onRequestPermissionsResult, so
     * both must use this same value.
     */
    private static final int REQUEST_PERMISSION_CODE = 10001;
    private FragmentManager fragmentManager;
    /**
     * Menu id of the drawer item now shown; the item listener compares against it, so picking the
     * current item again only closes the drawer.
     */
    private int selectedItemId;
    /**
     * Set true in loadData; nothing in this class sets it back to false.
     */
    public static boolean sActive = false;
    /**
     * Set on any drawer slide and cleared only in onDrawerClosed; while true, the content layout
     * hands its touches to the navigation view.
     */
    private boolean drawerOpen = false;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.right)
    CoordinatorLayout mainCoordLayout;
    @BindView(R.id.nav_view)
    NavigationView navView;
    @BindView(R.id.drawer_layout)
    DrawerLayout drawerLayout;
    @BindView(R.id.main_container)
    FrameLayout mainContainer;
    @BindView(R.id.image_iv)
    CircleImageView mMusicCover;
    @BindView(R.id.title_tv)
    TextView titleTv;
    @BindView(R.id.playlist_name)
    TextView playlistTv;
    @BindView(R.id.play_or_pause_iv)
    ImageView playOrPauseIv;
    @BindView(R.id.loading_v)
    ProgressBar loadingV;
    @BindView(R.id.last_iv)
    ImageView lastIv;
    @BindView(R.id.next_iv)
    ImageView nextIv;
    @BindView(R.id.roate_ad_v)
    RotateAD roateAdV;
    @BindView(R.id.gifAd)
    GifAD gifAD;

    /**
     * Uptimes of the last two back presses, oldest at index 0, shifted along by handleBackExit.
     */
    private long[] backPressTimes = new long[2];
    /**
     * Lets the permission-denied toast appear at most once per activity instance.
     */
    private boolean showPermissionHint = true;
    /**
     * Converted from the latest non-null SongInfo in onMusicSwitch; it stays null until then and
     * is passed as-is to the playlist and download actions.
     */
    private MusicBean currentMusic;
    private ObjectAnimator coverAnimator;
    // cover animation state: 1 running, 2 paused, 3 stopped
    public int playState = 3;
    /**
     * Read from AppPrefs, incremented and written back once per loadData.
     */
    private long launchCount;//启动次数

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a context that is
     * not an Activity, such as a service or the application.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }


    @Override
    protected void bindViews() {
        super.bindViews();
        // Binding fills every @BindView field, so it must come before the toolbar and drawer setup
        // below uses them.
        ButterKnife.bind(this);

        toolbar.setTitle("Music Download Master");
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeButtonEnabled(true);
        }
        // The toggle ties the toolbar's home icon to the drawer; syncState makes the icon match
        // whether the drawer is open right now.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                toolbar,
                R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        // ColorStateList uses the first spec that matches, so the negated checked state comes
        // first: checked items are yellow and all others white, for both text and icons.
        int[][] states = new int[][]{
                new int[]{-android.R.attr.state_checked}, // unchecked
                new int[]{android.R.attr.state_checked}  // checked
        };

        int[] colors = new int[]{
                Color.WHITE,
                Color.YELLOW
        };
        ColorStateList itemColors = new ColorStateList(states, colors);
        navView.setItemTextColor(itemColors);
        navView.setItemIconTintList(itemColors);
    }

    @Override
    protected void initData() {
        super.initData();
        navView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(@NonNull MenuItem item) {
                if (item == null) return false;
                int selected = item.getItemId();
                // Picking the current item again returns false and does nothing beyond closing the
                // drawer.
                if (selectedItemId == selected) {
                    //如果点击的是当前已经选中的项，则什么也不处理，关闭drawer
                    drawerLayout.closeDrawer(Gravity.START);
                    return false;
                }
                // Only nav_home changes selectedItemId; share, download, more apps and sleep start
                // something else, and setCheckedItem then puts the check back on the current item.
                if (selected == R.id.nav_home) {
                    selectedItemId = selected;
                    fragmentManager
                            .beginTransaction()
                            .replace(R.id.main_container, getFragment(selectedItemId), getTitleFor(selectedItemId))
                            .commit();
                    toolbar.setTitle(getTitleFor(selectedItemId));
                } else if (selected == R.id.nav_share) {
                    ShareHelper.shareText(MainActivity.this, "I discover a Music Download Master,come and try http://play.google.com/store/apps/details?id=" + getPackageName());
                } else if (selected == R.id.nav_download) {
                    DownloadActivity.start(MainActivity.this);
                } else if (selected == R.id.nav_moreapps) {
                    // More apps is opened only when a URL has been configured; otherwise the tap
                    // just closes the drawer.
                    if (!TextUtils.isEmpty(AdConfig.moreAppsUrl)) {
                        ShareHelper.openMoreApps(MainActivity.this, AdConfig.moreAppsUrl);
                    }
                } else if (selected == R.id.nav_sleep) {
                    SleepTimerActivity.start(MainActivity.this);
                }
                navView.setCheckedItem(selectedItemId);
                drawerLayout.closeDrawer(Gravity.START);
                return true;
            }
        });
        // While the drawer is open, content touches go to the navigation view and its result is
        // returned; otherwise false lets the content handle them as usual.
        mainCoordLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (drawerOpen) {
                    return navView.dispatchTouchEvent(event);
                }
                return false;
            }
        });
        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {

            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Any slide sets the flag, including a slide toward closed; only onDrawerClosed
                // clears it.
                drawerOpen = true;
                // push the main content right of the navigation drawer
                Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
                // Repeated on every slide frame: the content is laid out from the drawer's right
                // edge to that edge plus the display width. For example, a drawer ending at 300 px
                // on a 1080 px display places the content at 300 to 1380.
                mainCoordLayout.layout(navView.getRight(), 0, navView.getRight() + display.getWidth(), display.getHeight());
            }

            @Override
            public void onDrawerOpened(View drawerView) {

            }

            @Override
            public void onDrawerClosed(View drawerView) {
                drawerOpen = false;
            }
        });
    }

    @Override
    protected void loadData() {
        super.loadData();
        // The settings call is asynchronous. Only a successful response with a non-empty key
        // stores the key and runs AdManager initialization again; a failure leaves settingKey
        // unchanged.
        ApiServiceFactory.create(IApiService.class)
                .getSetting()
                .enqueue(new Callback<SettingBean>() {
                    @Override
                    public void onResponse(Call<SettingBean> call, Response<SettingBean> response) {
                        if (response.isSuccessful() && response.body() != null && !TextUtils.isEmpty(response.body().key)) {
                            AppConfig.settingKey = response.body().key;
                            AdManager.getInstance().initialize(MainActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<SettingBean> call, Throwable t) {

                    }
                });
        MainActivity.sActive = true;
        // Initialization also runs right away, without waiting for the settings response.
        AdManager.getInstance().initialize(this);
        // After 500 ms, loads whichever interstitial variant randomGroupEnabled selects, plus a
        // rewarded video.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AdManager.getInstance().randomGroupEnabled) {
                    AdManager.getInstance().loadInterstitialAlt(MainActivity.this, null);
                } else {
                    AdManager.getInstance().loadInterstitial(MainActivity.this, null);
                }
                AdManager.getInstance().loadRewardedVideo(MainActivity.this);
            }
        }, 500);
        // getFragment reads fragmentManager, so it must be assigned before the first transaction.
        fragmentManager = getSupportFragmentManager();
        selectedItemId = R.id.nav_home;
        fragmentManager.beginTransaction().add(R.id.main_container, getFragment(selectedItemId)).commit();
        // The stored count grows by one per loadData; the first launch, when the count becomes 1,
        // also records the open time.
        launchCount = AppPrefs.getOpenCount();
        launchCount += 1;
        AppPrefs.setOpenCount(launchCount);
        if (launchCount == 1) {
            AppPrefs.setOpenTime(new Date().getTime());
        }
        initCoverAnimator();
        MusicManager.get().addPlayerEventListener(this);
        // Destroys the interstitial variant opposite to the one the delayed runnable loads; this
        // runs at once, before that runnable fires.
        if (AdManager.getInstance().randomGroupEnabled) {
            AdManager.getInstance().destroyInterstitial(this);
        } else {
            AdManager.getInstance().destroyInterstitialAlt(this);
        }
        updateAd();
    }

    /**
     * As a sticky subscriber it also gets the last sticky DownloadEvent posted before
     * registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(DownloadEvent event) {
        // Each status 2 event increments the shared counter. Channel 3 shows the rating dialog
        // every time; any other channel shows it only when the counter is exactly 2. For example,
        // the first event gives counter 1 and no dialog, the second shows it, and the third does
        // not.
        if (event.status == 2) {
            AppPrefs.counter++;
            if (event.bean.channel == 3) {
                RateManager.getInstance().showRatingDialog(App.getInstance());
            } else {
                if (AppPrefs.counter == 2) {
                    RateManager.getInstance().showRatingDialog(App.getInstance());
                }
            }
        }
    }

    private Fragment getFragment(int menuId) {
        // Reuses a fragment already held under the item's tag and builds a new one only when none
        // is found.
        Fragment fragment = fragmentManager.findFragmentByTag(getTitleFor(menuId));
        if (fragment != null) {
            return fragment;
        } else {
            return createFragment(menuId);
        }
    }

    @NonNull
    private Fragment createFragment(int menuId) {
        // Every menu id yields a new MainFragment.
        return new MainFragment();
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first and reaches the exit check only when the drawer is
        // closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            handleBackExit();
        }
    }

    // finishes only when back is pressed twice within two seconds
    private void handleBackExit() {
        // After the shift, index 0 holds the previous press. For example, presses at 10000 and
        // 11500 give 10000 >= 9500, so the activity finishes; a second press at 12500 gives 10000
        // < 10500 and shows the toast instead.
        System.arraycopy(backPressTimes, 1, backPressTimes, 0,
                backPressTimes.length - 1);
        backPressTimes[backPressTimes.length - 1] = SystemClock.uptimeMillis();
        if (backPressTimes[0] >= (SystemClock.uptimeMillis() - 2000)) {
            this.finish();
        } else {
            ToastUtil.showShort("Press again to exit!");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Scans only when the check reports permission; the result of a permission request comes
        // back through onRequestPermissionsResult with the same code.
        if (PermissionUtil.checkPermission(this, REQUEST_PERMISSION_CODE)) {
            MediaScanner.getInstance().scan(this);
        }
        String referrer = ReferrerHelper.getReferrer(this);
        String fallbackReferrer = ReferrerHelper.getFallbackReferrer(this);
        // An empty install referrer falls back to the secondary source, which may itself be empty.
        if (!TextUtils.isEmpty(referrer)) {
            AppPrefs.referrer = referrer;
        } else {
            AppPrefs.referrer = fallbackReferrer;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops playback and its notification with the screen, and removes the listener that
        // loadData added.
        AdManager.getInstance().resetAds();
        resetCoverRotation();
        MusicManager.get().stopMusic();
        MusicManager.get().stopNotification();
        MusicManager.get().removePlayerEventListener(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case REQUEST_PERMISSION_CODE:
                // An empty grantResults array, as from a cancelled request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    MediaScanner.getInstance().scan(this);
                } else {
                    if (showPermissionHint) {
                        showPermissionHint = false;
                        ToastUtil.showLong("Download Music need SDcard Permission!");
                    }
                }
                break;

        }
    }

    @Override
    public void onMusicSwitch(SongInfo songInfo) {
        // A null song only hides the spinner and keeps the previous currentMusic and labels.
        if (songInfo == null) {
            loadingV.setVisibility(View.GONE);
            return;
        }
        currentMusic = SongInfoConverter.toMusicBean(songInfo);
        ImageLoader.loadDiscIcon(mMusicCover, currentMusic.getImage());//当前播放歌曲的封面
        titleTv.setText(currentMusic.getTitle());
        // Songs with no playlist name show a fixed string resource instead.
        playlistTv.setText(TextUtils.isEmpty(songInfo.playlistName) ? getString(R.string.playlist_not_in) : songInfo.playlistName);
        // The spinner shown here is hidden again by onError, onAsyncLoading(true) or a null
        // switch.
        loadingV.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPlayerStart() {
        // The null check skips both the icon and the animation once the binding has cleared the
        // view fields.
        if (playOrPauseIv != null) {
            playOrPauseIv.setImageResource(R.drawable.icon_pause);
            startCoverRotation();
        }
    }

    @Override
    public void onPlayerPause() {
        if (playOrPauseIv != null) {
            playOrPauseIv.setImageResource(R.drawable.icon_play);
            pauseCoverRotation();
        }
    }

    @Override
    public void onPlayerStop() {

    }

    @Override
    public void onPlayCompletion() {
        resetCoverRotation();
    }

    @Override
    public void onError(String errorMsg) {
        ToastUtil.showShort("Play Error!");
        loadingV.setVisibility(View.GONE);
        resetCoverRotation();
    }

    @Override
    public void onAsyncLoading(boolean isLoading) {
        // Only a true flag hides the spinner; false leaves it as it is.
        if (isLoading) {
            loadingV.setVisibility(View.GONE);
        }
    }

    private void updateAd() {
        // adsEnabled chooses between the rotating view and the GIF view. The chosen view is
        // visible only when adUrl is non-empty, and the other view is left untouched.
        if (AdManager.getInstance().adsEnabled) {
            if (roateAdV != null) {
                if (!TextUtils.isEmpty(AdConfig.adUrl)) {
                    roateAdV.setVisibility(View.VISIBLE);
                } else {
                    roateAdV.setVisibility(View.GONE);
                }
            }
        } else {
            if (gifAD != null) {
                if (!TextUtils.isEmpty(AdConfig.adUrl)) {
                    gifAD.setVisibility(View.VISIBLE);
                    // A click opens the ad link and then hides the GIF view.
                    gifAD.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ShareHelper.openAdLink(MainActivity.this, AdConfig.adUrl);
                            if (gifAD != null) {
                                gifAD.setVisibility(View.GONE);
                            }
                        }
                    });
                } else {
                    gifAD.setVisibility(View.GONE);
                }
            }
        }
    }

    private String getTitleFor(int menuId) {
        // Returns the same text for every id; it serves as both the fragment tag and the toolbar
        // title.
        return "Music Download Master";
    }


    /**
     * MainActivity_ViewBinding attaches these handlers as debounced click listeners.
     */
    @OnClick({R.id.download_iv, R.id.music_ll, R.id.play_or_pause_iv, R.id.next_iv, R.id.last_iv, R.id.playlist_iv,
            R.id.roate_ad_v})
    void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.music_ll:
                PlayerActivity.start(this);
                break;
            case R.id.playlist_iv:
                // currentMusic is null until the first song switch, and it is passed on unchanged.
                PlaylistPicker.addToPlaylist(this, currentMusic);
                break;
            case R.id.download_iv:
                DownloadStarter.startDownload(this, currentMusic);
                break;
            case R.id.play_or_pause_iv:
                if (MusicManager.isPlaying()) {
                    MusicManager.get().pauseMusic();
                } else {
                    MusicManager.get().resumeMusic();
                }
                break;
            case R.id.last_iv:
                // With no previous or next track, a toast is shown and playback is left as it is.
                if (!MusicManager.get().hasPre()) {
                    ToastUtil.showLong("no last song");
                    return;
                }
                MusicManager.get().playPre();
                break;
            case R.id.next_iv:
                if (!MusicManager.get().hasNext()) {
                    ToastUtil.showLong("no next song");
                    return;
                }
                MusicManager.get().playNext();
                break;
            case R.id.roate_ad_v:
                // Opens the ad link and hides the rotating view.
                ShareHelper.openAdLink(this, AdConfig.adUrl);
                if (roateAdV != null) {
                    roateAdV.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void initCoverAnimator() {
        // A full turn from 0 to 359 degrees takes 20 s at constant speed and repeats forever,
        // which is about 18 degrees a second.
        coverAnimator = ObjectAnimator.ofFloat(mMusicCover, "rotation", 0.0f, 359.0f);
        coverAnimator.setDuration(20000);
        coverAnimator.setInterpolator(new LinearInterpolator());
        coverAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    private void startCoverRotation() {
        try {
            // Starts from stopped and resumes from paused; a call while already running changes
            // nothing.
            if (playState == 3) {
                coverAnimator.start();
                playState = 1;
            } else if (playState == 2) {
                coverAnimator.resume();
                playState = 1;
            }
        } catch (Throwable t) {
        }
    }

    private void pauseCoverRotation() {
        try {
            // Marks the state as paused, so the next startCoverRotation calls resume rather than
            // start.
            coverAnimator.pause();
            playState = 2;
        } catch (Throwable t) {
        }
    }

    private void resetCoverRotation() {
        // Guarded on the cover view, so it does nothing once binding has cleared it; state 3 makes
        // the next start begin a fresh animation.
        if (mMusicCover != null) {
            mMusicCover.setRotation(0.0f);
            coverAnimator.end();
            playState = 3;
        }
    }


}
