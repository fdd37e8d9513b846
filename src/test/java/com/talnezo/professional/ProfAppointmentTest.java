/*
 * Drives the professional appointment screen under Robolectric. It adds time blocks, bookings,
 * clashing slots, monthly and daily repeats, new clients, and the client list's letter index.
 * professionalArea runs first each time: Ana is signed in, the professional menu is opened and its
 * tour dismissed. The small helpers click by id, pick list rows after forcing a layout, set times
 * through the TimePickerDialog, and call settle after each step so posted work runs. Results are
 * checked in one of two ways. Some go back and pull the day list to refresh, then read its texts.
 * Others read the stub server's stored appointments through savedAt.
 */
package com.talnezo.professional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;

import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.professional.ui.appointment.AppointmentActivity;
import com.talnezo.professional.ui.widget.ProfTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ProfAppointmentTest {
    static void click(AppRunner app, int id) throws Exception {
        // performClick runs the view's click listener directly, with no touch events; settle then
        // lets any screen or dialog it opens come up.
        app.current.findViewById(id).performClick();
        app.settle();
    }

    static void pickRow(AppRunner app, int listId, int position) throws Exception {
        RecyclerView list = app.current.findViewById(listId);
        // measure(0, 0) passes UNSPECIFIED specs and layout gives a fixed 480×800 area, so rows
        // are bound and findViewHolderForAdapterPosition can return them.
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // Gets a NullPointerException if the position was not laid out within those 800 pixels.
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        app.settle();
    }

    static void pickTime(AppRunner app, int hour, int minute) throws Exception {
        ((ProfTextView) app.current.findViewById(R.id.apt_start)).getEditText().performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button delivers the time set by updateTime to the screen, as confirming the
        // picker would.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /** From the schedule's add button: a service, a client, a time; saved, it shows in the day's list. */
    static void book(AppRunner app, int hour) throws Exception {
        // Must be called with the professional dashboard current, since the add button lives
        // there.
        click(app, R.id.prof_appointment_add);
        assertEquals(AppointmentActivity.class, app.current.getClass());
        click(app, R.id.apt_service);
        // Position 0: the first service and, below, the first client in their lists.
        pickRow(app, R.id.services_list, 0);
        click(app, R.id.apt_client);
        pickRow(app, R.id.client_list, 0);
        pickTime(app, hour, 0);
        // Fills the notes dialog's first EditText, found by depth-first search, and confirms it
        // with the positive button.
        click(app, R.id.apt_notes);
        AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
        ProfDashboardTest.editTextIn(notes.getWindow().getDecorView()).setText("Short fringe");
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Saving finishes AppointmentActivity when it succeeds; callers check isFinishing and go
        // back themselves.
        app.tap(app.current.findViewById(R.id.apt_btn_save));
    }

    /** Ana signed in, in the professional area past its tour. */
    private static AppRunner professionalArea() throws Exception {
        AppRunner app = ProfDashboardTest.startAsAna();
        ProfDashboardTest.openProfessional(app);
        // Dismisses the professional tour so the schedule itself is in front.
        click(app, R.id.tour_btn_enter);
        return app;
    }

    @Test
    public void blockTimeShowsAsBlockedInTheDay() throws Exception {
        AppRunner app = professionalArea();
        // A time block needs no service or client, only a start and an end.
        click(app, R.id.prof_appointment_add);
        pickTime(app, 14, 0);
        // The block-date button opens a second time picker, this time for the block's end.
        click(app, R.id.apt_blockdate);
        TimePickerDialog until = (TimePickerDialog) ShadowDialog.getLatestDialog();
        until.updateTime(15, 0);
        until.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        // Both pickers must have landed in the one field, shown as a start–end range.
        assertEquals("14:00 - 15:00", ((ProfTextView) app.current.findViewById(R.id.apt_start)).getText());
        app.tap(app.current.findViewById(R.id.apt_btn_save));
        assertTrue(app.current.isFinishing());
        app.back();
        ProfDashboardTest.pullToRefresh(app);
        // Passing the visible texts as the message shows what was on screen if the check fails.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(app.current.getString(R.string.prof_blocked_time)));
    }

    @Test
    public void bookForAClientShowsInTheDay() throws Exception {
        AppRunner app = professionalArea();
        book(app, 10);
        assertTrue(app.current.isFinishing());
        app.back();
        ProfDashboardTest.pullToRefresh(app);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Maria Silva"));
    }

    @Test
    public void clashingSlotShowsTheServersErrorAndCanBeSavedAnyway() throws Exception {
        AppRunner app = professionalArea();
        // The first 11:00 booking is saved and finished; back returns to the dashboard for a
        // second booking at the same hour.
        book(app, 11);
        app.back();
        book(app, 11);
        // The clash keeps the screen open and shows the server's error in a dialog instead of
        // finishing.
        assertEquals(AppointmentActivity.class, app.current.getClass());
        AlertDialog taken = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(app.current.getString(R.string.error_avail_appointment), ((android.widget.TextView) taken.findViewById(android.R.id.message)).getText().toString());
        // Confirming that dialog saves despite the clash, and the screen finishes.
        taken.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertTrue(app.current.isFinishing());
    }

    /** Clicks the field and picks the item at the position in the list it opens. */
    static void pickItem(AppRunner app, android.view.View field, int position) throws Exception {
        field.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        app.settle();
    }

    /** Monthly on day 31 until the first of the fourth month: today, then the 31st or the month's last day of each month after. */
    @Test
    public void repeatMonthlySavesOnePerMonth() throws Exception {
        AppRunner app = professionalArea();
        click(app, R.id.prof_appointment_add);
        click(app, R.id.apt_service);
        pickRow(app, R.id.services_list, 0);
        click(app, R.id.apt_client);
        pickRow(app, R.id.client_list, 0);
        pickTime(app, 12, 0);
        // Taken from the same LocalDate.now that the expected days are built from below.
        org.threeten.bp.LocalDate today = org.threeten.bp.LocalDate.now();
        // The until date, the first of the fourth month ahead, lets months 0 to 3 in and keeps the
        // fourth out.
        repeat(app, 3, 30, today.plusMonths(4).withDayOfMonth(1)); // Monthly, 31
        app.tap(app.current.findViewById(R.id.apt_btn_save));
        assertTrue(app.current.isFinishing());

        java.util.Set<String> expected = new java.util.TreeSet<>();
        // Example: starting on the 15th, the set holds that day, then the last day of each of the
        // next three months (28, 29, 30 or 31), each followed by T12:00; LocalDate prints as
        // yyyy-MM-dd, matching the stored prefix.
        for (int m = 0; m < 4; m++) expected.add((m == 0 ? today : today.plusMonths(m).withDayOfMonth(today.plusMonths(m).lengthOfMonth())) + "T12:00");
        // Both sides are TreeSets, so the comparison ignores order and collapses duplicates.
        assertEquals(expected, savedAt(app, "T12:00"));
    }

    /** On the appointment screen: the repeat picked by its unit's and interval's positions in their lists, until the date, saved. */
    static void repeat(AppRunner app, int unit, int interval, org.threeten.bp.LocalDate until) throws Exception {
        click(app, R.id.apt_repeat);
        // The repeat options are taken from the last fragment the manager lists, taken to be the
        // one the repeat click just added.
        android.view.View repeat = ((android.support.v4.app.Fragment) ProfDashboardTest.fragments(app).get(ProfDashboardTest.fragments(app).size() - 1)).getView();
        pickItem(app, repeat.findViewById(R.id.apt_repeat), unit);
        pickItem(app, repeat.findViewById(R.id.apt_interval), interval);
        ((ProfTextView) repeat.findViewById(R.id.apt_until)).getEditText().performClick();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePickerDialog counts months from 0, while LocalDate counts them from 1, hence the
        // minus one.
        date.updateDate(until.getYear(), until.getMonthValue() - 1, until.getDayOfMonth());
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        // This save belongs to the repeat fragment and only confirms the repeat; the appointment
        // itself is still saved by the caller.
        repeat.findViewById(R.id.apt_btn_save).performClick();
        app.settle();
    }

    /** The server's appointments starting at the time (e.g. "T12:00"), each as its date and time. */
    static java.util.Set<String> savedAt(AppRunner app, String time) {
        java.util.Set<String> saved = new java.util.TreeSet<>();
        for (com.google.gson.JsonObject a : app.server.store.all("appointments")) {
            String at = stubserver.JsonApiStore.attr(a, "starts_at");
            // contains matches the time anywhere in starts_at; substring(0, 16) keeps
            // "yyyy-MM-ddTHH:mm", so "…T12:00:00…" becomes the date plus "T12:00".
            if (at.contains(time)) saved.add(at.substring(0, 16));
        }
        return saved;
    }

    /** An appointment opened from the day and repeated daily keeps its record on its day; the days after get new ones. */
    @Test
    public void editWithADailyRepeatKeepsTheAppointmentAndAddsTheDaysAfter() throws Exception {
        AppRunner app = professionalArea();
        book(app, 13);
        app.back();
        ProfDashboardTest.pullToRefresh(app);
        org.threeten.bp.LocalDate today = org.threeten.bp.LocalDate.now();
        // Stays null if no stored appointment starts today at 13:00.
        String id = null;
        for (com.google.gson.JsonObject a : app.server.store.all("appointments")) {
            if (stubserver.JsonApiStore.attr(a, "starts_at").startsWith(today + "T13:00")) id = a.get("id").getAsString();
        }
        RecyclerView list = app.current.findViewById(R.id.dayAppointmentList);
        list.measure(0, 0);
        // A 4000-pixel height lays out every row, so each one is a child that the loop below can
        // read.
        list.layout(0, 0, 480, 4000);
        // Clicks each row whose time text reads 13:00; rows without that time view, such as the
        // header, are passed over.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            android.widget.TextView time = list.getChildAt(i).findViewById(R.id.appointment_time);
            if (time != null && "13:00".contentEquals(time.getText())) list.getChildAt(i).performClick();
        }
        app.settle();
        assertEquals(AppointmentActivity.class, app.current.getClass());
        org.threeten.bp.LocalDate until = today.plusDays(2);
        // Until two days ahead, so a daily repeat should give today and the next two days.
        repeat(app, 1, 0, until); // Daily, 1 day
        app.tap(app.current.findViewById(R.id.apt_btn_save));
        assertTrue(app.current.isFinishing());

        // Exactly three 13:00 appointments in store: one per day from today to until, none twice.
        assertEquals(new java.util.TreeSet<>(java.util.Arrays.asList(today + "T13:00", today.plusDays(1) + "T13:00", until + "T13:00")), savedAt(app, "T13:00"));
        // The record found before the edit still exists and still starts today, so editing kept it
        // and did not replace it.
        assertTrue(stubserver.JsonApiStore.attr(app.server.store.get("appointments", id), "starts_at").startsWith(today + "T13:00"));
    }

    /** A name not among the clients: the list offers to add it; the new client is booked and shows in the day. */
    @Test
    public void newClientWhileBooking() throws Exception {
        AppRunner app = professionalArea();
        click(app, R.id.prof_appointment_add);
        click(app, R.id.apt_service);
        pickRow(app, R.id.services_list, 0);
        click(app, R.id.apt_client);
        ((android.widget.SearchView) app.current.findViewById(R.id.client_search)).setQuery("Joana Souza", false);
        app.settle();
        click(app, R.id.client_add);
        ((com.talnezo.ui.widget.BDEditText) app.current.findViewById(R.id.client_set_mobile)).getEditText().setText("11912345678");
        // Robolectric's shadow clicks the save menu item on the new-client screen, as no toolbar
        // tap is available.
        org.robolectric.Shadows.shadowOf(app.current).clickMenuItem(R.id.action_save);
        app.settle();
        // After saving, the appointment screen is current again with the new client already set.
        assertEquals("Joana Souza", ((ProfTextView) app.current.findViewById(R.id.apt_client)).getText());
        pickTime(app, 13, 0);
        app.tap(app.current.findViewById(R.id.apt_btn_save));
        assertTrue(app.current.isFinishing());
        app.back();
        ProfDashboardTest.pullToRefresh(app);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Joana Souza"));
    }

    /** Touching the A–Z index beside the client list shows the letter of the row it points at. */
    @Test
    public void clientIndexShowsTheLetter() throws Exception {
        AppRunner app = professionalArea();
        click(app, R.id.prof_appointment_add);
        click(app, R.id.apt_client);
        com.talnezo.professional.ui.widget.RecyclerViewIndex index = app.current.findViewById(R.id.client_list_index);
        // Exact specs give the index strip a width of 80 and a height of 400, laid out at the
        // right edge from x 400 to 480.
        index.measure(android.view.View.MeasureSpec.makeMeasureSpec(80, android.view.View.MeasureSpec.EXACTLY), android.view.View.MeasureSpec.makeMeasureSpec(400, android.view.View.MeasureSpec.EXACTLY));
        index.layout(400, 0, 480, 400);
        long t = android.os.SystemClock.uptimeMillis();
        // A down touch at x 76, y 10 lands near the top of the strip, with no up or move after it.
        index.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 76, 10, 0));
        android.widget.TextView bubble = index.findViewById(R.id.recycler_view_index_bubble);
        assertEquals(android.view.View.VISIBLE, bubble.getVisibility());
        // The bubble must be visible and show the letter for the row the touch points at.
        assertEquals("M", bubble.getText().toString());
    }
}
