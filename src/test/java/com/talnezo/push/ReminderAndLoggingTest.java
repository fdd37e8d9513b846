package com.talnezo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.ui.review.ReviewAppointmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import proto.logging.LoggingProto;
import stubserver.StubServers;

@RunWith(RobolectricTestRunner.class)
public class ReminderAndLoggingTest {
    @Test
    public void pastAppointmentPromptsAReviewWhoseActionOpensTheReviewScreen() throws Exception {
        AppRunner app = PushTests.start("maria@example.com");
        PushTests.until(app, () -> app.current.findViewById(R.id.snackbar_action) != null);
        System.out.println("REV " + app.current + " " + app.visibleTexts());
        app.current.findViewById(R.id.snackbar_action).performClick();
        app.settle();
        assertEquals(ReviewAppointmentActivity.class, app.current.getClass());
    }

    @Test
    public void failedRequestIsLoggedToTheRemoteLogService() throws Exception {
        AppRunner app = PushTests.start(null);
        int before = StubServers.grpc().logs.size();
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse("salonapp://salonhub/business?business_slug=no-such-salon"))
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.talnezo.ui.intro.IntroActivity")));
        PushTests.until(app, () -> StubServers.grpc().logs.size() > before);
        LoggingProto.LogRecord log = StubServers.grpc().logs.get(before);
        System.out.println("LOG " + log);
        assertEquals("Request Error", log.getEvent());
        assertTrue(log.getMessage(), log.getMessage().contains("no-such-salon"));
    }
}
