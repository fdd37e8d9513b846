/*
 * Connects the week fragment's single row field to the view with id week, which must exist as a
 * ProfHorizontalCalendarWeekView, and sets the field to null on unbind.
 */
package com.talnezo.professional.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ProfHorizontalCalendarWeekFrag_ViewBinding implements Unbinder {
  private ProfHorizontalCalendarWeekFrag target;

  @UiThread
  public ProfHorizontalCalendarWeekFrag_ViewBinding(ProfHorizontalCalendarWeekFrag target,
      View source) {
    this.target = target;

    target.mWeek = Utils.findRequiredViewAsType(source, R.id.week, "field 'mWeek'", ProfHorizontalCalendarWeekView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfHorizontalCalendarWeekFrag target = this.target;
    // A repeated unbind throws, because the first call cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWeek = null;
  }
}
