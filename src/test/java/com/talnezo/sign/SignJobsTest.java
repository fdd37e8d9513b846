/*
 * Drives whole sign-in and sign-up journeys through the app's screens under Robolectric, with an
 * AppRunner that opens activities, taps views and settles the main looper between steps. Most
 * tests start from signedOut, which restarts the process and clears the stored session, and many
 * reach the intro screen through onIntro. Social sign-in uses accounts set up on the Google and
 * Facebook classes, cleared after use. Phone codes read back from the stub server are typed in or
 * sent by SMS.
 */
package com.talnezo.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnezo.App;
import com.talnezo.AppRunner;
import com.talnezo.R;
import com.talnezo.business.BookingJobsTest;
import com.talnezo.manager.session.AuthManager;
import com.talnezo.ui.intro.IntroActivity;
import com.talnezo.ui.main.MainDashboardActivity;
import com.talnezo.ui.sign.SignActivity;
import com.talnezo.ui.widget.BDEditText;
import com.talnezo.util.PreferencesStore;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;

import io.branch.referral.Branch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

/** Sign-in and sign-up jobs, each from the intro screen (or the dashboard) against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class SignJobsTest {

    /** A person who has seen the tour and is signed out (no session left by an earlier test). */
    private static AppRunner signedOut() throws Exception {
        AppRunner app = new AppRunner();
        app.stopCovered = true;
        app.freshProcess();
        App.getInstance().initialize();
        AuthManager.getInstance().saveSession(null);
        app.tourSeen();
        return app;
    }

    private static AppRunner onIntro() throws Exception {
        AppRunner app = signedOut();
        app.open(IntroActivity.createIntent(RuntimeEnvironment.getApplication()));
        return app;
    }

    /**
     * Accepts either a BDEditText, whose inner EditText receives the text, or a plain EditText;
     * any other view fails with a ClassCastException.
     */
    private static void type(View field, String text) {
        (field instanceof BDEditText ? ((BDEditText) field).getEditText() : (EditText) field).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((BDEditText) a.findViewById(id)).getText();
    }

    /**
     * Presses the toolbar's next item through Robolectric's activity shadow, then settles so that
     * the screen the press leads to is the current one.
     */
    private static void next(AppRunner app) throws Exception {
        shadowOf(app.current).clickMenuItem(R.id.action_next);
        app.settle();
    }

    /**
     * Matches substrings across every visible text, so a message inside a longer snackbar or
     * dialog text still counts.
     */
    private static boolean shows(AppRunner app, String message) {
        return app.visibleTexts().stream().anyMatch(t -> t.contains(message));
    }

    @Test
    public void signInWithEmailShowsErrorThenOpensDashboardAndNextStartRestoresTheSession() throws Exception {
        AppRunner app = signedOut();
        new PreferencesStore(RuntimeEnvironment.getApplication()).putString("lastUserEmailPref", "maria@example.com");
        app.open(IntroActivity.createIntent(RuntimeEnvironment.getApplication()));
        app.tap(app.current.findViewById(R.id.intro_bt_enter));
        assertEquals("maria@example.com", text(app.current, R.id.signin_set_email));
        type(app.current.findViewById(R.id.signin_set_password), "wrong");
        next(app);
        assertTrue(shows(app, app.current.getString(R.string.error_invalid_login)));
        type(app.current.findViewById(R.id.signin_set_password), "secret123");
        next(app);
        assertEquals(MainDashboardActivity.class, app.current.getClass());

        // A new process keeps the same stored preferences; reaching the dashboard as the same user
        // proves the session was saved, not just held in memory.
        app.freshProcess();
        app.launch();
        assertEquals(MainDashboardActivity.class, app.current.getClass());
        assertEquals("maria@example.com", AuthManager.getInstance().getUser().getEmail());
    }

    @Test
    public void googleSignInOfAKnownAccountOpensTheDashboard() throws Exception {
        AppRunner app = onIntro();
        // The account must exist before the Google button is tapped, and it is cleared right after
        // so that later tests do not sign in with it.
        SignInHubActivity.setUpAccount("maria@example.com", "Maria", "Silva", null);
        app.tap(app.current.findViewById(R.id.intro_bt_enter));
        app.tap(app.current.findViewById(R.id.sign_btn_google));
        app.back();
        SignInHubActivity.clearAccount();
        assertEquals(MainDashboardActivity.class, app.current.getClass());
        assertEquals("maria@example.com", AuthManager.getInstance().getUser().getEmail());
    }

    @Test
    public void facebookSignUpOfAnUnknownAccountGoesToTheSocialFormPrefilled() throws Exception {
        AppRunner app = onIntro();
        // nanoTime makes the email new on every run, so the stub server treats the Facebook
        // account as unknown and offers sign-up.
        String email = "joana" + System.nanoTime() + "@example.com";
        LoginManager.setUpAccount("10001", "Joana", "Lima", email, "female");
        app.tap(app.current.findViewById(R.id.intro_bt_register));
        Activity sign = app.current;
        app.tap(sign.findViewById(R.id.sign_btn_facebook));
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);  // the "connected" message closes itself
        LoginManager.clearAccount();
        View form = ((android.support.v4.app.FragmentActivity) sign).getSupportFragmentManager()
                .findFragmentByTag(com.talnezo.ui.sign.signup.SignUpSocialFragment.TAG).getView();  // the email form may still slide out beside it
        // The email and social sign-up forms use the same field ids, which is why these fields are
        // read from the social fragment's view rather than the activity.
        assertEquals("Joana", ((BDEditText) form.findViewById(R.id.signup_set_first_name)).getText());
        assertEquals(email, ((BDEditText) form.findViewById(R.id.signup_set_email)).getText());
    }

    @Test
    public void signUpWithEmailThenPhoneVerificationEndsSignedInOnTheDashboard() throws Exception {
        AppRunner app = onIntro();
        app.tap(app.current.findViewById(R.id.intro_bt_register));
        Activity a = app.current;
        // Submitting the empty form first shows the fields-required message; the activity a stays
        // the same through the whole sign-up.
        next(app);
        assertTrue(shows(app, a.getString(R.string.error_fields_required)));
        type(a.findViewById(R.id.signup_set_first_name), "Joao Souza");
        type(a.findViewById(R.id.signup_set_email), "maria@example.com");
        type(a.findViewById(R.id.signup_set_mobile), "11987654321");
        type(a.findViewById(R.id.signup_set_password), "secret123");
        next(app);
        assertTrue(shows(app, "This email is already taken."));

        String email = "joao" + System.nanoTime() + "@example.com";
        type(a.findViewById(R.id.signup_set_email), email);
        next(app);
        // Sign-up has created and stored the user, and its id is how the stub server's latest
        // phone code for that user is looked up.
        String userId = AuthManager.getInstance().getUser().getId(), first = app.server.phoneCodeOf(userId);
        assertNotNull(first);  // the code's SMS went out with the new account
        // The typed digits 11987654321 are expected back formatted as (11)98765.4321 in the sent
        // message.
        assertTrue(shows(app, a.getString(R.string.sign_mobile_verify_sent, "(11)98765.4321")));
        app.tap(a.findViewById(R.id.sign_mobile_verify_rv_resend));
        // Resending must issue a code different from the first one.
        assertNotEquals(first, app.server.phoneCodeOf(userId));
        app.tap(a.findViewById(R.id.sign_mobile_verify_rv_change_number));
        Dialog d = ShadowDialog.getLatestDialog();
        type(d.findViewById(R.id.et_account_cpf), "12345678900");  // check digits wrong: the dialog stays
        type(d.findViewById(R.id.et_account_mobile), "11912345678");
        d.findViewById(R.id.bt_ok).performClick();
        assertTrue(d.isShowing());
        // The check digits of 52998224725 hold: the weighted sum of its first nine digits is 295,
        // and 11 − 295 mod 11 = 2. So this time the dialog accepts the number and a new code is
        // sent.
        type(d.findViewById(R.id.et_account_cpf), "52998224725");
        type(d.findViewById(R.id.et_account_mobile), "11912345678");
        d.findViewById(R.id.bt_ok).performClick();
        app.settle();
        assertTrue(shows(app, a.getString(R.string.sign_mobile_verify_sent, "(11)91234.5678")));

        String code = app.server.phoneCodeOf(userId);
        int[] boxes = {R.id.sign_mobile_verify_et_verify_code1, R.id.sign_mobile_verify_et_verify_code2,
                R.id.sign_mobile_verify_et_verify_code3, R.id.sign_mobile_verify_et_verify_code4};
        // Puts one character of the code in each box, in order; the loop assumes the code has
        // exactly four characters.
        for (int i = 0; i < 4; i++) type(a.findViewById(boxes[i]), code.substring(i, i + 1));
        next(app);
        // Advances the main looper's clock by two seconds so tasks posted with a delay run, then
        // settles whatever they start.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        app.settle();
        assertEquals(MainDashboardActivity.class, app.current.getClass());
        assertEquals(email, AuthManager.getInstance().getUser().getEmail());
        // The user must end with the phone marked as activated, not only signed in.
        assertTrue(AuthManager.getInstance().getUser().hasPhoneActivated());
    }

    /** With SMS allowed, the app's SMS fills in the four boxes and sends the code; a word of four ending in a letter is no code. */
    @Test
    public void smsWithThePhoneCodeFillsItInAndSignsIn() throws Exception {
        AppRunner app = onIntro();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.RECEIVE_SMS);
        app.tap(app.current.findViewById(R.id.intro_bt_register));
        Activity a = app.current;
        type(a.findViewById(R.id.signup_set_first_name), "Joao Souza");
        type(a.findViewById(R.id.signup_set_email), "sms" + System.nanoTime() + "@example.com");
        type(a.findViewById(R.id.signup_set_mobile), "11987654321");
        type(a.findViewById(R.id.signup_set_password), "secret123");
        next(app);
        String code = app.server.phoneCodeOf(AuthManager.getInstance().getUser().getId());
        // Sent the way the platform delivers a received SMS: a pdus array of raw PDUs plus the
        // format 3gpp, which tells the receiver how to parse them.
        a.sendBroadcast(new Intent(android.provider.Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[] {smsPdu("BEAUTY DATE 123a " + code)}).putExtra("format", "3gpp"));
        app.settle();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        app.settle();
        assertEquals(MainDashboardActivity.class, app.current.getClass());
    }

    /** A GSM SMS-DELIVER PDU with the text in the 7-bit alphabet (its letters, digits and space are ASCII's). */
    private static byte[] smsPdu(String text) {
        // The header's last byte is the user-data length, which for 7-bit text counts characters,
        // not bytes; the other header bytes are the same for every message.
        byte[] head = {0x00, 0x04, 0x04, (byte) 0x81, 0x55, 0x11, 0x00, 0x00, 0x62, 0x21, 0x71, 0x21, 0x00, 0x00, 0x00, (byte) text.length()};
        // The body needs ceil(7n/8) bytes, computed as (7n+7)/8: a 21-character text takes
        // (147+7)/8 = 19 bytes.
        byte[] pdu = java.util.Arrays.copyOf(head, head.length + (text.length() * 7 + 7) / 8);
        for (int i = 0; i < text.length(); i++) {
            // Character i starts at bit 7i of the body: for i = 2 that is bit 14, which is byte 1
            // of the body at bit offset 6.
            int bit = i * 7, at = head.length + bit / 8;
            // The character's low bits go in at that offset, and bits shifted past the byte are
            // cut off by the cast; at offset 6, only the low 2 of its 7 bits fit.
            pdu[at] |= (byte) (text.charAt(i) << (bit % 8));
            // At offsets 0 and 1 all seven bits fit in one byte. From offset 2 on, the remaining
            // bits spill into the low bits of the next byte: at offset 6, shifting the character
            // right by 2 gives the remaining 5 bits.
            if (bit % 8 > 1) pdu[at + 1] |= (byte) (text.charAt(i) >> (8 - bit % 8));
        }
        return pdu;
    }

    @Test
    public void recoverPasswordSendsTheEmailOfTheSignInForm() throws Exception {
        AppRunner app = onIntro();
        app.tap(app.current.findViewById(R.id.intro_bt_enter));
        type(app.current.findViewById(R.id.signin_set_email), "maria@example.com");
        app.tap(app.current.findViewById(R.id.signin_rv_forgot_password));
        assertEquals("maria@example.com", text(app.current, R.id.sign_recover_edt_email));
        app.tap(app.current.findViewById(R.id.sign_recover_btn_recover));
        assertTrue(shows(app, app.current.getString(R.string.sign_recovery_success)));
    }

    @Test
    public void privacyTermsAcceptedOnTheDashboardAreNotAskedAgain() throws Exception {
        AppRunner app = signedOut();
        app.launchSignedIn("lucas@example.com");
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(terms.isShowing());
        terms.findViewById(R.id.dialog_privacy_btn_accept_terms).performClick();
        app.settle();

        // After a restart the same user reaches the dashboard with no dialog showing, which shows
        // the acceptance was saved.
        app.freshProcess();
        app.launch();
        assertEquals(MainDashboardActivity.class, app.current.getClass());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void logOutFromTheMenuGoesBackToTheIntro() throws Exception {
        AppRunner app = signedOut();
        app.launchSignedIn("maria@example.com");
        // Opens the drawer first, then runs the log-out item directly through the navigation menu.
        app.current.findViewById(R.id.drawerToggle).performClick();
        app.settle();
        ((NavigationView) app.current.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.menu_logout, 0);
        app.settle();
        assertEquals(IntroActivity.class, app.current.getClass());
        assertTrue(AuthManager.getInstance().isAnonymous());
    }

    @Test
    public void referralLinkOpeningANewInstallShowsTheInviteAtLogInWhoseButtonsLeadToSignUpAlsoAfterComingBack() throws Exception {
        AppRunner app = new AppRunner();
        app.stopCovered = true;
        // The referrer's id, name and avatar become the link's data, and the invite title checked
        // below must use the name.
        Map<String, String> data = new HashMap<>();
        data.put("referring_userId", "1");
        data.put("referring_userName", "Maria");
        data.put("referring_userAvatar", "https://salonapp.example/images/maria.png");
        String link = Branch.getInstance(RuntimeEnvironment.getApplication())
                .makeLink("sharing", "app_salon_android", "indique_o_app_usertouser", data);
        app.open(new Intent(Intent.ACTION_VIEW, Uri.parse(link), RuntimeEnvironment.getApplication(), IntroActivity.class));  // a new install opened by the link (the launcher)
        app.tap(app.current.findViewById(R.id.tour_btn_enter));
        BookingJobsTest.closeDrawer(app.current.getWindow().getDecorView());  // the dashboard, as a guest
        // Books as a guest through a salon, service, professional, day and time; choosing Log in
        // at the end lands on the screen that shows the invite.
        for (String t : new String[]{"Featured", "Studio Bella", "Hair", "Women's haircut"}) BookingJobsTest.tap(app, t);
        BookingJobsTest.tapProfessional(app, "Ana");
        for (String t : new String[]{"Tomorrow", "14:30", "Continue", "Log in"}) BookingJobsTest.tap(app, t);
        Activity intro = app.current;
        assertEquals("Maria invited you to Talnezo!", ((TextView) invite().findViewById(R.id.invite_text_title)).getText().toString());

        // Each pair holds a button id and the withSocial extra the sign screen must receive: 1 for
        // Facebook, 0 for Google and -1 for email. Since -1 is also getIntExtra's default here, a
        // missing extra passes for email too.
        for (int[] button : new int[][]{{R.id.invite_btn_facebook, 1}, {R.id.invite_btn_google, 0}, {R.id.invite_btn_email, -1}}) {
            app.tap(invite().findViewById(button[0]));  // the invite shows again on coming back
            Activity sign = app.current instanceof SignInHubActivity ? app.below() : app.current;  // Google's account page covers its sign-up
            assertEquals(SignActivity.class, sign.getClass());
            assertEquals(button[1], sign.getIntent().getIntExtra("withSocial", -1));
            while (app.current != intro) app.back();
        }
    }

    /** The one invite on the screen. */
    private static Dialog invite() {
        // Only dialogs that are still showing and contain the invite title count, so the assert
        // fails when there is no invite and when there is a duplicate one.
        List<Dialog> shown = ShadowDialog.getShownDialogs().stream()
                .filter(d -> d.isShowing() && d.findViewById(R.id.invite_text_title) != null).collect(Collectors.toList());
        assertEquals(1, shown.size());
        return shown.get(0);
    }
}
