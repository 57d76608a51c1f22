// Stand-in for com.facebookmy.AdSwitch of the "facebookmy" ad SDK (not served by any registry).
package com.facebookmy;

/**
 * The global ad switch the app turns on.
 */
public class AdSwitch {
    public static boolean enabled;
}
