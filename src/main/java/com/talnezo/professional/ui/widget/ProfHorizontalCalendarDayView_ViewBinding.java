/*
 * Connects the day view's child-view fields to views found by id in a source view and clears them
 * again on unbind. Each lookup is required, so a missing id or a wrong view type fails when the
 * binding is built, and the error names the field.
 */
package com.talnezo.professional.ui.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnezo.R;

public class ProfHorizontalCalendarDayView_ViewBinding implements Unbinder {
  private ProfHorizontalCalendarDayView target;

  @UiThread
  public ProfHorizontalCalendarDayView_ViewBinding(ProfHorizontalCalendarDayView target,
      View source) {
    this.target = target;

    target.mTvWeek = Utils.findRequiredViewAsType(source, R.id.tvWeek, "field 'mTvWeek'", TextView.class);
    target.mTvSelect = Utils.findRequiredViewAsType(source, R.id.tvSelect, "field 'mTvSelect'", LinearLayout.class);
    target.mTvDay = Utils.findRequiredViewAsType(source, R.id.tvDay, "field 'mTvDay'", TextView.class);
    target.mIndicator = Utils.findRequiredView(source, R.id.viewIndicator, "field 'mIndicator'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ProfHorizontalCalendarDayView target = this.target;
    // A second unbind throws, because the first one drops the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvWeek = null;
    target.mTvSelect = null;
    target.mTvDay = null;
    target.mIndicator = null;
  }
}
