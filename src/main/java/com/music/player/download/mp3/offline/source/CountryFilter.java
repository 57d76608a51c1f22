/*
 * Checks a country code against a fixed set of twelve codes held once in a static set.
 */
package com.music.player.download.mp3.offline.source;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Network countries, by ISO code, where CountryChecker turns the extra (wj) flag on.
 */
public class CountryFilter {
    private static final Set<String> COUNTRIES = new HashSet<>(Arrays.asList(
            "sa", "ae", "kw", "qa", "om", "bh", "jo", "lb", "ma", "dz", "tn", "iq"));

    public static boolean isCountryAllowed(String countryCode) {
        // Null gives false, and lower-casing with the English locale lets "SA" match whatever the
        // device's default locale is.
        return countryCode != null && COUNTRIES.contains(countryCode.toLowerCase(Locale.ENGLISH));
    }
}
