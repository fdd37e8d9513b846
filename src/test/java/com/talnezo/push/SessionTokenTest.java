/*
 * Checks how the stored tokens behave when the stub server has expired them. Opening an
 * appointment deep link must renew both tokens and still reach the appointment. If the refresh
 * token is refused, the user must end up signed out on the sign-in screen. Session validity must
 * not shift with the device's time zone. The first two tests both open the link built by
 * appointmentLink.
 */
package com.talnezo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;

import com.talnezo.AppRunner;
import com.talnezo.data.model.Session;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.manager.session.TokenManager;
import com.talnezo.ui.menu.schedule.AppointmentDetailsActivity;
import com.talnezo.ui.sign.SignActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SessionTokenTest {
    /**
     * Names IntroActivity by its class-name string and carries appointment_id=1 in the query, so
     * the intro screen has to route the link onward.
     */
    static Intent appointmentLink() {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("salonapp://salonhub/appointments?appointment_id=1"))
                .setComponent(new ComponentName(RuntimeEnvironment.getApplication(), "com.talnezo.ui.intro.IntroActivity"));
    }

    @Test
    public void expiredConsumerTokenAndSessionAreRenewedAndTheRequestGoesThrough() throws Exception {
        AppRunner app = PushTests.start("maria@example.com");
        // Both tokens are read before they expire so the asserts below can prove that new ones
        // replaced them.
        String consumer = TokenManager.getInstance().getToken(), session = AuthManager.getInstance().getAccessToken();
        app.server.expireTokens();
        app.open(appointmentLink());
        PushTests.until(app, () -> app.current instanceof AppointmentDetailsActivity);
        assertEquals(AppointmentDetailsActivity.class, app.current.getClass());
        assertNotEquals(consumer, TokenManager.getInstance().getToken());
        assertNotEquals(session, AuthManager.getInstance().getAccessToken());
    }

    @Test
    public void rejectedRefreshTokenSignsOutAndOpensSignIn() throws Exception {
        AppRunner app = PushTests.start("maria@example.com");
        Session s = AuthManager.getInstance().getSession();
        // Rebuilds the session with every field kept except the refresh token, which becomes
        // "revoked" so that renewing it fails.
        AuthManager.getInstance().saveSession(new Session(s.getUserId(), s.getToken(), s.getExpiresAt(), "revoked", s.getRefreshTokenExpiresAt()));
        app.server.expireTokens();
        app.open(appointmentLink());
        PushTests.until(app, () -> app.current instanceof SignActivity);
        assertEquals(SignActivity.class, app.current.getClass());
        assertEquals(true, AuthManager.getInstance().isAnonymous());
    }

    @Test
    public void aFreshSessionIsValidOnADeviceEastOfUtcAndAnExpiredOneIsNotWestOfIt() throws Exception {
        PushTests.start("maria@example.com");
        java.util.TimeZone zone = java.util.TimeZone.getDefault();
        try {
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT+03:00"));
            assertEquals(true, AuthManager.getInstance().isSessionValid());
            Session s = AuthManager.getInstance().getSession();
            // The expiry is in epoch seconds, set to one minute before now: for example,
            // 1,700,000,000,000 ms gives 1,700,000,000 − 60 = 1,699,999,940.
            AuthManager.getInstance().saveSession(new Session(s.getUserId(), s.getToken(), System.currentTimeMillis() / 1000 - 60, "revoked", s.getRefreshTokenExpiresAt()));
            java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT-03:00"));
            assertEquals(false, AuthManager.getInstance().isSessionValid());
        } finally {
            // The default time zone is shared by the whole JVM, so it is restored even when an
            // assert fails; otherwise later tests would run in GMT-03:00.
            java.util.TimeZone.setDefault(zone);
        }
    }
}
