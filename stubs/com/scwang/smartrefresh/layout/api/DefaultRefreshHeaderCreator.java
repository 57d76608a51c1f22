// Stand-in for SmartRefreshLayout's refresh header creator interface (not among the served packages).
package com.scwang.smartrefresh.layout.api;

import android.content.Context;

/**
 * Makes the refresh header for a refresh layout.
 */
public interface DefaultRefreshHeaderCreator {
    RefreshHeader createRefreshHeader(Context context, RefreshLayout layout);
}
