/*
 * Binds MainActivity's layout views to its fields and routes their clicks to onViewClick, in the
 * ButterKnife pattern. The constructor looks up each required view by id in source, casts it to
 * the field's type and assigns it on the target. For the seven clickable views it also keeps the
 * view in a field of its own and attaches a DebouncingOnClickListener. unbind reverses this: it
 * nulls every target field, detaches each stored listener and drops the target, so a second call
 * throws.
 */
package com.music.player.download.mp3.offline.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebookmy.audience.view.GifAD;
import com.facebookmy.audience.view.RotateAD;
import com.music.player.download.mp3.offline.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Held until unbind; null then marks the bindings as already cleared.
   */
  private MainActivity target;

  private View playOrPauseView;

  private View lastView;

  private View nextView;

  private View rotateAdView;

  /**
   * Together with the other view fields, kept only so unbind can remove click listeners; music,
   * playlist and download have no field on the activity.
   */
  private View musicView;

  private View playlistView;

  private View downloadView;

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws when the id is missing from the layout or the view has another
    // type, and puts the description string in the message.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.mainCoordLayout = Utils.findRequiredViewAsType(source, R.id.right, "field 'mainCoordLayout'", CoordinatorLayout.class);
    target.navView = Utils.findRequiredViewAsType(source, R.id.nav_view, "field 'navView'", NavigationView.class);
    target.drawerLayout = Utils.findRequiredViewAsType(source, R.id.drawer_layout, "field 'drawerLayout'", DrawerLayout.class);
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.main_container, "field 'mainContainer'", FrameLayout.class);
    target.mMusicCover = Utils.findRequiredViewAsType(source, R.id.image_iv, "field 'mMusicCover'", CircleImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.playlistTv = Utils.findRequiredViewAsType(source, R.id.playlist_name, "field 'playlistTv'", TextView.class);
    // The view is found and cast in two steps because it is both an activity field and a click
    // target.
    view = Utils.findRequiredView(source, R.id.play_or_pause_iv, "field 'playOrPauseIv' and method 'onViewClick'");
    target.playOrPauseIv = Utils.castView(view, R.id.play_or_pause_iv, "field 'playOrPauseIv'", ImageView.class);
    playOrPauseView = view;
    // The debounced listener drops rapid repeat clicks and passes the rest to the activity's
    // single click handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.loadingV = Utils.findRequiredViewAsType(source, R.id.loading_v, "field 'loadingV'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.last_iv, "field 'lastIv' and method 'onViewClick'");
    target.lastIv = Utils.castView(view, R.id.last_iv, "field 'lastIv'", ImageView.class);
    lastView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.next_iv, "field 'nextIv' and method 'onViewClick'");
    target.nextIv = Utils.castView(view, R.id.next_iv, "field 'nextIv'", ImageView.class);
    nextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.roate_ad_v, "field 'roateAdV' and method 'onViewClick'");
    target.roateAdV = Utils.castView(view, R.id.roate_ad_v, "field 'roateAdV'", RotateAD.class);
    rotateAdView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    target.gifAD = Utils.findRequiredViewAsType(source, R.id.gifAd, "field 'gifAD'", GifAD.class);
    // This view is only a click target, so it is stored here but not assigned on the activity.
    view = Utils.findRequiredView(source, R.id.music_ll, "method 'onViewClick'");
    musicView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.playlist_iv, "method 'onViewClick'");
    playlistView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.download_iv, "method 'onViewClick'");
    downloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The target is cleared before anything else, so a repeated unbind fails here instead of
    // touching freed views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields means the activity's null checks on playOrPauseIv, roateAdV, gifAD and
    // mMusicCover skip their work after unbinding.
    target.toolbar = null;
    target.mainCoordLayout = null;
    target.navView = null;
    target.drawerLayout = null;
    target.mainContainer = null;
    target.mMusicCover = null;
    target.titleTv = null;
    target.playlistTv = null;
    target.playOrPauseIv = null;
    target.loadingV = null;
    target.lastIv = null;
    target.nextIv = null;
    target.roateAdV = null;
    target.gifAD = null;

    // Removing the listeners stops these views from calling onViewClick on an unbound activity.
    playOrPauseView.setOnClickListener(null);
    playOrPauseView = null;
    lastView.setOnClickListener(null);
    lastView = null;
    nextView.setOnClickListener(null);
    nextView = null;
    rotateAdView.setOnClickListener(null);
    rotateAdView = null;
    musicView.setOnClickListener(null);
    musicView = null;
    playlistView.setOnClickListener(null);
    playlistView = null;
    downloadView.setOnClickListener(null);
    downloadView = null;
  }
}
