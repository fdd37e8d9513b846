/*
 * Calls the news, notification and logging clients directly and reads their effects back from the
 * records that GrpcServices keeps. The second test has a guest's failed sign-in travel through the
 * app's error reporting into the log service. That happens after the sign-in answer, so the test
 * polls the recorded logs.
 */
package com.talnezo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnezo.AppRunner;
import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.client.LoggingClient;
import com.talnezo.data.api.client.NewsApi;
import com.talnezo.data.api.client.NotificationApi;
import com.talnezo.data.model.NotificationNew;
import com.talnezo.data.model.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.List;

import proto.logging.LoggingProto;
import stubserver.GrpcServices;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class GrpcApiTest {
    @Test
    public void newsAreListedNewestFirstAndViewedOpenedNotificationAndLogReachTheServices() throws Exception {
        AppRunner app = new AppRunner();
        // Launching without signing in leaves the app running as a guest.
        app.tourSeen();
        app.launch();
        GrpcServices grpc = StubServers.grpc();

        Wait<List<NotificationNew>> news = new Wait<>();
        NewsApi.INSTANCE.fetchNews("u-1", 1, news, 0);
        List<NotificationNew> items = news.get();
        // Newest-first order is checked only on the first two items, so at least two are needed.
        assertTrue(items.size() > 1 && items.get(0).getDate().isAfter(items.get(1).getDate()));
        NotificationNew first = items.get(0);
        Wait<Void> viewed = new Wait<>();
        NewsApi.INSTANCE.markViewed(first.getId(), viewed);
        viewed.get();
        Wait<Void> opened = new Wait<>();
        NewsApi.INSTANCE.markOpened(first.getId(), opened);
        opened.get();
        // Tracked events are recorded as "id:EVENT" strings, so both the viewed and the opened
        // mark for the first item must be present.
        assertTrue(grpc.newsTracked.containsAll(java.util.Arrays.asList(first.getId() + ":VIEWED", first.getId() + ":OPENED")));

        Wait<String> notification = new Wait<>();
        NotificationApi.INSTANCE.markOpened("push-7", notification);
        notification.get();
        assertTrue(grpc.notificationsTracked.contains("push-7:OPENED"));

        Wait<String> log = new Wait<>();
        new LoggingClient(app.current).logError("booking", "slot taken", Collections.singletonMap("slot", "10:00"), log);
        log.get();
        // The log just sent is the last record in the list.
        assertEquals("slot taken", grpc.logs.get(grpc.logs.size() - 1).getMessage());
    }

    @Test
    public void aGuestsFailedSignInIsLoggedToTheLogService() throws Exception {
        AppRunner app = new AppRunner();
        app.tourSeen();
        app.launch();
        Wait<Session> signIn = new Wait<>();
        new AuthRepository(app.current).signInWithEmail("maria@example.com", "wrong", signIn);
        // await() returns on the error snack, but the log record is written later. The loop below
        // therefore settles the app up to ten times until a record with that message ending shows
        // up.
        signIn.await();
        // ApiSubscriber -> AnalyticsTracker2.trackRequestError -> LoggingClient -> LogService
        for (int i = 0; i < 10 && logged("/sessions -> 422/124") == null; i++) app.settle();
        LoggingProto.LogRecord log = logged("/sessions -> 422/124");
        assertEquals("Request Error", log.getEvent());
        assertEquals("invalid email or password", log.getParamsMap().get("details"));
    }

    private static LoggingProto.LogRecord logged(String messageEnd) {
        // Scans a copy of the logs list, so records appended meanwhile do not disturb the loop.
        // Returns the first match, or null.
        for (LoggingProto.LogRecord l : new java.util.ArrayList<>(StubServers.grpc().logs)) if (l.getMessage().endsWith(messageEnd)) return l;
        return null;
    }
}
