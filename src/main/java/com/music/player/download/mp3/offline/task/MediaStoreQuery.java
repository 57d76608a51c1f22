/*
 * Reads music entries from the device's external MediaStore into MusicBeans. queryAudio sorts by
 * file path and hands on to queryAudioSorted, which adds the filters and the fixed column list;
 * readSongs walks that cursor by column position, asks getAlbumArt for each row's art with a
 * second query, and closes the cursor.
 */
package com.music.player.download.mp3.offline.task;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.music.player.download.mp3.offline.base.util.TimeFormat;
import com.music.player.download.mp3.offline.model.MusicBean;

import java.io.File;
import java.util.ArrayList;

public class MediaStoreQuery {

    /**
     * Gives an empty list when the query fails, since queryAudio then returns null.
     */
    public static ArrayList<MusicBean> getAllSongs(Context context) {
        return readSongs(context, queryAudio(context, null, null));
    }

    public static ArrayList<MusicBean> readSongs(Context context, Cursor cursor) {
        ArrayList<MusicBean> songs = new ArrayList<MusicBean>();
        // Indexes 0 to 9 follow the projection order in queryAudioSorted, so adding or moving a
        // column there must be matched here.
        if (cursor != null && cursor.moveToFirst()) {
            do {
                long songId = cursor.getLong(0);
                String songName = cursor.getString(1);
                String songArtist = cursor.getString(2);
                String songAlbum = cursor.getString(3);
                int songDuration = cursor.getInt(4);
                int songNumber = cursor.getInt(5);
                int songArtistId = cursor.getInt(6);
                long songAlbumId = cursor.getLong(7);
                String filePath = cursor.getString(8);
                long dateModified = cursor.getLong(9);
                try {
                    // Duration arrives in milliseconds and is passed as whole seconds, for example
                    // 215500 gives 215. The folder and file name are split from the path, and a
                    // row that throws, such as one with no path, is skipped while the loop goes
                    // on.
                    songs.add(new MusicBean(String.valueOf(songId), songName, getAlbumArt(context, String.valueOf(songAlbumId)), songArtist, TimeFormat.formatTime(songDuration / 1000), new File(filePath).getParentFile().getAbsolutePath(), // 目录  =>文件夹
                            new File(filePath).getName(), true));
                } catch (Throwable e) {
                }
            } while (cursor.moveToNext());
        }
        // The cursor is closed here, so callers must not use it afterwards.
        if (cursor != null) {
            cursor.close();
        }
        return songs;
    }


    public static Cursor queryAudio(Context context, String where, String[] selectionArgs) {
        return queryAudioSorted(context, where, selectionArgs,
                MediaStore.Audio.Media.DATA);
    }

    private static Cursor queryAudioSorted(Context context, String where, String[] selectionArgs, String sortOrder) {
        try {
            // Keeps only rows flagged as music with a non-empty title; extra where text is joined
            // with AND and selectionArgs fill its placeholders.
            String selection = MediaStore.Audio.Media.IS_MUSIC + "=1" + " AND " +
                    MediaStore.Audio.Media.TITLE + " != ''";
            if (!TextUtils.isEmpty(where)) {
                selection += " AND " + where;
            }
            return context.getContentResolver().query(
                    MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    new String[]{
                            MediaStore.Audio.Media._ID,
                            MediaStore.Audio.Media.TITLE,
                            MediaStore.Audio.Media.ARTIST,
                            MediaStore.Audio.Media.ALBUM,
                            MediaStore.Audio.Media.DURATION,
                            MediaStore.Audio.Media.TRACK,
                            MediaStore.Audio.Media.ARTIST_ID,
                            MediaStore.Audio.Media.ALBUM_ID,
                            MediaStore.Audio.Media.DATA,
                            "date_modified"
                    },
                    selection,
                    selectionArgs,
                    sortOrder);
        } catch (Throwable e) {
            // Any exception, such as a missing storage permission, gives null, which readSongs
            // treats as no rows.
            return null;
        }
    }


    /**
     * Get album art for specified album.
     *
     * @param context The context to use
     * @param albumId The id of the album.
     * @return The album art path for the given album, or null if none found.
     */
    private static synchronized String getAlbumArt(Context context, String albumId) {
        String[] projection = new String[]{"album_art"};
        // Addresses the single album row with this id in the albums table.
        Uri uri = Uri.parse("content://media" + MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.getPath() + "/" + albumId);
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        String albumArt = null;
        if (cursor == null) {
            return null;
        }
        // moveToNext from before the first row lands on the first row, and only its album_art
        // column is read.
        if (cursor.getCount() > 0 && cursor.getColumnCount() > 0) {
            cursor.moveToNext();
            albumArt = cursor.getString(0);
        }
        cursor.close();
        return albumArt;
    }
}
