/*
 * Stands in for the media store's content provider for authority "media". song builds the
 * ContentValues that tests insert. insert stores an audio row and makes sure an album row exists
 * under the same album id. query picks a table by the URI's path: the whole audio table with the
 * caller's clauses, or one album by the id in the last path segment. Every other URI and operation
 * returns null or 0.
 */
package com.music.player.download.mp3.offline;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * The host's media store under Robolectric, registered for authority "media": the external audio
 * table and its albums, held in an in-memory SQLite database, so a query's projection, selection
 * and sort order are applied by SQL as the real store would.
 */
public class MediaStoreProvider extends ContentProvider {

    /**
     * Created in onCreate; SQLiteDatabase.create(null) gives a database held only in memory, so
     * its contents last only as long as this provider.
     */
    private SQLiteDatabase db;

    /** A row for the audio table; the album id is the artist's, and the file is dated now. */
    public static ContentValues song(String title, String artist, long durationMs, String path, boolean isMusic) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Audio.Media.TITLE, title);
        values.put(MediaStore.Audio.Media.ARTIST, artist);
        values.put(MediaStore.Audio.Media.ALBUM, artist + " Album");
        values.put(MediaStore.Audio.Media.DURATION, durationMs);
        // Masking with 0xffff keeps the id in 0–65535 and non-negative, and the same artist always
        // gets the same id, so songs by one artist share an album row.
        values.put(MediaStore.Audio.Media.ARTIST_ID, artist.hashCode() & 0xffff);
        values.put(MediaStore.Audio.Media.ALBUM_ID, artist.hashCode() & 0xffff);
        values.put(MediaStore.Audio.Media.DATA, path);
        values.put(MediaStore.Audio.Media.IS_MUSIC, isMusic ? 1 : 0);
        // Stored in seconds, as the store's date_modified column is.
        values.put("date_modified", System.currentTimeMillis() / 1000);
        return values;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        // The columns match the keys song puts, plus track, which defaults to 0 when a row leaves
        // it out.
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT, album TEXT,"
                + " duration INTEGER, track INTEGER DEFAULT 0, artist_id INTEGER, album_id INTEGER,"
                + " _data TEXT, date_modified INTEGER, is_music INTEGER)");
        db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY, album TEXT, album_art TEXT)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        // Only an exact match on the external audio path reaches the audio table; projection,
        // selection and sort order are passed to SQL unchanged.
        if (path.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.getPath())) {
            return db.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
        }
        // A path such as the albums path followed by "/123" returns the album row whose _id is
        // 123.
        if (path.startsWith(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI.getPath() + "/")) {
            return db.query("albums", projection, "_id = ?", new String[]{uri.getLastPathSegment()},
                    null, null, null);
        }
        // Any other URI yields no cursor at all, not an empty one.
        return null;
    }

    /** An audio row also files its album, without art, as the store does for untagged files. */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) {
            return null;
        }
        long id = db.insert("audio", null, values);
        ContentValues album = new ContentValues();
        // The album row takes the song's album id and name. A second song with the same id is
        // ignored by CONFLICT_IGNORE, so the first row stays.
        album.put("_id", values.getAsLong(MediaStore.Audio.Media.ALBUM_ID));
        album.put("album", values.getAsString(MediaStore.Audio.Media.ALBUM));
        db.insertWithOnConflict("albums", null, album, SQLiteDatabase.CONFLICT_IGNORE);
        // The returned URI is the audio URI with the new row id appended.
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
