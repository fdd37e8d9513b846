/*
 * Connects the month fragment's six week-row fields to the views with ids week1 to week6 in the
 * inflated layout, and sets them to null on unbind. Each lookup is required and typed. A missing
 * id, or a view that is not a ProfHorizontalCalendarWeekView, fails when the binding is built, and
 * the error names the field.
 */
package com.talnezo.professional.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ProfHorizontalCalendarMonthFrag_ViewBinding implements Unbinder {
  private ProfHorizontalCalendarMonthFrag target;

  @UiThread
  public ProfHorizontalCalendarMonthFrag_ViewBinding(ProfHorizontalCalendarMonthFrag target,
      View source) {
    this.target = target;

    target.mWeek1 = Utils.findRequiredViewAsType(source, R.id.week1, "field 'mWeek1'", ProfHorizontalCalendarWeekView.class);
    target.mWeek2 = Utils.findRequiredViewAsType(source, R.id.week2, "field 'mWeek2'", ProfHorizontalCalendarWeekView.class);
    target.mWeek3 = Utils.findRequiredViewAsType(source, R.id.week3, "field 'mWeek3'", ProfHorizontalCalendarWeekView.class);
    target.mWeek4 = Utils.findRequiredViewAsType(source, R.id.week4, "field 'mWeek4'", ProfHorizontalCalendarWeekView.class);
    target.mWeek5 = Utils.findRequiredViewAsType(source, R.id.week5, "field 'mWeek5'", ProfHorizontalCalendarWeekView.class);
    target.mWeek6 = Utils.findRequiredViewAsType(source, R.id.week6, "field 'mWeek6'", ProfHorizontalCalendarWeekView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfHorizontalCalendarMonthFrag target = this.target;
    // Only the first unbind clears the fields; later calls throw because the target reference is
    // already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeek1 = null;
    target.mWeek2 = null;
    target.mWeek3 = null;
    target.mWeek4 = null;
    target.mWeek5 = null;
    target.mWeek6 = null;
  }
}
