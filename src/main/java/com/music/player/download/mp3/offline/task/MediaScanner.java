/*
 * Loads the device's songs from MediaStore off the main thread, keeps them in scannedSongs and
 * then posts a sticky ScanFinishedBean on EventBus. scan() stores the context, cancels any earlier
 * scan task and runs a new ScanTask, whose background step calls MediaStoreQuery.getAllSongs with
 * the context from the latest call.
 */
package com.music.player.download.mp3.offline.task;

import android.content.Context;
import android.os.AsyncTask;

import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.model.event.ScanFinishedBean;

import org.greenrobot.eventbus.EventBus;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class MediaScanner {

    private static volatile MediaScanner instance;
    private AsyncTask<String, Void, String> scanTask;
    /**
     * Replaced as a whole by each finished query and null until the first one.
     */
    public List<MusicBean> scannedSongs;

    private Context context;

    public static MediaScanner getInstance() {
        if (instance == null) {
            synchronized (MediaScanner.class) {
                if (instance == null) {
                    instance = new MediaScanner();
                }
            }
        }
        return instance;
    }

    private MediaScanner() {
    }

    public void scan(Context context) {
        this.context = context;
        // A cancelled AsyncTask runs onCancelled instead of onPostExecute, so the earlier scan
        // posts no finish event.
        if (scanTask != null && !scanTask.isCancelled()) {
            scanTask.cancel(true);
        }
        // 创建额外的线程池
        LinkedBlockingQueue<Runnable> scanWorkQueue = new LinkedBlockingQueue<>();
        // Each scan gets its own single-thread pool, so a scan never waits behind work on the
        // shared AsyncTask executor. The pool is shut down once the task is queued, so its thread
        // ends with the scan.
        ThreadPoolExecutor scanThreadPool = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS,
                scanWorkQueue);
        scanTask = new ScanTask().executeOnExecutor(scanThreadPool);
        scanThreadPool.shutdown();
    }

    /**
     * Gives 0 until a scan has stored its list.
     */
    public int getSongCount() {
        return scannedSongs == null ? 0 : scannedSongs.size();
    }

    private class ScanTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
        }

        /**
         * Runs on the pool thread; params is empty because executeOnExecutor is called with no
         * arguments.
         */
        @Override
        protected String doInBackground(String... params) {
            return scanMedia(params);
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread and ignores result; the sticky event also reaches
            // subscribers that register after the scan ends.
            postScanFinished(result);
        }

        protected String scanMedia(String... paths) {
            scannedSongs = MediaStoreQuery.getAllSongs(context);
            return "Finished";
        }

        protected void postScanFinished(String result) {
            EventBus.getDefault().postSticky(new ScanFinishedBean());
        }
    }
}
