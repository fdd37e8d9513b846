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

@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AppointmentsTest {

    static AppRunner start() throws Exception {
        AppRunner app = new AppRunner();
        app.stopCovered = true;
        app.freshProcess();
        app.launchSignedIn("maria@example.com");
        return app;
    }

    static android.support.v7.app.AlertDialog dialog() {
        return (android.support.v7.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
    }

    static void openSchedule(AppRunner app) throws Exception {
        ((NavigationView) app.current.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_schedules, 0);
        app.settle();
    }

    /** Books tomorrow (Monday when that is Sunday) at the hour through the app's booking repository. */
    static Appointment book(AppRunner app, String serviceId, String professionalId, int hour) throws Exception {
        LocalDate day = LocalDate.now().plusDays(1);
        if (day.getDayOfWeek() == DayOfWeek.SUNDAY) day = day.plusDays(1);
        Appointment[] out = new Appointment[1];
        new BookingRepository(app.current).bookAppointment(day.atTime(LocalTime.of(hour, 0)), serviceId, professionalId, 0,
                new SingleSubscriber<Appointment>() {
                    @Override public void onSuccess(Appointment a) { out[0] = a; }
                    @Override public void onError(Throwable e) { throw new AssertionError(e); }
                });
        for (int i = 0; i < 100 && out[0] == null; i++) app.settle();
        return out[0];
    }

    /** The RecyclerView of the shown schedule tab. */
    static RecyclerView tabList(AppRunner app) {
        ViewPager pager = app.current.findViewById(R.id.viewpager);
        View page = null;
        for (android.support.v4.app.Fragment f : ((android.support.v4.app.FragmentActivity) app.current).getSupportFragmentManager().getFragments()) {
            if (f instanceof AppointmentFragment && ((AppointmentFragment) f).getView() != null && page == null) page = f.getView();
            else if (f instanceof AppointmentFragment && pager.getCurrentItem() == 1) page = f.getView();
        }
        RecyclerView rv = page.findViewById(R.id.rv_appointments);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 1920);
        return rv;
    }

    static void later(AppRunner app, int seconds) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        app.settle();
    }

    @Test
    public void a_scheduleShowsEmptyUpcomingLeadingToSearchAndThePastAppointment() throws Exception {
        AppRunner app = start();
        openSchedule(app);
        assertEquals(ScheduleActivity.class, app.current.getClass());
        System.out.println("TEXTS A " + app.visibleTexts() + " popup " + dialog().isShowing());
        dialog().findViewById(R.id.dialog_paypal_later).performClick();
        app.back();
        openSchedule(app);
        System.out.println("POPUP AGAIN " + dialog().isShowing());
        ((ViewPager) app.current.findViewById(R.id.viewpager)).setCurrentItem(1);
        app.settle();
        RecyclerView past = tabList(app);
        System.out.println("PAST " + past.getAdapter().getItemCount());
        app.screenshot("/tmp/tappt/past.png");
        ((ViewPager) app.current.findViewById(R.id.viewpager)).setCurrentItem(0);
        app.settle();
        app.current.findViewById(R.id.btn_search).performClick();
        app.settle();
        System.out.println("AFTER SEARCH " + app.current);
    }

    @Test
    public void b_bookedAppointmentIsCountedListedCalledAndCancelledWithAReason() throws Exception {
        AppRunner app = start();
        book(app, "1", "1", 10);
        app.launch();
        NavigationView nav = app.current.findViewById(R.id.navigation_view);
        TextView counter = nav.getMenu().findItem(R.id.menu_schedules).getActionView().findViewById(R.id.drawerCounter);
        System.out.println("COUNTER " + counter.getText());
        openSchedule(app);
        RecyclerView rv = tabList(app);
        System.out.println("UPCOMING " + rv.getAdapter().getItemCount());
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle();
        System.out.println("DETAILS " + app.current + " " + app.visibleTexts());
        app.screenshot("/tmp/tappt/details-future.png");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        app.current.findViewById(R.id.appointment_bt_call).performClick();
        Intent call = shadowOf(app.current).peekNextStartedActivity();
        System.out.println("CALL " + call);
        app.tap(app.current.findViewById(R.id.appointment_bt_cancel));
        dialog().getButton(android.content.DialogInterface.BUTTON_NEGATIVE).performClick();
        app.settle();
        android.app.Dialog feedback = dialog();
        RecyclerView reasons = feedback.findViewById(R.id.rv_feedback);
        reasons.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        reasons.layout(0, 0, 1080, 1920);
        reasons.findViewHolderForAdapterPosition(1).itemView.performClick();
        later(app, 3);
        System.out.println("FINISHING " + app.current.isFinishing());
        app.back();
        later(app, 2);
        System.out.println("AFTER CANCEL " + app.visibleTexts());
        app.screenshot("/tmp/tappt/after-cancel.png");
    }

    @Test
    public void c_pastAppointmentDetailsOpenTheMapTheBusinessAndRescheduling() throws Exception {
        AppRunner app = start();
        openSchedule(app);
        ((ViewPager) app.current.findViewById(R.id.viewpager)).setCurrentItem(1);
        app.settle();
        tabList(app).findViewHolderForAdapterPosition(0).itemView.performClick();
        app.settle();
        System.out.println("PAST DETAILS " + app.current + " " + app.visibleTexts());
        app.screenshot("/tmp/tappt/details-past.png");
        app.tap(app.current.findViewById(R.id.appointment_tv_address));
        System.out.println("MAP " + app.current);
        app.back();
        app.tap(app.current.findViewById(R.id.appointment_tv_business));
        System.out.println("BUSINESS " + app.current + " " + app.current.getIntent().getExtras());
        app.back();
        app.tap(app.current.findViewById(R.id.appointment_bt_reschedule));
        System.out.println("RESCHEDULE " + app.current + " " + app.current.getIntent().getExtras());
        app.back();
        app.tap(app.current.findViewById(R.id.appointment_bt_edit));
        System.out.println("EDIT " + app.current + " " + app.current.getIntent().getExtras());
    }

    @Test
    public void d_unpaidReservationCountsDownAndIsPaidWithPayPal() throws Exception {
        AppRunner app = start();
        Appointment a = book(app, "5", "3", 11);
        System.out.println("BOOKED " + a.getState() + " lease " + a.isLease() + " exp " + a.getLeaseExpirationDateTime());
        openSchedule(app);
        System.out.println("POPUP " + ShadowAlertDialog.getLatestDialog());
        app.current.startActivity(AppointmentDetailsActivity.createIntent(app.current, a));
        app.settle();
        later(app, 2);
        System.out.println("LEASE DETAILS " + app.visibleTexts());
        app.screenshot("/tmp/tappt/lease.png");
        System.out.println("POPUP2 " + ShadowAlertDialog.getLatestDialog());
        app.server.approvePayPal(com.talnezo.manager.session.AuthManager.getInstance().getUser().getId());
        app.tap(app.current.findViewById(R.id.appointment_bt_pay));
        System.out.println("METHODS " + app.current);
        app.tap(app.current.findViewById(R.id.payment_methods_card));
        ((TextView) app.current.findViewById(R.id.business_payment_data_name)).setText("Maria Silva");
        ((TextView) app.current.findViewById(R.id.business_payment_data_email)).setText("maria@example.com");
        ((TextView) app.current.findViewById(R.id.business_payment_data_phone)).setText("11987654321");
        ((TextView) app.current.findViewById(R.id.business_payment_data_cpf)).setText("52998224725");
        app.tap(app.current.findViewById(R.id.business_payment_data_confirm));
        System.out.println("FORM " + app.current.isFinishing());
        app.back();
        System.out.println("PAY " + app.current);
        app.browse((android.webkit.WebView) ((ViewGroup) app.current.findViewById(android.R.id.content)).getChildAt(0));
        app.back();
        later(app, 1);
        System.out.println("PAID " + app.visibleTexts());
        app.screenshot("/tmp/tappt/paid.png");
    }

    @Test
    public void e_reviewReminderOffersThePastAppointmentWhoseStarsAndCommentAreSent() throws Exception {
        AppRunner app = start();
        View action = app.current.getWindow().getDecorView().findViewById(R.id.snackbar_action);
        System.out.println("SNACK " + (action == null ? null : ((TextView) action).getText()) + " " + app.visibleTexts());
        action.performClick();
        app.settle();
        System.out.println("REVIEW " + app.current + " " + app.visibleTexts());
        View star4 = app.current.findViewById(R.id.star4);
        star4.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        ((TextView) app.current.findViewById(R.id.review_comment)).setText("Great cut");
        app.tap(app.current.findViewById(R.id.review_send));
        System.out.println("SENT " + app.current.isFinishing());
    }

    @Test
    public void f_reservationLeftUnpaidIsDroppedWhenItsLeaseRunsOut() throws Exception {
        AppRunner app = start();
        Appointment a = book(app, "5", "4", 14);
        Appointment ending = new Appointment(a.getAppointmentId(), null, a.getDateTime(), a.getPrice(), false, true, true, true, a.getState(), true,
                a.getBusiness(), a.getServiceCategory(), a.getService(), a.getProfessional(), a.getEventId(),
                org.threeten.bp.LocalDateTime.now().plusSeconds(2).toEpochSecond(org.threeten.bp.ZoneOffset.UTC));
        app.current.startActivity(AppointmentDetailsActivity.createIntent(app.current, ending));
        app.settle();
        System.out.println("LEASE F " + ((TextView) app.current.findViewById(R.id.appointment_expiration_time)).getText() + " " + app.current.isFinishing());
        Thread.sleep(3000);
        later(app, 2);
        System.out.println("EXPIRED " + app.current.isFinishing());
    }
}
