// Stand-in for the player library com.lzx.musiclibrary (not served by any registry): audio cache
// settings. MusicManager keeps them; this stand-in plays without a cache.
package com.lzx.musiclibrary.cache;

public class CacheConfig {
    private final boolean openCacheWhenPlaying;
    private final String cachePath;

    private CacheConfig(Builder builder) {
        openCacheWhenPlaying = builder.openCacheWhenPlaying;
        cachePath = builder.cachePath;
    }

    public static class Builder {
        private boolean openCacheWhenPlaying;
        private String cachePath;

        public Builder setOpenCacheWhenPlaying(boolean openCacheWhenPlaying) {
            this.openCacheWhenPlaying = openCacheWhenPlaying;
            return this;
        }

        public Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public CacheConfig build() {
            return new CacheConfig(this);
        }
    }
}
