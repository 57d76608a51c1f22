/*
 * A serializable holder for a name and its tracks.
 */
package com.music.player.download.mp3.offline.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A named playlist. Playlists are told apart by name only.
 */
public class PlaylistBean implements Serializable {
    public String name;
    public ArrayList<MusicBean> list = new ArrayList<>();

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PlaylistBean)) {
            return false;
        }
        PlaylistBean other = (PlaylistBean) o;
        // The track list is ignored, so contains or remove on a list of playlists matches any
        // playlist with the same name, and two unnamed playlists are equal.
        return name == null ? other.name == null : name.equals(other.name);
    }

    @Override
    public int hashCode() {
        return name != null ? name.hashCode() : 0;
    }
}
