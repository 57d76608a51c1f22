/*
 * Lets the user add a song to one of the saved playlists: the playlist names from AppPrefs are
 * listed in a MaterialDialog, and a pick appends the song to that playlist and saves all playlists
 * back.
 */
package com.music.player.download.mp3.offline.task;

import android.content.Context;
import android.view.View;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.common.util.CollectionUtils;
import com.music.player.download.mp3.offline.AppPrefs;
import com.music.player.download.mp3.offline.base.util.ToastUtil;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.model.PlaylistBean;

import java.util.ArrayList;
import java.util.List;

public class PlaylistPicker {

    public static void addToPlaylist(Context context, final MusicBean music) {
        if (music == null) {
            return;
        }
        List<PlaylistBean> list = AppPrefs.getPlaylists();
        // CollectionUtils.isEmpty covers both null and empty, so no dialog appears without
        // playlists.
        if (CollectionUtils.isEmpty(list)) {
            ToastUtil.showLong("There is no playlist, Create firstly!");
            return;
        }

        ArrayList<String> playlistNames = new ArrayList<>();

        for (int i = 0; i < list.size(); i++) {
            playlistNames.add(list.get(i).name);
        }

        try {
            new MaterialDialog.Builder(context)
                    .title("Select Playlist:")
                    .items(playlistNames)
                    .itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View view, int position, CharSequence text) {
                            // Playlists are read again at pick time and indexed by the dialog
                            // position, which assumes their order has not changed since the names
                            // were listed.
                            List<PlaylistBean> list = AppPrefs.getPlaylists();
                            // The song records the playlist's name, then the whole list is written
                            // back to AppPrefs.
                            music.playlistName = list.get(position).name;
                            list.get(position).list.add(music);
                            AppPrefs.setPlaylists(list);
                        }
                    })
                    .show();
        } catch (Throwable e) {
            // A failure to build or show the dialog is only printed.
            e.printStackTrace();
        }

    }
}
