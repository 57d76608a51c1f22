// Stand-in for com.facebookmy.AdPlatform of the "facebookmy" ad SDK (not served by any registry).
package com.facebookmy;

/**
 * The ad platform ids the app picks: the primary one and the one its fallback chains start from.
 */
public class AdPlatform {
    public static long primaryId;
    public static long currentId;
}
