/*
 * Connects a TimeHolder's tvTime field to the tvTime view of its item layout, and clears that
 * field again on unbind.
 */
package com.talnezo.ui.business.date.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class HorizontalCalendar$HorizontalCalendarTimeAdapter$TimeHolder_ViewBinding implements Unbinder {
  private HorizontalCalendar.HorizontalCalendarTimeAdapter.TimeHolder target;

  @UiThread
  public HorizontalCalendar$HorizontalCalendarTimeAdapter$TimeHolder_ViewBinding(HorizontalCalendar.HorizontalCalendarTimeAdapter.TimeHolder target,
      View source) {
    this.target = target;

    // Required lookup: a missing view or one that is not a TextView fails here, not later.
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HorizontalCalendar.HorizontalCalendarTimeAdapter.TimeHolder target = this.target;
    // Unbinding twice throws, because the first call sets target to null before the holder's field
    // is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTime = null;
  }
}
