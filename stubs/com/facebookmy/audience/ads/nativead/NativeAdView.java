// Stand-in for the "facebookmy" ad SDK's native ad view (not served by any registry).
package com.facebookmy.audience.ads.nativead;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The view of a loaded native ad, which the app puts in one of its containers.
 */
public class NativeAdView extends FrameLayout {

    public NativeAdView(Context context) {
        super(context);
    }

    /**
     * Shows this ad as the only content of the container.
     */
    public void showIn(ViewGroup container) {
        detach();
        container.removeAllViews();
        container.addView(this);
    }

    /**
     * Adds this ad to the container after the views it has.
     */
    public void attachTo(ViewGroup container) {
        detach();
        container.addView(this);
    }

    private void detach() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
