// Stand-in for SmartRefreshLayout's refresh layout interface, under the name the app calls it by (com.scwang.smartrefresh.layout.a.j).
package com.scwang.smartrefresh.layout.a;

/**
 * A refresh layout, as handed to a header creator.
 */
public interface j {
    /**
     * Sets the primary colours from colour resource ids.
     */
    void c(int... primaryColorIds);
}
