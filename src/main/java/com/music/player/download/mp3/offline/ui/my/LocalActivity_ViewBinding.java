/*
 * Binds LocalActivity's ad container and its RecyclerView (layout id list, held in mRecyclerView)
 * by id, and fails if either view is missing. unbind nulls both fields and throws if it is called
 * a second time.
 */
package com.music.player.download.mp3.offline.ui.my;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.download.mp3.offline.R;

public class LocalActivity_ViewBinding implements Unbinder {
  private LocalActivity target;

  @UiThread
  public LocalActivity_ViewBinding(LocalActivity target, View source) {
    this.target = target;

    target.adLl = Utils.findRequiredViewAsType(source, R.id.ad_ll, "field 'adLl'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mRecyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalActivity target = this.target;
    // A null target marks bindings that are already cleared. After this point, the ad callbacks'
    // null checks on adLl find it null and do nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adLl = null;
    target.mRecyclerView = null;
  }
}
