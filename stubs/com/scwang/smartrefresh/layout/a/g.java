// Stand-in for SmartRefreshLayout's refresh header interface, under the name the app calls it by (com.scwang.smartrefresh.layout.a.g).
package com.scwang.smartrefresh.layout.a;

/**
 * A refresh header. The app calls none of its members.
 */
public interface g {
}
