/*
 * Feeds FCM messages straight into PushNotificationService and checks three results: the
 * notification shown under the request id's hashCode, the reminder stored in Realm, and the
 * reports sent to the stub gRPC server as request_id:STATE strings. Tapping a notification's
 * content intent opens the screen of its own deep link and reports it opened. Firing its delete
 * intent through DismissNotificationIntentService reports only that notification as dismissed.
 * Each test sends two messages, so the checks also show that each notification acts on its own id.
 */
package com.talnezo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;
import com.talnezo.ui.menu.schedule.AppointmentDetailsActivity;
import com.talnezo.AppRunner;
import com.talnezo.ui.business.BusinessDashboardActivity;
import com.talnezo.data.model.NotificationKind;
import com.talnezo.data.model.Reminder;
import com.talnezo.manager.push.PushNotificationService;
import com.talnezo.manager.push.DismissNotificationIntentService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.realm.Realm;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class PushNotificationTest {
    @Test
    public void pushIsShownStoredAndTappingOpensTheAppMarkedOpened() throws Exception {
        AppRunner app = PushTests.start("maria@example.com");

        Bundle b = new Bundle();
        // The assertions below expect the message, type and deeplink to return on the stored
        // reminder, and the request id to appear in the notification id and in the reports.
        b.putString("action", "Notify");
        b.putString("message", "Your haircut is tomorrow");
        b.putString("type", "appointment_reminder");
        b.putString("request_id", "req-1");
        b.putString("deeplink", "/appointments?appointment_id=1");
        Robolectric.setupService(PushNotificationService.class).onMessageReceived(new RemoteMessage(b));
        // The copy keeps every key of the first message and changes only the request id and the
        // deep link.
        Bundle second = new Bundle(b);
        second.putString("request_id", "req-3");
        second.putString("deeplink", "/business?business_slug=studio-bella");
        Robolectric.setupService(PushNotificationService.class).onMessageReceived(new RemoteMessage(second));
        app.settle();

        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are posted under the request id's hashCode, so the test finds each one by
        // computing it again.
        Notification shown = shadowOf(nm).getNotification("req-1".hashCode());
        assertEquals("Your haircut is tomorrow", shadowOf(shown).getContentText().toString());
        Reminder r = Realm.getDefaultInstance().where(Reminder.class).findFirst();
        assertEquals("Your haircut is tomorrow", r.message);
        assertEquals("/appointments?appointment_id=1", r.link);
        assertEquals(NotificationKind.APPOINTMENT_REMINDER, r.getType());
        // The reminder is stored for the signed-in user, whose id the test expects to be "1".
        assertEquals("1", r.userId);

        // Opens the exact intent the notification sends when it is tapped.
        app.open(shadowOf(shown.contentIntent).getSavedIntent());
        // the details open; the launch's intro, still on the bus here, may open the dashboard over them
        assertTrue(app.current.getClass().getName(), app.current instanceof AppointmentDetailsActivity || app.below() instanceof AppointmentDetailsActivity);
        // Reports reach the server asynchronously, so the test settles until OPENED arrives;
        // RECEIVED is expected from the delivery made earlier.
        PushTests.until(app, () -> StubServers.grpc().notificationsTracked.contains("req-1:OPENED"));
        assertTrue(StubServers.grpc().notificationsTracked.toString(), StubServers.grpc().notificationsTracked.contains("req-1:RECEIVED"));
        assertTrue(StubServers.grpc().notificationsTracked.contains("req-1:OPENED"));

        // the second notification on show opens its own link
        app.open(shadowOf(shadowOf(nm).getNotification("req-3".hashCode()).contentIntent).getSavedIntent());
        assertTrue(app.current.getClass().getName(), app.current instanceof BusinessDashboardActivity || app.below() instanceof BusinessDashboardActivity);
        PushTests.until(app, () -> StubServers.grpc().notificationsTracked.contains("req-3:OPENED"));
        assertTrue(StubServers.grpc().notificationsTracked.toString(), StubServers.grpc().notificationsTracked.contains("req-3:OPENED"));
    }

    @Test
    public void swipingANotificationAwayReportsItDismissed() throws Exception {
        AppRunner app = PushTests.start(null);
        Bundle b = new Bundle();
        // gcm.n.body is the notification-body key of an FCM message; no deeplink, type or action
        // is set here.
        b.putString("gcm.n.body", "20% off this week");
        b.putString("request_id", "req-2");
        Robolectric.setupService(PushNotificationService.class).onMessageReceived(new RemoteMessage(b));
        // The bundle is reused after the first delivery, so the second message differs only in its
        // request id.
        b.putString("request_id", "req-4");
        Robolectric.setupService(PushNotificationService.class).onMessageReceived(new RemoteMessage(b));
        app.settle();

        // the second of two notifications on show reports its own id
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(nm).getNotification("req-4".hashCode());
        // Runs the service with the intent the notification fires when it is swiped away;
        // startCommand delivers it with start id 1.
        Robolectric.buildService(DismissNotificationIntentService.class, shadowOf(shown.deleteIntent).getSavedIntent())
                .create().startCommand(0, 1);
        PushTests.until(app, () -> StubServers.grpc().notificationsTracked.contains("req-4:DISMISSED"));
        assertTrue(StubServers.grpc().notificationsTracked.toString(), StubServers.grpc().notificationsTracked.contains("req-4:DISMISSED"));
        assertFalse(StubServers.grpc().notificationsTracked.contains("req-2:DISMISSED"));
    }
}
