// Stand-in for SmartRefreshLayout's refresh header interface (not among the served packages).
package com.scwang.smartrefresh.layout.api;

/**
 * A refresh header. The app calls none of its members.
 */
public interface RefreshHeader {
}
