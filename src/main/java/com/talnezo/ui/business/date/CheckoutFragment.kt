/*
 * Shows a checkout summary for one chosen service, professional and time slot, then sends the
 * booking through a CheckoutPresenter. newInstance packs everything into the fragment arguments,
 * and the lazy properties read them back. The presenter is built from those values on first use.
 * It is attached in onStart and detached in onStop, so it only calls back while the fragment is
 * started. The confirm action either creates a new appointment or edits an existing one, depending
 * on whether a non-empty appointmentId was passed in. onAppointmentBooked then handles the result
 * for each case.
 */
package com.talnezo.ui.business.date

import android.os.Bundle
import android.os.Handler
import android.support.v4.app.FragmentTransaction
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.talnezo.R
import com.talnezo.ViewIds
import com.talnezo.data.api.booking.BookingRepository
import com.talnezo.data.model.Appointment
import com.talnezo.data.model.Business
import com.talnezo.data.model.Professional
import com.talnezo.data.model.ScheduleSlot
import com.talnezo.data.model.Service
import com.talnezo.formatCurrency
import com.talnezo.inflateLayout
import com.talnezo.loadImage
import com.talnezo.manager.AnalyticsAction
import com.talnezo.manager.ContextManager
import com.talnezo.manager.EventTracker
import com.talnezo.ui.base.BaseFragment
import com.talnezo.ui.business.schedule.ProviderHolder
import com.talnezo.ui.widget.RippleWrapper
import com.talnezo.util.ServiceFormatter
import org.jetbrains.anko.bundleOf

class CheckoutFragment : BaseFragment(), CheckoutPresenter.CheckoutView {

  override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View? {
    // When the container is null, the safe call yields null and no view is created.
    return group?.inflateLayout(R.layout.fragment_business_resume)
  }

  override fun onViewCreated(view: View, bundle: Bundle?) {
    super.onViewCreated(view, bundle)

    view.findViewById<TextView>(ViewIds.business_resume_service).text = service?.getName()
    view.findViewById<TextView>(ViewIds.business_resume_service_description).text = service?.getDescription()
    view.findViewById<TextView>(ViewIds.business_resume_professional).text = professional?.nickname
    view.findViewById<TextView>(ViewIds.business_resume_date).text = "${dateTime?.getDate()} ${getString(R.string.appointment_time_at)} ${dateTime?.getTime()}"

    val professionalIcon = view.findViewById<ImageView>(ViewIds.business_resume_professional_icon)
    professionalIcon.loadImage(professional?.imageUrl ?: "", R.drawable.fallback_user, true, null)

    // The price and discount rows appear only for offers; otherwise they keep the visibility set
    // in the layout.
    if (professional?.hasOffer == true) {
      val finalPrice = professional?.servicePrice ?: 0.0f
      val basePrice = professional?.serviceBasePrice ?: 0.0f
      // The discount is final minus base, so it is negative when the offer is cheaper: a service
      // price of 80 and a base price of 100 display as -20 in the business locale. A missing price
      // counts as 0.
      val discount = finalPrice - basePrice

      view.findViewById<TextView>(ViewIds.business_resume_price_label).visibility = View.VISIBLE
      view.findViewById<TextView>(ViewIds.business_resume_price).visibility = View.VISIBLE
      view.findViewById<TextView>(ViewIds.business_resume_price).text = professional?.servicePrice?.formatCurrency(business?.locale)

      view.findViewById<TextView>(ViewIds.business_resume_discount_label).visibility = View.VISIBLE
      view.findViewById<TextView>(ViewIds.business_resume_discount).visibility = View.VISIBLE
      view.findViewById<TextView>(ViewIds.business_resume_discount).text = discount.formatCurrency(business?.locale)
    }

    // A non-empty id means edit mode, which hides the edit action and relabels the confirm button.
    if (!appointmentId.isNullOrEmpty()) {
      view.findViewById<RippleWrapper>(ViewIds.business_resume_edit).visibility = View.GONE
      view.findViewById<Button>(ViewIds.business_resume_confirm_button).setText(R.string.action_services_appointment_confirm_edit)
    }
    // The total is shown in every case, formatted from the professional by ServiceFormatter.
    view.findViewById<TextView>(ViewIds.business_resume_total).text = ServiceFormatter.formatProfessionalPrice(context, business?.locale, professional)
    view.findViewById<RippleWrapper>(ViewIds.business_resume_confirm).setOnClickListener { confirmBooking() }
    view.findViewById<RippleWrapper>(ViewIds.business_resume_edit).setOnClickListener { removeSelf() }
  }

