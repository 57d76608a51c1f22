/*
 * Wires five sleep-timer buttons in an inflated layout to the activity's single onViewClicked
 * handler, and undoes that wiring on unbind. The constructor looks up each button by id, keeps the
 * view in a field, and gives it a debouncing listener that passes the clicked view on, so the
 * activity tells the buttons apart by the view it receives. unbind clears the target, removes each
 * listener and drops each view reference. It works once after construction; a second call throws.
 */
package com.music.player.download.mp3.offline.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.music.player.download.mp3.offline.R;

public class SleepTimerActivity_ViewBinding implements Unbinder {
  private SleepTimerActivity target;

  private View view15Mins;

  private View view30Mins;

  private View view45Mins;

  private View view60Mins;

  private View viewTurnOff;

  @UiThread
  public SleepTimerActivity_ViewBinding(final SleepTimerActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the layout has no view with this id, so a layout that drops a
    // button fails while binding, not on the first click.
    view = Utils.findRequiredView(source, R.id.sleep_timer_15_mins, "method 'onViewClicked'");
    view15Mins = view;
    // A DebouncingOnClickListener ignores a click that arrives before the previous one has
    // finished being handled, so a fast double tap calls onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sleep_timer_30_mins, "method 'onViewClicked'");
    view30Mins = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sleep_timer_45_mins, "method 'onViewClicked'");
    view45Mins = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sleep_timer_60_mins, "method 'onViewClicked'");
    view60Mins = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.sleep_timer_turn_off, "method 'onViewClicked'");
    viewTurnOff = view;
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
    // Target doubles as the bound flag: null means unbind already ran.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable.
    view15Mins.setOnClickListener(null);
    view15Mins = null;
    view30Mins.setOnClickListener(null);
    view30Mins = null;
    view45Mins.setOnClickListener(null);
    view45Mins = null;
    view60Mins.setOnClickListener(null);
    view60Mins = null;
    viewTurnOff.setOnClickListener(null);
    viewTurnOff = null;
  }
}
