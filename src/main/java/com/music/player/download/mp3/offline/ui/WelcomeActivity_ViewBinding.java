/*
 * Fills WelcomeActivity's logo and ad-hint fields from the layout by id, and sets them back to
 * null on unbind. A missing id throws while binding. unbind works once; a second call throws
 * because target is already null.
 */
package com.music.player.download.mp3.offline.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.download.mp3.offline.R;

public class WelcomeActivity_ViewBinding implements Unbinder {
  private WelcomeActivity target;

  @UiThread
  public WelcomeActivity_ViewBinding(WelcomeActivity target, View source) {
    this.target = target;

    target.logoIv = Utils.findRequiredViewAsType(source, R.id.logo_iv, "field 'logoIv'", ImageView.class);
    target.adHintTv = Utils.findRequiredViewAsType(source, R.id.ad_hint, "field 'adHintTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields can still be cleared after this.target is nulled.
    WelcomeActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.logoIv = null;
    target.adHintTv = null;
  }
}
