/*
 * Fills the song row holder's seven view fields from the inflated row. Each lookup is by view id
 * and must find a view of the given type, and the quoted string names the field in the error
 * raised when it cannot. unbind drops the holder reference and then nulls every field.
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

public class MusicAdapter$MyHolder_ViewBinding implements Unbinder {
  private MusicAdapter.MyHolder target;

  @UiThread
  public MusicAdapter$MyHolder_ViewBinding(MusicAdapter.MyHolder target, View source) {
    this.target = target;

    target.imageIv = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'imageIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.artistTv = Utils.findRequiredViewAsType(source, R.id.artist_tv, "field 'artistTv'", TextView.class);
    target.durationTv = Utils.findRequiredViewAsType(source, R.id.duration_tv, "field 'durationTv'", TextView.class);
    target.durationIv = Utils.findRequiredViewAsType(source, R.id.duration_iv, "field 'durationIv'", ImageView.class);
    target.downloadIv = Utils.findRequiredViewAsType(source, R.id.download_iv, "field 'downloadIv'", ImageView.class);
    target.playlistIv = Utils.findRequiredViewAsType(source, R.id.playlist_iv, "field 'playlistIv'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MusicAdapter.MyHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference before the fields makes any later unbind fail the check above instead
    // of running again.
    this.target = null;

    target.imageIv = null;
    target.titleTv = null;
    target.artistTv = null;
    target.durationTv = null;
    target.durationIv = null;
    target.downloadIv = null;
    target.playlistIv = null;
  }
}
