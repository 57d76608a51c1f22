// Stand-in for the player library com.lzx.musiclibrary (not served by any registry): one song of
// the play queue.
package com.lzx.musiclibrary.aidl.model;

import java.io.Serializable;

/**
 * This stub implements only Serializable. The library hands songs through AIDL, so its SongInfo is
 * Parcelable.
 */
public class SongInfo implements Serializable {
    private String songId;
    private String songName;
    private String songCover;
    private String songUrl;
    /** Length in milliseconds. */
    private long duration;
    private String artist;

    public String playlistName;
    public int channel;
    public int downloadStats;
    public String location;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getSongName() {
        return songName;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public String getSongCover() {
        return songCover;
    }

    public void setSongCover(String songCover) {
        this.songCover = songCover;
    }

    public String getSongUrl() {
        return songUrl;
    }

    public void setSongUrl(String songUrl) {
        this.songUrl = songUrl;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getArtist() {
        return artist;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }
}
