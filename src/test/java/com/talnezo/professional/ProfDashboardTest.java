/*
 * Checks the professional schedule: reaching it from the navigation menu with a tour shown only
 * once, the day list's notes, opening and swipe-delete with undo, and the month calendar picking a
 * day. It also holds the shared helpers that ProfAppointmentTest calls. startAsAna launches with
 * Ana's saved session. openProfessional picks the professional menu item. pullToRefresh calls the
 * refresh listener and lays out the day list. editTextIn, fragments and dayView search the view
 * tree or the fragment manager. The order of calls matters: openProfessional needs the launched
 * dashboard, and list checks need the layout that pullToRefresh or a direct measure and layout
 * gives.
 */
package com.talnezo.professional;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.widget.EditText;
import com.talnezo.professional.ui.appointment.AppointmentActivity;
import com.talnezo.professional.ui.main.dashboard.MainDashboardWeekViewFragment;
import java.lang.reflect.Field;
import java.time.Duration;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;

import com.talnezo.App;
import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.professional.ui.main.ProfMainDashboardActivity;
import com.talnezo.professional.ui.tour.ProfTourFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfDashboardTest {
    static AppRunner startAsAna() throws Exception {
        AppRunner app = new AppRunner();
        app.stopCovered = true; // a covered or finished screen (the launcher) no longer gets the app's events, as on a device
        // Unlike Screen.start, no frame is drawn after launch; callers rely on settle instead.
        app.tourSeen();
        ((App) RuntimeEnvironment.getApplication()).initialize(); // as the launcher does, so a session can be saved
        app.savedSessionOf("ana@example.com");
        app.launch();
        return app;
    }

    static void openProfessional(AppRunner app) throws Exception {
        NavigationView nav = app.current.findViewById(R.id.navigation_view);
        // The professional entry must be visible in the menu for this account before it is chosen.
        assertTrue(nav.getMenu().findItem(R.id.menu_professional).isVisible());
        // Runs the menu item's action as if it were tapped in the drawer.
        nav.getMenu().performIdentifierAction(R.id.menu_professional, 0);
        app.settle();
    }

    /** Pulls the day list down, as a person does to refresh it. */
    static void pullToRefresh(AppRunner app) throws Exception {
        SwipeRefreshLayout pull = app.current.findViewById(R.id.dayAppointmentSwipeRefresh);
        // mListener is a private field of SwipeRefreshLayout; reflection reaches the listener the
        // screen registered and calls onRefresh on it directly, with no drag.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(pull)).onRefresh();
        app.settle();
        // Measuring and laying the list out after the refresh binds its rows, so view holders and
        // their texts can be read.
        RecyclerView list = app.current.findViewById(R.id.dayAppointmentList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
    }

    @Test
    public void menuOpensScheduleWithTourOnce() throws Exception {
        AppRunner app = startAsAna();
        openProfessional(app);
        assertEquals(ProfMainDashboardActivity.class, app.current.getClass());
        // On the first opening, the tour's text is on screen.
        assertTrue(app.visibleTexts().contains("Your schedule in your pocket"));
        ProfAppointmentTest.click(app, R.id.tour_btn_enter);
        RecyclerView list = app.current.findViewById(R.id.dayAppointmentList);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        // The working hours header appears once the tour is dismissed and the list is laid out.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Das 09:00 até 18:00"));

        // Opening the schedule a second time must skip the tour.
        app.open(new Intent(app.current, ProfMainDashboardActivity.class));
        assertFalse(app.visibleTexts().contains("Your schedule in your pocket"));
    }

    static EditText editTextIn(android.view.View v) {
        // Depth-first: returns the first EditText found, or null when the tree has none.
        if (v instanceof EditText) return (EditText) v;
        if (!(v instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            EditText e = editTextIn(((android.view.ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    static java.util.List<?> fragments(AppRunner app) {
        // Fragments of the current activity's support FragmentManager, in the order it keeps them.
        return ((FragmentActivity) app.current).getSupportFragmentManager().getFragments();
    }

    @Test
    public void openEditNotesAndSwipeDeleteWithUndo() throws Exception {
        AppRunner app = startAsAna();
        openProfessional(app);
        ProfAppointmentTest.click(app, R.id.tour_btn_enter);
        ProfAppointmentTest.book(app, 9);
        app.back();
        pullToRefresh(app);
        RecyclerView list = app.current.findViewById(R.id.dayAppointmentList);
        int row = 1; // under the header of the working hours

        // Tapping a row's duration opens the notes dialog for that appointment.
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.appointment_duration).performClick();
        app.settle(); // the dialog fills in its text once shown
        AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
        editTextIn(notes.getWindow().getDecorView()).setText("Bring photos");
        // The negative button is the one that leads to the "notes updated" toast checked next.
        notes.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        app.settle();
        assertEquals(app.current.getString(R.string.apt_obs_updated), ShadowToast.getTextOfLatestToast());

        // Tapping the row itself opens the appointment screen.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        app.settle();
        assertEquals(AppointmentActivity.class, app.current.getClass());
        // The values come from book (service, client, 9:00 for half an hour) with the notes just
        // edited in place of the booked ones.
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().containsAll(java.util.Arrays.asList("Blow Dry", "Maria Silva", "09:00 - 09:30", "Bring photos")));
        app.back();

        MainDashboardWeekViewFragment day = (MainDashboardWeekViewFragment) ((FragmentActivity) app.current).getSupportFragmentManager().findFragmentById(R.id.main_content);
        day.onAppointmentAction(row, ItemTouchHelper.LEFT); // what a left swipe of the row hands on
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the delete leaves the row showing an undo control in its place.
        app.settle();
        list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.undo).performClick();
        // Three seconds on the main looper let any delayed delete run after undo; the 09:00
        // appointment must still be there.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        pullToRefresh(app);
        assertTrue(app.visibleTexts().contains("09:00"));

        day.onAppointmentAction(row, ItemTouchHelper.LEFT);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without undo, the same wait lets the delete go through, so 09:00 is gone after the
        // refresh.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        app.settle();
        pullToRefresh(app);
        assertFalse(app.visibleTexts().contains("09:00"));
    }

    /** The schedule opens on the month; a day tapped in it becomes the day shown; a swipe up folds it to the week. */
    @Test
    public void monthViewPicksTheDay() throws Exception {
        AppRunner app = startAsAna();
        openProfessional(app);
        ProfAppointmentTest.click(app, R.id.tour_btn_enter);
        com.talnezo.professional.ui.widget.ProfHorizontalCalendar calendar = app.current.findViewById(R.id.horizontalCalendar);
        assertTrue(calendar.isExpanded());
        // Day 1 of this month, or day 2 when today is the 1st, so the tapped day always differs
        // from today.
        org.threeten.bp.LocalDate day = org.threeten.bp.LocalDate.now().withDayOfMonth(org.threeten.bp.LocalDate.now().getDayOfMonth() == 1 ? 2 : 1);
        dayView(app.current.findViewById(R.id.horizontalCalendarMonth), day).performClick();
        app.settle();
        assertEquals(day, calendar.getSelectedDate());
        String shown = ((android.widget.TextView) app.current.findViewById(R.id.dayAppointmentDayText)).getText().toString();
        // Word boundaries stop a day such as 1 from matching inside 10 or 21.
        assertTrue(shown, shown.matches(".*\\b" + day.getDayOfMonth() + "\\b.*"));

        long t = android.os.SystemClock.uptimeMillis();
        // A down at y 20 then a move to y −180 is a 200-pixel drag upward with no up, enough for
        // the calendar to fold.
        calendar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, calendar.getWidth() / 2f, 20, 0));
        calendar.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_MOVE, calendar.getWidth() / 2f, -180, 0));
        app.settle();
        assertFalse(calendar.isExpanded());
    }

    static android.view.View dayView(android.view.View v, org.threeten.bp.LocalDate date) {
        // Depth-first search for the day view whose date equals the one given; null when no such
        // view is in the tree.
        if (v instanceof com.talnezo.professional.ui.widget.ProfHorizontalCalendarDayView
                && date.equals(((com.talnezo.professional.ui.widget.ProfHorizontalCalendarDayView) v).getDate())) return v;
        if (!(v instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            android.view.View d = dayView(((android.view.ViewGroup) v).getChildAt(i), date);
            if (d != null) return d;
        }
        return null;
    }
}
