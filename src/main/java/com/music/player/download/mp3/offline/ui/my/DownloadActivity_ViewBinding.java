/*
 * Fills DownloadActivity's ad container and list fields by looking up their ids in the layout, and
 * fails if either view is missing. unbind nulls both fields again, and a second unbind throws.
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

public class DownloadActivity_ViewBinding implements Unbinder {
  private DownloadActivity target;

  @UiThread
  public DownloadActivity_ViewBinding(DownloadActivity target, View source) {
    this.target = target;

    target.adLl = Utils.findRequiredViewAsType(source, R.id.ad_ll, "field 'adLl'", LinearLayout.class);
    target.list = Utils.findRequiredViewAsType(source, R.id.list, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes any later unbind call hit the guard above.
    this.target = null;

    target.adLl = null;
    target.list = null;
  }
}
