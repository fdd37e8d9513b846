/*
 * Goes through password recovery as a guest: opens sign-in, taps forgot password, enters an email
 * and requests recovery. The presenter's success snack text must then be among the visible texts.
 */
package com.talnezo.events;

import static org.junit.Assert.assertTrue;

import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.ui.widget.BDEditText;
import com.talnezo.util.ActivityNavigator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SnackMessageTest {
    @Test
    public void passwordRecoveryPresenterSnackShowsInTheScreensSnackbar() throws Exception {
        AppRunner app = new AppRunner();
        app.tourSeen();
        app.launch();
        new ActivityNavigator().startSignIn(app.current);
        app.settle();
        app.tap(app.current.findViewById(R.id.signin_rv_forgot_password));
        ((BDEditText) app.current.findViewById(R.id.sign_recover_edt_email)).setText("maria@example.com");
        app.tap(app.current.findViewById(R.id.sign_recover_btn_recover));
        // The snack shows asynchronously, so the app is settled up to five times until the success
        // text appears. If it never does, the assertion prints the visible texts.
        for (int i = 0; i < 5 && !app.visibleTexts().contains(app.current.getString(R.string.sign_recovery_success)); i++) app.settle();
        assertTrue(app.visibleTexts().toString(), app.visibleTexts().contains(app.current.getString(R.string.sign_recovery_success)));
    }
}
