/*
 * Holds ad unit and app id strings as public mutable statics; the three placement ids feed the
 * lists AdManager builds in its constructor.
 */
package com.music.player.download.mp3.offline.ads;

public class AdUnitIds {
    public static String fbPlacementOne = "YOUR_FB_PLACEMENT_ID_1";

    public static String fbPlacementTwo = "YOUR_FB_PLACEMENT_ID_2";

    public static String fbPlacementThree = "YOUR_FB_PLACEMENT_ID_3";


    public static String admobAppId = "YOUR_ADMOB_APP_ID";

    public static String admobTestBannerId = "ca-app-pub-3940256099942544/2247696110";
    public static String admobTestInterstitialId = "ca-app-pub-3940256099942544/5224354917";


}
