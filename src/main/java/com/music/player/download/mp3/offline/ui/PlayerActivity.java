/*
 * Plays a song list and keeps the screen in step with MusicManager. The list, start index and
 * playlist name come from the intent or, when the intent has no list, from whatever MusicManager
 * already holds. loadData hands that list to MusicManager, and the registered player listener then
 * updates the song details, play icon, seek bar, times and animations as events arrive. A
 * TimerTaskManager calls updateProgress repeatedly, but only between a start event and a pause or
 * completion. Cover rotation is tracked in playState so that start, pause and reset agree, and
 * onDestroy removes the listener and the progress task.
 */
package com.music.player.download.mp3.offline.ui;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.facebookmy.audience.ads.nativead.NativeAdView;
import com.google.android.gms.common.util.CollectionUtils;
import com.lzx.musiclibrary.aidl.listener.OnPlayerEventListener;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.lzx.musiclibrary.manager.MusicManager;
import com.lzx.musiclibrary.manager.TimerTaskManager;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.ads.AdManager;
import com.music.player.download.mp3.offline.converter.SongInfoConverter;
import com.music.player.download.mp3.offline.base.BaseActivity;
import com.music.player.download.mp3.offline.base.util.ImageLoader;
import com.music.player.download.mp3.offline.base.util.DisplayUtil;
import com.music.player.download.mp3.offline.base.util.ToastUtil;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.task.DownloadStarter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import share.ShareHelper;

/**
 * Button clicks become MusicManager calls, and MusicManager callbacks drive the views; the two
 * sides meet only through playerEventListener.
 */
public class PlayerActivity extends BaseActivity {
    @BindView(R.id.btn_play_pause)
    ImageView mBtnPlayPause;
    @BindView(R.id.pb)
    ProgressBar progressBar;
    @BindView(R.id.music_cover)
    CircleImageView mMusicCover;
    @BindView(R.id.song_name)
    TextView mSongName;
    @BindView(R.id.playlist_name)
    TextView mPlaylistNameTv;
    @BindView(R.id.seekBar)
    SeekBar mSeekBar;
    @BindView(R.id.start_time)
    TextView mStartTime;
    @BindView(R.id.total_time)
    TextView mTotalTime;
    @BindView(R.id.btn_pre)
    ImageView btnPre;
    @BindView(R.id.btn_next)
    ImageView btnNext;
    @BindView(R.id.btn_mode)
    ImageView btnMode;
    @BindView(R.id.btn_volume)
    ImageView btnVolume;
    @BindView(R.id.needle_iv)
    ImageView mNeedleIv;
    @BindView(R.id.btn_download)
    ImageView mDownloadIv;
    /**
     * Swings the needle view from -30 to 0 degrees in 200 ms when playback starts; a pause runs it
     * backwards.
     */
    private ObjectAnimator needleAnimator;
    /**
     * Turns the cover once every 20 seconds and repeats forever. It is built in initCoverAnimator
     * and set to null in onDestroy after its last use.
     */
    private ObjectAnimator coverAnimator;
    /**
     * Songs given to MusicManager.playMusic, either converted from the intent extras or taken from
     * the player as they are.
     */
    private List<SongInfo> playList;
    /**
     * Reflects only the toggles made on this screen; it starts as true whatever volume the player
     * has.
     */
    private boolean volumeOn = true;
    /**
     * Position in playList of the song to open with; it comes from the "index" extra and defaults
     * to 0.
     */
    private int currentIndex;
    private String playlistName;
    /**
     * Replaced on every onMusicSwitch, so share and download act on the song playing now, not the
     * one first opened.
     */
    private SongInfo currentSong;
    private TimerTaskManager timerTaskManager;
    // cover rotation state: 1 rotating, 2 paused, 3 stopped
    public int playState = 3;
    @BindView(R.id.ad_ll)
    LinearLayout adLl;

    /**
     * The list travels as a Serializable ArrayList under the keys that initArguments reads back. A
     * context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK to start one. Any Throwable
     * raised while starting is caught and dropped, so the caller gets no signal of failure.
     */
    public static void start(Context context, ArrayList<MusicBean> musicBeans, int index, String playlistName) {
        try {
            Intent intent = new Intent(context, PlayerActivity.class);
            intent.putExtra("songs", musicBeans);
            intent.putExtra("index", index);
            intent.putExtra("playlistname", playlistName);
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        } catch (Throwable throwable) {
        }
    }

