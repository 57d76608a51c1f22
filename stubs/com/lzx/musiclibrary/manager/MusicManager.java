// Stand-in for the player library com.lzx.musiclibrary (not served by any registry): plays a queue
// of songs on android.media.MediaPlayer and reports to listeners on the main thread.
package com.lzx.musiclibrary.manager;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.lzx.musiclibrary.aidl.listener.OnPlayerEventListener;
import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.lzx.musiclibrary.cache.CacheConfig;
import com.lzx.musiclibrary.notification.NotificationCreater;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MusicManager {
    /** Play mode: repeat the current song. */
    private static final int MODE_SINGLE_LOOP = 1;
    /** Play mode: play the list in order and start again at its end. */
    private static final int MODE_LIST_LOOP = 3;

    private static final String CHANNEL_ID = "music_player";
    private static final int NOTIFICATION_ID = 0x6d75;

    private static MusicManager instance;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnPlayerEventListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;
    private NotificationCreater notificationCreater;
    /**
     * This is stored but never read: this stub always plays straight from the song URL. The
     * library can cache audio while playing when openCacheWhenPlaying is set.
     */
    private CacheConfig cacheConfig;

    private List<SongInfo> playList = new ArrayList<>();
    private int currentIndex;
    private int playMode = MODE_LIST_LOOP;
    private float volume = 1f;

    private MediaPlayer player;
    private boolean prepared;
    private boolean playWhenPrepared;
    private int bufferedPercent;

    private interface Event {
        void send(OnPlayerEventListener listener);
    }

    public static synchronized MusicManager get() {
        if (instance == null) {
            instance = new MusicManager();
        }
        return instance;
    }

    /**
     * This stub only keeps the three values and plays in the caller's process. The library instead
     * sets up a separate playing service, which the app talks to over AIDL.
     */
    void init(Context context, NotificationCreater notificationCreater, CacheConfig cacheConfig) {
        this.context = context;
        this.notificationCreater = notificationCreater;
        this.cacheConfig = cacheConfig;
    }

    public void addPlayerEventListener(OnPlayerEventListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removePlayerEventListener(OnPlayerEventListener listener) {
        listeners.remove(listener);
    }

    /** Makes list the queue and plays the song at index. */
    public void playMusic(List<SongInfo> list, int index) {
        playList = list == null ? new ArrayList<SongInfo>() : new ArrayList<>(list);
        playAt(index);
    }

    public List<SongInfo> getPlayList() {
        return playList;
    }

    public int getCurrPlayingIndex() {
        return currentIndex;
    }

    public SongInfo getCurrPlayingMusic() {
        if (currentIndex < 0 || currentIndex >= playList.size()) {
            return null;
        }
        return playList.get(currentIndex);
    }

    public int getPlayMode() {
        return playMode;
    }

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public boolean hasNext() {
        return currentIndex < playList.size() - 1;
    }

    public boolean hasPre() {
        return currentIndex > 0;
    }

    public void playNext() {
        if (hasNext()) {
            playAt(currentIndex + 1);
        }
    }

    public void playPre() {
        if (hasPre()) {
            playAt(currentIndex - 1);
        }
    }

    public static boolean isPlaying() {
        MusicManager manager = get();
        return manager.player != null && manager.prepared && manager.player.isPlaying();
    }

    public void pauseMusic() {
        playWhenPrepared = false;
        if (isPlaying()) {
            player.pause();
            cancelNotification();
            dispatch(OnPlayerEventListener::onPlayerPause);
        }
    }

    /** Goes on with the current song; after stopMusic it loads that song again. */
    public void resumeMusic() {
        if (player == null) {
            SongInfo song = getCurrPlayingMusic();
            if (song != null) {
                prepare(song);
            }
        } else if (!prepared) {
            playWhenPrepared = true;
        } else if (!player.isPlaying()) {
            start();
        }
    }

    public void stopMusic() {
        if (player == null) {
            return;
        }
        releasePlayer();
        cancelNotification();
        dispatch(OnPlayerEventListener::onPlayerStop);
    }

    /** Removes the notification shown while a song plays. */
    public void stopNotification() {
        cancelNotification();
    }

    public void seekTo(int ms) {
        if (player != null && prepared) {
            player.seekTo(ms);
        }
    }

    /** Current position in ms. */
    public long getProgress() {
        return player != null && prepared ? player.getCurrentPosition() : 0;
    }

    /** How far the stream has buffered, in ms. */
    public long getBufferedPosition() {
        return (long) getDuration() * bufferedPercent / 100;
    }

    /** Length of the current song in ms: the player's once loaded, else the song's own. */
    public int getDuration() {
        if (player != null && prepared) {
            return player.getDuration();
        }
        SongInfo song = getCurrPlayingMusic();
        return song == null ? 0 : (int) song.getDuration();
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (player != null) {
            player.setVolume(volume, volume);
        }
    }

    private void playAt(int index) {
        if (index < 0 || index >= playList.size()) {
            return;
        }
        currentIndex = index;
        final SongInfo song = playList.get(index);
        releasePlayer();
        dispatch(listener -> listener.onMusicSwitch(song));
        prepare(song);
    }

    private void prepare(SongInfo song) {
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        playWhenPrepared = true;
        mediaPlayer.setVolume(volume, volume);
        // Callbacks of a player already replaced by another song are ignored.
        mediaPlayer.setOnPreparedListener(mp -> {
            if (mp != player) {
                return;
            }
            prepared = true;
            dispatch(listener -> listener.onAsyncLoading(true));
            if (playWhenPrepared) {
                start();
            }
        });
        mediaPlayer.setOnBufferingUpdateListener((mp, percent) -> bufferedPercent = percent);
        mediaPlayer.setOnCompletionListener(mp -> {
            if (mp == player) {
                onSongCompleted();
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            if (mp == player) {
                fail("MediaPlayer error " + what + " (" + extra + ")");
            }
            return true;
        });
        dispatch(listener -> listener.onAsyncLoading(false));
        try {
            mediaPlayer.setDataSource(song.getSongUrl());
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            fail(e.getMessage());
        }
    }

    private void start() {
        player.start();
        showNotification(getCurrPlayingMusic());
        dispatch(OnPlayerEventListener::onPlayerStart);
    }

    private void onSongCompleted() {
        dispatch(OnPlayerEventListener::onPlayCompletion);
        // Only single loop is told apart here, so every other value plays as a list loop. The
        // library also has random and in-order modes.
        if (playMode == MODE_SINGLE_LOOP) {
            player.seekTo(0);
            start();
        } else {
            playAt(hasNext() ? currentIndex + 1 : 0);
        }
    }

    private void fail(final String message) {
        releasePlayer();
        cancelNotification();
        dispatch(listener -> listener.onError(message));
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        bufferedPercent = 0;
    }

    /** Sends at once on the main thread, else posts there. */
    private void dispatch(final Event event) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            mainHandler.post(() -> dispatch(event));
            return;
        }
        for (OnPlayerEventListener listener : listeners) {
            event.send(listener);
        }
    }

    /**
     * This stub builds a plain system notification with the song name, artist and an optional tap
     * target, and no playback buttons. The library's notification can carry play, pause and skip
     * controls.
     */
    private void showNotification(SongInfo song) {
        if (context == null || song == null || notificationCreater == null
                || !notificationCreater.isCreateSystemNotification()) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Music player",
                    NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        builder.setSmallIcon(android.R.drawable.ic_media_play)
                .setContentTitle(song.getSongName())
                .setContentText(song.getArtist())
                .setOngoing(!notificationCreater.isNotificationCanClearBySystemBtn())
                .setShowWhen(notificationCreater.isSystemNotificationShowTime());
        if (!TextUtils.isEmpty(notificationCreater.getTargetClass())) {
            Intent intent = new Intent().setClassName(context, notificationCreater.getTargetClass())
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            builder.setContentIntent(PendingIntent.getActivity(context, 0, intent,
                    notificationCreater.getPendingIntentMode()));
        }
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private void cancelNotification() {
        if (context != null) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.cancel(NOTIFICATION_ID);
        }
    }
}
