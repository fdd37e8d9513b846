/*
 * Walks the booking flow as a signed-in customer. Business "1"'s first category leads to its
 * services, the first service to its professionals, and the first professional's first free slot
 * gives the start time to book. The booked appointment must then appear among the upcoming
 * appointments, be cancelled, and be absent when listed again. A second test asks for a payment of
 * an appointment and checks the returned checkout link. Each Wait's get() runs the looper to the
 * answer and fails on an error, so the steps chain in order.
 */
package com.talnezo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnezo.AppRunner;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.api.appointment.AppointmentAvailability;
import com.talnezo.data.api.booking.BookingRepository;
import com.talnezo.data.model.Appointment;
import com.talnezo.data.model.Professional;
import com.talnezo.data.model.Service;
import com.talnezo.data.model.ServiceSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BookingApiTest {
    @Test
    public void bookingAFreeSlotListsItAmongUpcomingAppointmentsUntilCancelled() throws Exception {
        AppRunner app = new AppRunner();
        app.launchSignedIn("maria@example.com");
        BookingRepository booking = new BookingRepository(app.current);

        Wait<List<ServiceSummary>> categories = new Wait<>();
        booking.loadBusinessCategories("1", 1, categories);
        Wait<List<Service>> services = new Wait<>();
        booking.loadCategoryServices(categories.get().get(0).getId(), 1, services);
        Service service = services.get().get(0);
        Wait<List<Professional>> professionals = new Wait<>();
        booking.loadServiceEmployments(service.getId(), 1, professionals);
        Professional professional = professionals.get().get(0);
        AppointmentAvailability.AvailabilityDay day = professional.getAvailableSlots().get(0);
        // The day's ISO date string and its first ISO time string are parsed and joined into one
        // LocalDateTime. The booked appointment must come back with exactly this value.
        LocalDateTime startsAt = LocalDate.parse(day.date).atTime(org.threeten.bp.LocalTime.parse(day.times.get(0)));

        Wait<Appointment> booked = new Wait<>();
        booking.bookAppointment(startsAt, service.getId(), professional.getId(), 0, booked);
        Appointment appointment = booked.get();
        assertEquals(startsAt, appointment.getDateTime());
        assertEquals(service.getName(), appointment.getService().getName());

        Wait<ArrayList<Appointment>> upcoming = new Wait<>();
        // Today's date is passed as an ISO string via LocalDate.toString().
        new AccountRepository(app.current).getUpcomingAppointments(LocalDate.now().toString(), upcoming);
        assertTrue(ids(upcoming.get()).contains(appointment.getAppointmentId()));

        Wait<Void> cancel = new Wait<>();
        booking.cancelAppointment(appointment.getAppointmentId(), cancel);
        cancel.get();
        Wait<ArrayList<Appointment>> after = new Wait<>();
        new AccountRepository(app.current).getUpcomingAppointments(LocalDate.now().toString(), after);
        // The same id must be gone after cancelling, which shows the cancel reached the server's
        // list and not just the local copy.
        assertTrue(!ids(after.get()).contains(appointment.getAppointmentId()));
    }

    @Test
    public void payPalPlusPaymentOfAnAppointmentAnswersItsCheckoutPage() throws Exception {
        AppRunner app = new AppRunner();
        app.launchSignedIn("maria@example.com");
        Wait<com.talnezo.data.model.PaypalPlusPaymentData> payment = new Wait<>();
        new BookingRepository(app.current).createPayment("1", "1", payment);
        // Only the start of the checkout link is compared, so any query part the server appends is
        // accepted.
        assertTrue(payment.get().getCheckoutUrl().startsWith("https://salonapp.example/paypal/checkout"));
    }

    /**
     * Appointments are reduced to their ids, so membership is checked by id rather than by
     * Appointment equality.
     */
    private static List<String> ids(List<Appointment> appointments) {
        List<String> ids = new ArrayList<>();
        for (Appointment a : appointments) ids.add(a.getAppointmentId());
        return ids;
    }
}
