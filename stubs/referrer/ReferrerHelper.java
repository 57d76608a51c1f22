// Stand-in for referrer.ReferrerHelper, an install referrer helper (not among the served packages).
package referrer;

import android.content.Context;

/**
 * The install referrer comes from the Play Store, which this host does not have, so there is
 * never a referrer.
 */
public class ReferrerHelper {

    private ReferrerHelper() {
    }

    public static String getReferrer(Context context) {
        return "";
    }

    public static String getFallbackReferrer(Context context) {
        return "";
    }
}
