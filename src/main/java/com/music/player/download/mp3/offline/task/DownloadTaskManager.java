/*
 * Queues MusicBean downloads with FileDownloader into a DownloadMaster folder on external storage,
 * shows a notification per task and reports state as sticky DownloadEvents on EventBus.
 * addDownload starts a task and maps its id to the bean in beansById; the task's
 * DownloadTaskListener looks the bean up by id to update downloadStats and progress and to post
 * status 1 while running, 2 on completion and 3 on error, while addDownload posts 0 when queued
 * and 3 when it rejects a bean. savedBeans is the download history: loaded from AppPrefs when the
 * singleton is built, changed in memory by addDownload and removeDownload, and written back only
 * in completed() and error().
 */
package com.music.player.download.mp3.offline.task;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationHelper;
import com.liulishuo.filedownloader.notification.FileDownloadNotificationListener;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.music.player.download.mp3.offline.App;
import com.music.player.download.mp3.offline.AppPrefs;
import com.music.player.download.mp3.offline.R;
import com.music.player.download.mp3.offline.base.util.ToastUtil;
import com.music.player.download.mp3.offline.model.DownloadEvent;
import com.music.player.download.mp3.offline.model.MusicBean;
import com.music.player.download.mp3.offline.ui.MainActivity;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * 下载任务管理类
 */
public class DownloadTaskManager {

    private static volatile DownloadTaskManager instance;

    /**
     * Maps the task id returned when queuing to its bean, in the order of queuing, so the lists
     * rebuilt from it stay oldest first. The listener callbacks use it to find the bean to update.
     */
    private static volatile Map<Integer, MusicBean> beansById = new LinkedHashMap<>();

    private static List<MusicBean> currentBeans = new ArrayList<>();
    /**
     * Oldest first, with each bean once as far as MusicBean equality holds; this list is what
     * AppPrefs.setDownloadList persists.
     */
    private static ArrayList<MusicBean> savedBeans = new ArrayList<>();

    private DownloadTaskManager() {
        if (AppPrefs.getDownloadList() != null) {
            savedBeans.addAll(AppPrefs.getDownloadList());
        }
    }

