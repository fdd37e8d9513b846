/*
 * Wires the appointment details screen to AppointmentDetailsActivity. The constructor finds each
 * view by resource ID in the source view and stores it in the activity's fields. It also attaches
 * click listeners that forward to the activity's handler methods. The base class binding runs
 * first with the same target and source. Clickable views are also kept in this object's own
 * fields, so unbind can still remove their listeners after the activity's fields are cleared. Call
 * unbind once: a second call throws.
 */
package com.talnezo.ui.menu.schedule;

import android.support.annotation.UiThread;
import android.support.constraint.ConstraintLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnezo.R;
import com.talnezo.ui.base.BaseActionBarActivity_ViewBinding;
import com.talnezo.ui.business.widget.PicturesShowcase;
import com.talnezo.ui.widget.RippleWrapper;

public class AppointmentDetailsActivity_ViewBinding extends BaseActionBarActivity_ViewBinding {
  /**
   * Activity being bound. unbind sets this to null, and a repeated unbind is detected by finding
   * it already null.
   */
  private AppointmentDetailsActivity target;

  /**
   * Each clickable view is kept here as well as in the activity, so unbind can still reach it to
   * clear its listener. viewEdit has no matching activity field at all.
   */
  private View viewBusiness;

  private View viewAddress;

  private View viewCancel;

  private View viewReschedule;

  private View viewPay;

  private View viewCall;

  private View viewEdit;

