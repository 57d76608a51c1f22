/*
 * Fills the five view fields of a LocalAdapter row holder from its inflated row layout by id, and
 * clears them on unbind. Each lookup checks the view type, so a missing id or a wrong type fails
 * at bind time and names the field. unbind may run once; a second call throws.
 */
package com.music.player.download.mp3.offline.ui.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.music.player.download.mp3.offline.R;

public class LocalAdapter$MyHolder_ViewBinding implements Unbinder {
  private LocalAdapter.MyHolder target;

  @UiThread
  public LocalAdapter$MyHolder_ViewBinding(LocalAdapter.MyHolder target, View source) {
    this.target = target;

    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.artistTv = Utils.findRequiredViewAsType(source, R.id.artist_tv, "field 'artistTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'durationTv'", TextView.class);
    // The playlist button is bound from R.id.playlist_iv into addPlaylistIv, the view the adapter
    // tags with the row's song.
    target.addPlaylistIv = Utils.findRequiredViewAsType(source, R.id.playlist_iv, "field 'addPlaylistIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalAdapter.MyHolder target = this.target;
    // Nulling this.target before the fields marks the binding as spent for any later call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageIv = null;
    target.titleTv = null;
    target.artistTv = null;
    target.durationTv = null;
    target.addPlaylistIv = null;
  }
}