    public static DownloadTaskManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTaskManager.class) {
                if (instance == null) {
                    instance = new DownloadTaskManager();
                }
            }
        }
        return instance;
    }

    public void addDownload(MusicBean bean) {
        // A null bean or one without a URL posts status 3 with progress 0, the same values error()
        // posts, and nothing is queued.
        if (bean == null || TextUtils.isEmpty(bean.downloadUrl)) {
            DownloadEvent event = new DownloadEvent();
            event.status = 3;
            event.progress = 0;
            event.bean = bean;
            EventBus.getDefault().postSticky(event);
            return;
        }
        // Separators in title or artist would add folders, so they become underscores, and a null
        // part becomes "null". For example "Hello" by "AC/DC" gives Hello-AC_DC.mp3.
        String baseName = fileNamePart(bean.getTitle()) + "-" + fileNamePart(bean.artistName);
        String fileName = getDownloadDir() + File.separator + baseName + ".mp3";
        try {
            // An existing file of that name is kept and the new one gets the current time in
            // milliseconds in parentheses before ".mp3". If the check throws, the first name is
            // used.
            if (new File(fileName).exists()) {
                fileName = getDownloadDir() + File.separator + baseName + "(" + String.valueOf(new Date().getTime()) + ").mp3";
            }
        } catch (Throwable e) {
        }

        Uri uri = Uri.parse(fileName);
        if (uri == null) {
            ToastUtil.showShort("Sdcard not mounted……");
            return;
        }
        // The bean goes in as the task's tag, which create() reads for the notification title.
        // Each task gets its own listener and notification helper and one automatic retry, and
        // setForceReDownload(true) makes FileDownloader fetch again instead of reusing an earlier
        // finished download at the path. The returned id keys beansById.
        final int taskId = FileDownloader.getImpl().create(bean.getDownloadUrl())
                .setPath(fileName)
                .setAutoRetryTimes(1)
                .setTag(bean)
                .setListener(new DownloadTaskListener(new FileDownloadNotificationHelper<>()))
                .setForceReDownload(true)
                .start();
        ToastUtil.showShort(bean.title + " is added queue");

        // location holds the folder and fileName only the final name, with any time suffix, not
        // the full path.
        bean.location = getDownloadDir();
        bean.fileName = new File(fileName).getName();
        // An equal bean queued before under another task id, e.g. before its name was taken,
        // gives way, so the list below holds it once.
        beansById.values().remove(bean);
        beansById.put(taskId, bean);
        currentBeans = new ArrayList<>(beansById.values());
        try {
            // removeAll then addAll moves every queued bean to the end of the history with one
            // copy each. For example, history [A, B, C] with queued [B, D] becomes [A, C, B, D].
            // Nothing is persisted here.
            savedBeans.removeAll(currentBeans);
        } catch (Throwable e) {
        }
        savedBeans.addAll(currentBeans);
        DownloadEvent event = new DownloadEvent();
        event.status = 0;
        event.progress = 0;
        event.bean = bean;
        EventBus.getDefault().postSticky(event);
    }

    /**
     * String.valueOf turns null into "null"; on Android the platform separator and '/' are the
     * same character.
     */
    private static String fileNamePart(String value) {
        return String.valueOf(value).replace(File.separatorChar, '_').replace('/', '_');
    }

    /**
     * Creates the folder on first use; the result of mkdirs is not checked, so the path is
     * returned either way.
     */
    public String getDownloadDir() {
        File file = new File(Environment.getExternalStorageDirectory(), "DownloadMaster");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getAbsolutePath();
    }

    /**
     * Returns a copy in newest-first order, so callers can change it without touching the history.
     */
    public ArrayList<MusicBean> getReversedBeans() {
        if (savedBeans == null) {
            return new ArrayList<>();
        }
        ArrayList<MusicBean> beans = new ArrayList<>();
        beans.addAll(savedBeans);
        Collections.reverse(beans);
        return beans;
    }

    /**
     * Removes the first equal bean from the history and the first beansById entry whose bean
     * equals it. Only memory changes, and once the entry is gone the listener callbacks for that
     * task find no bean and post no events.
     */
    public void removeDownload(MusicBean bean) {
        if (savedBeans != null) {
            savedBeans.remove(bean);
        }
        Iterator<Map.Entry<Integer, MusicBean>> iterator = beansById.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, MusicBean> entry = iterator.next();
            if (entry.getValue().equals(bean)) {
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Unlike getReversedBeans this returns the live history, so a caller's changes reach AppPrefs
     * at the next completion or error.
     */
    public ArrayList<MusicBean> getSavedBeans() {
        if (savedBeans == null) {
            return new ArrayList<>();
        }
        return savedBeans;
    }

    // 自定义下载通知
    public static class DownloadNotification extends BaseNotificationItem {
        NotificationCompat.Builder builder;
        PendingIntent contentIntent;
        /**
         * Built only by DownloadTaskListener.create(). Tapping opens MainActivity through a
         * launcher-style intent, and with request code 0 and FLAG_UPDATE_CURRENT all download
         * notifications share one PendingIntent. On Android O and later channel "10001" is
         * registered before use; before O the channel argument is ignored.
         */
        private DownloadNotification(final int id, final String title, final String desc) {
            super(id, title, desc);
            Intent notificationIntent = Intent.makeMainActivity(new ComponentName(App.getInstance(), MainActivity.class));
            contentIntent = PendingIntent.getActivity(App.getInstance(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel("10001",
                        FileDownloadHelper.getAppContext().getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT);
                getManager().createNotificationChannel(channel);
                builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(),"10001");
            } else {
                builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(),FileDownloadHelper.getAppContext().getString(R.string.app_name));
            }
            builder.setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setAutoCancel(true)
                    .setContentTitle(getTitle())
                    .setContentText(desc)
                    .setContentIntent(contentIntent)
                    .setSmallIcon(android.R.drawable.stat_sys_download);

        }

        @Override
        public void show(final boolean isShowTicker, final int type, final boolean isRetry) {
            // The status word is appended to the description, which create() leaves empty, so the
            // text reads like " progress". Types outside the switch leave it unchanged.
            String desc = getDesc();

            switch (type) {
                case FileDownloadStatus.warn:
                    desc += " warn";
                    break;
                case FileDownloadStatus.completed:
                    desc += " completed";
                    break;
                case FileDownloadStatus.paused:
                    desc += " paused";
                    break;
                case FileDownloadStatus.error:
                    desc += " error";
                    break;
                case FileDownloadStatus.pending:
                    desc += " pending";
                    break;
                case FileDownloadStatus.progress:
                    desc += " progress";
                    break;
                case FileDownloadStatus.retry:
                    desc += " retry";
                    break;
                case FileDownloadStatus.started:
                    desc += " started";
                    break;
            }

            builder.setContentTitle(getTitle())
                    .setContentText(desc);

            if (isShowTicker) {
                builder.setTicker(desc);
            }

            builder.setProgress(getTotal(), getSofar(), !isRetry);

            // The task id is the notification id, so each task replaces only its own notification.
            getManager().notify(getId(), builder.build());
        }
    }

    private class DownloadTaskListener extends FileDownloadNotificationListener {

        public DownloadTaskListener(FileDownloadNotificationHelper notificationHelper) {
            super(notificationHelper);
        }

        @Override
        protected BaseNotificationItem create(BaseDownloadTask task) {
            // Relies on the tag being the MusicBean that addDownload set.
            return new DownloadNotification(task.getId(), ((MusicBean) task.getTag()).getTitle(), "");
        }

        @Override
        public void destroyNotification(final BaseDownloadTask task) {
            // The base class removes the notification first; the status check then runs on a new
            // single-thread executor, off the callback thread.
            super.destroyNotification(task);
            Executors.newSingleThreadExecutor().execute(new Runnable() {
                @Override
                public void run() {
                    // Any final state other than completed deletes the file at the task's path.
                    if (task.getStatus() == FileDownloadStatus.completed) {
                        // 下载完成
                        ToastUtil.showLong(((MusicBean) task.getTag()).getTitle() + " Download Completed");
                    } else {
                        File file = new File(task.getTargetFilePath());
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                }
            });
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            // A task whose bean removeDownload dropped has no entry and is ignored.
            if (beansById.get(task.getId()) != null) {
                beansById.get(task.getId()).downloadStats = 1;
                // The long cast keeps soFarBytes * 100 from overflowing int above about 21 MB. For
                // example, 512 of 2048 bytes gives 25. An unknown total (0 or less) gives 0.
                int percent = totalBytes > 0 ? (int) ((long) soFarBytes * 100 / totalBytes) : 0;
                beansById.get(task.getId()).progress = percent;
                DownloadEvent event = new DownloadEvent();
                event.status = 1;
                event.progress = percent;
                event.bean = beansById.get(task.getId());
                EventBus.getDefault().postSticky(event);
            }
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            // Same guard as progress(). The bean is marked 2, the queued beans move to the end of
            // the history as in addDownload, and the history is saved to AppPrefs.
            if (beansById.get(task.getId()) != null) {
                beansById.get(task.getId()).downloadStats = 2;
                currentBeans = new ArrayList<>(beansById.values());
                savedBeans.removeAll(currentBeans);
                savedBeans.addAll(currentBeans);
                AppPrefs.setDownloadList(savedBeans);
                DownloadEvent event = new DownloadEvent();
                event.status = 2;
                event.progress = 100;
                event.bean = beansById.get(task.getId());
                EventBus.getDefault().postSticky(event);
                try {
                    // The media scan broadcast asks the platform to index the new file, so later
                    // MediaStoreQuery results include it.
                    Uri uri = Uri.parse("file://" + task.getTargetFilePath());
                    App.getInstance().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            if (beansById.get(task.getId()) != null) {
                // Marks the bean 3 and saves the history like completed(); failures while saving
                // are swallowed so the status 3 event still goes out.
                beansById.get(task.getId()).downloadStats = 3;
                try {
                    currentBeans = new ArrayList<>(beansById.values());
                    synchronized (savedBeans) {
                        savedBeans.removeAll(currentBeans);
                    }
                    savedBeans.addAll(currentBeans);
                    AppPrefs.setDownloadList(savedBeans);
                } catch (Throwable e1) {
                }
                DownloadEvent event = new DownloadEvent();
                event.status = 3;
                event.progress = 0;
                event.bean = beansById.get(task.getId());
                EventBus.getDefault().postSticky(event);
            }
        }
    }
}
