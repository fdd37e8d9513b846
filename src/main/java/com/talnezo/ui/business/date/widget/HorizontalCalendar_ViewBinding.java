/*
 * Binds the horizontal calendar's month label, times label, and its dates and times lists to
 * fields by view id, and clears those fields again on unbind.
 */
package com.talnezo.ui.business.date.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class HorizontalCalendar_ViewBinding implements Unbinder {
  private HorizontalCalendar target;

  @UiThread
  public HorizontalCalendar_ViewBinding(HorizontalCalendar target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the id is missing from source or the
    // view has another type, so the layout must contain all four ids.
    target.tvMonthYear = Utils.findRequiredViewAsType(source, R.id.tvMonthYear, "field 'tvMonthYear'", TextView.class);
    target.tvTimesLabel = Utils.findRequiredViewAsType(source, R.id.times_label, "field 'tvTimesLabel'", TextView.class);
    target.rvDates = Utils.findRequiredViewAsType(source, R.id.rvDates, "field 'rvDates'", RecyclerView.class);
    target.rvTimes = Utils.findRequiredViewAsType(source, R.id.rvTimes, "field 'rvTimes'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalCalendar target = this.target;
    // The target is nulled before the fields are cleared, so a second unbind call reaches this
    // check and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvMonthYear = null;
    target.tvTimesLabel = null;
    target.rvDates = null;
    target.rvTimes = null;
  }
}
