/*
 * Checks the main screen's drawer and menu for a customer, a guest and a professional: header
 * content, the links it starts, the screen each item opens, and that logging out leaves an
 * anonymous session. The last test puts the stored last review date three days back. It then
 * expects the rating dialog's positive button to start the app's store page exactly once and to
 * record that the review was done. Started activities are read from the Robolectric application
 * shadow.
 */
package com.talnezo.main;

import static com.talnezo.main.Screen.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v7.app.AlertDialog;
import android.widget.ImageView;

import com.google.gson.JsonObject;
import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.professional.ui.main.ProfMainDashboardActivity;
import com.talnezo.ui.intro.IntroActivity;
import com.talnezo.ui.menu.MenuActivity;
import com.talnezo.ui.menu.about.AboutActivity;
import com.talnezo.ui.menu.notifications.NotificationsActivity;
import com.talnezo.ui.menu.profile.ProfileActivity;
import com.talnezo.ui.menu.schedule.ScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.time.LocalDateTime;

@RunWith(RobolectricTestRunner.class)
public class DrawerMenuTest {
    @Test
    public void drawerShowsTheUserTheServersAppointmentCountAndSupport() throws Exception {
        AppRunner app = new AppRunner();
        // Copies the attributes of appointment "1", moves the start to tomorrow at ten, and stores
        // the copy with copied relationships as a new record. deepCopy leaves the original
        // untouched, and the drawer is then expected to show the count "1".
        JsonObject seen = app.server.store.get("appointments", "1"), tomorrow = seen.getAsJsonObject("attributes").deepCopy();
        tomorrow.addProperty("starts_at", LocalDate.now().plusDays(1) + "T10:00:00");
        app.server.store.put("appointments", null, tomorrow, seen.getAsJsonObject("relationships").deepCopy());
        openDrawer(start(app, "maria@example.com"));
        assertTrue(app.visibleTexts().contains("1"));
        assertTrue(app.visibleTexts().contains("Maria Silva"));
        assertNotNull(((ImageView) app.current.findViewById(R.id.profile_image)).getDrawable());  // her picture, as the server serves it
        assertFalse(app.visibleTexts().contains("Professional area"));
        touch(app, "Talk to support");
        Intent support = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The support item must start an activity whose data is the support chat link.
        assertEquals("https://api.whatsapp.com/send?phone=5500000000000", support.getDataString());
    }

    @Test
    public void aGuestsDrawerOffersTheBusinessProgramme() throws Exception {
        AppRunner app = start(null);
        openDrawer(app);
        touch(app, "Learn about the business program");
        assertEquals("https://salonapp.example/business",
                shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity().getDataString());
    }

    @Test
    public void menuItemsOpenTheirScreensAndLogOutReturnsToTheIntro() throws Exception {
        AppRunner app = start("maria@example.com");
        Activity dashboard = app.current;
        // Each row pairs a drawer label with the activity class it must open. "Log out" comes last
        // because it ends the session, which the check after the loop relies on.
        Object[][] items = {{"My appointments", ScheduleActivity.class}, {"Notifications", NotificationsActivity.class},
                {"My account", ProfileActivity.class}, {"About", AboutActivity.class}, {"Log out", IntroActivity.class}};
        for (Object[] item : items) {
            // Resetting app.current before each item makes every item open from the dashboard, not
            // from the screen the previous item opened.
            app.current = dashboard;
            openDrawer(app);
            tap(app, (String) item[0]);
            assertEquals(item[1], app.current.getClass());
        }
        assertTrue(AuthManager.getInstance().isAnonymous());
    }

    @Test
    public void aProfessionalHasTheProfessionalArea() throws Exception {
        AppRunner app = start("ana@example.com");
        openDrawer(app);
        tap(app, "Professional area");
        assertEquals(ProfMainDashboardActivity.class, app.current.getClass());
    }

    @Test
    public void menuScreenRoutesItsItemsAndCloses() throws Exception {
        AppRunner app = start("maria@example.com");
        Activity menu = app.open(new Intent(app.current, MenuActivity.class));  // the drawer toggle's "B" arm
        tap(app, "My appointments");
        assertEquals(ScheduleActivity.class, app.current.getClass());
        // The menu screen is expected to finish itself once it has routed to the chosen item.
        assertTrue(menu.isFinishing());
    }

    @Test
    public void threeDaysAfterTheFirstStartRatingTheAppOpensTheStoreOnce() throws Exception {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Writes the last review date three days back in LocalDateTime's ISO text, so the rating
        // dialog is due when the app starts.
        prefs.edit().putString("reviewLastDatePref", LocalDateTime.now().minusDays(3).toString()).commit();
        start("maria@example.com");
        // Picks the shown dialog whose positive button reads "Rate now". If none matches, dialog
        // stays null and the click below throws.
        AlertDialog dialog = null;
        for (android.app.Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && "Rate now".contentEquals(((AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).getText())) dialog = (AlertDialog) d;
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;  // screens the start opened meanwhile
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper after the click lets the store intent be queued before the
        // intents are counted.
        shadowOf(Looper.getMainLooper()).idle();
        // The store link is built from the running package name, so it matches the package under
        // test.
        String store = "http://play.google.com/store/apps/details?id=" + RuntimeEnvironment.getApplication().getPackageName();
        int opened = 0;  // a screen the start still opens may come before or after the store page
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (store.equals(i.getDataString())) opened++;
        assertEquals(1, opened);
        // Besides opening the store exactly once, the click must set the review-done flag in the
        // same preferences.
        assertTrue(prefs.getBoolean("reviewDonePref", false));
    }

    private static void openDrawer(AppRunner app) throws Exception {
        // Clicking the toggle view opens the drawer in the current activity, so its items can be
        // found by text.
        app.current.findViewById(R.id.drawerToggle).performClick();
        frame(app);
    }
}
