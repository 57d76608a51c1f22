/*
 * Looks up PlaylistActivity's ad container, create row and list by id and assigns them to its
 * fields, failing if any one of them is missing. unbind clears all three fields and may run only
 * once.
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

public class PlaylistActivity_ViewBinding implements Unbinder {
  private PlaylistActivity target;

  @UiThread
  public PlaylistActivity_ViewBinding(PlaylistActivity target, View source) {
    this.target = target;

    target.adLl = Utils.findRequiredViewAsType(source, R.id.ad_ll, "field 'adLl'", LinearLayout.class);
    target.createll = Utils.findRequiredViewAsType(source, R.id.create_ll, "field 'createll'", LinearLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistActivity target = this.target;
    // A null target means the bindings were already cleared, so a repeated unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adLl = null;
    // Only the field is cleared here. The click listener that initData set on the create row stays
    // on the view itself.
    target.createll = null;
    target.list = null;
  }
}
