/*
 * Stops playback and removes the player notification through the shared MusicManager singleton
 * whenever a broadcast arrives, ignoring the intent's contents.
 */
package com.music.player.download.mp3.offline;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lzx.musiclibrary.manager.MusicManager;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MusicManager.get().stopMusic();
        MusicManager.get().stopNotification();
    }
}
