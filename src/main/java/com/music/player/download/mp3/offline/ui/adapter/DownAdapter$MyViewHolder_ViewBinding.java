/*
 * Fills the seven view fields of a DownAdapter row holder from its inflated row layout by id, and
 * clears them again on unbind. Each lookup also checks the view's type, so a layout whose id
 * points to a view of a different type fails at bind time. The constructor must run before unbind,
 * which may be called once; a second call throws.
 */
package com.music.player.download.mp3.offline.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.bingoogolapple.progressbar.BGAProgressBar;

import com.music.player.download.mp3.offline.R;

public class DownAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private DownAdapter.MyViewHolder target;

  @UiThread
  public DownAdapter$MyViewHolder_ViewBinding(DownAdapter.MyViewHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view cannot be cast to the given
    // class, naming the field in the message.
    target.itemIcon = Utils.findRequiredViewAsType(source, R.id.item_icon, "field 'itemIcon'", ImageView.class);
    target.itemName = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'itemName'", TextView.class);
    target.itemArtist = Utils.findRequiredViewAsType(source, R.id.artist_tv, "field 'itemArtist'", TextView.class);
    target.itemDelete = Utils.findRequiredViewAsType(source, R.id.item_del, "field 'itemDelete'", ImageView.class);
    target.itemResult = Utils.findRequiredViewAsType(source, R.id.result_tv, "field 'itemResult'", TextView.class);
    // The progress view must be a BGAProgressBar, because the adapter calls setProgress on it.
    target.itemProgressBar = Utils.findRequiredViewAsType(source, R.id.pb, "field 'itemProgressBar'", BGAProgressBar.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'durationTv'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownAdapter.MyViewHolder target = this.target;
    // A null target marks bindings already cleared; this guard stops a second unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.itemIcon = null;
    target.itemName = null;
    target.itemArtist = null;
    target.itemDelete = null;
    target.itemResult = null;
    target.itemProgressBar = null;
    target.durationTv = null;
  }
}
