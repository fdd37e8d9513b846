/*
 * Tests the appointment screens end to end on AppRunner, each test starting its own signed-in app
 * with stopCovered set. The tests drive the schedule, details, rebooking, review and PayPal flows
 * by clicks, taps, back presses and browse, and then check the screen reached, its texts or the
 * server's store. Bookings go through BookingRepository for tomorrow at a whole hour. The booking
 * and pending-review calls hand their answer out through a one-element array that the test fills
 * by settling repeatedly. The helpers lay lists out at a fixed 1080x1920 so that their rows exist
 * to be clicked.
 */
package com.talnezo.appointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.data.api.booking.BookingRepository;
import com.talnezo.data.model.Appointment;
import com.talnezo.ui.menu.schedule.AppointmentDetailsActivity;
import com.talnezo.ui.menu.schedule.ScheduleActivity;
import com.talnezo.ui.menu.schedule.widget.ShareToMapAppPopupMenu;
import com.talnezo.ui.menu.search.SearchActivity;
import com.talnezo.business.BookingJobsTest;
import com.talnezo.ui.business.BusinessDashboardActivity;
import com.talnezo.ui.business.date.DateActivity;
import com.talnezo.ui.business.date.ScheduleSuccessActivity;
import com.talnezo.ui.review.ReviewAppointmentActivity;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.util.DateTimeUtils;
import com.talnezo.ui.menu.schedule.appointment.AppointmentFragment;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.threeten.bp.DayOfWeek;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalTime;

import java.time.Duration;
import java.util.List;

import rx.SingleSubscriber;
import stubserver.JsonApiStore;
import com.google.gson.JsonObject;

