/*
 * Binds AppointmentFragment's views, handlers and strings when constructed and releases them in
 * unbind. The constructor looks up each view by id in source and casts it to the field's type,
 * failing if it is missing or of the wrong type. It wires click listeners to the service, client,
 * repeat and save handlers, a checked-change listener on the switch to onBlockDateClick, and reads
 * both format strings from resources. The five views that carry listeners are kept so unbind can
 * detach them. unbind nulls the fragment's view fields and works once; a second call throws
 * IllegalStateException.
 */
package com.talnezo.professional.ui.appointment.dashboard;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.professional.ui.widget.ProfHorizontalCalendar;
import com.talnezo.professional.ui.widget.ProfTextView;
import com.talnezo.ui.widget.RippleWrapper;

public class AppointmentFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is how a repeated unbind is detected.
   */
  private AppointmentFragment target;

  /**
   * Kept separately because unbind nulls the fragment's fields before it detaches these listeners.
   */
  private View serviceView;
  private View clientView;
  private View repeatView;
  private View blockDateView;
  private View saveView;

  @UiThread
  public AppointmentFragment_ViewBinding(final AppointmentFragment target, View source) {
    this.target = target;

    target.mProfHorizontalCalendarContainer = Utils.findRequiredViewAsType(source, R.id.horizontalCalendarContainer, "field 'mProfHorizontalCalendarContainer'", LinearLayout.class);
    target.mProfHorizontalCalendar = Utils.findRequiredViewAsType(source, R.id.horizontalCalendar, "field 'mProfHorizontalCalendar'", ProfHorizontalCalendar.class);
    View view;
    view = Utils.findRequiredView(source, R.id.apt_service, "field 'mAptService' and method 'onServiceClick'");
    target.mAptService = Utils.castView(view, R.id.apt_service, "field 'mAptService'", ProfTextView.class);
    serviceView = view;
    // The debouncing listener ignores further clicks until its pending reset runs, so a quick
    // double tap calls onServiceClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onServiceClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.apt_client, "field 'mAptClient' and method 'onClientClick'");
    target.mAptClient = Utils.castView(view, R.id.apt_client, "field 'mAptClient'", ProfTextView.class);
    clientView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onClientClick();
      }
    });
    target.mAptStart = Utils.findRequiredViewAsType(source, R.id.apt_start, "field 'mAptStart'", ProfTextView.class);
    target.mAptNotes = Utils.findRequiredViewAsType(source, R.id.apt_notes, "field 'mAptNotes'", ProfTextView.class);
    view =Utils.findRequiredView(source, R.id.apt_repeat, "field 'mAptRepeat' and method 'onRepeatClick'");
    target.mAptRepeat = Utils.castView(view, R.id.apt_repeat, "field 'mAptRepeat'", ProfTextView.class);
    repeatView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRepeatClick();
      }
    });
    target.mBlockDateLine = Utils.findRequiredViewAsType(source, R.id.apt_blockdate_line, "field 'mBlockDateLine'", LinearLayout.class);
    target.mBlockDateText = Utils.findRequiredViewAsType(source, R.id.apt_blockdate_text, "field 'mBlockDateText'", TextView.class);
    view = Utils.findRequiredView(source, R.id.apt_blockdate, "field 'mBlockDate' and method 'onBlockDateClick'");
    target.mBlockDate = Utils.castView(view, R.id.apt_blockdate, "field 'mBlockDate'", Switch.class);
    blockDateView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton view, boolean checked) {
        target.onBlockDateClick(checked);
      }
    });
    target.mSaveText = Utils.findRequiredViewAsType(source, R.id.apt_btn_save_text, "field 'mSaveText'", TextView.class);
    target.mMonthText = Utils.findRequiredViewAsType(source, R.id.dayAppointmentMonthText, "field 'mMonthText'", TextView.class);
    view =Utils.findRequiredView(source, R.id.apt_btn_save, "field 'mBtnSave' and method 'onSaveClick'");
    target.mBtnSave = Utils.castView(view, R.id.apt_btn_save, "field 'mBtnSave'", RippleWrapper.class);
    saveView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onSaveClick();
      }
    });
    // Strings come from the source view's context, so they follow that context's locale and
    // configuration.
    Resources res = source.getContext().getResources();
    target.mAppointmentDayFormat = res.getString(R.string.date_appointment_day_format);
    target.mAppointmentMonthFormat = res.getString(R.string.date_appointment_month_format);
  }

  @Override
  @CallSuper
  public void unbind() {
    AppointmentFragment target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields, so even a failure below leaves the binding marked as released.
    this.target = null;

    target.mProfHorizontalCalendarContainer = null;
    target.mProfHorizontalCalendar = null;
    target.mAptService = null;
    target.mAptClient = null;
    target.mAptStart = null;
    target.mAptNotes = null;
    target.mAptRepeat = null;
    target.mBlockDateLine = null;
    target.mBlockDateText = null;
    target.mBlockDate = null;
    target.mSaveText = null;
    target.mMonthText = null;
    target.mBtnSave = null;

    // Detaching the listeners stops the kept views from calling the released fragment.
    serviceView.setOnClickListener(null);
    serviceView = null;
    clientView.setOnClickListener(null);
    clientView = null;
    repeatView.setOnClickListener(null);
    repeatView = null;
    ((CompoundButton) blockDateView).setOnCheckedChangeListener(null);
    blockDateView = null;
    saveView.setOnClickListener(null);
    saveView = null;
  }
}
