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
        app.current.findViewById(id).performClick();
        app.settle();
    }

    static void pickRow(AppRunner app, int listId, int position) throws Exception {
        RecyclerView list = app.current.findViewById(listId);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        app.settle();
    }

    static void pickTime(AppRunner app, int hour, int minute) throws Exception {
        ((ProfTextView) app.current.findViewById(R.id.apt_start)).getEditText().performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
    }

    /** From the schedule's add button: a service, a client, a time; saved, it shows in the day's list. */
    static void book(AppRunner app, int hour) throws Exception {
        click(app, R.id.prof_appointment_add);
        assertEquals(AppointmentActivity.class, app.current.getClass());
        click(app, R.id.apt_service);
        pickRow(app, R.id.services_list, 0);
        click(app, R.id.apt_client);
        pickRow(app, R.id.client_list, 0);
        pickTime(app, hour, 0);
        click(app, R.id.apt_notes);
        AlertDialog notes = (AlertDialog) ShadowDialog.getLatestDialog();
        ProfDashboardTest.editTextIn(notes.getWindow().getDecorView()).setText("Short fringe");
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.tap(app.current.findViewById(R.id.apt_btn_save));
    }

    @Test
    public void blockTimeShowsAsBlockedInTheDay() throws Exception {
        AppRunner app = ProfDashboardTest.startAsAna();
        ProfDashboardTest.openProfessional(app);
        click(app, R.id.tour_btn_enter);
        click(app, R.id.prof_appointment_add);
        pickTime(app, 14, 0);
        click(app, R.id.apt_blockdate);
        TimePickerDialog until = (TimePickerDialog) ShadowDialog.getLatestDialog();
        until.updateTime(15, 0);
        until.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        app.settle();
        assertEquals("14:00 - 15:00", ((ProfTextView) app.current.findViewById(R.id.apt_start)).getText());
        app.tap(app.current.findViewById(R.id.apt_btn_save));
        assertTrue(app.current.isFinishing());
        app.back();
        ProfDashboardTest.pullToRefresh(app);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(app.current.getString(R.string.prof_blocked_time)));
    }

    @Test
    public void bookForAClientShowsInTheDay() throws Exception {
        AppRunner app = ProfDashboardTest.startAsAna();
        ProfDashboardTest.openProfessional(app);
        click(app, R.id.tour_btn_enter);
        book(app, 10);
        assertTrue(app.current.isFinishing());
        app.back();
        ProfDashboardTest.pullToRefresh(app);
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Maria Silva"));
    }
}
