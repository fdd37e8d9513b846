/*
 * Connects the fragment's view fields and three click handlers to views in the inflated layout,
 * and reads its two format strings from resources. Unbinding nulls those fields and removes the
 * listeners, and it can run only once.
 */
package com.talnezo.professional.ui.main.dashboard;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.professional.ui.widget.ProfHorizontalCalendar;

public class MainDashboardWeekViewFragment_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a second unbind is detected.
   */
  private MainDashboardWeekViewFragment target;

  /**
   * The clickable views are kept so unbind can remove their listeners.
   */
  private View viewAppointmentAdd;

  private View viewArrowLeft;

  private View viewArrowRight;

  @UiThread
  public MainDashboardWeekViewFragment_ViewBinding(final MainDashboardWeekViewFragment target,
      View source) {
    this.target = target;

    View view;
    // Required lookups throw an exception quoting the field or method description when the id is
    // absent; the typed form also casts the view to the given class.
    target.mProfHorizontalCalendar = Utils.findRequiredViewAsType(source, R.id.horizontalCalendar, "field 'mProfHorizontalCalendar'", ProfHorizontalCalendar.class);
    target.mDayAppointmentList = Utils.findRequiredViewAsType(source, R.id.dayAppointmentList, "field 'mDayAppointmentList'", RecyclerView.class);
    target.mDayAppointmentSwipeRefresh = Utils.findRequiredViewAsType(source, R.id.dayAppointmentSwipeRefresh, "field 'mDayAppointmentSwipeRefresh'", SwipeRefreshLayout.class);
    target.mDayText = Utils.findRequiredViewAsType(source, R.id.dayAppointmentDayText, "field 'mDayText'", TextView.class);
    target.mMonthText = Utils.findRequiredViewAsType(source, R.id.dayAppointmentMonthText, "field 'mMonthText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.prof_appointment_add, "method 'onFABClick'");
    viewAppointmentAdd = view;
    // The debouncing listener drops a second click that arrives before the first has been handled,
    // so a quick double tap starts one action.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onFABClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.prof_dash_arrow_left, "method 'onLeftArrowClick'");
    viewArrowLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onLeftArrowClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.prof_dash_arrow_right, "method 'onRightArrowClick'");
    viewArrowRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onRightArrowClick();
      }
    });

    // Both format strings are resolved once here, from the context of the layout root.
    Context context = source.getContext();
    Resources res = context.getResources();
    target.mAppointmentDayFormat = res.getString(R.string.date_appointment_day_format);
    target.mAppointmentMonthFormat = res.getString(R.string.date_appointment_month_format);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainDashboardWeekViewFragment target = this.target;
    // A second unbind throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mProfHorizontalCalendar = null;
    target.mDayAppointmentList = null;
    target.mDayAppointmentSwipeRefresh = null;
    target.mDayText = null;
    target.mMonthText = null;

    // Removing the listeners lets these views drop their reference to the fragment.
    viewAppointmentAdd.setOnClickListener(null);
    viewAppointmentAdd = null;
    viewArrowLeft.setOnClickListener(null);
    viewArrowLeft = null;
    viewArrowRight.setOnClickListener(null);
    viewArrowRight = null;
  }
}
