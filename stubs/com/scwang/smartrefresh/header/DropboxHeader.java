// Stand-in for com.scwang.smartrefresh.header.DropboxHeader of SmartRefreshLayout (not among the served packages).
package com.scwang.smartrefresh.header;

import android.content.Context;
import android.view.View;

import com.scwang.smartrefresh.layout.api.RefreshHeader;

/**
 * A refresh header view.
 */
public class DropboxHeader extends View implements RefreshHeader {

    public DropboxHeader(Context context) {
        super(context);
    }
}
