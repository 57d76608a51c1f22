/*
 * Connects HotFragment's view fields to the views with matching ids under a root view, and clears
 * them again. The constructor looks up each of the five views by id and type. unbind nulls the
 * fields and drops the target, so a second call throws IllegalStateException. Once unbound,
 * HotFragment's null check on commonStateLoadingLl makes its callbacks leave the state views
 * alone.
 */
package com.music.player.download.mp3.offline.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.download.mp3.offline.R;

public class HotFragment_ViewBinding implements Unbinder {
    private HotFragment target;

    @UiThread
    public HotFragment_ViewBinding(HotFragment target, View source) {
        this.target = target;
        // Fails when the id is missing or the view has another type; the quoted string names the
        // field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.hot_rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mSpinner = Utils.findRequiredViewAsType(source, R.id.spinner, "field 'mSpinner'", Spinner.class);
        target.commonStateLoadingLl = Utils.findRequiredViewAsType(source, R.id.common_state_loading_ll, "field 'commonStateLoadingLl'", LinearLayout.class);
        target.stateErrorTv = Utils.findRequiredViewAsType(source, R.id.state_error_tv, "field 'stateErrorTv'", TextView.class);
        target.stateEmptyTv = Utils.findRequiredViewAsType(source, R.id.state_empty_tv, "field 'stateEmptyTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HotFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mRecyclerView = null;
        target.mSpinner = null;
        target.commonStateLoadingLl = null;
        target.stateErrorTv = null;
        target.stateEmptyTv = null;
    }
}
