/*
 * Holds an empty support-library DialogFragment base; all dialog behaviour lives in its
 * subclasses.
 */
package com.music.player.download.mp3.offline;

import android.support.v4.app.DialogFragment;

public class Dialogs {

    /**
     * Base of the app's dialog fragments; QualityDialog sets its own style and views.
     */
    public static class BaseDialogFragment extends DialogFragment {
    }
}
