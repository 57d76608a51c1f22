// Stand-in for SmartRefreshLayout's refresh layout interface (not among the served packages).
package com.scwang.smartrefresh.layout.api;

/**
 * A refresh layout, as handed to a header creator.
 */
public interface RefreshLayout {
    /**
     * Sets the primary colours from colour resource ids.
     */
    void setPrimaryColorsId(int... primaryColorIds);
}
