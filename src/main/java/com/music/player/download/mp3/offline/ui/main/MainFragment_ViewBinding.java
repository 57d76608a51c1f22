/*
 * Binds MainFragment's tab layout and pager to the views with matching ids under a root view, and
 * nulls both again on unbind. Because the first unbind clears target, a second one throws
 * IllegalStateException.
 */
package com.music.player.download.mp3.offline.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.download.mp3.offline.R;

public class MainFragment_ViewBinding implements Unbinder {
    private MainFragment target;

    @UiThread
    public MainFragment_ViewBinding(MainFragment target, View source) {
        this.target = target;
        // MainFragment uses both fields in onFirstResume, so this lookup must have run by then.
        target.mainTabLayout = Utils.findRequiredViewAsType(source, R.id.main_tabLayout, "field 'mainTabLayout'", TabLayout.class);
        target.mainViewpager = Utils.findRequiredViewAsType(source, R.id.main_viewpager, "field 'mainViewpager'", ViewPager.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MainFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mainTabLayout = null;
        target.mainViewpager = null;
    }
}
