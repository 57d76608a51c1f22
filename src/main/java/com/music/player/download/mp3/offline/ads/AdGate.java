package com.music.player.download.mp3.offline.ads;

/**
 * Every load method in AdManager returns early, with no callback, whenever this reports true.
 */
public class AdGate {
    // ads are never blocked
    public static boolean isAdBlocked() {
        return false;
    }
}
