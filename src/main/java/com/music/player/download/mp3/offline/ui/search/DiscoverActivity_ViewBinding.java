/*
 * Assigns the activity's tab layout and pager from the given root view, and clears both again on
 * unbind.
 */
package com.music.player.download.mp3.offline.ui.search;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.download.mp3.offline.R;

/**
 * Binds the source tabs and their pager by id. Both are required and must have the given types,
 * or binding throws.
 */
public class DiscoverActivity_ViewBinding implements Unbinder {
    private DiscoverActivity target;

    @UiThread
    public DiscoverActivity_ViewBinding(DiscoverActivity target, View source) {
        this.target = target;
        target.tabLayout = Utils.findRequiredViewAsType(source, R.id.discover_tabs, "field 'tabLayout'", TabLayout.class);
        target.viewPager = Utils.findRequiredViewAsType(source, R.id.discover_pager, "field 'viewPager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DiscoverActivity target = this.target;
        // unbind works only once: target is nulled before the fields are cleared, so a second call
        // finds it null and throws instead of running again.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clearing the fields drops the activity's references to these views after unbinding, so
        // it no longer holds them.
        target.tabLayout = null;
        target.viewPager = null;
    }
}
