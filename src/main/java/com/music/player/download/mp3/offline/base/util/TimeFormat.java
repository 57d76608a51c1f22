/*
 * Turns a duration in seconds into MM:SS below an hour, or HH:MM:SS above, padding each part to
 * two digits.
 */
package com.music.player.download.mp3.offline.base.util;

public class TimeFormat {

    public static String formatTime(int secs) {
        // Zero and negative inputs both show as "00:00".
        if (secs <= 0) {
            return "00:00";
        }
        int mins = secs / 60;
        if (mins < 60) {
            int secsOfMinute = secs % 60;
            return padTwoDigits(mins) + ":" + padTwoDigits(secsOfMinute);
        }
        int hours = mins / 60;
        // 100 hours or more is capped at "99:59:59".
        if (hours > 99) {
            return "99:59:59";
        }
        int minsOfHour = mins % 60;
        // Example: 3725 s gives 62 min, 1 h, 2 min of hour, and 3725 - 3720 = 5 s, so "01:02:05".
        int secsOfMinute = secs - ((hours * 3600) + (minsOfHour * 60));
        return padTwoDigits(hours) + ":" + padTwoDigits(minsOfHour) + ":" + padTwoDigits(secsOfMinute);
    }

    public static String padTwoDigits(int number) {
        // Negative numbers and numbers of two or more digits come back unpadded.
        return (number < 0 || number >= 10) ? number + "" : "0" + Integer.toString(number);
    }
}
