// Stand-in for the player library com.lzx.musiclibrary (not served by any registry).
package com.lzx.musiclibrary.cache;

import android.os.Environment;

public class CacheUtils {

    /** The root of the shared external storage. */
    public static String getStorageDirectoryPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
