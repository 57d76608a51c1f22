/*
 * A mutable holder with public fields and a few getters and setters, serializable through Java
 * serialization. equals and hashCode ignore id, location and every other field. getItemType gives
 * the row kind, which MusicADBean overrides.
 */
package com.music.player.download.mp3.offline.model;

import com.music.player.download.mp3.offline.AppPrefs;

import java.io.Serializable;

/**
 * One track as the lists, the player and the download manager hold it. Two beans are the same
 * track when their download URL and title match, which is how the download list finds a bean again.
 */
public class MusicBean implements Serializable {
    public String id;
    public String title;
    public String artistName;
    public String image;
    public String durationstr;
    public String downloadUrl;
    public String listenUrl;
    public String location;
    public String fileName;
    public String playlistName;
    public String downloadUrl1;
    public String downloadUrl2;
    public String downloadUrl3;
    public int channel;
    public int downloadStats;
    public int progress;
    public boolean isLocal;

    public MusicBean() {
    }

    /**
     * This constructor leaves both URLs null, so such beans compare equal whenever their titles
     * match.
     */
    public MusicBean(String id, String title, String image, String artistName, String durationstr, String location, String fileName, boolean isLocal) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.artistName = artistName;
        this.durationstr = durationstr;
        this.location = location;
        this.fileName = fileName;
        this.isLocal = isLocal;
    }

    public AppPrefs.ItemType getItemType() {
        return AppPrefs.ItemType.ITEM_VIDEO;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArtistName() {
        return artistName;
    }

    public void setArtistName(String artistName) {
        this.artistName = artistName;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDurationstr() {
        return durationstr;
    }

    public void setDurationstr(String durationstr) {
        this.durationstr = durationstr;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    /**
     * Changing downloadUrl or title changes hashCode, so a bean must not be changed this way while
     * it is a key in a hash-based set or map.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getListenUrl() {
        return listenUrl;
    }

    public void setListenUrl(String listenUrl) {
        this.listenUrl = listenUrl;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof MusicBean)) {
            return false;
        }
        MusicBean other = (MusicBean) o;
        // Null-safe on both fields: two beans with null download URLs and the same title are
        // equal, and id plays no part.
        return same(downloadUrl, other.downloadUrl) && same(title, other.title);
    }

    @Override
    public int hashCode() {
        int result = downloadUrl != null ? downloadUrl.hashCode() : 0;
        // Combines the same two fields as equals with the usual 31 multiplier, so equal beans
        // always hash alike.
        return 31 * result + (title != null ? title.hashCode() : 0);
    }

    private static boolean same(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }
}
