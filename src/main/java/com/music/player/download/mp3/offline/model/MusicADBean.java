/*
 * An ad entry that rides in the same lists as tracks and is told apart by the item type it
 * returns.
 */
package com.music.player.download.mp3.offline.model;

import com.facebookmy.audience.ads.nativead.NativeAd;
import com.music.player.download.mp3.offline.AppPrefs;

/**
 * A native ad row placed among the tracks of a result list.
 */
public class MusicADBean extends MusicBean {
    /**
     * transient keeps the ad out of Java serialization, so a deserialized copy has it null.
     */
    public transient NativeAd nativeAd;

    @Override
    public AppPrefs.ItemType getItemType() {
        return AppPrefs.ItemType.ITEM_AD;
    }
}
