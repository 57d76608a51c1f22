// Stand-in for cn.bingoogolapple.progressbar.BGAProgressBar of BGAProgressBar-Android (not among the served packages).
package cn.bingoogolapple.progressbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * A horizontal progress bar, placed in layouts.
 */
public class BGAProgressBar extends ProgressBar {

    public BGAProgressBar(Context context, AttributeSet attrs) {
        // Always the platform's plain horizontal style here, whereas the library draws its own
        // bar, circle or text by mode.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
    }
}
