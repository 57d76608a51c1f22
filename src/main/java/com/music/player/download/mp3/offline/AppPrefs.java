/*
 * Persists app settings and lists in the default shared preferences. Counters and times are stored
 * as longs and mode flags as booleans, while the download and playlist lists are stored as Gson
 * JSON strings. Playlist edits read the whole list, change it and write it all back, so every add
 * or remove rewrites the stored JSON. The two public static fields at the end live only in memory
 * and are never saved.
 */
package com.music.player.download.mp3.offline;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.model.PlaylistBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Static accessors over the default shared preferences, using App.getInstance() as the Context,
 * so the main process must be initialized first. Key strings are the stored format; renaming one
 * drops the saved value. Writes use apply(), so a new value is visible at once and reaches disk
 * later.
 */
public class AppPrefs {

    public static enum ItemType {
        ITEM_VIDEO, ITEM_AD
    }

    /**
     * Returns 0 until a count has been stored.
     */
    public static long getOpenCount() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return prefs.getLong("opencount", 0);
    }

    public static void setOpenCount(long count) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        prefs.edit().putLong("opencount", count).apply();
    }

    /**
     * Returns 0 until a time has been stored.
     */
    public static long getOpenTime() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return prefs.getLong("opentime", 0);
    }

    public static void setOpenTime(long time) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        prefs.edit().putLong("opentime", time).apply();
    }

    /**
     * Returns null, not an empty list, when nothing is stored, so callers must null-check;
     * getPlaylists returns an empty list instead. The key is read twice, once for the test and
     * once for parsing.
     */
    public static List<MusicBean> getDownloadList() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        if (TextUtils.isEmpty(prefs.getString("download", ""))) {
            return null;
        } else {
            return new Gson().fromJson(prefs.getString("download", ""), new TypeToken<List<MusicBean>>() {
            }.getType());
        }

    }

    /**
     * Locks on the list passed in, so it only keeps out other code that synchronizes on that same
     * list while it is serialized. A null list throws NullPointerException at the synchronized
     * statement.
     */
    public static void setDownloadList(List<MusicBean> src) {
        synchronized (src) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            Gson gson = new Gson();
            String json = gson.toJson(src);
            prefs.edit().putString("download", json).apply();
        }
    }

    /**
     * Each call parses new objects from the stored JSON, so changing the returned list has no
     * effect until setPlaylists writes it back.
     */
    public static List<PlaylistBean> getPlaylists() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        List<PlaylistBean> list;

        if (TextUtils.isEmpty(prefs.getString("playlist", ""))) {
            list = new ArrayList<>();
        } else {
            list = new Gson().fromJson(prefs.getString("playlist", ""), new TypeToken<List<PlaylistBean>>() {
            }.getType());
        }

        return list;
    }

    /**
     * Matching uses PlaylistBean.equals, because the stored entries are newly parsed objects, not
     * the caller's instance. The lock is on the argument, so it only orders calls that pass the
     * same object.
     */
    public static void removePlaylist(PlaylistBean playlist) {
        synchronized (playlist) {
            List<PlaylistBean> list = getPlaylists();
            list.remove(playlist);
            setPlaylists(list);
        }
    }

    /**
     * Appends without checking for an equal entry, so the same playlist can be stored twice.
     */
    public static void addPlaylist(PlaylistBean playlist) {
        synchronized (playlist) {
            List<PlaylistBean> list = getPlaylists();
            list.add(playlist);
            setPlaylists(list);
        }
    }

    /**
     * Replaces the whole stored list, using the same locking as setDownloadList.
     */
    public static void setPlaylists(List<PlaylistBean> list) {
        synchronized (list) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
            Gson gson = new Gson();
            String json = gson.toJson(list);
            prefs.edit().putString("playlist", json).apply();
        }
    }

    /**
     * Defaults to false until setReferrerFetched stores a value.
     */
    public static boolean isReferrerFetched() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return prefs.getBoolean("getreferrer", false);
    }

    public static void setReferrerFetched(boolean fetched) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        prefs.edit().putBoolean("getreferrer", fetched).apply();
    }

    /**
     * Defaults to true, and no method in this class writes this key.
     */
    public static boolean isReferrerAllowed() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return prefs.getBoolean("canreferrer", true);
    }


    /**
     * Defaults to false until setSuper stores a value.
     */
    public static boolean isSuper() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return prefs.getBoolean("super", false);
    }


    public static void setSuper(boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        prefs.edit().putBoolean("super", enabled).apply();
    }

    /**
     * This flag and the ones below each default to false until their setter stores a value.
     */
    public static boolean isSoundEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return prefs.getBoolean("app_sound", false);
    }

    public static void setSoundEnabled(boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        prefs.edit().putBoolean("app_sound", enabled).apply();
    }

    public static boolean isCrazyModeEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return prefs.getBoolean("app_crazy", false);
    }

    public static void setCrazyModeEnabled(boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        prefs.edit().putBoolean("app_crazy", enabled).apply();
    }

    public static boolean isSmallModeEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return prefs.getBoolean("app_small", false);
    }

    public static void setSmallModeEnabled(boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        prefs.edit().putBoolean("app_small", enabled).apply();
    }

    public static boolean isWjEnabled() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        return prefs.getBoolean("app_wj", false);
    }

    public static void setWjEnabled(boolean enabled) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(App.getInstance());
        prefs.edit().putBoolean("app_wj", enabled).apply();
    }

    /**
     * Held only in memory and reset at each process start; it is never written to preferences.
     */
    public static String referrer = "";

    /**
     * Held only in memory, starting at 0 in each new process.
     */
    public static int counter = 0;
}
