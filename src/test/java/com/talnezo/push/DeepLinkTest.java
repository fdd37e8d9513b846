package com.talnezo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talnezo.AppRunner;
import com.talnezo.ui.business.BusinessDashboardActivity;
import com.talnezo.ui.sign.SignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    static Intent intro() {
        return new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.talnezo.ui.intro.IntroActivity"));
    }

    @Test
    public void guestTappingABusinessPushOpensItsDashboardAndFollowsItsTopic() throws Exception {
        AppRunner app = PushTests.start(null);
        app.open(intro().putExtra("b2b_deeplink", "/business?business_slug=studio-bella"));
        System.out.println("BIZ " + app.current + " " + app.visibleTexts() + " " + FirebaseMessaging.getInstance().getSubscribedTopics());
        assertEquals(BusinessDashboardActivity.class, app.current.getClass());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().toString(),
                FirebaseMessaging.getInstance().getSubscribedTopics().contains("Studio_Bella_interested"));
    }

    @Test
    public void guestOpeningAnAppointmentLinkIsAskedToSignInFirst() throws Exception {
        AppRunner app = PushTests.start(null);
        app.open(intro().setAction(Intent.ACTION_VIEW).setData(Uri.parse("salonapp://salonhub/appointments?appointment_id=1")));
        System.out.println("APPT " + app.current + " " + app.visibleTexts());
        PushTests.until(app, () -> app.current instanceof SignActivity);
        System.out.println("APPT2 " + app.current + " " + app.visibleTexts());
        assertEquals(SignActivity.class, app.current.getClass());
    }
}
