/*
 * Binds the playlist row holder's name, count and delete views from the inflated row, and unbind
 * clears them. The holder field itemDelete maps to the view id delete_iv, so renaming either one
 * needs the annotation in PlaylistAdapter kept in step.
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

public class PlaylistAdapter$MyViewHolder_ViewBinding implements Unbinder {
  private PlaylistAdapter.MyViewHolder target;

  @UiThread
  public PlaylistAdapter$MyViewHolder_ViewBinding(PlaylistAdapter.MyViewHolder target, View source) {
    this.target = target;

    target.playlistNameTv = Utils.findRequiredViewAsType(source, R.id.playlist_name_tv, "field 'playlistNameTv'", TextView.class);
    target.playlistCountTv = Utils.findRequiredViewAsType(source, R.id.playlist_count_tv, "field 'playlistCountTv'", TextView.class);
    target.itemDelete = Utils.findRequiredViewAsType(source, R.id.delete_iv, "field 'itemDelete'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PlaylistAdapter.MyViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the holder reference first makes a second unbind throw instead of clearing the
    // fields again.
    this.target = null;

    target.playlistNameTv = null;
    target.playlistCountTv = null;
    target.itemDelete = null;
  }
}
