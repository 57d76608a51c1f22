/*
 * Gson fills the private snake_case fields straight from the JSON keys, so renaming a field breaks
 * parsing. The getters expose the fields under other names, and every value stays a string as
 * received.
 */
package com.music.player.download.mp3.offline.model.archive;

/**
 * One track as the Free Music Archive answers it, in a search dataset or alone as a detail.
 */
public class Track {
    private String track_id;
    private String track_title;
    private String artist_name;
    private String track_duration;
    private String track_file_url;
    private String track_listen_url;
    private String track_image_file;

    public String getId() {
        return track_id;
    }

    public String getTitle() {
        return track_title;
    }

    public String getArtistName() {
        return artist_name;
    }

    /**
     * As the archive writes it, e.g. "03:45".
     */
    public String getDuration() {
        return track_duration;
    }

    /**
     * The file URL and the listen URL are separate fields, and either is null when the answer
     * omits it.
     */
    public String getFileUrl() {
        return track_file_url;
    }

    public String getListenUrl() {
        return track_listen_url;
    }

    public String getImage() {
        return track_image_file;
    }
}
