// Stand-in for the player library com.lzx.musiclibrary (not served by any registry): runs a
// progress task once a second on the main thread.
package com.lzx.musiclibrary.manager;

import android.os.Handler;
import android.os.Looper;

public class TimerTaskManager {
    private static final long UPDATE_INTERVAL_MS = 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Runnable updateProgressTask;
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (updateProgressTask != null) {
                updateProgressTask.run();
            }
            handler.postDelayed(this, UPDATE_INTERVAL_MS);
        }
    };

    public void setUpdateProgressTask(Runnable task) {
        updateProgressTask = task;
    }

    /** Runs the task now and then every second until stopSeekBarUpdate. */
    public void scheduleSeekBarUpdate() {
        handler.removeCallbacks(tick);
        handler.post(tick);
    }

    public void stopSeekBarUpdate() {
        handler.removeCallbacks(tick);
    }

    public void onRemoveUpdateProgressTask() {
        stopSeekBarUpdate();
        updateProgressTask = null;
    }
}
