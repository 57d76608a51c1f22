/*
 * Plain static fields, read and written anywhere in the process with no locking and no volatile,
 * so a value written on one thread is not guaranteed to be seen promptly on another. The defaults
 * hold until some code assigns new values.
 */
package com.music.player.download.mp3.offline;

/**
 * Settings read and written at runtime: the music sources' keys and the ad and country switches
 * that AdManager fills from the stored and remote config. All fields are public static and not
 * final, like AdUnitIds.
 */
public class AppConfig {
    public static String clientId = "YOUR_JAMENDO_CLIENT_ID";
    public static String apiKey = "YOUR_ARCHIVE_API_KEY";
    public static String soundId = "YOUR_SOUNDCLOUD_CLIENT_ID";
    public static String settingKey = "";

    public static String pay = "";
    public static String openVersion = "";
    public static boolean isFour = false;
    public static boolean endTimeValid = false;
    public static boolean smallCountryOpen = true;
    public static boolean soundCountryOpen = false;
    public static boolean crazyCountryOpen = false;
    public static boolean wjCountryOpen = false;
}
