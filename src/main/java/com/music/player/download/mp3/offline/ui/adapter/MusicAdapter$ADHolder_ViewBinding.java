/*
 * Generated view binding for the ad row holder. The constructor finds the native ad container in
 * the row view and stores it in the holder's field, and unbind clears that field. Unbind can run
 * only once per binding, since a second call throws IllegalStateException.
 */
package com.music.player.download.mp3.offline.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.download.mp3.offline.R;

public class MusicAdapter$ADHolder_ViewBinding implements Unbinder {
  private MusicAdapter.ADHolder target;

  @UiThread
  public MusicAdapter$ADHolder_ViewBinding(MusicAdapter.ADHolder target, View source) {
    this.target = target;

    target.adFrameLayout = Utils.findRequiredViewAsType(source, R.id.native_ad_container, "field 'adFrameLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicAdapter.ADHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.adFrameLayout = null;
  }
}
