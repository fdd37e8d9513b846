/*
 * Checks two things against the stub server. A signed-in start registers the device's FCM token
 * under user "1", and logout adds a later registration for the same token with no user.
 */
package com.talnezo.push;

import static org.junit.Assert.assertEquals;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talnezo.AppRunner;
import com.talnezo.manager.session.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DevicePushTest {
    @Test
    public void signedInDeviceIsRegisteredWithItsFcmTokenAndUnlinkedOnLogout() throws Exception {
        AppRunner app = PushTests.start("maria@example.com");
        String fcm = FirebaseInstanceId.getInstance().getToken();
        // until settles repeatedly because the registration may arrive only after several rounds;
        // devices lists registrations in order, so the last one is the newest link.
        PushTests.until(app, () -> PushTests.devices(app, fcm).contains("1"));
        int linked = PushTests.devices(app, fcm).size();
        assertEquals("1", PushTests.devices(app, fcm).get(linked - 1));

        AuthManager.getInstance().logout();
        // Logout is expected to add one more registration, at index linked, carrying a null user
        // id.
        PushTests.until(app, () -> PushTests.devices(app, fcm).size() > linked);
        assertEquals(null, PushTests.devices(app, fcm).get(linked));
    }
}
