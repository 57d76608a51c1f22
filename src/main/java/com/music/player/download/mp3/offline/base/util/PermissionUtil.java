/*
 * A single storage-permission check that either confirms access or starts the system request.
 */
package com.music.player.download.mp3.offline.base.util;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionUtil {

    /**
     * True when external storage may be read and written. Otherwise asks for it, and the answer
     * arrives in the activity's onRequestPermissionsResult under requestCode.
     */
    public static boolean checkPermission(Activity activity, int requestCode) {
        String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                // Asks for both permissions at the first missing one, so the request covers read
                // and write even if only one was denied. The result arrives later, not from this
                // call.
                ActivityCompat.requestPermissions(activity, permissions, requestCode);
                return false;
            }
        }
        return true;
    }
}
