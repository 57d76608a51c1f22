/*
 * Mirrors the answer's nesting: state, then data holding songs, each with an id, song and album
 * names, a file link and a logo link.
 */
package com.music.player.download.mp3.offline.model.xm;

import java.util.List;

/**
 * Xiami's song search answer; state 0 on success.
 */
public class XmBean {
    public int state;
    public Data data;

    public static class Data {
        public List<Song> songs;
    }

    public static class Song {
        public String song_id;
        public String song_name;
        public String album_name;
        public String listen_file;
        public String album_logo;
    }
}
