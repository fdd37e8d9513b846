/*
 * Connects a DateHolder's tvWeek, tvDay and contentPanel fields to the views with those ids inside
 * the item view, and clears the fields again on unbind. Each lookup is required, so an item layout
 * that lacks one of the ids, or where tvWeek or tvDay is not a TextView, fails while the holder is
 * being built.
 */
package com.talnezo.ui.business.date.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class HorizontalCalendar$HorizontalCalendarDateAdapter$DateHolder_ViewBinding implements Unbinder {
  private HorizontalCalendar.HorizontalCalendarDateAdapter.DateHolder target;

  @UiThread
  public HorizontalCalendar$HorizontalCalendarDateAdapter$DateHolder_ViewBinding(HorizontalCalendar.HorizontalCalendarDateAdapter.DateHolder target,
      View source) {
    this.target = target;

    target.tvWeek = Utils.findRequiredViewAsType(source, R.id.tvWeek, "field 'tvWeek'", TextView.class);
    target.tvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'tvDay'", TextView.class);
    target.contentPanel = Utils.findRequiredView(source, R.id.contentPanel, "field 'contentPanel'");
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalCalendar.HorizontalCalendarDateAdapter.DateHolder target = this.target;
    // A second unbind throws, because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvWeek = null;
    target.tvDay = null;
    target.contentPanel = null;
  }
}
