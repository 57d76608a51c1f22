/*
 * Checks a country code against its own fixed set of twelve codes, kept apart from CountryFilter's
 * set.
 */
package com.music.player.download.mp3.offline.source;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Network countries, by ISO code, where CountryChecker turns the crazy flag on.
 */
public class RegionChecker {
    private static final Set<String> REGIONS = new HashSet<>(Arrays.asList(
            "in", "id", "pk", "bd", "ng", "eg", "ph", "vn", "th", "br", "mx", "tr"));

    public static boolean isRegionAllowed(String countryCode) {
        // Null gives false, and "IN" matches after lower-casing, which uses the English locale so
        // a Turkish default locale cannot change the i.
        return countryCode != null && REGIONS.contains(countryCode.toLowerCase(Locale.ENGLISH));
    }
}
