// Stand-in for com.scwang.smartrefresh.layout.SmartRefreshLayout of SmartRefreshLayout (not among the served packages).
package com.scwang.smartrefresh.layout;

import com.scwang.smartrefresh.layout.api.DefaultRefreshHeaderCreator;

/**
 * Only the registry of the default refresh header creator, which the app sets once at start.
 */
public class SmartRefreshLayout {
    private static DefaultRefreshHeaderCreator sHeaderCreator;

    public static void setDefaultRefreshHeaderCreator(DefaultRefreshHeaderCreator creator) {
        sHeaderCreator = creator;
    }
}