/**
 * The letter prefixes fix the run order a to i under NAME_ASCENDING.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppointmentsTest {

    static AppRunner start() throws Exception {
        return start("maria@example.com");
    }

    static AppRunner start(String email) throws Exception {
        AppRunner app = new AppRunner();
        // Set before anything opens, so every covered screen is paused and stopped and later
        // back() calls restart it, as on a device.
        app.stopCovered = true;
        app.freshProcess();
        app.launchSignedIn(email);
        return app;
    }

    /**
     * The latest dialog Robolectric recorded, cast to the support AlertDialog; a dialog of another
     * class fails the cast.
     */
    static android.support.v7.app.AlertDialog dialog() {
        return (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    /** Scrolls the view of the current screen into sight, as a person does, and taps it. */
    static void tapOn(AppRunner app, int id) throws Exception {
        View v = app.current.findViewById(id);
        // Asks the scrolling parents to bring the whole view on screen, and the idle lets that
        // scroll run first, because tap hits the view's window position and would miss a view that
        // is still scrolled away.
        v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
        shadowOf(Looper.getMainLooper()).idle();
        app.tap(v);
    }

    static void openSchedule(AppRunner app) throws Exception {
        ((NavigationView) app.current.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_schedules, 0);
        app.settle();
    }

    /** Books tomorrow (Monday when that is Sunday) at the hour through the app's booking repository. */
    static Appointment book(AppRunner app, String serviceId, String professionalId, int hour) throws Exception {
        LocalDate day = LocalDate.now().plusDays(1);
        // Example: on a Saturday, tomorrow is Sunday, so the booking moves to Monday, two days
        // ahead.
        if (day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.plusDays(1);
        // A one-element array lets the anonymous subscriber pass its result out.
        Appointment[] out = new Appointment[1];
        new BookingRepository(app.current).bookAppointment(day.atTime(LocalTime.of(hour, 0)), serviceId, professionalId, 0,
                new SingleSubscriber<Appointment>() {
                    @Override public void onSuccess(Appointment a) { out[0] = a; }
                    // A failed booking throws, failing the test from the callback.
                    @Override public void onError(Throwable e) { throw new AssertionError(e); }
                });
        // Each settle lasts at least two seconds, so the wait is bounded, and the result is null
        // if no answer came in 100 rounds.
        for (int i = 0; i < 100 && out[0] == null; i++) app.settle();
        return out[0];
    }

    /** The RecyclerView of the shown schedule tab. */
    static RecyclerView tabList(AppRunner app) {
        ViewPager pager = app.current.findViewById(R.id.viewpager);
        View page = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            // On tab 0 the first fragment with a view is used; on tab 1 every later
            // AppointmentFragment overwrites it, so the last one in the manager's list wins.
            if (f instanceof AppointmentFragment && ((AppointmentFragment) f).getView() != null && page == null) page = f.getView();
            else if (f instanceof AppointmentFragment && pager.getCurrentItem() == 1) page = f.getView();
        }
        // Requires that some AppointmentFragment had a view; otherwise page is null here.
        RecyclerView rv = page.findViewById(R.id.rv_appointments);
        // A fixed exact size makes the RecyclerView lay out and bind rows, so
        // findViewHolderForAdapterPosition finds them.
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static void later(AppRunner app, int seconds) throws Exception {
        // Moves the main looper's clock on by the given seconds, running the timers due in that
        // span, then settles.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        app.settle();
    }

    @Test
    public void a_scheduleListsThePastAppointmentAndLeadsFromAnEmptyUpcomingTabToSearch() throws Exception {
        AppRunner app = start();
        openSchedule(app);
        assertEquals(ScheduleActivity.class, app.current.getClass());
        // The upcoming tab shows first and is empty for this user.
        assertTrue(app.visibleTexts().contains("You have no upcoming appointments."));
        ((ViewPager) app.current.findViewById(R.id.viewpager)).setCurrentItem(1);
        app.settle();
        // Tab 1 holds the user's single past appointment.
        assertEquals(1, tabList(app).getAdapter().getItemCount());
        ((ViewPager) app.current.findViewById(R.id.viewpager)).setCurrentItem(0);
        app.settle();
        // The empty tab's search button leads to the search screen.
        app.current.findViewById(R.id.btn_search).performClick();
        app.settle();
        assertEquals(SearchActivity.class, app.current.getClass());
    }

    @Test
    public void b_bookedAppointmentIsCountedOffersPayPalOnceAndIsCalledAndCancelledWithAReason() throws Exception {
        AppRunner app = start();
        // Books service 1 with professional 1 at 10:00; launching again brings back a dashboard
        // that counts it.
        book(app, "1", "1", 10);
        app.launch();
        NavigationView nav = app.current.findViewById(R.id.navigation_view);
        // The schedules item's counter shows the one upcoming appointment.
        assertEquals("1", ((TextView) nav.getMenu().findItem(R.id.menu_schedules).getActionView().findViewById(R.id.drawerCounter)).getText().toString());
        openSchedule(app);
        // Opening the schedule first shows the PayPal offer dialog.
        android.app.Dialog popup = dialog();
        assertTrue(popup.isShowing());
        popup.findViewById(R.id.dialog_paypal_later).performClick();
        app.back();
        openSchedule(app);
        // After "later", going back and reopening shows no new dialog: the latest is the same one,
        // now closed, so the offer comes only once.
        assertTrue(dialog() == popup && !popup.isShowing());
        tabList(app).findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle();
        // The permission is granted before the click so that the call button starts a dial intent;
        // peekNextStartedActivity reads it without consuming it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.current.findViewById(R.id.appointment_bt_call).performClick();
        assertEquals("tel:+55 11 3000-0001", shadowOf(app.current).peekNextStartedActivity().getDataString());
        tapOn(app, R.id.appointment_bt_cancel);
        // The negative button of the cancel confirmation leads on to the dialog of reasons.
        dialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        app.settle();
        RecyclerView reasons = dialog().findViewById(R.id.rv_feedback);
        // The reasons list is laid out by hand so that its rows are bound before one is clicked.
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        reasons.layout(0, 0, 1080, 1920);
        // Picks the second reason (position 1).
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Three looper seconds let the cancellation finish and the details screen finish itself.
        later(app, 3);
        assertTrue(app.current.isFinishing());
        app.back();
        later(app, 2);
        // Back on the schedule, the upcoming tab is empty again after the cancellation.
        assertEquals(0, tabList(app).getAdapter().getItemCount());
    }

    @Test
    public void c_pastAppointmentDetailsOpenTheMapTheBusinessBookingAgainAndChangingTheNewOne() throws Exception {
        AppRunner app = start();
        openSchedule(app);
        ((ViewPager) app.current.findViewById(R.id.viewpager)).setCurrentItem(1);
        app.settle();
        tabList(app).findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle();
        // The past appointment's details show its state as "Completed".
        assertTrue(app.visibleTexts().contains("Completed"));
        tapOn(app, R.id.appointment_tv_address);
        // The address opens the map chooser as an activity; close() finishes it and returns to the
        // details.
        assertEquals(ShareToMapAppPopupMenu.class, app.current.getClass());
        app.close();
        tapOn(app, R.id.appointment_tv_business);
        assertEquals(BusinessDashboardActivity.class, app.current.getClass());
        app.close();
        // Rescheduling opens DateActivity with the old appointment's category, service and
        // professional shown.
        tapOn(app, R.id.appointment_bt_reschedule);
        assertEquals(DateActivity.class, app.current.getClass());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(java.util.Arrays.asList("Hair", "Women's Haircut", "Ana ")));
        // Without this second, the times of the picked professional are not laid out yet and
        // "12:00" cannot be found.
        later(app, 1);  // the picked professional's times are laid out in the next frames
        // Tomorrow at noon is picked and the booking confirmed, the four labels tapped in this
        // order.
        for (String t : new String[]{"Tomorrow", "12:00", "Continue", "Confirm appointment"}) BookingJobsTest.tap(app, t);
        assertEquals(ScheduleSuccessActivity.class, app.current.getClass());
        // Looks the new booking up in the server's store by user 1, a noon start and employment 1;
        // exactly one must match, and its service must be 1.
        List<JsonObject> booked = app.server.store.find("appointments", a -> "1".equals(JsonApiStore.attr(a, "user_id"))
                && JsonApiStore.attr(a, "starts_at").endsWith("T12:00:00") && "1".equals(JsonApiStore.relId(a, "employment")));
        assertEquals(1, booked.size());
        assertEquals("1", JsonApiStore.relId(booked.get(0), "service"));

        app.launch();  // the new appointment is a future one: "Change appointment" moves it
        openSchedule(app);
        tabList(app).findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle();
        // A future appointment offers the edit button instead of rescheduling.
        tapOn(app, R.id.appointment_bt_edit);
        assertEquals(DateActivity.class, app.current.getClass());
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Women's Haircut"));
        // The professional is picked again before a new time can be chosen.
        BookingJobsTest.tapProfessional(app, "Ana");
        for (String t : new String[]{"Tomorrow", "13:00", "Continue", "Confirm changes"}) BookingJobsTest.tap(app, t);
        // The same stored appointment, found by its id, now starts at 13:00, so the change moved
        // it rather than adding a second one.
        assertTrue(JsonApiStore.attr(app.server.store.get("appointments", booked.get(0).get("id").getAsString()), "starts_at").endsWith("T13:00:00"));
    }

    @Test
    public void d_reservationShowsItsLeaseCountdownAndIsPaidThroughPayPalCheckout() throws Exception {
        AppRunner app = start();
        // A booking of service 5 with professional 3 at 11:00 comes back as a reservation that
        // must be paid.
        Appointment a = book(app, "5", "3", 11);
        // Opens the details directly; the two looper seconds let the lease countdown text appear.
        app.current.startActivity(AppointmentDetailsActivity.createIntent(app.current, a));
        later(app, 2);
        // The remaining lease time is shown in minutes.
        assertTrue(app.visibleTexts().toString().contains("Pay within 14 min"));
        // Tells the server to approve the PayPal checkout of this user, so the page played by
        // browse succeeds.
        app.server.approvePayPal(com.talnezo.manager.session.AuthManager.getInstance().getUser().getId());
        tapOn(app, R.id.appointment_bt_pay);
        tapOn(app, R.id.payment_methods_card);
        ((TextView) app.current.findViewById(R.id.business_payment_data_name)).setText("Maria Silva");
        ((TextView) app.current.findViewById(R.id.business_payment_data_email)).setText("maria@example.com");
        ((TextView) app.current.findViewById(R.id.business_payment_data_phone)).setText("11987654321");
        ((TextView) app.current.findViewById(R.id.business_payment_data_cpf)).setText("52998224725");
        // The payer form is filled above, since its fields are set directly rather than typed.
        tapOn(app, R.id.business_payment_data_confirm);
        // back() hands the form screen's result to the screen below, as the system would.
        app.back();
        // The checkout page runs in the WebView that is the content's first child; browse follows
        // its redirects and passes its console messages on.
        app.browse((android.webkit.WebView) ((ViewGroup) app.current.findViewById(android.R.id.content)).getChildAt(0));
        app.back();
        later(app, 1);
        assertTrue(app.visibleTexts().contains("Paid"));
        // Two more looper seconds check that the paid screen is not finished by the countdown.
        later(app, 2);  // the paid screen stays open: the countdown of the reservation stopped
        assertEquals(AppointmentDetailsActivity.class, app.current.getClass());
        assertTrue(!app.current.isFinishing());
    }

    @Test
    public void e_reviewReminderOffersThePastAppointmentWhoseStarsAndCommentAreSent() throws Exception {
        AppRunner app = start();
        // The dashboard's snackbar action opens the review of the past appointment.
        app.current.getWindow().getDecorView().findViewById(R.id.snackbar_action).performClick();
        app.settle();
        assertEquals(ReviewAppointmentActivity.class, app.current.getClass());
        // A touch-down alone is sent to the fourth star, at (1,1) in its own coordinates.
        app.current.findViewById(R.id.star4).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((TextView) app.current.findViewById(R.id.review_comment)).setText("Great cut");
        tapOn(app, R.id.review_send);
        assertTrue(app.current.isFinishing());
        List<Appointment>[] pending = new List[1];
        // Asks the server afterwards for reviews still pending as of today; none may remain.
        new AccountRepository(app.current).fetchPendingReviews(DateTimeUtils.todayIsoDate(), new SingleSubscriber<java.util.ArrayList<Appointment>>() {
            @Override public void onSuccess(java.util.ArrayList<Appointment> list) { pending[0] = list; }
            @Override public void onError(Throwable e) { throw new AssertionError(e); }
        });
        for (int i = 0; i < 100 && pending[0] == null; i++) app.settle();
        assertEquals(0, pending[0].size());
    }

    @Test
    public void f_reservationLeftUnpaidIsDroppedWhenItsLeaseRunsOut() throws Exception {
        AppRunner app = start();
        Appointment a = book(app, "5", "4", 14);
        // A copy of the booking whose last argument puts the lease end two seconds from now, in
        // epoch seconds of local time read as UTC.
        Appointment ending = new Appointment(a.getAppointmentId(), null, a.getDateTime(), a.getPrice(), false, true, true, true, a.getState(), true,
                a.getBusiness(), a.getServiceCategory(), a.getService(), a.getProfessional(), a.getEventId(),
                org.threeten.bp.LocalDateTime.now().plusSeconds(2).toEpochSecond(org.threeten.bp.ZoneOffset.UTC));
        app.current.startActivity(AppointmentDetailsActivity.createIntent(app.current, ending));
        app.settle();
        // The screen stays open while the lease has time left.
        assertTrue(!app.current.isFinishing());
        // Real time must pass the lease end, because the looper clock alone does not move it; the
        // two looper seconds then let the screen finish itself.
        Thread.sleep(3000);
        later(app, 2);
        assertTrue(app.current.isFinishing());
    }

    static android.webkit.WebView web(AppRunner app) {
        // The PayPal screens hold their WebView as the content's first child.
        return (android.webkit.WebView) ((ViewGroup) app.current.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void g_payPalPopupContinueLinksTheAccountThroughItsBillingAgreement() throws Exception {
        AppRunner app = start();
        // Books service 1 with professional 2 at 9:00, then relaunches so that opening the
        // schedule offers PayPal.
        book(app, "1", "2", 9);
        app.launch();
        app.server.approvePayPal(com.talnezo.manager.session.AuthManager.getInstance().getUser().getId());
        openSchedule(app);
        // Continue in the offer opens the PayPal linking screen.
        dialog().findViewById(R.id.dialog_paypal_continue).performClick();
        app.settle();
        assertEquals(com.talnezo.ui.menu.paymentmethods.PayPalWebViewAuthActivity.class, app.current.getClass());
        app.browse(web(app));
        app.back();
        // Once the page has run and back() returned its result, the signed-in user has a linked
        // PayPal account.
        assertTrue(com.talnezo.manager.session.AuthManager.getInstance().getUser().hasPaypalAccount());
    }

    @Test
    public void h_reservationIsPaidWithThePayPalAccountLinkedWhenPayingAfterACancelledLinking() throws Exception {
        AppRunner app = start("lucas@example.com");
        Appointment a = book(app, "5", "3", 15);
        app.current.startActivity(AppointmentDetailsActivity.createIntent(app.current, a));
        app.settle();
        tapOn(app, R.id.appointment_bt_pay);
        // Paying by PayPal without a linked account first asks to link one.
        tapOn(app, R.id.payment_methods_paypal);
        app.back();
        later(app, 1);
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();  // link first: the payer cancels on PayPal
        app.settle();
        app.browse(web(app));
        app.back();
        // The first linking is not approved by the server, so it fails with this message.
        assertTrue(app.visibleTexts().contains("Could not link your PayPal account"));
        // Approval is set only now, so the second linking succeeds.
        app.server.approvePayPal(com.talnezo.manager.session.AuthManager.getInstance().getUser().getId());
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();  // asked again: now the payer approves
        app.settle();
        app.browse(web(app));
        app.back();
        dialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();  // the price
        app.settle();
        assertTrue(app.visibleTexts().contains("Paid"));
    }

    @Test
    public void i_reservationWhoseLeaseRunsOutLeavesTheUpcomingList() throws Exception {
        AppRunner app = start();
        Appointment a = book(app, "6", "4", 16);
        // Moves the stored lease end to three seconds ahead, as an ISO offset date-time with whole
        // seconds, before the schedule loads it.
        app.server.store.get("appointments", a.getAppointmentId()).getAsJsonObject("attributes")
                .addProperty("lease_expiration_time", java.time.OffsetDateTime.now().plusSeconds(3).withNano(0).format(java.time.format.DateTimeFormatter.ISO_OFFSET_DATE_TIME));
        openSchedule(app);
        // The row count with the reservation still in it.
        int listed = tabList(app).getAdapter().getItemCount();
        Thread.sleep(4000);
        later(app, 2);
        // Four real seconds plus two looper seconds pass the lease end, so the list has one row
        // fewer.
        assertEquals(listed - 1, tabList(app).getAdapter().getItemCount());
    }
}
