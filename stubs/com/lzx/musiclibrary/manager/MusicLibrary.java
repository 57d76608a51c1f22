// Stand-in for the player library com.lzx.musiclibrary (not served by any registry): the set-up
// the app runs once at start to hand its configs to MusicManager.
package com.lzx.musiclibrary.manager;

import android.content.Context;

import com.lzx.musiclibrary.cache.CacheConfig;
import com.lzx.musiclibrary.notification.NotificationCreater;

public class MusicLibrary {
    private final Builder builder;

    private MusicLibrary(Builder builder) {
        this.builder = builder;
    }

    public void init() {
        MusicManager.get().init(builder.context, builder.notificationCreater, builder.cacheConfig);
    }

    public static class Builder {
        private final Context context;
        private NotificationCreater notificationCreater;
        private CacheConfig cacheConfig;

        public Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder setNotificationCreater(NotificationCreater notificationCreater) {
            this.notificationCreater = notificationCreater;
            return this;
        }

        public Builder setCacheConfig(CacheConfig cacheConfig) {
            this.cacheConfig = cacheConfig;
            return this;
        }

        /** Accepted for the app's sake; this stand-in always plays on android.media.MediaPlayer. */
        public Builder setUseMediaPlayer(boolean useMediaPlayer) {
            return this;
        }

        public MusicLibrary build() {
            return new MusicLibrary(this);
        }
    }
}
