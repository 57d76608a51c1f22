/*
 * Bridges the app's track model and the player library's SongInfo. toSongInfo picks a playable URL
 * and parses the duration text into milliseconds; toMusicBean formats milliseconds back into text;
 * the list form maps each bean in order. Fields that SongInfo does not carry, such as fileName,
 * isLocal and the three extra download URLs, are lost in a round trip.
 */
package com.music.player.download.mp3.offline.converter;

import android.text.TextUtils;

import com.lzx.musiclibrary.aidl.model.SongInfo;
import com.music.player.download.mp3.offline.base.util.TimeFormat;
import com.music.player.download.mp3.offline.model.MusicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the app's MusicBean into the player library's SongInfo and back. A null bean or song
 * gives null.
 */
public class SongInfoConverter {

    /**
     * A local or downloaded file plays from its path, location + "/" + fileName. Any other song
     * plays from its listen URL, or its download URL when there is no listen URL.
     */
    public static SongInfo toSongInfo(MusicBean bean) {
        if (bean == null) {
            return null;
        }
        SongInfo song = new SongInfo();
        song.setSongId(bean.id);
        song.setSongName(bean.title);
        song.setArtist(bean.artistName);
        song.setSongCover(bean.image);
        song.setDuration(parseDuration(bean.durationstr));
        // downloadStats 2 is taken as a finished download. Both location and fileName must be
        // non-empty, or the song falls back to its network URLs.
        boolean isFile = bean.isLocal || bean.downloadStats == 2;
        if (isFile && !TextUtils.isEmpty(bean.location) && !TextUtils.isEmpty(bean.fileName)) {
            song.setSongUrl(bean.location + "/" + bean.fileName);
        } else if (!TextUtils.isEmpty(bean.listenUrl)) {
            song.setSongUrl(bean.listenUrl);
        } else {
            // The URL stays null when the bean's downloadUrl is null as well.
            song.setSongUrl(bean.downloadUrl);
        }
        song.channel = bean.channel;
        song.downloadStats = bean.downloadStats;
        song.location = bean.location;
        song.playlistName = bean.playlistName;
        return song;
    }

    /** The song's URL becomes both the listen and the download URL. */
    public static MusicBean toMusicBean(SongInfo song) {
        if (song == null) {
            return null;
        }
        MusicBean bean = new MusicBean();
        bean.id = song.getSongId();
        bean.title = song.getSongName();
        bean.artistName = song.getArtist();
        bean.image = song.getSongCover();
        // Milliseconds are divided down to whole seconds before formatting; for example, 225500 ms
        // gives 225 s and the remainder is dropped.
        bean.durationstr = TimeFormat.formatTime((int) (song.getDuration() / 1000));
        bean.listenUrl = song.getSongUrl();
        bean.downloadUrl = song.getSongUrl();
        bean.channel = song.channel;
        bean.downloadStats = song.downloadStats;
        bean.location = song.location;
        bean.playlistName = song.playlistName;
        return bean;
    }

    public static List<SongInfo> toSongInfoList(List<MusicBean> beans) {
        if (beans == null) {
            return null;
        }
        List<SongInfo> songs = new ArrayList<>();
        // A null bean in the list becomes a null entry, so positions stay aligned.
        for (MusicBean bean : beans) {
            songs.add(toSongInfo(bean));
        }
        return songs;
    }

    /**
     * "mm:ss" or "hh:mm:ss" to milliseconds, e.g. "01:02:05" gives 3725000. Empty or unreadable
     * text gives 0.
     */
    private static long parseDuration(String text) {
        if (TextUtils.isEmpty(text)) {
            return 0;
        }
        long seconds = 0;
        try {
            // Each part shifts the total one unit left: "03:45" gives 3×60+45 = 225 s, and a lone
            // "45" gives 45 s. Any non-numeric part makes the method return 0.
            for (String part : text.trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (NumberFormatException e) {
            return 0;
        }
        return seconds * 1000;
    }
}
