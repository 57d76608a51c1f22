/*
 * Binds StateController's views and click handlers from an inflated layout and undoes those
 * bindings on unbind. The constructor looks up each required id under source and assigns the
 * result to the target's package-private fields. It also keeps the clickable views so that their
 * listeners can be cleared later. The empty and loading panels both route to onLoadingClick, the
 * error panel to onErrorClick and the back button to onBackClick. unbind works once and throws if
 * it is called again.
 */
package com.music.player.download.mp3.offline.base.widget;

import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.download.mp3.offline.R;

public final class StateController_ViewBinding implements Unbinder {
  private StateController target;

  /**
   * The clickable views are retained here because unbind nulls the target's fields and still needs
   * them to detach listeners.
   */
  private View emptyRootView;

  private View loadingRootView;

  private View errorRootView;

  private View backView;

  @UiThread
  public StateController_ViewBinding(final StateController target, View source) {
    this.target = target;

    View view;
    // If the id is absent, findRequiredView throws, and the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.common_state_empty_ll, "field 'mEmptyRoot' and method 'onLoadingClick'");
    target.mEmptyRoot = view;
    emptyRootView = view;
    // ButterKnife's debouncing listener drops a click that arrives while another click is still
    // being handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoadingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.common_state_loading_ll, "field 'mLoadingRoot' and method 'onLoadingClick'");
    target.mLoadingRoot = view;
    loadingRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLoadingClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.common_state_error_ll, "field 'mErrorRoot' and method 'onErrorClick'");
    target.mErrorRoot = view;
    errorRootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onErrorClick();
      }
    });
    target.mTitlebar = Utils.findRequiredView(source, R.id.titlebar_ll, "field 'mTitlebar'");
    target.mTitleTv = Utils.findRequiredViewAsType(source, R.id.titlebar_title, "field 'mTitleTv'", TextView.class);
    target.mContentRoot = Utils.findRequiredViewAsType(source, R.id.content_root, "field 'mContentRoot'", ViewGroup.class);
    // titlebar_back is bound only for its click and has no target field, so backView is its only
    // reference here.
    view = Utils.findRequiredView(source, R.id.titlebar_back, "method 'onBackClick'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onBackClick();
      }
    });
  }

  @Override
  public void unbind() {
    StateController target = this.target;
    // The first call nulls target, so a second call fails here instead of clearing the bindings
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEmptyRoot = null;
    target.mLoadingRoot = null;
    target.mErrorRoot = null;
    target.mTitlebar = null;
    target.mTitleTv = null;
    target.mContentRoot = null;

    // Clearing the listeners stops the views from calling into the detached target.
    emptyRootView.setOnClickListener(null);
    emptyRootView = null;
    loadingRootView.setOnClickListener(null);
    loadingRootView = null;
    errorRootView.setOnClickListener(null);
    errorRootView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
