// Stand-in for share.ShareHelper, a sharing helper library (not among the served packages).
package share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

/**
 * Shares text through the system chooser and opens links in whatever app views them.
 */
public class ShareHelper {

    private ShareHelper() {
    }

    public static void shareText(Activity activity, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        start(activity, Intent.createChooser(intent, null));
    }

    /**
     * Shares a song by its URL.
     */
    public static void share(Activity activity, String songUrl) {
        shareText(activity, songUrl);
    }

    public static void openMoreApps(Activity activity, String url) {
        view(activity, url);
    }

    public static void openAdLink(Activity activity, String url) {
        view(activity, url);
    }

    private static void view(Activity activity, String url) {
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    private static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app here can take it: nothing to do.
        }
    }
}
