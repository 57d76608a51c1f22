/*
 * Keeps one track's raw fields and derives from them the artist name, a whole-second duration and
 * a download URL that carries the client id as a query.
 */
package com.music.player.download.mp3.offline.model.sound;

import com.music.player.download.mp3.offline.AppConfig;

/**
 * One SoundCloud track. Its stream is fetched with the client id appended.
 */
public class SoundBean {
    public String id;
    public String title;
    public String artwork_url;
    /**
     * Milliseconds.
     */
    public long duration;
    public String stream_url;
    public User user;

    public static class User {
        public String username;
    }

    public String getArtist() {
        return user != null ? user.username : null;
    }

    /**
     * Seconds.
     */
    public int getDuration() {
        // Integer division truncates, so 187999 ms gives 187 s, not 188.
        return (int) (duration / 1000);
    }

    public String getDownloadurl() {
        // With no stream URL there is no download URL, rather than one built from the query alone.
        if (stream_url == null) {
            return null;
        }
        return stream_url + "?client_id=" + AppConfig.soundId;
    }
}
