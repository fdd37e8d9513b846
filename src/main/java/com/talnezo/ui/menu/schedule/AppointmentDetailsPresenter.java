/*
 * Turns actions on the appointment details screen into app-wide events and analytics.
 * loadAppointment picks the visible action buttons from the appointment's state and the config's
 * payability for its business. Each of the three click handlers posts an AppointmentQuery on the
 * inherited event bus, with flags that separate a plain business visit, a rebooking and an edit.
 * Each then logs the same business view to the trackers. cancelAppointment sends the request
 * through the inherited API service and, on failure, offers a snack with a retry action.
 */
package com.talnezo.ui.menu.schedule;

import android.view.View;

import com.talnezo.R;
import com.talnezo.data.api.booking.BookingRepository;
import com.talnezo.data.model.Appointment;
import com.talnezo.data.model.Business;
import com.talnezo.manager.AnalyticsAction;
import com.talnezo.manager.AnalyticsEvent;
import com.talnezo.manager.AnalyticsTracker;
import com.talnezo.manager.ConfigManager;
import com.talnezo.manager.EventTracker;
import com.talnezo.ui.base.PaymentPresenter;
import com.talnezo.ui.base.event.SnackMessage;
import com.talnezo.ui.menu.schedule.event.AppointmentQuery;

import rx.SingleSubscriber;

class AppointmentDetailsPresenter
    extends PaymentPresenter<AppointmentDetailsPresenter.AppointmentDetailsView> {

  AppointmentDetailsPresenter(BookingRepository booking) {
    super(booking);
  }

  /**
   * Example: a future, payable appointment at a payable business gives payOnline true and editable
   * false. A past one gives payOnline false, and editable only when its service has the online
   * scheduling flag. Nothing is shown while no view is attached.
   */
  void loadAppointment(Appointment appointment) {
    // The business display name serves as the businessId, both for the config lookup and for
    // analytics.
    String businessId = appointment.getBusiness().getDisplayName();
    boolean isBusinessPayable = ConfigManager.getInstance().isBusinessPayable(businessId);
    boolean payOnline = appointment.isFuture() && appointment.isPayable() && isBusinessPayable;
    boolean editable = !appointment.isFuture() && appointment.getService().hasOnlineSchedulingFlag();
    if (getView() != null) {
      getView().showButtons(payOnline, appointment.isCancellable(), editable);
    }
  }

  /**
   * Both flags off, so the posted query carries the professional and no appointment ID.
   */
  void onBusinessClicked(Appointment appointment) {
    postAppointmentCmd(appointment, false, false);
    String businessId = appointment.getBusiness().getDisplayName();
    analytics.trackEvent("Business from Appointment", businessId)
      .trackEvent("Business View", businessId);

    AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.BusinessViewEvent(businessId));
  }

  /**
   * Both flags on, so the query carries the appointment ID and no professional. This is the only
   * handler that also logs to EventTracker.
   */
  void onEditClicked(Appointment appointment) {
    postAppointmentCmd(appointment, true, true);
    String businessId = appointment.getBusiness().getDisplayName();
    analytics.trackEvent("Business from Edit", businessId)
      .trackEvent("Business View", businessId);

    EventTracker.INSTANCE.trackEvent(new AnalyticsAction.EditFromDetailsAction());
    AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.BusinessViewEvent(businessId));
  }

  /**
   * Repeat flag on and edit off: the query carries the professional, as for a business visit, but
   * is marked as a repeat.
   */
  void onRescheduleClicked(Appointment appointment) {
    postAppointmentCmd(appointment, true, false);
    String businessId = appointment.getBusiness().getDisplayName();
    analytics.trackEvent("Business from Reappointment", businessId)
      .trackEvent("Business View", businessId);

    AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.BusinessViewEvent(businessId));
  }

  /**
   * re is passed straight into the query, while edit picks which AppointmentQuery constructor
   * runs. A missing service category becomes an empty ID. Service and professional are read
   * without a null check, so the appointment must have both.
   */
  private void postAppointmentCmd(Appointment appointment, boolean re, boolean edit) {
    Business business = appointment.getBusiness();
    String category = appointment.getServiceCategory() != null
        ? appointment.getServiceCategory().getId() : "";
    String service = appointment.getService().getId();
    String professional = appointment.getProfessional().getId();
    if(edit) {
      eventBus.post(new AppointmentQuery(re, appointment.getAppointmentId(), business, category, service));
    } else {
      eventBus.post(new AppointmentQuery(re, business, category, service, professional));
    }
  }

  /**
   * Success only logs analytics; no view is updated here. On error, a snack shows the throwable's
   * message with a try-again action.
   */
  void cancelAppointment(String appointmentId, String businessId) {
    apiService.cancelAppointment(appointmentId, new SingleSubscriber<Void>() {
      @Override public void onSuccess(Void aVoid) {
        analytics.trackEvent("Cancel Appointment", appointmentId, businessId);
        AnalyticsTracker.INSTANCE.trackAction(new AnalyticsEvent.CancelEvent());
      }

      @Override public void onError(Throwable throwable) {
        eventBus.post(new SnackMessage(2, throwable.getMessage())
            .setAction(R.string.action_general_try_again,
                v -> retryCancelAppointment(appointmentId, businessId, v)));
      }

      // Each retry calls cancelAppointment again with the same IDs and a new subscriber, so a
      // failure can be retried any number of times. The clicked view is not used.
      private void retryCancelAppointment(String appointmentId, String businessId, View view) {
        cancelAppointment(appointmentId, businessId);
      }
    });
  }


  /**
   * Implemented by the details screen; the three flags are the values loadAppointment computes.
   */
  interface AppointmentDetailsView extends PaymentView {
    void showButtons(boolean payOnline, boolean cancellable, boolean editable);
  }
}