  /**
   * Must run on the UI thread. A required lookup throws when its ID is absent from the source
   * hierarchy or the view has the wrong type, so a layout that drops one of these IDs fails here
   * rather than later with a null field. The quoted description strings only feed that error
   * message.
   */
  @UiThread
  public AppointmentDetailsActivity_ViewBinding(AppointmentDetailsActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    target.container = Utils.findRequiredViewAsType(source, R.id.contentPanel, "field 'container'", ConstraintLayout.class);
    target.picturesShowcase = Utils.findRequiredViewAsType(source, R.id.appointment_business_cover, "field 'picturesShowcase'", PicturesShowcase.class);
    // A clickable view is found once as a plain View, then cast for the activity field. The same
    // instance then receives the listener, so the field and the listener's view are always one
    // object.
    view = Utils.findRequiredView(source, R.id.appointment_tv_business, "field 'business' and method 'businessClick'");
    target.business = Utils.castView(view, R.id.appointment_tv_business, "field 'business'", TextView.class);
    viewBusiness = view;
    // After one click, ButterKnife's debouncing listener ignores clicks on every debounced view
    // until a reset posted to the main thread runs. A rapid double tap on any of these buttons
    // therefore calls a handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.businessClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.appointment_tv_address, "field 'address' and method 'addressClick'");
    target.address = Utils.castView(view, R.id.appointment_tv_address, "field 'address'", TextView.class);
    viewAddress = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addressClick();
      }
    });
    target.mDate = Utils.findRequiredViewAsType(source, R.id.appointment_tv_date, "field 'mDate'", TextView.class);
    target.mTime = Utils.findRequiredViewAsType(source, R.id.appointment_tv_time, "field 'mTime'", TextView.class);
    target.paidContainer = Utils.findRequiredView(source, R.id.appointment_tv_paid, "field 'paidContainer'");
    target.service = Utils.findRequiredViewAsType(source, R.id.appointment_tv_service, "field 'service'", TextView.class);
    target.professionalPhoto = Utils.findRequiredViewAsType(source, R.id.appointment_iv_professional_photo, "field 'professionalPhoto'", ImageView.class);
    target.professional = Utils.findRequiredViewAsType(source, R.id.appointment_tv_professional, "field 'professional'", TextView.class);
    // Optional lookup: status stays null when the layout lacks this ID, so code reading it must
    // check for null. The same holds for the four optional fields bound further down.
    target.status = Utils.findOptionalViewAsType(source, R.id.appointment_tv_status, "field 'status'", TextView.class);
    target.price = Utils.findRequiredViewAsType(source, R.id.appointment_tv_price, "field 'price'", TextView.class);
    target.completedLayout = Utils.findRequiredViewAsType(source, R.id.appointment_past, "field 'completedLayout'", LinearLayout.class);
    target.appointmentButtonsLayout = Utils.findRequiredViewAsType(source, R.id.appointment_buttons, "field 'appointmentButtonsLayout'", LinearLayout.class);
    target.status_completed = Utils.findRequiredViewAsType(source, R.id.appointment_completed, "field 'status_completed'", TextView.class);
    target.status_cancelled = Utils.findRequiredViewAsType(source, R.id.appointment_cancelled, "field 'status_cancelled'", TextView.class);
    target.callCancelLayout = Utils.findRequiredViewAsType(source, R.id.appointment_call_cancel_buttons, "field 'callCancelLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.appointment_bt_call, "field 'btnCall' and method 'btnCall'");
    target.btnCall = Utils.castView(view, R.id.appointment_bt_call, "field 'btnCall'", TextView.class);
    viewCall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.btnCall();
      }
    });
    view = Utils.findRequiredView(source, R.id.appointment_bt_pay, "field 'btnPayOnline' and method 'payOnline'");
    target.btnPayOnline = Utils.castView(view, R.id.appointment_bt_pay, "field 'btnPayOnline'", RippleWrapper.class);
    viewPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // payOnline and deleteAppointment receive the clicked view as an argument. The other
        // handlers take none.
        target.payOnline(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.appointment_bt_cancel, "field 'btnDeleteAppointment' and method 'deleteAppointment'");
    target.btnDeleteAppointment = Utils.castView(view, R.id.appointment_bt_cancel, "field 'btnDeleteAppointment'", RippleWrapper.class);
    viewCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.deleteAppointment(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.appointment_bt_reschedule, "field 'btnRescheduleAppointment' and method 'rescheduleAppointment'");
    target.btnRescheduleAppointment = Utils.castView(view, R.id.appointment_bt_reschedule, "field 'btnRescheduleAppointment'", RippleWrapper.class);
    viewReschedule = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.rescheduleAppointment();
      }
    });
    target.appointmentViewGradient = Utils.findRequiredView(source, R.id.appointment_view_gradient, "field 'appointmentViewGradient'");
    target.payExpirationContainer = Utils.findOptionalViewAsType(source, R.id.appointment_reserve_expiration, "field 'payExpirationContainer'", ViewGroup.class);
    target.paidLabel = Utils.findOptionalViewAsType(source, R.id.paypal_paid, "field 'paidLabel'", TextView.class);
    target.paidIcon = Utils.findOptionalViewAsType(source, R.id.paypal_done, "field 'paidIcon'", ImageView.class);
    target.reserveExpiration = Utils.findOptionalViewAsType(source, R.id.appointment_expiration_time, "field 'reserveExpiration'", TextView.class);
    // The edit button only gets a listener; the activity holds no field for it.
    view = Utils.findRequiredView(source, R.id.appointment_bt_edit, "method 'editAppointment'");
    viewEdit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.editAppointment();
      }
    });
  }

  /**
   * Clears in a fixed order. The target reference goes first, so a repeated call fails fast; then
   * the activity's view fields, then the listeners, and finally the base bindings.
   */
  @Override
  public void unbind() {
    AppointmentDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.container = null;
    target.picturesShowcase = null;
    target.business = null;
    target.address = null;
    target.mDate = null;
    target.mTime = null;
    target.paidContainer = null;
    target.service = null;
    target.professionalPhoto = null;
    target.professional = null;
    target.status = null;
    target.price = null;
    target.completedLayout = null;
    target.appointmentButtonsLayout = null;
    target.status_completed = null;
    target.status_cancelled = null;
    target.callCancelLayout = null;
    target.btnCall = null;
    target.btnPayOnline = null;
    target.btnDeleteAppointment = null;
    target.btnRescheduleAppointment = null;
    target.appointmentViewGradient = null;
    target.payExpirationContainer = null;
    target.paidLabel = null;
    target.paidIcon = null;
    target.reserveExpiration = null;

    // Listeners are removed through the locally kept views. Each anonymous listener holds the
    // activity, so detaching them stops a late click from calling a handler on an unbound
    // activity.
    viewBusiness.setOnClickListener(null);
    viewBusiness = null;
    viewAddress.setOnClickListener(null);
    viewAddress = null;
    viewCall.setOnClickListener(null);
    viewCall = null;
    viewPay.setOnClickListener(null);
    viewPay = null;
    viewCancel.setOnClickListener(null);
    viewCancel = null;
    viewReschedule.setOnClickListener(null);
    viewReschedule = null;
    viewEdit.setOnClickListener(null);
    viewEdit = null;

    super.unbind();
  }
}
