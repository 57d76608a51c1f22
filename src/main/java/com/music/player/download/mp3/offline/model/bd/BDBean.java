/*
 * A Gson tree that mirrors the nested JSON objects. Any level is null when its key is missing, so
 * readers must check result, song_info and song_list in turn before reaching a Song.
 */
package com.music.player.download.mp3.offline.model.bd;

import java.util.List;

/**
 * Baidu's merged search answer: songs, plus the albums and artists that match the query.
 */
public class BDBean {
    public Result result;

    public static class Result {
        public SongInfo song_info;
        public AlbumInfo album_info;
        public ArtistInfo artist_info;
    }

    public static class SongInfo {
        public List<Song> song_list;
    }

    public static class Song {
        /**
         * Kept as a string, the type getBDSongDetail takes for its songid query.
         */
        public String song_id;
        public String title;
        public String author;
        public String pic_small;
    }

    public static class AlbumInfo {
        public List<Album> album_list;
    }

    public static class Album {
        public String company;
    }

    public static class ArtistInfo {
        public List<Artist> artist_list;
    }

    public static class Artist {
        public String country;
    }
}
