package com.talnezo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ComponentName;
import android.content.Intent;

import com.google.firebase.messaging.FirebaseMessaging;
import com.talnezo.AppRunner;
import com.talnezo.ui.business.BusinessDashboardActivity;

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
        assertEquals(BusinessDashboardActivity.class, app.current.getClass());
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().toString(),
                FirebaseMessaging.getInstance().getSubscribedTopics().contains("studio-bella_interested"));
    }
}
