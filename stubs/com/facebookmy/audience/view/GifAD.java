// Stand-in for com.facebookmy.audience.view.GifAD of the "facebookmy" ad SDK (not served by any registry).
package com.facebookmy.audience.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The animated ad badge placed in layouts; the app shows, hides and clicks it.
 */
public class GifAD extends View {

    public GifAD(Context context) {
        super(context);
    }

    public GifAD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
