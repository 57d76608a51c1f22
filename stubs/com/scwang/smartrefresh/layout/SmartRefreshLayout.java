// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout of SmartRefreshLayout (not among the served packages).
package com.scwang.smartrefresh.layout;

import com.scwang.smartrefresh.layout.a.d_2;

/**
 * Only the registry of the default refresh header creator, which the app sets once at start.
 */
public class SmartRefreshLayout {
    private static d_2 sHeaderCreator;

    public static void setDefaultRefreshHeaderCreator(d_2 creator) {
        sHeaderCreator = creator;
    }
}
