/*
 * A Gson target for one song: songinfo holds the display fields and bitrate the playable link.
 * Either is null when the answer lacks its key.
 */
package com.music.player.download.mp3.offline.model.bd;

/**
 * Baidu's answer for one song: its info and the link of its file.
 */
public class BDSongBean {
    public SongInfo songinfo;
    public Bitrate bitrate;

    public static class SongInfo {
        public String song_id;
        public String title;
        public String author;
        public String pic_small;
    }

    public static class Bitrate {
        public String file_link;
    }
}
