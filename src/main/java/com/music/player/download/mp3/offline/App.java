/*
 * Sets up process-wide services when the application starts. A static initializer installs the
 * default pull-to-refresh header before any layout can ask for one. initMainProcess stores the
 * static instance, then sets up downloads, toasts, display helpers, ads, country ad flags and
 * crash reporting, and finally the music library. The music library is built last, from a
 * notification creator and a cache config that must both exist before MusicLibrary.Builder runs.
 * Code that reaches App through getInstance(), such as AppPrefs, depends on the main-process path
 * having run.
 */
package com.music.player.download.mp3.offline;

import android.content.Context;

import com.facebookmy.AdsManager;
import com.facebookmy.AdsSdk;
import com.liulishuo.filedownloader.FileDownloader;
import com.lzx.musiclibrary.cache.CacheConfig;
import com.lzx.musiclibrary.cache.CacheUtils;
import com.lzx.musiclibrary.manager.MusicLibrary;
import com.lzx.musiclibrary.notification.NotificationCreater;
import com.music.player.download.mp3.offline.ads.AdUnitIds;
import com.music.player.download.mp3.offline.base.BaseApplication;
import com.music.player.download.mp3.offline.base.util.DisplayUtil;
import com.music.player.download.mp3.offline.base.util.ToastUtil;
import com.music.player.download.mp3.offline.source.CountryAdGate;
import com.scwang.smartrefresh.header.DropboxHeader;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;
import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.tencent.bugly.crashreport.CrashReport;

public class App extends BaseApplication {

    static {
        // 设置全局的Header构建器
        SmartRefreshLayout.setDefaultRefreshHeaderCreator(new DefaultRefreshHeaderCreator() {
            @Override
            public RefreshHeader createRefreshHeader(Context context, RefreshLayout layout) {
                layout.setPrimaryColorsId(R.color.colorPrimary, android.R.color.white);//全局设置主题颜色
                // Each call makes a new header, and the layout passed in gets the primary colour
                // pair before the header is returned.
                return new DropboxHeader(context);
            }
        });
    }

    /**
     * Assigned only in initMainProcess and null until then.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    protected void initMainProcess() {
        super.initMainProcess();
        // Set before the setup calls below so anything they reach through getInstance() already
        // sees this instance.
        instance = this;

        FileDownloader.setup(this);
        ToastUtil.init(this);
        DisplayUtil.init(this);
        AdsManager.getInstance().init(this);
        CountryAdGate.loadFlags();

        CrashReport.initCrashReport(getApplicationContext());
        // The ad SDK gets the AdMob app id after the ads manager and country flags are set up.
        AdsSdk.init(this, AdUnitIds.admobAppId);

        // The target activity is named by a string, so renaming PlayerActivity is not caught at
        // compile time and would break the notification tap.
        NotificationCreater notificationCreater = new NotificationCreater.Builder()
                // 指定通知栏点击后跳转的Activity
                .setTargetClass("com.music.player.download.mp3.offline.ui.PlayerActivity")
                // 是否使用通知栏
                .setCreateSystemNotification(true)
                // 通知栏是否可以被滑动清除
                .setNotificationCanClearBySystemBtn(true)
                // 通知栏是否显示时间
                .setSystemNotificationShowTime(true)
                .setPendingIntentMode(0)
                .build();

        CacheConfig config;
        // The cache directory is the storage root plus a fixed subpath ending in a slash.
        config = new CacheConfig.Builder()
                // 是否开启音频缓存
                .setOpenCacheWhenPlaying(true)
                //设置缓存文件目录
                .setCachePath(CacheUtils.getStorageDirectoryPath() + "/DownloadMusic/Cache/")
                .build();

        // The two builders above feed this one, and init() runs at once on the object that build()
        // returns.
        new MusicLibrary.Builder(this)
                // 指定通知栏创建类
                .setNotificationCreater(notificationCreater)
                // 指定缓存配置
                .setCacheConfig(config)
                // 不使用android原生的MediaPlayer
                    .setUseMediaPlayer(false)
                .build()
                // 初始化
                .init();
    }

    /**
     * Adds nothing to the base behaviour, so none of the setup in initMainProcess, including the
     * instance assignment, happens here.
     */
    @Override
    protected void initOtherProcess() {
        super.initOtherProcess();
    }
}
