/*
 * Validates and sends a booking or an appointment edit for the business, service, professional and
 * slot it was built with, through BookingRepository. Each public entry point checks its
 * preconditions and then calls a private method. That method parses the slot's date and time
 * strings, issues the request and handles the single result. On success, the method posts bus
 * events, records analytics, subscribes the business topics and calls back the attached
 * CheckoutView. On failure, it posts a snackbar whose action repeats the same request.
 */
package com.talnezo.ui.business.date

import android.view.View
import com.talnezo.R
import com.talnezo.data.api.base.BaseErrorHandler
import com.talnezo.data.api.booking.BookingRepository
import com.talnezo.data.model.Appointment
import com.talnezo.data.model.Business
import com.talnezo.data.model.Professional
import com.talnezo.data.model.ScheduleSlot
import com.talnezo.data.model.Service
import com.talnezo.manager.AnalyticsEvent
import com.talnezo.manager.AnalyticsTracker
import com.talnezo.manager.ContextManager
import com.talnezo.manager.TopicSubscriptions
import com.talnezo.manager.session.AuthManager
import com.talnezo.ui.base.BasePresenter
import com.talnezo.ui.base.event.SnackMessage
import com.talnezo.ui.business.schedule.BusinessStub
import com.talnezo.util.DateTimeUtils
import org.threeten.bp.LocalDate
import org.threeten.bp.LocalTime
import rx.SingleSubscriber

class CheckoutPresenter(
    private val appointmentInteractor: BookingRepository,
    private val geofenceManager: ContextManager,
    val business: Business,
    val service: Service,
    val professional: Professional,
    private val dateTime: ScheduleSlot) : BasePresenter<CheckoutPresenter.CheckoutView>() {

  interface CheckoutView {
    fun onAppointmentBooked(appointment: Appointment)
  }

  /**
   * The AuthManager singleton is fetched on first use.
   */
  val bdLoginManager by lazy { AuthManager.getInstance() }

  /**
   * The bookable check runs before the anonymous-user check, so a non-bookable business shows its
   * snackbar even to anonymous users.
   */
  fun submitBooking() {
    if (!business.isBookable) {
      eventBus.post(SnackMessage(2, R.string.error_appointment_not_available))
      return
    }

    if (bdLoginManager.isAnonymous()) {
      BaseErrorHandler.handleAnonymousError()
      return
    }

    createBooking()
  }

  /**
   * Editing skips the anonymous-user check that submitBooking applies.
   */
  fun editAppointment(appointmentId: String) {
    if (!business.isBookable) {
      eventBus.post(SnackMessage(2, R.string.error_appointment_not_available))
      return
    }

    updateAppointment(appointmentId)
  }

  private fun createBooking() {
    // The slot strings must match the picker date format and the time format; otherwise parsing
    // throws before any request is made.
    val day = LocalDate.parse(dateTime.getDate(), DateTimeUtils.dateFormatPicker)
    val time = LocalTime.parse(dateTime.getTime(), DateTimeUtils.timeFormat)

    // Only the create request sends the service duration.
    appointmentInteractor.bookAppointment(day.atTime(time), service.getId(), professional.id, service.getDuration(),
        object : SingleSubscriber<Appointment>() {
          override fun onSuccess(appointment: Appointment) {
            eventBus.post(BusinessStub())
            eventBus.post(SnackMessage(0, R.string.action_services_appointment_success))
            // Checkout analytics uses the fixed label "paypal" and the professional's base price,
            // not the offer price.
            analytics.trackCheckout("Confirm Appointment", appointment.getAppointmentId(), business.name, business.displayName, service.getDisplayName(), professional.slug, day.atTime(time), "paypal", professional.serviceBasePrice.toDouble())
            AnalyticsTracker.trackAction(AnalyticsEvent.CheckoutEvent())
            TopicSubscriptions.getInstance().subscribeClients(business)
            // The view is null after detachView, so a result arriving after onStop skips the
            // callback but still posts the events above.
            view?.onAppointmentBooked(appointment)
          }

          override fun onError(error: Throwable) {
            // The retry calls createBooking directly, so the bookable and anonymous checks are not
            // repeated.
            eventBus.post(SnackMessage(0, error.message).withAction(R.string.action_general_try_again, View.OnClickListener { createBooking() }))
          }
        })
  }

  private fun updateAppointment(appointmentId: String) {
    val day = LocalDate.parse(dateTime.getDate(), DateTimeUtils.dateFormatPicker)
    val time = LocalTime.parse(dateTime.getTime(), DateTimeUtils.timeFormat)

    appointmentInteractor.updateAppointment(appointmentId, day.atTime(time), professional.id, service.getId(),
        object : SingleSubscriber<Appointment>() {
          override fun onSuccess(appointment: Appointment) {
            eventBus.post(BusinessStub())
            eventBus.post(SnackMessage(0, R.string.action_services_appointment_edit_success))
            analytics.trackEventFull("Edit Appointment", business.displayName, professional.slug)
            TopicSubscriptions.getInstance().subscribeClients(business)
            view?.onAppointmentBooked(appointment)
          }

          override fun onError(error: Throwable) {
            // Retrying repeats the update with the same id and skips the bookable check.
            eventBus.post(SnackMessage(0, error.message).withAction(R.string.action_general_try_again, View.OnClickListener { updateAppointment(appointmentId) }))
          }
        })
  }

  // Nothing left to do here once the view has handled the booking.
  fun onAppointmentBooked(appointment: Appointment) {
  }

}
