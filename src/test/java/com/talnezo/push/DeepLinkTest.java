/*
 * Starts the app past the tour through PushTests and opens its intro activity with a deep-link
 * extra, then checks where each link leads a guest. A b2b business link opens the business
 * dashboard and subscribes to that business's interest topic. An appointment link lands on the
 * main dashboard with a sign-in prompt, and the prompt's action opens the sign-in screen.
 */
package com.talnezo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.ui.sign.SignActivity;
import com.talnezo.ui.business.BusinessDashboardActivity;
import com.talnezo.ui.main.MainDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {
    /**
     * Names the intro activity by its class name within the application's package, so that each
     * test can add its own extras.
     */
    static Intent intro() {
        return new Intent().setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.talnezo.ui.intro.IntroActivity"));
    }

    @Test
    public void guestTappingABusinessPushOpensItsDashboardAndFollowsItsTopic() throws Exception {
        AppRunner app = PushTests.start(null);
        app.open(intro().putExtra("b2b_deeplink", "/business?business_slug=studio-bella"));
        assertEquals(BusinessDashboardActivity.class, app.current.getClass());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().toString(),
                FirebaseMessaging.getInstance().getSubscribedTopics().contains("studio-bella_interested"));
    }

    @Test
    public void guestOpeningAnAppointmentLinkIsAskedToSignInFirst() throws Exception {
        AppRunner app = PushTests.start(null);
        app.stopCovered = true;
        app.open(intro().putExtra("deeplink", "/appointments?appointment_id=1"));
        assertEquals(MainDashboardActivity.class, app.current.getClass());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));  // the intro hands its message on after a second
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains("Sign in to continue"));
        // The snackbar's action button leads the guest to the sign-in screen.
        app.current.findViewById(R.id.snackbar_action).performClick();
        app.settle();
        assertEquals(SignActivity.class, app.current.getClass());
    }
}
