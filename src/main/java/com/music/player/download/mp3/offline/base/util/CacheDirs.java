/*
 * Gives callers a directory even when the one they hold is null, by falling back to a fixed
 * subfolder under the app's internal files or cache area. A non-null argument is returned as is.
 */
package com.music.player.download.mp3.offline.base.util;

import android.content.Context;

import java.io.File;

public final class CacheDirs {

    public static File ensureFilesDir(File dir, Context context) {
        if (dir == null) {
            File file = new File(context.getFilesDir(), "filesDirInternalWrap");
            // The result of mkdirs is not checked, so the returned folder may still be missing if
            // creation fails.
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return dir;
    }

    public static File ensureCacheDir(File dir, Context context) {
        if (dir == null) {
            File file = new File(context.getCacheDir(), "cacheDirInternalWrap");
            if (!file.exists()) {
                file.mkdirs();
            }
            return file;
        }
        return dir;
    }
}
