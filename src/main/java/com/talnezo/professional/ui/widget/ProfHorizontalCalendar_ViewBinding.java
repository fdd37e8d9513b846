/*
 * Binds the calendar's week and month pagers to its two fields and clears them on unbind. Each
 * lookup throws if its id is missing or is not a ViewPagerLockable, and unbind throws if it is
 * called a second time.
 */
package com.talnezo.professional.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.business.widget.ViewPagerLockable;

public class ProfHorizontalCalendar_ViewBinding implements Unbinder {
  private ProfHorizontalCalendar target;

  @UiThread
  public ProfHorizontalCalendar_ViewBinding(ProfHorizontalCalendar target, View source) {
    this.target = target;

    target.mProfWeekCalendar = Utils.findRequiredViewAsType(source, R.id.horizontalCalendarWeek, "field 'mProfWeekCalendar'", ViewPagerLockable.class);
    target.mProfMonthCalendar = Utils.findRequiredViewAsType(source, R.id.horizontalCalendarMonth, "field 'mProfMonthCalendar'", ViewPagerLockable.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfHorizontalCalendar t = this.target;
    if (t == null) {
      throw new IllegalStateException("Bindings already cleared.");
    } else {
      // Nulling the target first is what makes a repeated unbind reach the exception.
      this.target = null;

      t.mProfWeekCalendar = null;
      t.mProfMonthCalendar = null;
    }
  }
}
