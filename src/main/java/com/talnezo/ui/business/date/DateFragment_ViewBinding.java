/*
 * Binds the fragment's view fields to views found by id in the inflated layout, and routes clicks
 * on four of those views to the fragment's handlers. The constructor requires every view to exist
 * and to match its field's type. unbind later clears the fields and the click listeners; it must
 * follow construction and runs only once.
 */
package com.talnezo.ui.business.date;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.business.date.widget.DateTimeSelected;
import com.talnezo.ui.business.date.widget.HorizontalCalendar;
import com.talnezo.ui.business.date.widget.ProfessionalSelected;
import com.talnezo.ui.business.date.widget.ProfessionalValueSelected;
import com.talnezo.ui.business.date.widget.ServiceCategorySelected;
import com.talnezo.ui.business.date.widget.ServiceSelected;
import com.talnezo.ui.widget.RippleWrapper;

public class DateFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, so null marks a binding already released.
   */
  private DateFragment target;

  /**
   * Kept so unbind can remove the listeners from exactly these views.
   */
  private View serviceSelectedView;
  private View professionalSelectedView;
  private View dateSelectedView;
  private View confirmScheduleView;

  @UiThread
  public DateFragment_ViewBinding(final DateFragment target, View source) {
    this.target = target;

    target.contentPanel = Utils.findRequiredViewAsType(source, R.id.dateContentPanel, "field 'contentPanel'", RelativeLayout.class);
    target.serviceCategorySelected = Utils.findRequiredViewAsType(source, R.id.serviceCategorySelected, "field 'serviceCategorySelected'", ServiceCategorySelected.class);
    View view;
    // Found as a plain view first because the same view both fills a field and gets a click
    // listener; castView then checks its type.
    view = Utils.findRequiredView(source, R.id.serviceSelected, "field 'serviceSelected' and method 'serviceSelectedClick'");
    target.serviceSelected = Utils.castView(view, R.id.serviceSelected, "field 'serviceSelected'", ServiceSelected.class);
    serviceSelectedView = view;
    // The debouncing listener suppresses repeated clicks in quick succession before they reach the
    // fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.serviceSelectedClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.professionalSelected, "field 'professionalSelected' and method 'professionalSelectedClick'");
    target.professionalSelected = Utils.castView(view, R.id.professionalSelected, "field 'professionalSelected'", ProfessionalSelected.class);
    professionalSelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.professionalSelectedClick();
      }
    });
    target.professionalValueSelected = Utils.findRequiredViewAsType(source, R.id.professionalValueSelected, "field 'professionalValueSelected'", ProfessionalValueSelected.class);
    view = Utils.findRequiredView(source, R.id.dateSelected, "field 'dateTimeSelected' and method 'dateSelectedClick'");
    target.dateTimeSelected = Utils.castView(view, R.id.dateSelected, "field 'dateTimeSelected'", DateTimeSelected.class);
    dateSelectedView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.dateSelectedClick();
      }
    });
    target.horizontalCalendar = Utils.findRequiredViewAsType(source, R.id.horizontalCalendar, "field 'horizontalCalendar'", HorizontalCalendar.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.confirmSchedule, "field 'confirmScheduleButton' and method 'confirmScheduleClick'");
    target.confirmScheduleButton = Utils.castView(view, R.id.confirmSchedule, "field 'confirmScheduleButton'", RippleWrapper.class);
    confirmScheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.confirmScheduleClick();
      }
    });
    target.confirmScheduleButtonBtn = Utils.findRequiredViewAsType(source, R.id.confirmScheduleBtn, "field 'confirmScheduleButtonBtn'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DateFragment target = this.target;
    // A second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the fragment's references to the view tree, so the fragment's view
    // code must not use them after unbind.
    target.contentPanel = null;
    target.serviceCategorySelected = null;
    target.serviceSelected = null;
    target.professionalSelected = null;
    target.professionalValueSelected = null;
    target.dateTimeSelected = null;
    target.horizontalCalendar = null;
    target.recyclerView = null;
    target.confirmScheduleButton = null;
    target.confirmScheduleButtonBtn = null;

    // Listeners are removed through the stored views, since the fragment's fields are already
    // null.
    serviceSelectedView.setOnClickListener(null);
    serviceSelectedView = null;
    professionalSelectedView.setOnClickListener(null);
    professionalSelectedView = null;
    dateSelectedView.setOnClickListener(null);
    dateSelectedView = null;
    confirmScheduleView.setOnClickListener(null);
    confirmScheduleView = null;
  }
}
