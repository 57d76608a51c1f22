/*
 * Splits application start-up by process: onCreate looks up the running process's name through
 * ActivityManager and calls one of two empty hooks for subclasses to fill.
 */
package com.music.player.download.mp3.offline.base;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

/**
 * Runs initMainProcess in the app's own process and initOtherProcess in any other one, such as
 * the download service's.
 */
public class BaseApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        String processName = getProcessName(this);
        // If the lookup fails and gives null, the process is treated as the main one, so
        // main-process setup still runs.
        if (processName == null || processName.equals(getPackageName())) {
            initMainProcess();
        } else {
            initOtherProcess();
        }
    }

    protected void initMainProcess() {
    }

    protected void initOtherProcess() {
    }

    private static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null || manager.getRunningAppProcesses() == null) {
            return null;
        }
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            // Matches the current pid against the processes the system reports; no match gives
            // null.
            if (info.pid == Process.myPid()) {
                return info.processName;
            }
        }
        return null;
    }
}
