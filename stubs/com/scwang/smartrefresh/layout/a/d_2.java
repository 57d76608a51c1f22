// Stand-in for SmartRefreshLayout's refresh header creator interface, under the name the app calls it by (com.scwang.smartrefresh.layout.a.d_2).
package com.scwang.smartrefresh.layout.a;

import android.content.Context;

/**
 * Makes the refresh header for a refresh layout.
 */
public interface d_2 {
    g a(Context context, j layout);
}
