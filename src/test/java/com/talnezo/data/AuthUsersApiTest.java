/*
 * Sends three requests that the signed-in customer's session should have refused, and checks that
 * each one reaches the app's error handling. That handling reports through a SnackMessage, which
 * Wait collects.
 */
package com.talnezo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.data.api.account.login.AuthRepository;
import com.talnezo.data.api.account.recover.AccountRepository;
import com.talnezo.data.model.RegistrationForm;
import com.talnezo.data.model.Session;
import com.talnezo.data.model.User;
import com.talnezo.manager.session.AuthManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AuthUsersApiTest {
    @Test
    public void wrongPasswordTakenEmailAndAnotherUsersProfileReachTheErrorHandling() throws Exception {
        AppRunner app = new AppRunner();
        app.launchSignedIn("maria@example.com");
        Wait<Session> signIn = new Wait<>();
        new AuthRepository(app.current).signInWithEmail("maria@example.com", "wrong", signIn);
        // await() returns once an error or a snack arrives, instead of failing the way get()
        // would. The first snack must carry the resource id of the invalid-login message.
        signIn.await();
        assertEquals(R.string.error_invalid_login, signIn.snacks.get(0).getMessageRes());

        Wait<User> signUp = new Wait<>();
        new AuthRepository(app.current).signUp(new RegistrationForm("Maria", "Souza", "maria@example.com", "+55",
                "(11) 91234-5678", "female", "secret123", "BR", ""), signUp);
        signUp.await();
        // Signing up with the signed-in account's own email is expected to fail. The server's
        // duplicate-email message appears in the snack text rather than as a resource id.
        assertTrue(signUp.snacks.get(0).getMessage().contains("This email is already taken."));

        Wait<User> other = new Wait<>();
        // Asking for user "2" while signed in as another account is expected to be refused as not
        // authorized.
        new AccountRepository(app.current).getUser("2", other);
        other.await();
        assertEquals(R.string.error_auth_not_authorized, other.snacks.get(0).getMessageRes());
    }
}
