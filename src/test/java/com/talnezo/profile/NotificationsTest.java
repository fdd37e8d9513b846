/*
 * Opens the notifications screen of a signed-in app after putting two reminders into the default
 * Realm, one of them belonging to user "2", and checks both pages of its view pager. The news page
 * is filled from the stub gRPC server, to which every listed item is reported viewed and the
 * tapped one opened. The history page lists only the signed-in user's local reminders, and tapping
 * one opens the screen behind its link.
 */
package com.talnezo.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;

import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.data.model.NotificationKind;
import com.talnezo.data.model.Reminder;
import com.talnezo.manager.LinkRouter;
import com.talnezo.ui.menu.schedule.ScheduleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.threeten.bp.LocalDateTime;

import java.util.Arrays;
import java.util.HashSet;

import io.realm.Realm;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Builds the app, the data and the screen that each test needs; the reminders are written
     * before the menu item fires, so the history page finds them when it loads.
     */
    private AppRunner openNotifications() throws Exception {
        AppRunner app = new AppRunner();
        app.launchSignedIn("maria@example.com");
        // the app's singletons outlive Robolectric's Application of an earlier test
        LinkRouter.getInstance().init(RuntimeEnvironment.getApplication());
        Reminder reminder = new Reminder(NotificationKind.APPOINTMENT_REMINDER, "", "See you tomorrow", LocalDateTime.now().minusHours(2));
        reminder.link = "salonapp://salonhub/appointments";
        // A reminder owned by another user checks that the history filters by user: its text is
        // expected to be absent from the list.
        Reminder another = new Reminder(NotificationKind.APPOINTMENT_REMINDER, "", "Not for Maria", LocalDateTime.now());
        another.userId = "2";
        Realm.getDefaultInstance().executeTransaction(realm -> { realm.insertOrUpdate(reminder); realm.insertOrUpdate(another); });
        ((NavigationView) app.current.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_notifications, 0);
        app.settle();
        return app;
    }

    @Test
    public void newsAreListedAndReportedViewedAndTheOpenedOneOpened() throws Exception {
        StubServers.start();
        // Clears reports left by earlier tests so that the set compared below holds only this
        // test's reports.
        StubServers.grpc().newsTracked.clear();
        AppRunner app = openNotifications();
        assertTrue(app.visibleTexts().contains("Manicure week"));
        // Compared as sets, so neither the order nor any repeat of the view reports affects the
        // result.
        assertEquals(new HashSet<>(Arrays.asList("n1:VIEWED", "n2:VIEWED", "n3:VIEWED")), new HashSet<>(StubServers.grpc().newsTracked));

        ((RecyclerView) app.current.findViewById(R.id.notifications_news_rv)).getChildAt(0).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        app.settle();
        assertEquals("https://salonapp.example/business?business_slug=unhas-e-cia", opened.getDataString());
        assertTrue(StubServers.grpc().newsTracked.contains("n2:OPENED"));
    }

    @Test
    public void historyComesFromTheLocalStoreAndARowOpensItsScreen() throws Exception {
        AppRunner app = openNotifications();
        ((ViewPager) app.current.findViewById(R.id.viewpager)).setCurrentItem(1);
        app.settle();
        RecyclerView history = app.current.findViewById(R.id.notifications_history_rv);
        assertTrue(app.visibleTexts().toString().contains("See you tomorrow"));
        assertFalse(app.visibleTexts().toString().contains("Not for Maria"));

        history.getChildAt(0).performClick();
        assertEquals(ScheduleActivity.class, app.settle().getClass());
    }
}
