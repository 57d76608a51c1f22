/*
 * A Gson target that descends through data and song to a list of SongItems. Each item builds its
 * file and cover URLs by concatenation instead of reading them from the answer.
 */
package com.music.player.download.mp3.offline.model.q;

import java.util.List;

/**
 * QQ music's search answer. Each song carries its media id and the base its files hang off, from
 * which the three quality URLs and the cover URL are built.
 */
public class QBean {
    public int code;
    public Data data;

    public static class Data {
        public Song song;
    }

    public static class Song {
        public List<SongItem> list;
    }

    public static class SongItem {
        public String songmid;
        public String songname;
        public String albumname;
        public String media_mid;
        public String url_base;
        public List<Singer> singer;

        /**
         * Standard quality, 128 kbps mp3.
         */
        public String download1() {
            // Plain concatenation: url_base "B/" and media_mid "m1" give "B/M500m1.mp3", and a
            // null part is written as the text "null".
            return url_base + "M500" + media_mid + ".mp3";
        }

        /**
         * High quality, 320 kbps mp3.
         */
        public String download2() {
            return url_base + "M800" + media_mid + ".mp3";
        }

        /**
         * Lossless.
         */
        public String download3() {
            return url_base + "F000" + media_mid + ".flac";
        }

        public String getImage() {
            // Built from songmid, unlike the audio URLs, which use media_mid.
            return url_base + "T002M000" + songmid + ".png";
        }
    }

    public static class Singer {
        public String name;
    }
}
