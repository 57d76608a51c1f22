/*
 * Binds QualityDialog's views from an inflated layout, wires their click handlers, and undoes both
 * in unbind. The constructor looks up each required view by id and fails if one is missing or has
 * the wrong type. Clicks on three views go through a debouncing listener to onViewClicked. unbind
 * clears the dialog's fields and the click listeners, and it may run only once.
 */
package com.music.player.download.mp3.offline;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class QualityDialog_ViewBinding implements Unbinder {
  private QualityDialog target;

  /**
   * Kept only so that unbind can detach their click listeners.
   */
  private View common1View;
  private View common2View;
  private View common3View;

  @UiThread
  public QualityDialog_ViewBinding(final QualityDialog target, View source) {
    this.target = target;

    View view;
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.adHintTv = Utils.findRequiredViewAsType(source, R.id.adhint_tv, "field 'adHintTv'", TextView.class);
    // common1_tv is both a field and a click target, so it is found once and then cast instead of
    // being looked up twice.
    view = Utils.findRequiredView(source, R.id.common1_tv, "field 'common1Tv' and method 'onViewClicked'");
    target.common1Tv = Utils.castView(view, R.id.common1_tv, "field 'common1Tv'", TextView.class);
    common1View = view;
    // The debouncing listener suppresses repeat clicks in quick succession, so a double tap does
    // not report an option twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.common2Tv = Utils.findRequiredViewAsType(source, R.id.common2_tv, "field 'common2Tv'", TextView.class);
    target.common3Tv = Utils.findRequiredViewAsType(source, R.id.common3_tv, "field 'common3Tv'", TextView.class);
    target.common3HintTv = Utils.findRequiredViewAsType(source, R.id.common3_hint_tv, "field 'common3HintTv'", TextView.class);
    // The two layout containers are click targets only and have no field in the dialog.
    view = Utils.findRequiredView(source, R.id.common2_ll, "method 'onViewClicked'");
    common2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.common3_ll, "method 'onViewClicked'");
    common3View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    QualityDialog target = this.target;
    // A second unbind throws instead of silently clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleTv = null;
    target.adHintTv = null;
    target.common1Tv = null;
    target.common2Tv = null;
    target.common3Tv = null;
    target.common3HintTv = null;

    // The listeners are removed so that views outliving the dialog no longer call back into it.
    common1View.setOnClickListener(null);
    common1View = null;
    common2View.setOnClickListener(null);
    common2View = null;
    common3View.setOnClickListener(null);
    common3View = null;
  }
}
