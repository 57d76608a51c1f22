/*
 * Wires a SearchFragment to its inflated layout. The constructor looks up the banner container,
 * search input, search button and tag container by id and stores each in the fragment's fields. It
 * also routes clicks on the search button to onViewClicked. unbind reverses all of this by
 * clearing the fields and the click listener, and it may run only once per binding.
 */
package com.music.player.download.mp3.offline.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import co.free.tagview.TagContainerLayout;

import com.music.player.download.mp3.offline.R;

public class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  /**
   * Kept apart from target.searchTv so that unbind can still detach the click listener after the
   * fragment's fields are nulled.
   */
  private View searchTvView;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    target.bannerLl = Utils.findRequiredViewAsType(source, R.id.ad_ll, "field 'bannerLl'", LinearLayout.class);
    target.searchEv = Utils.findRequiredViewAsType(source, R.id.search_ev, "field 'searchEv'", EditText.class);
    View view;
    view = Utils.findRequiredView(source, R.id.search_tv, "field 'searchTv' and method 'onViewClicked'");
    target.searchTv = Utils.castView(view, R.id.search_tv, "field 'searchTv'", TextView.class);
    searchTvView = view;
    // DebouncingOnClickListener ignores further clicks until the first one has been handled and
    // reset, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.tagView = Utils.findRequiredViewAsType(source, R.id.tagView, "field 'tagView'", TagContainerLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A null target means unbind already ran, so a second call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bannerLl = null;
    target.searchEv = null;
    target.searchTv = null;
    target.tagView = null;

    // Removing the listener drops the anonymous class's captured reference to the fragment, so the
    // button no longer holds the fragment.
    searchTvView.setOnClickListener(null);
    searchTvView = null;
  }
}
