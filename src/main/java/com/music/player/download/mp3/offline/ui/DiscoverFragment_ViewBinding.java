/*
 * Links DiscoverFragment's mRecyclerView to the view with id rv in the inflated layout and clears
 * that field again on unbind, following ButterKnife's Unbinder contract.
 */
package com.music.player.download.mp3.offline.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.download.mp3.offline.R;

public class DiscoverFragment_ViewBinding implements Unbinder {
  private DiscoverFragment target;

  @UiThread
  public DiscoverFragment_ViewBinding(DiscoverFragment target, View source) {
    this.target = target;

    // Throws if no view with id rv exists in source or if it is not a RecyclerView.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscoverFragment target = this.target;
    // A second unbind throws, because the first one nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecyclerView = null;
  }
}
