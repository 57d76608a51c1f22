// Stand-in for com.facebookmy.audience.view.RotateAD of the "facebookmy" ad SDK (not served by any registry).
package com.facebookmy.audience.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The rotating ad badge placed in layouts; the app shows, hides and clicks it.
 */
public class RotateAD extends View {

    public RotateAD(Context context) {
        super(context);
    }

    public RotateAD(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