    /**
     * Opens the player with no extras, so initArguments falls back to MusicManager's current list,
     * index and song.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, PlayerActivity.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_player;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {
        super.initArguments(savedInstanceState);
        // Null when the intent has no "songs" extra, which is the case when the activity is
        // started through start(Context).
        ArrayList<MusicBean> songs = (ArrayList<MusicBean>) getIntent().getSerializableExtra("songs");
        currentIndex = getIntent().getIntExtra("index", 0);
        playlistName = getIntent().getStringExtra("playlistname");
        // With no list from the intent, the screen shows what MusicManager is already playing, and
        // the "index" default of 0 is overwritten.
        if (songs == null) {
            currentIndex = MusicManager.get().getCurrPlayingIndex();
            playList = MusicManager.get().getPlayList();
            currentSong = MusicManager.get().getCurrPlayingMusic();
        } else {
            playList = SongInfoConverter.toSongInfoList(songs);
            // currentIndex must fall inside the converted list, or get throws
            // IndexOutOfBoundsException.
            if (!CollectionUtils.isEmpty(playList)) {
                currentSong = playList.get(currentIndex);
            } else {
                finish();
                // Returning here skips the emptiness check below, which would call finish a second
                // time.
                return;
            }
        }
        // Catches the fallback branch when MusicManager has no list. finish closes the activity
        // but does not stop this method.
        if (CollectionUtils.isEmpty(playList)) {
            finish();
        }

    }

    @Override
    protected void bindViews() {
        super.bindViews();
        needleAnimator = ObjectAnimator.ofFloat(mNeedleIv, "rotation", -30, 0f);
        needleAnimator.setDuration(200);
        needleAnimator.setRepeatMode(0);
        needleAnimator.setInterpolator(new LinearInterpolator());
        // The mode button stays disabled until enablePlayerControls runs, which happens on an
        // error or when async loading reports true.
        btnMode.setEnabled(false);
        // play mode 3 repeats the whole list, 1 repeats one song
        if (MusicManager.get().getPlayMode() == 3) {
            btnMode.setImageResource(R.drawable.icon_repeat_all);
            // Writing the mode back turns any mode other than 3 into 1, so the player matches the
            // icon just set.
            MusicManager.get().setPlayMode(3);
        } else {
            btnMode.setImageResource(R.drawable.icon_repeat_all_one);
            MusicManager.get().setPlayMode(1);
        }
    }


    @Override
    protected void initData() {
        super.initData();
        // Only the end of a drag seeks. Progress is in milliseconds, because the max is set from
        // the song duration, which formatTime treats as milliseconds.
        mSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                MusicManager.get().seekTo(seekBar.getProgress());
            }
        });
        // Removed again in onDestroy. Until then, MusicManager events reach this activity's views.
        MusicManager.get().addPlayerEventListener(playerEventListener);
    }

    @Override
    protected void loadData() {
        showContent();
        setTitle("Now Playing Song");
        // The task runs only after scheduleSeekBarUpdate in onPlayerStart and stops on pause or
        // completion.
        timerTaskManager = new TimerTaskManager();
        timerTaskManager.setUpdateProgressTask(new Runnable() {
            @Override
            public void run() {
                updateProgress();
            }
        });
        // Shows the requested song at once, before any switch event arrives from the player.
        updateSongInfo(currentSong);
        // Must run before playback begins, because startCoverRotation calls start or resume on
        // coverAnimator.
        initCoverAnimator();
        // The player opens in mode 3 (the whole list), and the mode icon shows it.
        MusicManager.get().setPlayMode(3);
        btnMode.setImageResource(R.drawable.icon_repeat_all);
        // Song ids are compared. If the requested song is already loaded, a pause and resume
        // continues it from its position instead of restarting it through playMusic.
        if (MusicManager.get().getCurrPlayingMusic() != null && MusicManager.get().getCurrPlayingMusic().getSongId().equals(currentSong.getSongId())) {
            MusicManager.get().pauseMusic();
            MusicManager.get().resumeMusic();
        } else {
            // Otherwise the whole list replaces the player's list and playback starts at
            // currentIndex.
            MusicManager.get().playMusic(playList, currentIndex);
        }
        loadAd();
    }

    /**
     * Fills in the details of the current song. The mSeekBar check returns early once unbind has
     * cleared the views. The playlist label uses the intent's name first, then the song's own
     * playlistName, then a placeholder string.
     */
    private void updateSongInfo(SongInfo item) {
        if (item == null || mSeekBar == null) {
            return;
        }
        // The duration is cast to int to serve as the seek bar maximum in milliseconds.
        mSeekBar.setMax((int) item.getDuration());
        mSongName.setText(item.getSongName());
        if (!TextUtils.isEmpty(playlistName)) {
            mPlaylistNameTv.setText(playlistName);
        } else {
            mPlaylistNameTv.setText(TextUtils.isEmpty(item.playlistName) ? getString(R.string.playlist_not_in) : item.playlistName);
        }
        mTotalTime.setText(formatTime(item.getDuration()));
        try {
            // Empty covers and covers containing "http" go to loadDiscIcon. Any other value is
            // decoded through decodeSampledBitmap and cropped to a circle, and loadDiscIcon is the
            // fallback when decoding returns null or the value is "<unknown>".
            if (TextUtils.isEmpty(item.getSongCover()) || item.getSongCover().contains("http")) {
                ImageLoader.loadDiscIcon(mMusicCover, item.getSongCover());
            } else {
                if (!TextUtils.isEmpty(item.getSongCover()) && !item.getSongCover().equals("<unknown>")) {
                    // Decodes at a 220 dp square, converted to pixels, to match the cover view.
                    Bitmap bm = ImageLoader.decodeSampledBitmap(item.getSongCover(), (int) DisplayUtil.dpToPx(220), (int) DisplayUtil.dpToPx(220));
                    if (bm != null) {
                        mMusicCover.setImageBitmap(ImageLoader.toCircle(bm));
                    } else {
                        ImageLoader.loadDiscIcon(mMusicCover, item.getSongCover());
                    }
                } else {
                    ImageLoader.loadDiscIcon(mMusicCover, item.getSongCover());
                }
            }
        } catch (Throwable throwable) {
        }
        // && binds tighter than ||. The icon hides when channel is 0, or when downloadStats is 2
        // and a location is set. For example, channel 1 with downloadStats 2 and an empty location
        // keeps the icon visible.
        if (item.channel == 0 || item.downloadStats == 2 && !TextUtils.isEmpty(item.location)) {
            mDownloadIv.setVisibility(View.INVISIBLE);
        } else {
            mDownloadIv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Called by the timer task. It reads the play and buffered positions in milliseconds, and the
     * buffered position fills the secondary progress.
     */
    private void updateProgress() {
        long progress = MusicManager.get().getProgress();
        long secondProgress = MusicManager.get().getBufferedPosition();
        if (mSeekBar != null) {
            mSeekBar.setProgress((int) progress);
            mSeekBar.setSecondaryProgress((int) secondProgress);
            // For example, a progress of 125000 ms shows as "02:05".
            mStartTime.setText(formatTime(progress));
        }
    }

    /**
     * A linear, endlessly repeating turn from 0 to 359 degrees; pauseCoverRotation and
     * resetCoverRotation act on this same instance.
     */
    private void initCoverAnimator() {
        coverAnimator = ObjectAnimator.ofFloat(mMusicCover, "rotation", 0, 359);
        coverAnimator.setDuration(20000);
        coverAnimator.setInterpolator(new LinearInterpolator());
        coverAnimator.setRepeatCount(ObjectAnimator.INFINITE);
    }

    /**
     * Handles MusicManager events. Most callbacks first check a view field that unbind sets to
     * null, so events that arrive after unbinding do not touch views.
     */
    OnPlayerEventListener playerEventListener = new OnPlayerEventListener() {

        @Override
        public void onMusicSwitch(SongInfo songInfo) {
            if (mBtnPlayPause == null) {
                return;
            }
            currentSong = songInfo;
            mBtnPlayPause.setImageResource(R.drawable.icon_play);
            updateSongInfo(songInfo);
            // The spinner stays up until onAsyncLoading(true) or onError hides it.
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPlayerStart() {
            if (mBtnPlayPause == null) {
                return;
            }
            mBtnPlayPause.setImageResource(R.drawable.icon_pause);
            if (timerTaskManager != null) {
                // Starts the repeated updateProgress calls; pause and completion stop them.
                timerTaskManager.scheduleSeekBarUpdate();
            }
            // 开始旋转
            startCoverRotation();
            // 唱针动画
            if (needleAnimator != null) {
                needleAnimator.start();
            }
        }

        @Override
        public void onPlayerPause() {
            if (mBtnPlayPause == null) {
                return;
            }
            mBtnPlayPause.setImageResource(R.drawable.icon_play);
            if (timerTaskManager != null) {
                timerTaskManager.stopSeekBarUpdate();
            }
            // 暂停旋转
            pauseCoverRotation();
            // 唱针动画
            if (needleAnimator != null) {
                // reverse starts the needle back towards -30 degrees, and end then jumps straight
                // to that reversed end, so the needle snaps back without a visible swing.
                needleAnimator.reverse();
                needleAnimator.end();
            }
        }

        @Override
        public void onPlayerStop() {
        }

        @Override
        public void onPlayCompletion() {
            // timerTaskManager is null until loadData has run, so completion is ignored before
            // that.
            if (mBtnPlayPause == null || timerTaskManager == null) {
                return;
            }
            timerTaskManager.stopSeekBarUpdate();
            mBtnPlayPause.setImageResource(R.drawable.icon_play);
            // Clears the position shown after completion; the maximum set from the duration stays.
            mSeekBar.setProgress(0);
            mStartTime.setText("00:00");
            // 重置旋转角度并结束动画
            resetCoverRotation();
        }

        @Override
        public void onError(String errorMsg) {
            //发生错误时状态也要重置
            ToastUtil.showShort("playing music error: " + (TextUtils.isEmpty(errorMsg) ? "" : errorMsg));
            // Runs before the null check because resetCoverRotation checks mMusicCover itself.
            resetCoverRotation();
            if (progressBar == null) {
                return;
            }
            progressBar.setVisibility(View.GONE);
            // Controls are enabled even after a failed load, so the user can still switch songs or
            // modes.
            enablePlayerControls();
        }

        @Override
        public void onAsyncLoading(boolean isAsyncLoading) {
            // Both branches end by setting the total time and the seek maximum from
            // MusicManager.getDuration. Only a true value hides the spinner and enables the
            // controls.
            if (mTotalTime == null) {
                return;
            }
            if (!isAsyncLoading) {
                mTotalTime.setText(formatTime(MusicManager.get().getDuration()));
                mSeekBar.setMax(MusicManager.get().getDuration());
            }
            if (isAsyncLoading) {
                progressBar.setVisibility(View.GONE);
                enablePlayerControls();
            }
            mTotalTime.setText(formatTime(MusicManager.get().getDuration()));
            mSeekBar.setMax(MusicManager.get().getDuration());
        }
    };

    /**
     * The btnPre check covers all four buttons, because unbind clears them together. Volume, share
     * and download are never disabled here.
     */
    private void enablePlayerControls() {
        if (btnPre == null) {
            return;
        }
        btnPre.setEnabled(true);
        mBtnPlayPause.setEnabled(true);
        btnNext.setEnabled(true);
        btnMode.setEnabled(true);
    }

    /**
     * From stopped (3) the turn starts again at 0 degrees, and from paused (2) it resumes at the
     * paused angle. When already rotating (1) nothing happens, so repeated start events do not
     * restart the spin.
     */
    private void startCoverRotation() {
        try {
            if (playState == 3) {
                coverAnimator.start();
                playState = 1;
            } else if (playState == 2) {
                coverAnimator.resume();
                playState = 1;
            }
        } catch (Throwable throwable) {
        }


    }

    /**
     * playState changes only while the views are bound, so the next start decides between start
     * and resume from this value.
     */
    private void pauseCoverRotation() {
        try {
            if (mMusicCover != null) {
                coverAnimator.pause();
                playState = 2;
            }
        } catch (Throwable throwable) {
        }
    }

    /**
     * Resets the angle and ends the animator, then marks it stopped so the next startCoverRotation
     * calls start rather than resume.
     */
    private void resetCoverRotation() {
        if (mMusicCover != null) {
            mMusicCover.setRotation(0f);
            coverAnimator.end();
            playState = 3;
        }
    }

    /**
     * Formats milliseconds as mm:ss with zero padding. Minutes are not capped at 59: 65000 gives
     * "01:05", and 3725000 gives "62:05".
     */
    public static String formatTime(long time) {
        long min = time / (1000 * 60);
        long sec = time % (1000 * 60) / 1000;
        String result = (min < 10 ? "0" : "") + min + ":";
        return (sec < 10 ? result + "0" : result) + sec;
    }

    @OnClick({R.id.btn_play_pause, R.id.btn_pre, R.id.btn_next, R.id.btn_mode, R.id.btn_share, R.id.btn_volume,
            R.id.btn_download})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_play_pause:
                // isPlaying is called on the class, not on the get() instance, and selects between
                // pause and resume.
                if (MusicManager.isPlaying()) {
                    MusicManager.get().pauseMusic();
                } else {
                    MusicManager.get().resumeMusic();
                }
                break;
            case R.id.btn_pre:
                // Checking hasPre first avoids calling playPre with nothing before the current
                // song; the toast replaces the action.
                if (!MusicManager.get().hasPre()) {
                    ToastUtil.showLong("no last song");
                    return;
                }
                MusicManager.get().playPre();
                break;
            case R.id.btn_next:
                if (!MusicManager.get().hasNext()) {
                    ToastUtil.showLong("no next song");
                    return;
                }
                MusicManager.get().playNext();
                break;
            case R.id.btn_mode:
                // Switches between mode 3 and mode 1, and any other mode goes to 3, matching the
                // icon logic in bindViews.
                if (MusicManager.get().getPlayMode() != 3) {
                    btnMode.setImageResource(R.drawable.icon_repeat_all);
                    MusicManager.get().setPlayMode(3);
                } else {
                    btnMode.setImageResource(R.drawable.icon_repeat_all_one);
                    MusicManager.get().setPlayMode(1);
                }
                break;
            case R.id.btn_volume:
                // Mutes by setting the volume to 0 and restores it to full with 1, and does not
                // remember any level in between.
                if (volumeOn) {
                    btnVolume.setImageResource(R.drawable.icon_sound_off);
                    MusicManager.get().setVolume(0f);
                    volumeOn = false;
                    ToastUtil.showLong("Sound is turned off");
                } else {
                    btnVolume.setImageResource(R.drawable.icon_sound_on);
                    MusicManager.get().setVolume(1f);
                    volumeOn = true;
                    ToastUtil.showLong("Sound is turned on");
                }
                break;
            case R.id.btn_share:
                // Nothing is shared until a song has been set, either from initArguments or from a
                // switch event.
                if (currentSong == null) {
                    return;
                }
                ShareHelper.share(this, currentSong.getSongUrl());
                break;
            case R.id.btn_download:
                // Converts the current SongInfo back to a MusicBean, the form DownloadStarter
                // takes.
                DownloadStarter.startDownload(this, SongInfoConverter.toMusicBean(currentSong));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Ads run only while the activity is in the foreground: they start here and stop in
        // onPause.
        AdManager.getInstance().startAds(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AdManager.getInstance().stopAds(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AdManager.getInstance().disposeAds(this);
        // Must come before coverAnimator is set to null, because resetCoverRotation calls end on
        // it.
        resetCoverRotation();
        coverAnimator = null;
        // Any Throwable from either call, including a null timerTaskManager, is dropped.
        try {
            timerTaskManager.onRemoveUpdateProgressTask();
            MusicManager.get().removePlayerEventListener(playerEventListener);
        } catch (Throwable e) {
        }
        // randomGroupEnabled chooses which interstitial teardown AdManager runs.
        if (AdManager.getInstance().randomGroupEnabled) {
            AdManager.getInstance().destroyInterstitialAlt(null);
        } else {
            AdManager.getInstance().destroyInterstitial(null);
        }
    }

    /**
     * The ad container appears when a rewarded ad loads and becomes INVISIBLE when it closes, so
     * the layout keeps its space.
     */
    private void loadAd() {
        if (adLl == null) {
            return;
        }
        AdManager.getInstance().loadRewardedAd(this, new AdManager.RewardListener() {
            @Override
            public void onAdLoaded(NativeAdView adView) {
                if (adLl != null) {
                    adLl.setVisibility(View.VISIBLE);
                    adView.showIn(adLl);
                }
            }

            @Override
            public void onAdClosed() {
                if (adLl != null) {
                    adLl.setVisibility(View.INVISIBLE);
                }
            }
        });
    }
}
