package com.talnezo.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.ui.business.date.DateActivity;
import com.talnezo.ui.business.date.ScheduleSuccessActivity;
import com.talnezo.ui.intro.IntroActivity;
import com.talnezo.ui.widget.BDEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.List;

import stubserver.JsonApiStore;
import stubserver.RestServer;

@RunWith(RobolectricTestRunner.class)
public class BookingJobsTest {
    private AppRunner app;

    /** Featured list → Studio Bella → Hair → Women's haircut → Ana → tomorrow at the time → checkout (one server per JVM: each test its own time). */
    private void toCheckout(String email, String time) throws Exception {
        app = new AppRunner();
        app.freshProcess();
        if (email != null) app.launchSignedIn(email);
        else { com.talnezo.App.getInstance().initialize(); com.talnezo.manager.session.AuthManager.getInstance().saveSession(null); app.tourSeen(); app.launch(); closeDrawer(app.current.getWindow().getDecorView()); }
        for (String t : new String[]{"Featured", "Studio Bella", "Hair", "Women's haircut", "Ana", time, "Continue"}) tap(t);
    }

    private void tap(String text) throws Exception {
        View v = find(app.current.getWindow().getDecorView(), text);
        assertTrue(text + " not in " + app.visibleTexts(), v != null);
        while (!v.isClickable()) v = (View) v.getParent();
        app.tap(v);
    }

    private static void closeDrawer(View v) {
        if (v instanceof android.support.v4.widget.DrawerLayout) ((android.support.v4.widget.DrawerLayout) v).closeDrawer(android.view.Gravity.START, false);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) closeDrawer(((ViewGroup) v).getChildAt(i));
    }

    private static View find(View v, String text) {
        if (!v.isShown()) return null;
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View r = find(((ViewGroup) v).getChildAt(i), text);
            if (r != null) return r;
        }
        return null;
    }

    private JsonApiStore store() throws Exception {
        java.lang.reflect.Field f = RestServer.class.getDeclaredField("store");
        f.setAccessible(true);
        return (JsonApiStore) f.get(app.server);
    }

    private List<JsonObject> mariasAppointmentsTomorrowAt(String time) throws Exception {
        String at = LocalDate.now().plusDays(1) + "T" + time + ":00";
        return store().find("appointments", a -> "1".equals(JsonApiStore.attr(a, "user_id")) && at.equals(JsonApiStore.attr(a, "starts_at")));
    }

    @Test
    public void bookFromTheListEndsInSuccessWithTheAppointmentOnTheServer() throws Exception {
        toCheckout("maria@example.com", "10:00");
        assertTrue(app.visibleTexts().contains("Confirm appointment"));
        tap("Confirm appointment");
        assertEquals(ScheduleSuccessActivity.class, app.current.getClass());
        List<JsonObject> booked = mariasAppointmentsTomorrowAt("10:00");
        assertEquals(1, booked.size());
        assertEquals("1", JsonApiStore.relId(booked.get(0), "employment"));
    }

    @Test
    public void slotTakenMeanwhileShowsTheServersError() throws Exception {
        toCheckout("maria@example.com", "11:00");
        JsonObject taken = new JsonObject();
        taken.addProperty("starts_at", LocalDate.now().plusDays(1) + "T11:00:00");
        taken.addProperty("duration", 3600);
        taken.addProperty("aasm_state", "scheduled");
        JsonObject rel = new JsonObject();
        rel.addProperty("employment", "employments:1");
        store().put("appointments", null, taken, rel);
        tap("Confirm appointment");
        // BaseErrorHandler leaves this 422 to the caller, which shows the HTTP status line (RetrofitException's message)
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Try again") && app.visibleTexts().stream().anyMatch(t -> t.startsWith("422")));
        assertEquals(0, mariasAppointmentsTomorrowAt("11:00").size());
    }

    @Test
    public void guestWhoBooksSignsInAndComesBackToTheCheckout() throws Exception {
        toCheckout(null, "14:00");
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Sign in to book an appointment"));
        tap("Log in");
        assertEquals(IntroActivity.class, app.current.getClass());
        app.tap(app.current.findViewById(R.id.intro_bt_enter));
        ((BDEditText) app.current.findViewById(R.id.signin_set_email)).getEditText().setText("maria@example.com");
        ((BDEditText) app.current.findViewById(R.id.signin_set_password)).getEditText().setText("secret123");
        shadowOf(app.current).clickMenuItem(R.id.action_next);
        app.settle();
        while (app.current.isFinishing()) app.back();
        assertEquals(app.visibleTexts().toString(), DateActivity.class, app.current.getClass());
        tap("Continue");
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Confirm appointment"));
    }
}
