/*
 * Turns a Retrofit interface into a working client for one of several hosts. Each public method
 * picks a static base URL and passes it to the private create, which builds a fresh Retrofit with
 * a Gson converter and returns the generated proxy. Nothing is cached, so every call builds a new
 * Retrofit and converter.
 */
package com.music.player.download.mp3.offline.api;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the Retrofit service of each source. The base URLs are public and not final, like
 * AdUnitIds, so a run or a test can point them elsewhere; each call builds a new Retrofit, so a
 * changed URL takes effect on the next call. Each URL ends with a slash.
 */
public class ApiServiceFactory {
    public static String SETTING_BASE_URL = "https://config.musicplayer.example.com/";
    public static String JAMENDO_BASE_URL = "https://api.jamendo.com/";
    public static String SOUNDCLOUD_BASE_URL = "https://api.soundcloud.com/";
    public static String ARCHIVE_BASE_URL = "https://freemusicarchive.org/";
    public static String QQ_BASE_URL = "https://c.y.qq.com/";
    public static String XIAMI_BASE_URL = "https://api.xiami.com/";
    public static String BAIDU_BASE_URL = "https://tingapi.ting.baidu.com/";

    /**
     * Uses the settings base URL, so getSetting in IApiService resolves to setting.json on that
     * host.
     */
    public static <T> T create(Class<T> service) {
        return create(SETTING_BASE_URL, service);
    }

    public static <T> T createJamendoService(Class<T> service) {
        return create(JAMENDO_BASE_URL, service);
    }

    public static <T> T createSoundCloudService(Class<T> service) {
        return create(SOUNDCLOUD_BASE_URL, service);
    }

    public static <T> T createFreeMusicArchiveService(Class<T> service) {
        return create(ARCHIVE_BASE_URL, service);
    }

    public static <T> T createQqMusicCService(Class<T> service) {
        return create(QQ_BASE_URL, service);
    }

    public static <T> T createXiamiService(Class<T> service) {
        return create(XIAMI_BASE_URL, service);
    }

    public static <T> T createBaiduTingService(Class<T> service) {
        return create(BAIDU_BASE_URL, service);
    }

    /**
     * Retrofit's builder rejects a base URL that does not end in a slash, and the relative paths
     * of IApiService are resolved against it.
     */
    private static <T> T create(String baseUrl, Class<T> service) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(service);
    }
}
