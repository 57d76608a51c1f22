// Stand-in for com.facebookmy.audience.bean.AdverWrapper of the "facebookmy" ad SDK (not served by any registry).
package com.facebookmy.audience.bean;

/**
 * One step of an ad fallback chain: a platform id and the unit id on that platform.
 */
public class AdverWrapper {
    public long platform;
    public String otherId;

    public AdverWrapper(long platform, String otherId) {
        this.platform = platform;
        this.otherId = otherId;
    }
}
