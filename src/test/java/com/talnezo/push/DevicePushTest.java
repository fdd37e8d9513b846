package com.talnezo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.firebase.iid.FirebaseInstanceId;
import com.talnezo.AppRunner;
import com.talnezo.manager.session.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DevicePushTest {
    @Test
    public void signedInDeviceIsRegisteredWithItsFcmTokenAndUnlinkedOnLogout() throws Exception {
        AppRunner app = PushTests.start("maria@example.com");
        String fcm = FirebaseInstanceId.getInstance().getToken();
        PushTests.until(app, () -> PushTests.devices(app, fcm).contains("1"));
        assertEquals("[1]", PushTests.devices(app, fcm).toString());

        AuthManager.getInstance().logout();
        PushTests.until(app, () -> PushTests.devices(app, fcm).size() == 2);
        assertEquals("[1, null]", PushTests.devices(app, fcm).toString());
    }
}
