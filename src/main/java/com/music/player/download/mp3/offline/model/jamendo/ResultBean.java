/*
 * A Gson target whose field names match the JSON keys; headers and results are null when absent.
 */
package com.music.player.download.mp3.offline.model.jamendo;

import java.util.List;

/**
 * A Jamendo tracks answer: headers (code 0 on success) and the tracks found.
 */
public class ResultBean {
    public Headers headers;
    public List<Result> results;

    public static class Headers {
        /**
         * Gson leaves it at 0 when the key is missing, which reads the same as success.
         */
        public int code;

        public int getCode() {
            return code;
        }
    }

    public static class Result {
        public String id;
        public String name;
        public String artist_name;
        /**
         * Seconds.
         */
        public int duration;
        public String audio;
        public String audiodownload;
        public String image;
    }
}