  override fun onStart() {
    super.onStart()
    // confirmBooking disables this button on each tap, and this line re-enables it. A failed
    // request therefore leaves it disabled until the fragment restarts, and retries go through the
    // snackbar action instead.
    view?.findViewById<RippleWrapper>(ViewIds.business_resume_confirm)?.isEnabled = true
    // When any argument is missing, presenter is null and attaching, submitting and editing are
    // all skipped silently.
    presenter?.attachView(this)
  }

  override fun onStop() {
    super.onStop()
    presenter?.detachView()
  }

  private fun confirmBooking() {
    view!!.findViewById<RippleWrapper>(ViewIds.business_resume_confirm).isEnabled = false
    // Edit mode calls editAppointment with the stored id; otherwise a new booking is submitted.
    // Each path tracks its own analytics action with the business display name, or an empty name
    // when none is set.
    if (!appointmentId.isNullOrEmpty()) {
      EventTracker.trackEvent(AnalyticsAction.EditAction(business?.displayName ?: ""))
      presenter?.editAppointment(appointmentId ?: "")
    } else {
      EventTracker.trackEvent(AnalyticsAction.CheckoutAction(business?.displayName ?: ""))
      presenter?.submitBooking()
    }
  }

  override fun onAppointmentBooked(appointment: Appointment) {
    if (!appointmentId.isNullOrEmpty()) {
      // For an edit, the ProviderHolder event is posted at once and no success screen is opened.
      eventBus.post(ProviderHolder(appointment))
    } else {
      // For a new booking, the success activity opens first when a context is available, and the
      // presenter is notified.
      val context = context
      if (context != null) {
        startActivity(ScheduleSuccessActivity.createIntent(context, appointment))
      }

      presenter?.onAppointmentBooked(appointment)
      // The ProviderHolder event for a new booking is posted 4000 ms later, on the looper of the
      // calling thread.
      Handler().postDelayed({ eventBus.post(ProviderHolder(appointment)) }, 4000)
    }
  }

  /**
   * Returns false only when a fragment manager exists and does not list this fragment. With no
   * manager, the comparison is not false, the chained calls do nothing and the function still
   * returns true.
   */
  fun removeSelf(): Boolean {
    val manager = fragmentManager
    if (manager?.fragments?.contains(this) == false) {
      return false
    }

    manager
        ?.beginTransaction()
        ?.setCustomAnimations(R.anim.slide_in_right, R.anim.slide_out_left, android.R.anim.slide_in_left, android.R.anim.slide_out_right)
        ?.setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
        ?.remove(this@CheckoutFragment)
        ?.commit()
    return true
  }

  companion object {

    /**
     * A null appointmentId is stored as an empty string, which the rest of the class reads as a
     * new booking.
     */
    fun newInstance(
        business: Business,
        service: Service,
        professional: Professional,
        dateTime: ScheduleSlot,
        appointmentId: String?) =
        CheckoutFragment().apply {
          arguments = bundleOf(
              "business" to business,
              "service" to service,
              "professional" to professional,
              "datetime" to dateTime,
              "appointmentId" to (appointmentId ?: "")
          )
        }
  }

  /**
   * Each argument is read from the bundle once, on first access, and is null if the key is absent.
   */
  val business by lazy { arguments?.getParcelable<Business>("business") }
  val service by lazy { arguments?.getParcelable<Service>("service") }
  val professional by lazy { arguments?.getParcelable<Professional>("professional") }
  val dateTime by lazy { arguments?.getParcelable<ScheduleSlot>("datetime") }
  val appointmentId by lazy { arguments?.getString("appointmentId", "") }

  /**
   * Built only when all four arguments are present, with the fragment's current context passed to
   * the repository and ContextManager.
   */
  val presenter by lazy {
    if (business != null && service != null && professional != null && dateTime != null) {
      CheckoutPresenter(
          BookingRepository(context),
          ContextManager(context),
          business!!,
          service!!,
          professional!!,
          dateTime!!)
    } else {
      null
    }
  }
}
